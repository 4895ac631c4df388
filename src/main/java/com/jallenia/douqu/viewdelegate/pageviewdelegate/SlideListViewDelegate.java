/*
 * Drives a screen for managing a list of roles. The view model loads the roles, and showRoles
 * feeds them into a swipe-menu list that has an add-role footer. The user can swipe to delete a
 * role, add one through a separate create-role screen, or submit. Submitting uploads each avatar
 * that is still a local file and sends those roles to the server. It then copies the returned ids
 * back and finishes the host with the current list as the result. The context saved in createView
 * is shared by all of this and is cast to Activity, DialogHelper and AppCompatActivity, so
 * createView must run before any method that uses it.
 */
package com.jallenia.douqu.viewdelegate.pageviewdelegate;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app2.AppContext;

import api.endpoints.HttpRequestUtils;

import adapter.RoleHoriDelegate;

import app.file.FileUtil;

import butterknife.BindView;

import com.zallarix.ccplayer.base.CommonModelList;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.ccplayer.servicemodules.unification.models.TitleBarModel;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.sendsystem.ImageUrlListener;
import com.zallarix.util.sendsystem.SendCallback;
import com.zallarix.util.sendsystem.UploadDispatcher;
import com.zallarix.util.sendsystem.UploadImageItem;
import com.zallarix.util.InputMethodUtils;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtil;
import com.zallarix.widget.xlistview.SlideXListView;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.BaseViewDelegate;
import com.jallenia.douqu.arch.CommonActivity;
import com.jallenia.douqu.arch.DialogHelper;
import com.jallenia.douqu.square.mvp.entity.RoleEntity;
import com.jallenia.douqu.viewmodel.RoleViewModel;
import com.yydcdut.sdlv.SlideAndDragListView;
import com.yydcdut.sdlv.Menu;

