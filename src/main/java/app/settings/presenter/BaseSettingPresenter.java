/*
 * Base for the settings page presenters. The constructor builds the model through the subclass's
 * createModel and builds a SettingDispatcher for the context and view. start() must run before
 * clicks are handled, because it prepares the model's data and then lets the subclass register a
 * handler for each item type. After that, handleItem passes each clicked item to the dispatcher,
 * and createAdapter builds the list adapter from the model's items with a default row layout that
 * subclasses may replace.
 */
package app.settings.presenter;

import android.content.Context;

import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter.CommonSettingItem;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingClickHandler;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingDispatcher;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingProvider;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingView;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.SettingDispatcher;
import com.jallenia.douqu.R;

import java.util.List;

/**
 * <h2>设置界面的逻辑基类</h2>
 * <p/>
 * <p>此类为所有设置界面提供基本的功能. 包括:</p>
 * <ul>
 * <li>创建特定配置项的UI列表项</li>
 * <li>为具体的列表项添加事件处理逻辑处理方案</li>
 * <li>每个设置界面会持有一个model记录特定的设置数据</li>
 * </ul>
 */
public abstract class BaseSettingPresenter<V extends ISettingView, M extends ISettingProvider> {
    private V view;
    private M model;
    private SettingDispatcher helper;

    BaseSettingPresenter(Context context, V view) {
        this.view = view;
        // createModel runs while the subclass's fields are still unset, so it must not rely on
        // them.
        this.model = createModel();
        this.helper = new SettingDispatcher(context, view);
    }

    /**
     * 这里添加不同类型设置项目的点击事件处理器
     * <p/>
     * 参考 {@link AccountSettingPresenter} 和它的 {@link AccountSettingPresenter#bindItems()} 实现
     */
    public abstract void bindItems();

    public void start() {
        // The model is prepared before the handlers are bound.
        model.prepare(view.getContext());
        //let child classes to register their handler classes
        bindItems();
    }

    public void handleItem(CommonSettingItem item) {
        helper.dispatch(item);
    }

    void registerHandler(String itemType, ISettingClickHandler handler) {
        helper.register(itemType, handler);
    }

    public List<CommonSettingItem> getItems() {
        return model.getItems();
    }

    public abstract M createModel();

    public M getModel() {
        return model;
    }

    public V getView() {
        return view;
    }

    /**
     * Subclasses override this to use the layout with a title.
     */
    public CommonSettingAdapter createAdapter(ISettingDispatcher dispatcher){
        return new CommonSettingAdapter(
                getView().getContext(), getItems(), dispatcher, R.layout.item_view_category);
    }

}
