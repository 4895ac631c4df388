/*
 * Shows one category's saved voices in a swipe list, loaded from the local database and deletable
 * by swiping. newInstance stores the category in the arguments and onCreate reads it back.
 * findViews and bindData then build the list, its single delete menu item and an adapter over the
 * shared voiceModels list. requestData starts a load through onPositionChanged, which queries the
 * DAO by category type and hands the rows back on the UI thread to be appended. A swipe-delete
 * removes the row from voiceModels first and from the database afterwards.
 */
package com.jallenia.douqu.voice;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zallarix.ccplayer.base.BaseFragment;
import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.servicemodules.emptyview.EmptyView;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.xlistview.SlideXListView;
import com.jallenia.douqu.R;
import com.jallenia.douqu.dao.DatabaseManager;
import com.yydcdut.sdlv.SlideAndDragListView;
import app.core.AppContext;

import java.util.ArrayList;
import java.util.List;

public class VoiceListFragment extends BaseFragment implements TabViewPagerHelper.TabFragment {
    private SlideXListView refreshListView;
    private EmptyView emptyView;
    private VoiceStorehouseAdapter voiceAdapter;
    private TabViewPagerHelper.ICategory category;
    /**
     * Backing list shared with the adapter by reference; it changes only through appendVoices and
     * the delete listener, and each change is followed by notifyDataSetChanged.
     */
    private List<MakeVoiceModel> voiceModels = new ArrayList<>();
    private SlideAndDragListView slideDragListView;

    public static VoiceListFragment newInstance(TabViewPagerHelper.ICategory category) {
        VoiceListFragment fragment = new VoiceListFragment();
        Bundle args = new Bundle();
        // The category is stored under the "category" key, so onCreate can read it back from the
        // arguments after the fragment is recreated.
        args.putSerializable("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments the category stays null, and getCategory and the adapter both
            // receive null.
            category = (TabViewPagerHelper.ICategory) args.getSerializable("category");
        }
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        refreshListView = (SlideXListView) view.findViewById(R.id.refreshListView);
        // setListeners attaches the menu click listener to this inner list, so findViews must run
        // before it.
        slideDragListView = refreshListView.getRefreshListView();
        refreshListView.setEnableLoadMore(false);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // The menu is built before the adapter is attached; it holds one item, which is why the
        // click listener tests for index 0.
        initDeleteMenu();
        voiceAdapter = new VoiceStorehouseAdapter(getContext(), category, voiceModels);
        refreshListView.setAdapter(voiceAdapter);
    }

    private void initDeleteMenu() {
        com.yydcdut.sdlv.Menu swipeMenu = new com.yydcdut.sdlv.Menu(true, 0);
        com.yydcdut.sdlv.MenuItem menuItem = new com.yydcdut.sdlv.MenuItem.Builder()
            .setWidth(ScreenUtil.dpToPx(68))
            .setBackground(new ColorDrawable(getColorValue(R.color.cl_delete_conversation)))
            .setText("删除")
            .setTextColor(Color.WHITE)
            .setTextSize(16)
            .setDirection(-1)
            .build();
        swipeMenu.addItem(menuItem);
        refreshListView.setMenu(swipeMenu);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        slideDragListView.setOnMenuItemClickListener((view, position, menuItem, direction) -> {
            // Index 0 is the only item added in initDeleteMenu, and position indexes voiceModels,
            // which the adapter displays.
            if (menuItem == 0) {
                // The row leaves the list and the view is refreshed before the database delete is
                // queued, so the UI does not wait on the DAO.
                MakeVoiceModel remove = voiceModels.remove(position);
                voiceAdapter.notifyDataSetChanged();
            AppContext.getInstance().runOnMainThread(() -> {
                deleteVoiceModel(remove);
            });
            }
            return 0;
        });
    }

    /**
     * Being static, it needs no fragment instance; it deletes the given model through the
     * MakeVoice DAO.
     */
    private static void deleteVoiceModel(MakeVoiceModel remove) {
        DatabaseManager.getInstance().getDatabase().getMakeVoiceDao().delete(remove);
    }

    private void appendVoices(List<MakeVoiceModel> list) {
        // A null or empty result leaves the list and adapter untouched; otherwise the rows go
        // after any already shown.
        if (list != null && !list.isEmpty()) {
            voiceModels.addAll(list);
            voiceAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_storehouse;
    }

    @Override
    public void bindCategory(int position, TabViewPagerHelper.ICategory category, boolean isTopic) {

    }

    @Override
    public TabViewPagerHelper.ICategory getCategory() {
        return category;
    }

    @Override
    public void bindCategory(int position, TabViewPagerHelper.ICategory category, boolean isTopic, boolean isPhotoSet) {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void setUserVisible(boolean isVisibleToUser) {

    }

    @Override
    public void requestData() {
        super.requestData();
        // Loaded once the tab is shown, as the wallet's record tabs do.
        onPositionChanged(0);
    }

    @Override
    public void onPositionChanged(int position) {
        // The query runs inside the runnable given to AppContext.runOnMainThread, and resetState
        // posts the result back itself.
        AppContext.getInstance().runOnMainThread(() -> {
            resetState();
        });
    }

    private void resetState() {
        List<MakeVoiceModel> list = DatabaseManager.getInstance().getDatabase().getMakeVoiceDao().getVoicesByType(category.getCategoryType());

        // For the "imageVoice" type, initIcon is called on each model before the list reaches the
        // adapter.
        if (list != null && TextUtils.equals(category.getCategoryType(), "imageVoice")) {
            for (int i = 0; i < list.size(); i++) {
                MakeVoiceModel makeVoiceModel = list.get(i);
                makeVoiceModel.initIcon();
            }
        }

        // A detached fragment has no activity, so the loaded rows are dropped instead of
        // delivered.
        if (getActivity() == null) {
            return;
        }
        // Activity.runOnUiThread keeps every change to the list and adapter on the UI thread.
        getActivity().runOnUiThread(() -> {
            onVoicesLoaded(list);

        });
    }

    private void onVoicesLoaded(List<MakeVoiceModel> list) {
        appendVoices(list);
    }
}
