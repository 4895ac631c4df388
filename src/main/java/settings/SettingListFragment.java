package settings;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.settings.presenter.BaseSettingPresenter;

import com.zallarix.ccplayer.base.BaseTitleBarFragment;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter;
import com.zallarix.ccplayer.servicemodules.shares.ShareMsg;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingDispatcher;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingView;
import com.zallarix.util.AppLogger;
import com.jallenia.douqu.R;

/**
 * Description : 设置列表页fragment基类
 */
public abstract class SettingListFragment<P extends BaseSettingPresenter> extends BaseTitleBarFragment implements ISettingView, ISettingDispatcher {

    /**
     * Looked up by findViews from R.id.listView. It can be null, so bindData checks it before each
     * use.
     */
    protected ListView listView;

    /**
     * Stays null until bindData calls initPresenter. dispatch and the adapter-backed methods
     * depend on it being set.
     */
    private P presenter;

    /**
     * Built by the presenter in initPresenter, with this fragment passed as view and dispatcher.
     */
    protected CommonSettingAdapter adapter;

    protected P getPresenter() {
        return presenter;
    }

    @Override
    public void dispatch(CommonSettingAdapter.CommonSettingItem item) {
        // Clicks that arrive while the fragment is detached are dropped instead of reaching the
        // presenter.
        if (null == getActivity()) {
            return;
        }
        presenter.handleItem(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        listView = (ListView) view.findViewById(R.id.listView);
    }

    @Override
    protected void bindData() {
        super.bindData();
        if (null != listView) {
            listView.setHeaderDividersEnabled(false);
            listView.setFooterDividersEnabled(false);
            listView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // The presenter must exist first, because it creates the adapter that setAdapter installs.
        initPresenter();
        if (null != listView) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this::onSettingItemClick);
        }
    }

    private void onSettingItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // List positions include header views, so they are subtracted. For example, with one
            // header a click at position 3 maps to adapter item 2. Any Throwable from the lookup
            // or the dispatch is logged when logging is available and is otherwise dropped.
            dispatch(adapter.getItem(position - listView.getHeaderViewsCount()));
        } catch (Throwable e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logWarnTrace(getLogTag(), e);
            }
        }
    }

    private void initPresenter() {
        // Order matters: create the presenter, let it build the adapter, then start it.
        presenter = createPresenter();
        adapter = presenter.createAdapter(this);
        presenter.start();
    }

    protected abstract P createPresenter();

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getCurrentPosition() {
        // Returns the adapter's item count, not a selected position.
        return adapter.getCount();
    }

    @Override
    public CommonSettingAdapter.CommonSettingItem getItem(int position) {
        return adapter.getItem(position);
    }

    @Nullable
    @Override
    public Context getContext() {
        return super.getContext();
    }

    public void setTitleRes(int titleRes) {
        if (null != titleBar) {
            titleBar.setTitle(titleRes);
        }
    }

    /**
     * Shows the message as the title-bar text, and only when a title bar exists.
     */
    public void showMessage(String message) {
        if (null != titleBar) {
            setTitleText(message);
        }
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();

    }

    @Override
    public ShareMsg createShareMsg(String share_type) {
        // This list offers no share message.
        return null;
    }

    @Override
    public void showToast(String text) {

    }
}
