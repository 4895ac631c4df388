/*
 * Profile editing screen for the logged-in user. findViews wires the labelled rows, and bindData
 * (which depends on those views) fills them from the account's User and creates the photo picker
 * and area loader. The sex, birthday and area pickers write their choices back into the text
 * fields and into birthdayTime or selectedArea. The title bar's confirm image copies every field
 * into editedUser. If nothing differs from the stored user it stops; otherwise it uploads through
 * UploadDispatcher and, on success, posts a VisitUserInfo event and finishes. isSubmitting blocks
 * a second submit while an upload is pending.
 */
package com.jallenia.douqu.visituserdetail.views;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.file.FileUtil;
import app2.AppContext;
import in.AreaDataLoader;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseTitleBarActivity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.unification.models.OptionsEntity;
import com.zallarix.lib.localalbum.AttachImageItem;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.InputMethodUtils;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.TimeUtil;
import com.zallarix.util.sendsystem.SendCallback;
import com.zallarix.util.sendsystem.UploadDispatcher;
import com.zallarix.util.sendsystem.UploadImageItem;
import com.zallarix.widget.HeadImageView;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtil;
import com.jallenia.douqu.PhotoPicker;
import com.jallenia.douqu.R;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.visituserdetail.TextLengthFilter;
import com.jallenia.douqu.visituserdetail.VisitUserInfo;
import com.jallenia.douqu.visituserdetail.model.AllAreaModel;
import com.jallenia.douqu.visituserdetail.model.AreaModel;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 用户信息修改页以及主页个人信息的展示与修改页面的相关操作
 */

public class UserProfileActivity extends BaseTitleBarActivity implements PhotoPicker.PhotoHost,AllAreaView{

    /**
     * Length cap for the nickname, enforced by a TextLengthFilter in bindData.
     */
    public static final int MAX_NICKNAME_LENGTH = 20;
    /**
     * Length cap for the app number; it is also the denominator of the "n/16" counter.
     */
    private static final int MAX_APP_NO_LENGTH = 16;
    private static final int MAX_MANIFESTO_LENGTH = 60;
    private HeadImageView headImageView;//头像展示View
    private EditText nicknameEditText;//昵称
    private EditText appNoEditText;//斗趣号
    private EditText sexEditText;//性别
    private EditText birthdayEditText;//生日
    private EditText signatureEditText;//个签
    private EditText areaEditText;//地域
    private PhotoPicker presenter;//照片选择类
    /**
     * Local path of a newly picked avatar, set in onImagesSelected; while it is empty, submit
     * keeps the account's current avatar.
     */
    private String avatarPath;//头像地址
    private TextView countTextView;//TextView size
    /**
     * Reused across submits, so a field not set on a later submit keeps its earlier value, for
     * example sex when the text is neither 男 nor 女.
     */
    private User editedUser = new User();//编辑页存储用户信息
    /**
     * Set before the upload and cleared on the no-change path and in both upload callbacks, so
     * repeated taps on confirm are ignored while a send is in flight.
     */
    private boolean isSubmitting;
    private int counter;
    /**
     * Birthday in milliseconds picked in this session; 0 means not picked, so the account's
     * birthday is used instead.
     */
    private long birthdayTime;
    private TimePickerView datePicker;
    /**
     * Built lazily on the first showAreas call and reused afterwards.
     */
    private OptionsPickerView<AreaModel> areaPicker;
    private AreaDataLoader locationPicker;//地域选择类
    private View areaView;//地域栏
    /**
     * Null until an area is picked; after that the same object is overwritten by each later pick.
     */
    private AreaModel selectedArea;//选择的地域信息实体对象

    @Override
    public AppCompatActivity getAppCompatActivity() {
        return getBaseActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
    }

    @Override
    protected void setWindowBackground() {
        getWindow().setBackgroundDrawableResource(R.color.pure_white);
    }