import adapter.BaseItemAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class SlideListViewDelegate extends BaseViewDelegate<RoleViewModel, CommonModelList<RoleEntity>> {
    /**
     * Request code for the create-role screen; onResultReceived only accepts results that carry
     * this code.
     */
    private static final int REQUEST_CODE_ADD_ROLE = 1000;
    /**
     * Host supplied in createView; it must be an AppCompatActivity that also implements
     * DialogHelper, since it is cast to both.
     */
    private Context context;
    /**
     * Add-role footer; it is non-null once added, which keeps repeated data changes from adding a
     * second footer.
     */
    private View addRoleView;
    private SlideAndDragListView listView;
    /**
     * Created on the first showRoles call, so submitRoles, finishWithResult and onResultReceived
     * rely on role data having arrived first.
     */
    private RoleListAdapter adapter;

    @Override
    protected boolean needsViewModel() {
        return true;
    }

    @BindView(R.id.refreshListView)
    protected SlideXListView mSlideXListView;

    @Override
    protected void onDataChanged(CommonModelList<RoleEntity> data) {
        showRoles(data);
    }

    @Override
    protected void onInitView(LifecycleOwner viewModelProvider, LinkModel linkModel, View view) {
        // The inner list is kept so that later adapter resets can call setAdapter on it directly.
        listView = mSlideXListView.getRefreshListView();
        // Pull-to-refresh and load-more are both off; the list is filled from the view model and
        // from local edits instead.
        mSlideXListView.setEnableRefresh(false);
        mSlideXListView.setEnableLoadMore(false);
        listView.setOnMenuItemClickListener((view1, itemPosition, buttonPosition, direction) -> onMenuItemClick(view1, itemPosition, buttonPosition, direction));
        RoleViewModel viewModel = getViewModel();
        if (viewModel != null) {
            // Starts the role load, passing the delegate's own linkModel field and position 0.
            viewModel.onBindView(this, this.linkModel, 0);
        }
    }

    /**
     * Handles a tap on a swiped row's menu button; only button 0, the single delete button built
     * in setupMenu, does anything. The role is looked up by index in the live data's list, so
     * itemPosition must follow that list's order, which puts the user's own identity at index 0.
     * It returns 1 when deletion is refused and 0 otherwise, as the value handed back to the
     * list's menu listener.
     */
    private int onMenuItemClick(View view, int itemPosition, int buttonPosition, int direction) {
        if (buttonPosition == 0) {
            RoleViewModel viewModel = getViewModel();
            if (viewModel != null) {
                CommonModelList<RoleEntity> value = viewModel.getLiveData().getValue();
                if (value != null) {
                    List<RoleEntity> rl = value.getData();
                    RoleEntity role = rl.get(itemPosition);
                    // The identity whose role id equals the current user id is the user's own and
                    // is refused here.
                    if (TextUtils.equals(role.getRoleId(), AppContext.getInstance().getUserId())) {
                        ToastUtil.showToastMessage("不能删除真实身份");
                        return 1;
                    }
                    // The row is dropped locally before the server call, and re-setting the
                    // adapter makes the list redraw without it; a failed request in deleteRole
                    // only shows a toast.
                    if (rl.remove(role)) {
                        listView.setAdapter(adapter);
                        deleteRole(role);
                    }
                }
            }
        }
        return 0;
    }

    @Override
    protected void applyTitleBar(TitleBar titleBar, TitleBarModel linkModel) {
        super.applyTitleBar(titleBar, linkModel);
        // Back returns the current list as the result, and the right button starts submitting.
        this.titleBar.setLeftButtonClickListener(v -> onBackClick(v));
        this.titleBar.setRightButtonClickListener(v -> submitRoles(v));
    }

    private void onBackClick(View v) {
        finishWithResult();
    }

    /**
     * An empty list, or a list with no local avatars, ends here without any request. For example,
     * roles [self, A with a local photo, B with a remote one] give a single upload item for A with
     * id 0, and createRoles later uses that position to pair the upload result with A.
     */
    private void submitRoles(View v) {
        List<RoleEntity> roles = adapter.getItems();
        if (roles.isEmpty()) {
            return;
        }
        // Only roles whose avatar is still a local file need uploading
        List<RoleEntity> needPostRoles = new ArrayList<>();
        for (int i = 0; i < roles.size(); i++) {
            RoleEntity role = roles.get(i);
            if (FileUtil.fileExistsAt(role.getAvatar())) {
                needPostRoles.add(role);
            }
        }
        if (needPostRoles.isEmpty()) {
            return;
        }
        // Locks the submit button until the upload or create request succeeds or fails.
        setSubmitting(true);
        List<UploadImageItem> uploadImageItems = new ArrayList<>(1);
        for (int i = 0; i < needPostRoles.size(); i++) {
            // The loop index becomes the item id, so the items line up with needPostRoles position
            // by position.
            UploadImageItem item = new UploadImageItem(i, 0L, 0L, needPostRoles.get(i).getAvatar());
            item.initCacheKey();
            uploadImageItems.add(item);
        }
        uploadAvatars(needPostRoles, uploadImageItems);
    }

    /**
     * Blocks the right title button while submitting and toggles the host's DialogHelper. The true
     * call comes only from submitRoles, and each success or failure path after it calls this again
     * with false.
     */
    private void setSubmitting(boolean isSubmitting) {
        titleBar.getRightBtn().setClickable(!isSubmitting);
        if (isSubmitting) {
            ((DialogHelper) context).hide();
        } else {
            ((DialogHelper) context).reset();
        }
    }


    /**
     * Uploads the avatar images and, on success, passes the returned items on to createRoles; on
     * failure it shows the cause and unlocks the submit button.
     */
    private void uploadAvatars(List<RoleEntity> roles, List<UploadImageItem> uploadImageItems) {
        ImageUrlListener imageUrlListener = null;
        UploadDispatcher.sendImageUrls(imageUrlListener, uploadImageItems, new SendCallback<ImageUrlListener>() {
            @Override
            public void onSendSucceeded(ImageUrlListener params, List<UploadImageItem> uploadImageItemList, String failUrls, String sucUrls) {
                createRoles(uploadImageItemList, roles);
            }

            @Override
            public void onSendFailed(int provider, ImageUrlListener params, String cause) {
                ToastUtil.showToastMessage(cause);
                setSubmitting(false);
            }
        });
    }

    /**
     * Pairs the i-th uploaded item with the i-th role, so the upload must return items in the
     * order they were sent, with no more items than roles. The create body comes from
     * RoleEntity.toCreateJson. The role list in the reply is read by the same positions to copy
     * each new id back, so it must hold at least as many entries as were sent.
     */
    private void createRoles(List<UploadImageItem> uploadImageItemList, List<RoleEntity> roles) {
        for (int i = 0; i < uploadImageItemList.size(); i++) {
            PicUrl picUrl = new PicUrl();
            picUrl.copy(uploadImageItemList.get(i));
            roles.get(i).setPicUrl(picUrl);
        }
        HttpRequestUtils.getRoleListByType(this, RoleEntity.toCreateJson(roles).toString(), new JsonCallback<LzyResponse<CommonModelList<RoleEntity>>>() {

            @Override
            public void onSuccess(LzyResponse<CommonModelList<RoleEntity>> commonModelListLzyResponse, Call call, Response response) {
                setSubmitting(false);
                CommonModelList<RoleEntity> list = commonModelListLzyResponse.getData();
                List<RoleEntity> roleList = list.getData();
                for (int i = 0; i < roles.size(); i++) {
                    roles.get(i).setRoleId(roleList.get(i).getRoleId());
                }
                // The updated role objects are the same ones the adapter holds, so the returned
                // list carries the new ids.
                finishWithResult();
            }

            @Override
            public void onError(LzyResponse<CommonModelList<RoleEntity>> commonModelListLzyResponse, Call call, Response response, Exception e) {
                ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(commonModelListLzyResponse));
                setSubmitting(false);
            }
        });
    }

    /**
     * Returns the adapter's items under the key data with RESULT_OK and closes the host; the cast
     * requires the item list to be Serializable.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("data", (Serializable) adapter.getItems());
        ((Activity) context).setResult(Activity.RESULT_OK, intent);
        ((Activity) context).finish();
    }

    private void setupMenu() {
        Menu menu = new Menu(true, 0);
        // One delete button, 68 dp wide, coloured from cl_delete_conversation, with white text at
        // size 16 (-1 is opaque white as an ARGB int).
        menu.addItem(new com.yydcdut.sdlv.MenuItem.Builder().setWidth(ScreenUtil.dpToPx(68.0F)).setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.cl_delete_conversation))).setText("删除").setTextColor(-1).setTextSize(16).setDirection(-1).build());
        mSlideXListView.setMenu(menu);
    }

    private void addAddRoleFooter() {
        // showRoles calls this on every data change, so the guard keeps the footer to a single
        // instance.
        if (addRoleView != null) {
            return;
        }

        addRoleView = View.inflate(context, R.layout.item_view_add_role, null);
        mSlideXListView.getRefreshListView().addFooterView(addRoleView);
        addRoleView.setOnClickListener(v -> onAddRoleClick(v));
    }

    private void onAddRoleClick(View v) {
        openCreateRole();
    }

    private void openCreateRole() {
        LinkModel link = new LinkModel();
        link.setViewDelegateCls(CreateRoleView.class);
        Intent intent = new Intent();
        intent.putExtra("isDialog", true);
        link.setArgs(intent);
        // Opens the create-role screen as a dialog without a transition animation; its result
        // comes back through onResultReceived with REQUEST_CODE_ADD_ROLE.
        CommonActivity.startForResult(context, link, REQUEST_CODE_ADD_ROLE);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Sends the delete request for a role already removed from the list, and sends nothing when
     * toDelJson gives null. Success and error both just show the server's response description.
     */
    private void deleteRole(RoleEntity role) {
        JSONObject roleJson = role.toDelJson();
        if (roleJson == null) {
            return;
        }
        HttpRequestUtils.getRoleListByType(this, roleJson.toString(), new JsonCallback<LzyResponse<CommonModelList<RoleEntity>>>() {

            @Override
            public void onSuccess(LzyResponse<CommonModelList<RoleEntity>> commonModelListLzyResponse, Call call, Response response) {
                ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(commonModelListLzyResponse));
            }

            @Override
            public void onError(LzyResponse<CommonModelList<RoleEntity>> commonModelListLzyResponse, Call call, Response response, Exception e) {
                ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(commonModelListLzyResponse));
            }
        });
    }

    @Override
    public View createView(Context context, ViewGroup container) {
        // Saved before inflation so that every later cast of the host uses this context.
        this.context = context;
        return View.inflate(context, R.layout.view_role_manager, container);
    }

    /**
     * Runs on every data change. The first call sets up the swipe menu and the adapter, and later
     * calls hand the new list to replaceData.
     */
    protected void showRoles(CommonModelList<RoleEntity> entity) {
        super.onDataChanged(entity);
        addAddRoleFooter();
        List<RoleEntity> roleList = entity.getData();
        if (adapter == null) {
            setupMenu();
            adapter = new RoleListAdapter(context, roleList);
            mSlideXListView.setAdapter(adapter);
        } else {
            adapter.replaceData(roleList);
        }
    }

    @Override
    public void onVisible() {
        // When the keyboard is up as the view becomes visible, login hides it 60 ms later.
        if (InputMethodUtils.isKeyboardShown()) {
            mSlideXListView.postDelayed(() -> login(), 60);
        }
    }

    private void login() {
        InputMethodUtils.hideKeyboardForActivity((AppCompatActivity) context);
    }

    @Override
    public void onResultReceived(int requestCode, int resultCode, Intent data) {
        // Only a successful create-role result that carries data is handled. The new role is
        // appended to the adapter's list, and the adapter is reset so the list redraws. The role
        // is not sent to the server here; submitRoles picks it up if its avatar is a local file.
        if (requestCode == REQUEST_CODE_ADD_ROLE && resultCode == Activity.RESULT_OK && data != null) {
            RoleEntity role = (RoleEntity) data.getSerializableExtra("data");
            if (role == null) {
                return;
            }
            adapter.getItems().add(role);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Adapter over the role list that renders each row with RoleHoriDelegate.
     */
    private class RoleListAdapter extends BaseItemAdapter<RoleEntity> {

        RoleListAdapter(Context context, List<RoleEntity> list) {
            super(context, list);
            addItemType(new RoleHoriDelegate());
        }

        @Override
        public void replaceData(List<RoleEntity> roleList) {
            // If it is given the very list it already holds, clearing first would also empty the
            // source and leave the adapter empty, so it does nothing.
            if (roleList == this.getItems()) {
                return;
            }
            this.getItems().clear();
            this.getItems().addAll(roleList);
            listView.setAdapter(this);
        }

        @Override
        public int getCount() {
            // Reports no rows while the item list is null.
            if (getItems() == null) {
                return 0;
            }
            return super.getCount();
        }
    }

}
