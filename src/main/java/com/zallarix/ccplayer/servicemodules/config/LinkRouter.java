/*
 * Routes a LinkModel to the screen or action it names. route() first tests the router string with
 * contains() against a fixed order of path constants, so the first match wins. Anything unmatched
 * falls to routeLogout(), then to routeSettings(), which switch on the exact router string; a name
 * they don't list opens the model's URL in WebActivity. The helper builders fill a LinkModel with
 * item classes, delegates and local rows before a generic list activity displays it.
 * onSettingItemClick() handles a settings row by its action and type, and otherwise feeds the
 * row's own LinkModel back into the same chain.
 */
package com.zallarix.ccplayer.servicemodules.config;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import api.endpoints.ApiUrls;

import app.settings.handler.CacheClearHandler;
import app.settings.handler.DiscoverySettingHandler;
import app.settings.handler.UpdateCheckHandler;
import app.settings.handler.WechatFollowAction;

import app.settings.provider.AccountSettingsProvider;
import app.settings.provider.PrivacySettingsProvider;

import com.zallarix.ccplayer.servicemodules.login.activities.LoginForgotActivity;
import com.zallarix.ccplayer.servicemodules.me.activities.CommonSettingAdapter;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingAboutActivity;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingActivity;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingBindAcctActivity;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingChatActivity;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingMatchActivity;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingMsgNotifyActivity;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISettingView;
import com.zallarix.ccplayer.servicemodules.unification.UnificationActivity;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.ccplayer.servicemodules.unification.models.TitleBarModel;
import com.zallarix.util.LinkClickSpan;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.xlistview.XListView;
import com.jallenia.douqu.LoginByAppActivity;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.CommonActivity;
import com.jallenia.douqu.commonlist.CommonListActivity;
import com.jallenia.douqu.commonlist.processes.ProcessLogoutImpl;
import com.jallenia.douqu.commonlist.processes.ProcessSwitchToNextImpl;
import com.jallenia.douqu.session.BlacklistActivity;
import com.jallenia.douqu.session.FeedbackActivity;
import com.jallenia.douqu.square.NoticeReplyRecordActivity;
import com.jallenia.douqu.square.VoiceTrendsDetailActivity;
import com.jallenia.douqu.square.WordsContentListActivity;
import com.jallenia.douqu.square.models.Billboard;
import com.jallenia.douqu.square.mvp.entity.RoleEntity;
import com.jallenia.douqu.store.models.VoicePackageModel;
import com.jallenia.douqu.store.views.VoicePackageDetailActivity;
import com.jallenia.douqu.viewdelegate.pageviewdelegate.SlideListViewDelegate;
import com.jallenia.douqu.visituserdetail.views.UserOtherDetailActivity;
import com.jallenia.douqu.wallet.WalletWithdrawActivity;
import com.jallenia.douqu.web.WebActivity;

import rankheader.RankHeaderUpdater;

