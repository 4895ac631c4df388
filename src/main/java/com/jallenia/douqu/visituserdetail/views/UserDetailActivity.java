/*
 * Shows one user's profile header above a pull-to-zoom, pull-to-refresh list of voice packages.
 * Every static start method ends in startDetail, which puts the id, name, avatar, the session-page
 * flag and an optional back value into the intent. loadParams passes that intent to the presenter.
 * bindData then looks up the header views, binds a first header from the presenter's user,
 * installs the presenter's adapter, registers for EventBus events and requests data. showUser, the
 * UserDetailView callback, fills the stats and pronoun texts and picks the empty state. Refresh,
 * load-more and VisitUserInfo events all call presenter.loadData, each with its own mode number.
 */
package com.jallenia.douqu.visituserdetail.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.base.BasePullZoomListViewActivity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.emptyview.EmptyView;
import com.zallarix.ccplayer.servicemodules.login.models.LoginUser;
import com.zallarix.ccplayer.servicemodules.setting.activities.SettingActivity;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.InputMethodUtils;
import com.zallarix.util.ResourceUtil;
import com.zallarix.widget.HeadImageView;
import com.jallenia.douqu.R;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.store.models.VoicePackageModel;
import com.jallenia.douqu.store.views.VoicePackageDetailActivity;
import com.jallenia.douqu.visituserdetail.VisitUserInfo;
import com.jallenia.douqu.visituserdetail.model.UserDetailModel;
import com.jallenia.douqu.wallet.WalletActivity;