    /**
     * Each row is an included layout that shares the child ids titleTextView and
     * inputEditTextView, so every lookup is scoped to its row view.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void findViews() {
        super.findViews();
        headImageView= findViewById(R.id.headImageView);
        signatureEditText= findViewById(R.id.signatureEditTextView);


        View nicknameView = findViewById(R.id.nicknameView);
        ((TextView) nicknameView.findViewById(R.id.titleTextView)).setText("昵称");
        nicknameEditText = nicknameView.findViewById(R.id.inputEditTextView);

        View appNoView = findViewById(R.id.appNoView);
        ((TextView) appNoView.findViewById(R.id.titleTextView)).setText("斗趣号");

        appNoEditText = appNoView.findViewById(R.id.inputEditTextView);

        User user = AppContext.getInstance().getAccount().getUser();
        // The app number can only be typed into when the account allows changing it.
        appNoEditText.setFocusable(user.canChangeAppNo());
        countTextView = appNoView.findViewById(R.id.countTextView);
        countTextView.setVisibility(View.VISIBLE);

        View sexView = findViewById(R.id.sexView);
        ((TextView) sexView.findViewById(R.id.titleTextView)).setText("性别");
        sexEditText = sexView.findViewById(R.id.inputEditTextView);
        // Not focusable, so a tap opens the picker instead of the keyboard; the same holds for the
        // birthday field below.
        sexEditText.setFocusable(false);

        View birthdayView = findViewById(R.id.birthdayView);
        ((TextView) birthdayView.findViewById(R.id.titleTextView)).setText("生日");
        birthdayEditText = birthdayView.findViewById(R.id.inputEditTextView);
        birthdayEditText.setFocusable(false);

        // The area row reuses the schoolView layout id.
        areaView = findViewById(R.id.schoolView);
        ((TextView) areaView.findViewById(R.id.titleTextView)).setText("地域");
        areaEditText = areaView.findViewById(R.id.inputEditTextView);
        areaEditText.setHint("点击设置地域");

//        右边图标
        titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
        titleBar.setRightImage(R.drawable.icon_top_confirm);
        titleBar.setTitle("个人资料");

        // Posting defers the focus request until the title bar has been attached and laid out.
        titleBar.post(this::focusTitleBar);

//        矫正hintTextView的高度
        final View contentView = findViewById(R.id.contentView);
        final View hintTextView = findViewById(R.id.hintTextView);

        // Heights are 0 before the first layout pass, so the measurement is posted to run
        // afterwards.
        titleBar.post(() -> adjustHintViewHeight(contentView, hintTextView));
    }


    private void focusTitleBar() {
        //防止键盘被弹出
        titleBar.requestFocus();
    }

    /**
     * Stretches the hint view to fill the screen left over after the content, the title bar and
     * the status bar. For example, with a max screen side of 1920, content 1200, title bar 150 and
     * status bar 60, the remaining space is 510. A 300px hint grows to 510, while a 600px hint
     * keeps 600.
     */
    private void adjustHintViewHeight(View contentView, View hintTextView) {
        int contentViewHeight = contentView.getHeight();
        int hintViewHeight = hintTextView.getHeight();
        int screenHeight = ScreenUtil.getMaxScreenSide() - contentViewHeight;
        screenHeight -= titleBar.getHeight();
        screenHeight -= ScreenUtil.getStatusBarHeight(UserProfileActivity.this);
        // The hint view never shrinks below its current measured height.
        int height = screenHeight > hintViewHeight ? screenHeight : hintViewHeight;
        hintTextView.getLayoutParams().height = height;
        hintTextView.requestLayout();
    }


    @Override
    protected void bindData() {
        super.bindData();
        // The app number filter reports each new length to updateSignatureCount so the counter
        // follows typing; the nickname filter has no callback.
        appNoEditText.setFilters(new InputFilter[]{new TextLengthFilter(MAX_APP_NO_LENGTH, this::updateSignatureCount)});
        nicknameEditText.setFilters(new InputFilter[]{new TextLengthFilter(MAX_NICKNAME_LENGTH, null)});
        signatureEditText.setFilters(new InputFilter[]{new TextLengthFilter(MAX_MANIFESTO_LENGTH,null,null)});

        //bind dataView
        User user = AppContext.getInstance().getAccount().getUser();
        loadAvatar(user.getAvatarPicUrl());

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(getClassName(), "bindData nickname = " + user.getNickname());
        }
        nicknameEditText.setText(user.getNickname());

        appNoEditText.setText(user.getAppNo());
        // Initial counter, for example an 8-character app number shows "8/16".
        countTextView.setText(String.format(Locale.getDefault(), "%d/%d", user.getAppNo().length(), MAX_APP_NO_LENGTH));

        String sexStr = user.getSexText();
        sexEditText.setText(sexStr);
        birthdayEditText.setText(user.getBirthdayText());