import itemdelegate.RankEmptyDelegate;
import itemdelegate.RankHeaderDelegate;
import itemdelegate.RankItemDelegate;
import itemdelegate.SettingItemDelegate;
import delegates.CommonSwitchDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 统一跳转
 * <p>
 * 可从页面跳转到页面，调用入口为{@link #route(Context, LinkModel)}。
 */
public class LinkRouter {
    protected static final String TAG = "c";
    public static final String SELECT_TAGS = "selectTags";
    /**
     * Same string as the checkUpdate case handled in routeSettings.
     */
    public static final String CHECK_UPDATE = "checkUpdate";



    /**
     * 设置项{@link CommonSettingAdapter.CommonSettingItem}的action取值
     */
    private static final int ACTION_WEB = 2;

    /**
     * Compared with CommonSettingItem.getAction() in onSettingItemClick; ACTION_WEB opens the
     * item's URL and ACTION_CONTENT shows its content in a dialog.
     */
    private static final int ACTION_CONTENT = 3;

    /**
     * 通用list路由参数
     */
    private static final String ROUTE_COMMON_LIST = "/app/module/commonList.html";

    /**
     * 其它用户详情路由
     */
    public static final String ROUTE_USER_DETAIL = "/app/user/detail";

    public static final String ROUTE_VOICEPACK_DETAIL = "/app/voicepack/detail";
    private static final String ROUTE_DYNAMIC_DETAIL = "/app/dynamic/detail";

    public static final String ROUTE_DYNAMIC_RANK = "/app/dynamic/rank";
    public static final String ROUTE_DYNAMIC_LIST = "/app/dynamic/list";
    /**
     * Only static members; not instantiable.
     */
    private LinkRouter() {
    }


    /**
     * A null model does nothing. Because matching uses contains(), a router carrying a host or
     * query string, such as "/app/user/detail?x=1", still matches its branch, and the order of the
     * branches decides which one wins.
     */
    public static void route(Context context, LinkModel model) {
        if (model == null) {
            return;
        }
        String route = model.getRouter();
        HashMap<String, Object> params = model.getParams();
        if (route.contains(ROUTE_COMMON_LIST)) {
            UnificationActivity.start(context, model);
        } else if (route.contains(ROUTE_VOICEPACK_DETAIL)) {
            VoicePackageModel voicePackageModel = new VoicePackageModel();
            // A "no" value in the params map wins over one embedded in the route string; only when
            // it is absent is the route itself parsed with LinkClickSpan.extractParam.
            if (params != null && params.get("no") != null) {
                voicePackageModel.setNo((String) params.get("no"));
            } else {
                voicePackageModel.setNo(LinkClickSpan.extractParam(route, "no"));
            }
            VoicePackageDetailActivity.launch(context, voicePackageModel);
        } else if (route.contains(ROUTE_USER_DETAIL)) {
            // Without params, or with an empty "acct", nothing opens.
            if (params == null) return;
            String acct = (String) params.get("acct");
            if (TextUtils.isEmpty(acct)) {
                return;
            }
            UserOtherDetailActivity.start(context, acct);
        } else if (route.contains(ROUTE_DYNAMIC_RANK)) {
            // Default rank delegates (item, header, empty, in that order) are added only when the
            // caller supplied none, so a caller's own delegates are kept.
            if (model.getItemViewDelegateCls() == null || model.getItemViewDelegateCls().isEmpty()) {
                model.addItemViewDelegateCls(RankItemDelegate.class);
                model.addItemViewDelegateCls(RankHeaderDelegate.class);
                model.addItemViewDelegateCls(RankEmptyDelegate.class);
            }
            if(model.getUpdateHeaderDataCls() == null){
                model.setUpdateHeaderDataCls(RankHeaderUpdater.class);
            }
            // The item data class is always forced to Billboard.Rank, even when the caller set
            // another.
            model.setItemDataCls(Billboard.Rank.class);
            // The header placeholder is created every time but only installed, and tagged
            // "header", when the model has no header data yet.
            Billboard.Rank rankTitle = new Billboard.Rank();
            if(model.getHeaderData() == null){
                model.setHeaderData(rankTitle);
                rankTitle.setItemViewType("header");
            }
            if(model.getEmptyData() == null){
                Billboard.Rank empty = new Billboard.Rank();
                model.setEmptyData(empty);
                empty.setItemViewType("empty");
            }
            // Header layout and the disabled default click listener are set unconditionally,
            // replacing any caller values.
            model.setHeaderViewLayoutId(R.layout.item_view_follow_record_header);

            model.setUseDefaultClickListenter(false);

            CommonListActivity.start(context,model,null);

        } else if (route.contains(ROUTE_DYNAMIC_LIST)) {
            WordsContentListActivity.start(context, model);

        } else if (route.contains(ROUTE_DYNAMIC_DETAIL)) {
            try {
                // "ids" is a comma-separated list of numeric ids; when it is empty the single "id"
                // opens one detail page instead.
                String ids = (String) params.get("ids");
                if (TextUtils.isEmpty(ids)) {
                    String id = (String) params.get("id");
                    if (!TextUtils.isEmpty(id)) {
                        VoiceTrendsDetailActivity.start(context, (int) Long.valueOf(id).longValue());
                    }
                } else {
                    // Example: ids "5,9,12" with id "9" gives [5, 9, 12], selectId 9, indexOf 1,
                    // so the pager starts on the second item.
                    String[] split = ids.split(",");

                    List<Integer> idsList = new ArrayList<>(split.length);
                    for (String str : split) {
                        // A non-numeric part, including one with a space such as "5, 9", throws
                        // NumberFormatException and the whole route is dropped by the catch below.
                        int dynamicId = Integer.valueOf(str);
                        idsList.add(dynamicId);
                    }
                    String id = (String) params.get("id");
                    // A missing "id" becomes 0 for the lookup below.
                    int selectId = !TextUtils.isEmpty(id) ? Integer.valueOf(id) : 0;

                    // selectId is boxed, so this is List.indexOf(Object), which searches by value
                    // rather than by position.
                    int currentItemPosition = idsList.indexOf(selectId);

                    // An id not found in the list gives -1, which is clamped to start at position
                    // 0.
                    VoiceTrendsDetailActivity.startWithIds(context, idsList, currentItemPosition < 0 ? 0 : currentItemPosition);
                }
            } catch (Exception e) {
                // The failure is logged only when logging is enabled; otherwise it is silent and
                // nothing opens.
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnTrace("route", e);
                }
            }
        } else {
            // Routes that match no path constant go on to exact-name matching.
            routeLogout(context, model);
        }
    }

    /**
     * Only the exact string "logout" is handled here; the logout process runs with the model and
     * null or zero for its other arguments.
     */
    public static void routeLogout(Context context, LinkModel model) {
        String route = model.getRouter();
        switch (route) {
            case "logout":
                ProcessLogoutImpl impl = new ProcessLogoutImpl();
                impl.onProcess(context, null, null, 0, model, null);
                break;
            default:
                routeSettings(context, model);
        }

    }

    /**
     * Each case matches the full router string. The default opens model.getUrl() in WebActivity,
     * so every unrecognised name ends up as a web page.
     */
    public static void routeSettings(Context context, LinkModel model) {
        switch (model.getRouter()) {
            case "setting":
                SettingActivity.start(context);
                break;

            case "account_safe":
                openAccountSafe(context);
                break;
            case "common_setting":
                context.startActivity(new Intent(context, SettingMsgNotifyActivity.class));
                break;
            case "privacy":
                openPrivacy(context);
                break;
            case "chat":
                SettingChatActivity.start(context);
                break;
            case "checkUpdate":
                UpdateCheckHandler.checkUpdate(context);
                break;
            case "aboutYouXin":
                context.startActivity(new Intent(context, SettingAboutActivity.class));
                break;
            case "clearCache":
                CacheClearHandler.confirmClearCache(context);
                break;
            case "findPassword":
                LoginForgotActivity.start(context);
                break;
            case "blacklist":
                BlacklistActivity.launch(context, BlacklistActivity.class);
                break;
            case "match_setting":
                SettingMatchActivity.launch(context, SettingMatchActivity.class);
                break;
            case "feedback":
                FeedbackActivity.launch(context, FeedbackActivity.class);
                break;
            case "notice_reply":
                NoticeReplyRecordActivity.launch(context, NoticeReplyRecordActivity.class);
                break;
            case "create_password":
                LoginByAppActivity.start(context, 3);
                break;
            case "walletWithdraw":
                WalletWithdrawActivity.launch(context, WalletWithdrawActivity.class);
                break;
            case "comment_role_manage":
                // Opened with request code 0.
                openCommentRoleManage(context, 0);
                break;
            default:
                WebActivity.start(context, model.getUrl());
                break;
        }
    }

    /**
     * Builds a list page of RoleEntity rows loaded from the roles API URL and shown through
     * SlideListViewDelegate, then starts it for a result with the given request code. The right
     * icon is set only when the model already has a title bar model.
     */
    public static void openCommentRoleManage(Context context, int requestCode) {
        LinkModel linkModel = new LinkModel<>();
        linkModel.setTitle(ResourceUtil.getString(R.string.comment_role_manage));
        TitleBarModel titleBarModel = linkModel.getTitleBarModel();
        if (titleBarModel != null) {
            titleBarModel.setRightIcon("drawable://2131231169");
        }
        linkModel.setApi(ApiUrls.getRolesUrl());
        linkModel.setItemDataCls(RoleEntity.class);
        linkModel.setViewDelegateCls(SlideListViewDelegate.class);
        CommonActivity.startForResult(context, linkModel, requestCode);
    }

    private static void openAccountSafe(Context context) {
        CommonListActivity.start(context, buildAccountSafeModel(context), null);
    }

    /**
     * Public so callers can obtain the account-safety list model without launching it. The rows
     * come from AccountSettingsProvider: prepare(context) runs before toModelList() supplies them.
     */
    public static LinkModel<CommonSettingAdapter.CommonSettingItem> buildAccountSafeModel(Context context) {
        LinkModel<CommonSettingAdapter.CommonSettingItem> linkModel = new LinkModel();
        linkModel.setTitle(ResourceUtil.getString(R.string.account_safety));
        linkModel.setShowLeftView(true);
        linkModel.setUseListViewDividerLine(true);
        linkModel.setItemDataCls(CommonSettingAdapter.CommonSettingItem.class);
        linkModel.addItemViewDelegateCls(SettingItemDelegate.class);
        linkModel.addItemViewDelegateCls(CommonSwitchDelegate.class);
        linkModel.setClickProcessCls(ProcessSwitchToNextImpl.class);

        AccountSettingsProvider accountSettingsProvider = new AccountSettingsProvider();
        accountSettingsProvider.prepare(context);
        linkModel.setItemDataList(accountSettingsProvider.toModelList());
        // The list is marked to use only the rows set above, and XListView pull mode is disabled.
        linkModel.setOnlyUseLocalData(true);
        linkModel.setMode(XListView.Mode.DISABLED.getIntValue());
        return linkModel;
    }


    /**
     * Builds the same list configuration as buildAccountSafeModel, but with rows from
     * PrivacySettingsProvider, and starts it directly; the two setups are separate copies, so a
     * change to one does not reach the other.
     */
    private static void openPrivacy(Context context) {
        LinkModel linkModel = new LinkModel();
        linkModel.setTitle(ResourceUtil.getString(R.string.privacy_setting));
        linkModel.setShowLeftView(true);
        linkModel.setUseListViewDividerLine(true);
        linkModel.setItemDataCls(CommonSettingAdapter.CommonSettingItem.class);
        linkModel.addItemViewDelegateCls(SettingItemDelegate.class);
        linkModel.addItemViewDelegateCls(CommonSwitchDelegate.class);
        linkModel.setClickProcessCls(ProcessSwitchToNextImpl.class);

        PrivacySettingsProvider privacySettingsProvider = new PrivacySettingsProvider();
        privacySettingsProvider.prepare(context);
        linkModel.setItemDataList(privacySettingsProvider.toModelList());
        linkModel.setOnlyUseLocalData(true);
        linkModel.setMode(XListView.Mode.DISABLED.getIntValue());

        CommonListActivity.start(context, linkModel, null);
    }


    /**
     * Checks run in order. ACTION_WEB wins whatever the type is. ACTION_CONTENT applies only when
     * the type is empty, so an item with action 3 and type "shareApp" reaches the share dialog
     * instead. Any other item is routed through its own LinkModel.
     */
    public static void onSettingItemClick(Context context, ISettingView iSettingView, CommonSettingAdapter.CommonSettingItem settingItem) {
        if (settingItem.getAction() == ACTION_WEB) {
            WebActivity.startWithTitle(context, settingItem.getUrl(), settingItem.getTitle());
        } else if (settingItem.getAction() == ACTION_CONTENT && TextUtils.isEmpty(settingItem.getType())) {
            WechatFollowAction.showFollowDialog(context, settingItem.getContent());
        } else if (TextUtils.equals(settingItem.getType(), "phoneBind")) {
            if (iSettingView != null) {
                // The toast shows the type string itself, "phoneBind", and only when a view is
                // given.
                iSettingView.showToast(settingItem.getType());
            }
            SettingBindAcctActivity.startForType(context, 1);
        } else if (TextUtils.equals(settingItem.getType(), "shareApp")) {
            WechatFollowAction.showShareDialog(context, iSettingView);
        } else if (TextUtils.equals(settingItem.getType(), "shakeFeedback")) {
            DiscoverySettingHandler.applyDiscoverySetting(context, settingItem);
        } else {
            routeLogout(context, settingItem.getLinkModel());
        }
    }
}