import app2.AppContext;
import presenters.UserDetailPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserDetailActivity extends BasePullZoomListViewActivity<VoicePackageModel> implements UserDetailView {

    private HeadImageView avatarView;
    /**
     * Of these header views, findViews assigns only avatarView and nameView; the rest are assigned
     * in initViews, so bindHeader and showUser need bindData to have run first.
     */
    private TextView nameView, idView, introView, levelView;
    private TextView experienceTitleView,subTitleView;
    private TextView nickTitleView, nickSubTitleView;
    private TextView walletTitleView, walletSubTitleView;
    private TextView voiceCountView;

    /**
     * Uses the login user's numeric id as a string, with no back value and the session-page flag
     * off.
     */
    public static void startFromLoginUser(Context context, LoginUser loginUser) {
        startDetail(context, String.valueOf(loginUser.getId()), loginUser.getNickname(), loginUser.getAvatar(), false, "");
    }


    /**
     * Goes through startByIdNameAvatar, so the flag ends up false and back ends up empty.
     */
    public static void startWithUser(Context context, User user) {
        startByIdNameAvatar(context, String.valueOf(user.getId()), user.getNickname(), user.getAvatar());
    }

    public static void startWithUserAndBack(Context context, User user, boolean isBackToSessionPage, String back) {
        startDetail(context, String.valueOf(user.getId()), user.getNickname(), user.getAvatar(), isBackToSessionPage, back);
    }

    /**
     * Passes an empty name and, further down the chain, an empty avatar; only the id has to be
     * present.
     */
    public static void startById(Context context, String userId) {
        startByIdAndName(context, userId, "");
    }

    public static void startByIdAndName(Context context, String userId, String name) {
        startByIdNameAvatar(context, userId, name, "");
    }

    public static void startByIdNameAvatar(Context context, String id, String name, String avatar) {
        startByIdNameAvatarFlag(context, id, name, avatar, false);

    }

    public static void startByIdNameAvatarFlag(Context context, String id, String name, String avatar, boolean isBackToSessionPage) {
        startDetail(context, id, name, avatar, isBackToSessionPage, "");
    }


    /**
     * Does nothing when id is null or empty. FLAG_ACTIVITY_SINGLE_TOP means that if this activity
     * is already on top of the task, Android hands it the new intent instead of stacking a second
     * instance.
     */
    public static void startDetail(Context context, String id, String name, String avatar, boolean isBackToSessionPage, String back) {
        if (!TextUtils.isEmpty(id)) {
            Intent intent = new Intent(context, UserDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("id", id);
            intent.putExtra("name", name);
            intent.putExtra("avatar", avatar);
            // The back extra is written only when it is non-empty, so a reader sees no extra at
            // all rather than an empty string.
            if (!TextUtils.isEmpty(back)) {
                intent.putExtra("back", back);
            }
            intent.putExtra("isBackToSessionPage", isBackToSessionPage);
            context.startActivity(intent);
        }
    }


    /**
     * Built when the field is initialised, with this activity as its view and a new
     * UserDetailModel, so it exists before any lifecycle callback runs.
     */
    private UserDetailPresenter presenter = new UserDetailPresenter(this,new UserDetailModel());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadParams(Intent intent) {
        super.loadParams(intent);

        // The presenter receives the intent carrying the extras that startDetail wrote.
        presenter.parseIntent(intent);
    }

    @Override
    protected void findViews() {
        super.findViews();

        // initViews looks up these same two views again.
        avatarView = (HeadImageView) findViewById(R.id.headImageView);
        nameView = (TextView) findViewById(R.id.nameTextView);

    }

    @Override
    protected void bindData() {
        // Must come before bindHeader, which writes idView and introView; only initViews assigns
        // those two.
        initViews();
        User user = presenter.loadUser(this);
        bindHeader(user);
        // showUser later reads this adapter's item count to decide whether the empty view is
        // shown.
        setAdapter(presenter.createAdapter(this));
        super.bindData();
        // onDestroy undoes this registration. Until then, VisitUserInfo events reach onUserEvent.
        EventBus.getDefault().register(this);
        //获取数据
        presenter.loadData(this, -1);
    }

    @Override
    protected void onPullDownRefresh() {
        super.onPullDownRefresh();
        // Mode 1 is for pull-down refresh and mode 2 is for load-more. Elsewhere the code uses -1
        // for the first load and 0 for events; the presenter decides what each number means.
        presenter.loadData(this, 1);
    }

    @Override
    protected void onPullUpLoadMore() {
        super.onPullUpLoadMore();
        presenter.loadData(this, 2);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // The right-hand settings icon is hidden unless the profile is the signed-in user's. Its
        // click listener is still attached below.
        if (!presenter.isCurrentUser()) {
            titleBar.setRightImageShow(View.GONE);
        }
        titleBar.setLeftButtonClickListener(this::onBackClick);
        titleBar.setRightButtonClickListener(this::onSettingsClick);
        // The activity itself is the listener, and clicks reach onClickHook below.
        avatarView.setOnClickListener(this);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onSettingsClick(View v) {
        SettingActivity.start((Context) this);
    }

    @Override
    protected void onClickHook(View v) {
        super.onClickHook(v);
        // Only the avatar is handled. It opens profile editing, and only when the profile is the
        // user's own.
        switch (v.getId()) {
            case R.id.headImageView: //点击头像
                if(presenter.isCurrentUser()) {
                    UserProfileActivity.launch(this, UserProfileActivity.class);
                }
                break;
        }
    }

    @Override
    public void showUser(User user, boolean isRefresh) {

        // When the loaded user is the signed-in one, the account's stored user is replaced with
        // this newly loaded object.
        if(TextUtils.equals(user.getId(), AppContext.getInstance().getUserId())){
            //当前登录用户更新并保存用户信息
            AppContext.getInstance().getAccount().setUser(user);
        }
        bindHeader(user);

        // The numbers on the experience and wallet blocks come from getChatCount and
        // getConchCount, turned into text.
        levelView.setText(user.getLevelText());
        //显示经验值
        experienceTitleView.setText(String.valueOf(user.getChatCount()));
        //显示称号
        nickTitleView.setText(user.getLabel());
        //显示余额
        walletTitleView.setText(String.valueOf(user.getConchCount()));

        String levelName = ResourceUtil.getString(R.string.my_level_name);
        String voicePackageHint = ResourceUtil.getString(R.string.ta_publish_voice_package);

        // The "me" string is the default. It is also kept for another user whose sex is neither
        // "boy" nor "girl".
        String thirdPeople = ResourceUtil.getString(R.string.me);
        if (this.presenter.isCurrentUser()) {
            thirdPeople = ResourceUtil.getString(R.string.me);
        } else {
            switch (user.getSex()) {
                case "boy":
                    thirdPeople = ResourceUtil.getString(R.string.he);
                    break;
                case "girl":
                    thirdPeople = ResourceUtil.getString(R.string.she);
                    break;
                default:
                    break;
            }
        }
        //称号的描述
        String nicknameContent = levelName.replace("#", thirdPeople);
        // String.replace swaps every "#" in the template, so a template with two "#" marks gets
        // the pronoun twice.
        String voiceCountHint = voicePackageHint.replace("#", thirdPeople);

        nickSubTitleView.setText(nicknameContent);
        voiceCountView.setText(voiceCountHint);

        // An empty adapter turns off pull-to-zoom and shows the empty view. Its top margin is set
        // to the header height so it sits below the header.
        boolean empty = getAdapter().getCount() == 0;

        if (empty){
            emptyView.setVisibility(View.VISIBLE);
            pullZoomListView.setZoomEnabled(false);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
            params.topMargin = getHeaderHeight();
            // When online, a no-voice message is shown and tapping it refreshes. When offline,
            // showStatus is given onRetryClick as its retry callback.
            if(NetworkUtils.isNetworkConnected()){
                emptyView.showMessage(getString(R.string.hint_no_personal_voice));
                emptyView.setOnClickListener(this::onEmptyViewClick);
            }else{
                emptyView.showStatus(2, 0, this::onRetryClick);
            }
        }else{
            pullZoomListView.setZoomEnabled(true);
            emptyView.setVisibility(View.GONE);
        }
        getAdapter().notifyDataSetChanged();
        // isRefresh is passed on so the base class can stop the matching loading indicator.
        stopLoading(isRefresh);
    }

    /**
     * The empty-view tap and the retry both run onPullDownRefresh, which calls loadData with mode
     * 1.
     */
    private void onEmptyViewClick(View v) {
        onPullDownRefresh();
    }

    private void onRetryClick(View v) {
        onPullDownRefresh();
    }

    private void bindHeader(User user) {
        PicUrl pic = user.getAvatarPicUrl();
        // The 83 dp avatar size is converted to pixels once. The same value picks the URL size
        // variant and sets the display width and height.
        int size = ScreenUtil.dpToPx(83.0F); //头像大小
        final String picUrl = pic.getUrlBySize(size, ImageUrlBuilder.PicType.HEADER);
        ImageUrlBuilder.display(avatarView, pic, picUrl,
                R.drawable.icon_default_avatar_110, size, size);
        nameView.setText(user.getNickname());
        // For example, id "1024" is shown as "(ID:1024)".
        idView.setText(String.format("(ID:%s)", user.getId()));
        // The manifesto label string has "%s" appended, and String.format then fills in the
        // manifesto text after the label.
        introView.setText(String.format(ResourceUtil.getString(R.string.manifesto)+"%s", user.getManifesto()));
    }

    private EmptyView emptyView;

    /**
     * The experience, nick, wallet and voice blocks each contain a titleTextView and a
     * subTitleTextView. That is why every lookup is made on its own container view and not on the
     * activity. The texts set here are placeholders until showUser replaces them.
     */
    private void initViews() {
        avatarView = (HeadImageView) findViewById(R.id.headImageView);
        nameView =  (TextView) findViewById(R.id.nameTextView);
        idView =  (TextView) findViewById(R.id.idTextView);
        introView =  (TextView) findViewById(R.id.introTextView);
        levelView = (TextView) findViewById(R.id.levelTextView);

        //经验
        View experienceView = findViewById(R.id.experienceView);
        experienceTitleView = (TextView) experienceView.findViewById(R.id.titleTextView);
        subTitleView = (TextView) experienceView.findViewById(R.id.subTitleTextView);
        subTitleView.setText(ResourceUtil.getString(R.string.score_value));
        //称号
        View nickView = findViewById(R.id.nickView);
        nickTitleView = (TextView) nickView.findViewById(R.id.titleTextView);
        nickSubTitleView = (TextView) nickView.findViewById(R.id.subTitleTextView);
        String nicknameContent = ResourceUtil.getString(R.string.my_level_name).replace("#", ResourceUtil.getString(R.string.me));
        nickSubTitleView.setText(nicknameContent);
        //金额钱包
        View walletView = findViewById(R.id.walletView);
        walletTitleView = (TextView) walletView.findViewById(R.id.titleTextView);
        walletSubTitleView = (TextView) walletView.findViewById(R.id.subTitleTextView);
        walletSubTitleView.setText(ResourceUtil.getString(R.string.wallet));
        // The wallet block is the only one of these blocks given a pressed-state background and a
        // click listener.
        walletView.setBackgroundResource(R.drawable.community_item_press_bg);
        walletView.setOnClickListener(this::onWalletClick);
        //语音
        View voiceView = findViewById(R.id.voiceCountView);
        voiceCountView = (TextView) voiceView.findViewById(R.id.titleTextView);
        // Filled with "TA" until showUser puts in the pronoun for the profile.
        String voiceHint = ResourceUtil.getString(R.string.ta_publish_voice_package).replace("#", "TA");
        voiceCountView.setText(voiceHint);
        emptyView = (EmptyView) findViewById(R.id.emptyView);
    }

    private void onWalletClick(View v) {
        WalletActivity.launch(this, WalletActivity.class);
    }

    /**
     * Tapping a list row opens that voice package's detail page. A position whose item is null is
     * ignored.
     */
    @Override
    protected void onItemClickHook(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClickHook(parent, view, position, id);
        VoicePackageModel data = getAdapter().getItem(position);
        if (data == null) {
            return;
        }

        VoicePackageDetailActivity.launch(this, data);
    }

    /**
     * Lets code that holds this as a UserDetailView reach the Activity.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in bindData.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. Any non-null VisitUserInfo triggers a reload with mode 0; the
     * event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(VisitUserInfo event) {
        if (event == null) {
            return;
        }

        presenter.loadData(this, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on the title bar with a 100 ms delay, so the keyboard is hidden a moment after
        // each resume rather than during it.
        titleBar.postDelayed(this::hideKeyboard, 100);
    }

    private void hideKeyboard() {
        InputMethodUtils.hideKeyboardForActivity(UserDetailActivity.this);
    }

    @Override
    protected int getHeaderLayoutRes() {
        return R.layout.header_view_user_detail;
    }

    /**
     * A fixed page name meaning "user detail".
     */
    @Override
    public String getPageName() {
        return "用户详情";
    }
}
