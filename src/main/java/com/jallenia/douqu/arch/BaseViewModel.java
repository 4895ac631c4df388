/*
 * Base view model holding one MutableLiveData for observers; setData pushes a value with setValue,
 * which LiveData requires on the main thread, and subclasses supply onBindView.
 */
package com.jallenia.douqu.arch;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;

public abstract class BaseViewModel<T> extends ViewModel {


     protected MutableLiveData<T> liveData = new MutableLiveData<>();
    public MutableLiveData<T> getLiveData(){
        return liveData;
    }

    @Override
    public void onCleared(){
        super.onCleared();
    }

    public abstract void onBindView(BaseViewDelegate delegate, LinkModel<ICommon.IBaseEntity> linkModel, int position);


    public void setData(T t){
        liveData.setValue(t);

    }


}