        //地域
        if (user.getAreaStr() != null) {
            areaEditText.setText(user.getAreaStr());
        }

        signatureEditText.setText(user.getManifesto());

        // Places each cursor at the end of the existing text; the app number gets one only when it
        // is editable.
        nicknameEditText.setSelection(nicknameEditText.length());

        if (user.canChangeAppNo()) {
            appNoEditText.setSelection(appNoEditText.length());
        }

        areaEditText.setSelection(areaEditText.length());
        signatureEditText.setSelection(signatureEditText.length());

        //初始化图片选择
        presenter = new PhotoPicker(this);
        //地域选择
        locationPicker = new AreaDataLoader(this);
    }

    /**
     * Formats the app number counter, for example an input length of 5 shows "5/16".
     */
    private void updateSignatureCount( int inputLength) {
        countTextView.setText(String.format(Locale.getDefault(), "%d/%d", inputLength, MAX_APP_NO_LENGTH));
    }

    /**
     * An existing local file, such as a just-picked avatar, is shown directly. Otherwise a server
     * image sized to the view's width is requested and drawn square.
     */
    private void loadAvatar(PicUrl picUrl) {
        int size = headImageView.getWidth();
        String imageUrl = FileUtil.fileExistsAt(picUrl.getUrl()) ? picUrl.getUrl() : picUrl.getUrlBySize(size, ImageUrlBuilder.PicType.HEADER);
        ImageUrlBuilder.display(headImageView, picUrl, imageUrl, R.drawable.icon_default_avatar_110, size, size);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        headImageView.setOnClickListener(this);
        sexEditText.setOnClickListener(this::onSexClick);
        birthdayEditText.setOnClickListener(this::onBirthdayClick);
        areaEditText.setOnClickListener(this::onAreaClick);
        // These three calls stop any typing, so the area text can only come from the picker.
        areaEditText.setFocusable(false);//禁止编辑
        areaEditText.setKeyListener(null);//禁止编辑
        areaEditText.setFocusableInTouchMode(false);//禁止编辑

    }

    private void onSexClick(View view) {
        showSexPicker();
    }

    private void onBirthdayClick(View view) {
        showBirthdayPicker();
    }

    private void onAreaClick(View view) {
        // Only requests area data here; the picker dialog is built and shown in showAreas.
        locationPicker.loadAreas(false);
    }

    @Override
    protected void onClickHook(View view) {
        super.onClickHook(view);
        if (view.getId() == R.id.headImageView) {
            // Selected images come back through onImagesSelected.
            presenter.pickAvatar();
        }
    }

    @Override
    protected void onRightImage1Click() {
        super.onRightImage1Click();
        // Ignores taps while an earlier submit is still uploading.
        if (isSubmitting) {
            return;
        }

        isSubmitting = true;
        User user = AppContext.getInstance().getAccount().getUser();


        // The avatar differs from the stored one only when a new image was picked this session.
        editedUser.setAvatar(TextUtils.isEmpty(avatarPath) ? user.getAvatar() : avatarPath);
        editedUser.setNickname(nicknameEditText.getText().toString());
        editedUser.setAppNo(appNoEditText.getText().toString());
        // Maps the displayed sex text back to the stored values "boy" and "girl".
        if (TextUtils.equals(sexEditText.getText().toString(), "男")) {
            editedUser.setSex("boy");
        } else if (TextUtils.equals(sexEditText.getText().toString(), "女")) {
            editedUser.setSex("girl");
        }

        editedUser.setBirthday(birthdayEditText.getText().toString());

        // Falling back to the account's birthday makes an untouched birthday compare equal in
        // isProfileChanged.
        if (birthdayTime > 0) {
            editedUser.setBirthdayTime(birthdayTime);
        } else {
            editedUser.setBirthdayTime(user.getBirthdayTime());
        }

        //地域这里存area的displayText 和 AreaModel对象
        editedUser.setAreaStr(user.getAreaStr());
        if (selectedArea != null){
            editedUser.setAreaStr(selectedArea.getDisplayAreaText());
            editedUser.setAreaModel(selectedArea);
        }
        editedUser.setManifesto(signatureEditText.getText().toString());

        if (!isProfileChanged(editedUser)) {
            ToastUtil.showToastMessage("没有任何更改");
            // The flag must be reset here, otherwise later taps would be ignored.
            isSubmitting = false;
            return;
        }

        // Stays null when no new avatar was picked.
        List<UploadImageItem> imageList = null;
        if (!TextUtils.isEmpty(avatarPath)) {
            imageList = new ArrayList<>(1);
            // add avatar image
            UploadImageItem imageItem = new UploadImageItem(0, 0L, 0L, avatarPath);
            // The item wraps the local avatar file, and its cache key is initialised before it is
            // handed to the upload.
            imageItem.initCacheKey();
            imageList.add(imageItem);
        }

        UploadDispatcher.sendUser(editedUser, imageList, new SendCallback<User>() {

            @Override
            public void onSendSucceeded(User t, List<UploadImageItem> imageItemList, String selectPath, String successMsg) {
                isSubmitting = false;
                ToastUtil.showToastMessage(successMsg);
                //通知用户信息已修改
                EventBus.getDefault().post(VisitUserInfo.of(editedUser));
                finish();
            }

            @Override
            public void onSendFailed(int sendErrorType, User t, String errorMsg) {
                isSubmitting = false;
                ToastUtil.showToastMessage(errorMsg);
            }
        });

    }

    /**
     * Builds two options whose type "0" or "1" identifies 男 or 女; setOptions shows them and
     * reports the choice to onSexOptionPicked.
     */
    private void showSexPicker() {
        //选项选择器
        List<OptionsEntity> list = new ArrayList<>(2);
        OptionsEntity entity;
        for (int i = 0; i < 2; i++) {
            entity = new OptionsEntity();
            entity.setTitle(i == 0 ? "男" : "女");
            entity.setType(String.valueOf(i));
            list.add(entity);
        }
        setOptions(list, this::onSexOptionPicked);
    }

    /**
     * Any type other than "0" or "1" leaves the text unchanged.
     */
    private void onSexOptionPicked(int index, OptionsEntity option) {
        switch (option.getType()) {
            case "0":
                sexEditText.setText("男");
                break;
            case "1":
                sexEditText.setText("女");
                break;
        }
    }

    /**
     * Chooses the picker's initial date in this order: the date picked this session, then the
     * account's birthday, then 1 January 1990.
     */
    private void showBirthdayPicker() {
        long timeMills = birthdayTime;
        Calendar calendar = AppContext.getInstance().getCalendar();

        if (timeMills == 0) {
            timeMills = AppContext.getInstance().getAccount().getUser().getBirthdayTime();
        }


        if (timeMills == 0) {
            //如果没有，设置一个默认值
            calendar.set(1990, 0, 1);
        } else {
            calendar.setTimeInMillis(timeMills);
        }

        datePicker = new TimePickerBuilder(this, this::onBirthdaySelected)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setTitleText(ResourceUtil.getString(R.string.select_birthday))
                .setCancelText(ResourceUtil.getString(R.string.cancel))
                .setSubmitText(ResourceUtil.getString(R.string.complete))
                .setTitleColor(ContextCompat.getColor(this, R.color.cl_33))
                .setCancelColor(ContextCompat.getColor(this, R.color.chat_send_color))
                .setSubmitColor(ContextCompat.getColor(this, R.color.chat_send_color))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.cl_33))
                .setContentTextSize(16)
                .setTitleSize(16)
                .setSubCalSize(14)
                .setTitleBgColor(ContextCompat.getColor(this, R.color.bg_color))
                .setDate(calendar)
                .isDialog(true)
                .build();

        Dialog dialog = datePicker.getDialog();
        // Moves the dialog to the bottom of the screen before it is attached and shown.
        setCallback(datePicker);
        attachDialog(dialog);
        showCurrentDialog();
    }


    //时间选择后回调
    private void onBirthdaySelected(Date date, View v) {
        // Stored so that submit uses it and a reopened picker starts from it.
        birthdayTime = date.getTime();
        birthdayEditText.setText(TimeUtil.formatDateChinese(birthdayTime));
    }

    /**
     * Lays out a dialog-mode picker as a full-width panel anchored to the bottom, with a slide
     * animation. It does nothing when the picker has no dialog.
     */
    private void setCallback(BasePickerView pickerView){
        Dialog mDialog = pickerView.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;

            ViewGroup timePickerLLayout = pickerView.getDialogContainerLayout();
            timePickerLLayout.setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    @Override
    protected void onResultReceived(int requestCode, int resultCode, Intent data) {
        super.onResultReceived(requestCode, resultCode, data);
        // Forwards activity results to PhotoPicker, which handles the avatar pick.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Compares avatar, app number, birthday millis, sex text, area text, nickname and signature
     * against the account user, and returns true at the first difference. The AreaModel is not
     * compared, so picking an area with the same display text counts as no change.
     */
    public boolean isProfileChanged(User editedUser) {
        User user = AppContext.getInstance().getAccount().getUser();
        if (!TextUtils.equals(user.getAvatar(), editedUser.getAvatar())) {
            return true;
        }

        if (!TextUtils.equals(user.getAppNo(), editedUser.getAppNo())) {
            return true;
        }

        if (user.getBirthdayTime() != editedUser.getBirthdayTime()) {
            return true;
        }

        if (!TextUtils.equals(user.getSexText(), editedUser.getSexText())) {
            return true;
        }


        if (!TextUtils.equals(user.getAreaStr(), editedUser.getAreaStr())) {
            return true;
        }

        if (!TextUtils.equals(user.getNickname(), editedUser.getNickname())) {
            return true;
        }

        if (!TextUtils.equals(user.getManifesto(), editedUser.getManifesto())) {
            return true;
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the soft keyboard whenever the screen stops.
        InputMethodUtils.hideKeyboardForActivity(this);
    }

    @Override
    protected void loadState(Bundle savedInstanceState) {
        super.loadState(savedInstanceState);
        // Runs bindData again, which refills every field from the account user.
        bindData();
    }

    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }

    @Override
    public void onImagesSelected(List<AttachImageItem> selectItems) {
        // Only the first selected image becomes the avatar; the list must contain at least one
        // item.
        avatarPath = selectItems.get(0).getImagePath();
        // Wrapping the local path lets loadAvatar find the file and show it directly.
        loadAvatar(PicUrl.newPicUrl(avatarPath));
    }

    @Override
    public void showAreas(AllAreaModel data) {
        // The lambda captures the data from the first call, so later calls reuse this picker and
        // that first data.
        if (areaPicker == null) {
            areaPicker = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> onAreaPicked(data , options1, options2,  options3, v))
                    .setTitleText("选择城市")
                    .setTitleBgColor(ContextCompat.getColor(this, R.color.bg_color))
                    .setContentTextSize(16)
                    .setDividerColor(Color.LTGRAY)
                    .setSelectOptions(0, 0)
                    .setTitleSize(16)
                    .setSubCalSize(14)
                    .setCancelText(ResourceUtil.getString(R.string.cancel))
                    .setSubmitText(ResourceUtil.getString(R.string.complete))
                    .setTitleColor(ContextCompat.getColor(this, R.color.cl_33))
                    .setCancelColor(ContextCompat.getColor(this, R.color.chat_send_color))
                    .setSubmitColor(ContextCompat.getColor(this, R.color.chat_send_color))
                    .setTextColorCenter(ContextCompat.getColor(this, R.color.cl_33))
                    .isRestoreItem(true)
                    .isCenterLabel(false)
                    .isDialog(true)
                    .build();
            // A two-level picker: the provinces, and for each province its list of cities.
            areaPicker.setPicker(data.getProvinceList(), data.getCityList());
        }

        Dialog dialog = areaPicker.getDialog();
        setCallback(areaPicker);
        attachDialog(dialog);
        showCurrentDialog();

    }

    /**
     * Builds selectedArea from the picked province's id, name and level plus its city at options2;
     * options3 is not used. For example, options1=2 and options2=0 give the third province and its
     * first city.
     */
    private void onAreaPicked( AllAreaModel data , int options1, int options2, int options3, View v) {
        //返回的分别是三个级别的选中位置
        String tx = "options1: " + options1
                + "\n"
                + "options2: " + options2
                + "\n"
                + "options3: " + options3;

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(getClassName(), "str = " + tx);
        }
        // Created on the first pick and overwritten by later ones.
        if (selectedArea == null){
            selectedArea = new AreaModel();
        }
        AreaModel parent = data.getProvinceList().get(options1);
        selectedArea.setId(parent.getId());
        selectedArea.setName(parent.getName());
        selectedArea.setLevel(parent.getLevel());
        selectedArea.setCity(parent.getCity(options2));

        areaEditText.setText(selectedArea.getDisplayAreaText());
    }



}
