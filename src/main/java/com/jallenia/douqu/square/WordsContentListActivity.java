/*
 * Hosts a VisitUserContentFragment for a LinkModel that is passed through its Intent. start puts
 * the model under the "link" extra, loadParams reads it back, and both createFragment and
 * createContentFragment hand it to the fragment.
 */
package com.jallenia.douqu.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zallarix.ccplayer.base.BaseActivityFragment;
import com.zallarix.ccplayer.base.BaseFragment;
import com.zallarix.ccplayer.base.BaseTitleBarFragment;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.jallenia.douqu.visituserdetail.VisitUserContentFragment;

import java.io.Serializable;

public class WordsContentListActivity extends BaseActivityFragment {
    private LinkModel linkModel;


    /**
     * The LinkModel is cast to Serializable, so a model that cannot be cast makes this call throw
     * before the activity starts.
     */
    public static void start(Context context,LinkModel linkModel){
        Intent mIntent = new Intent(context, WordsContentListActivity.class);
        mIntent.putExtra("link",(Serializable) linkModel);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void loadParams(Intent intent) {
        super.loadParams(intent);
        linkModel = (LinkModel)intent.getSerializableExtra("link");
    }

    @Override
    protected BaseFragment createFragment() {
        return createContentFragment();
    }

    @Override
    protected BaseTitleBarFragment createContentFragment() {
        // linkModel stays null until loadParams runs, and it is passed on exactly as read.
        return VisitUserContentFragment.newInstance(null,linkModel,false);
    }

}
