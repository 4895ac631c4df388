/*
 * Drives a screen for recording a short voice clip, attaching one optional cover image, typing a
 * title and description, and publishing them through MakeVoicePresenter. All bound views are
 * nullable, so each access is guarded. bindData sizes the views, sets input filters, creates the
 * presenter and picker, and, after the progress bar's first post, builds the
 * VoiceProgressBarHelper that records and plays audio. The selected flag on the record button
 * means recording is in progress, on the play button that playback is running, and on the hint
 * text that a take exists which the next tap discards. The presenter calls back through resetView,
 * updateTime, finishView, showToast and showError.
 */
package com.jallenia.douqu.voice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import app.file.FileUtil;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseTitleBarActivity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.lib.localalbum.AttachImageItem;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.roundedimageview.RoundedImageView;
import com.zallarix.widget.util.ToastUtil;
import com.jallenia.douqu.PhotoPicker;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.DialogHelper;
import com.jallenia.douqu.session.VoicePlayerHelper;
import com.jallenia.douqu.session.VoicePlayerPresenter;
import com.jallenia.douqu.visituserdetail.TextLengthFilter;
import permission.PermissionListener;

import java.util.List;
import java.util.Locale;

public class MakeVoiceActivity extends BaseTitleBarActivity implements PhotoPicker.PhotoHost, VoiceContract.VoiceView {

    private static final int MAX_DESC_LENGTH = 80; //介绍最多80个字符
    private static final int MAX_TITLE_LENGTH = 20; //标题最多20个字符
    @Nullable @BindView(R.id.lineView1) protected ImageView mLineView1; //分割线1
    @Nullable @BindView(R.id.titleView) protected View mTitleView; //标题部分容器
    @Nullable @BindView(R.id.titleEditText) protected EditText mTitleEditText; //输入标题
    @Nullable @BindView(R.id.coverImageView) protected ScaleImageView mCoverImageView; //封面
    @Nullable @BindView(R.id.defaultImageView) protected RoundedImageView mDefaultImageView; //默认封面
    @Nullable @BindView(R.id.descView) protected View mDescView; //介绍文字容器
    @Nullable @BindView(R.id.descEditText) protected EditText mDescEditText; //输入介绍文字
    @Nullable @BindView(R.id.countDescTextView) protected TextView mCountDescTextView; //字符计数
    @Nullable @BindView(R.id.lineView2) protected ImageView mLineView2; //分割线2
    @Nullable @BindView(R.id.descEditView) protected View mDescEditView; //介绍部分容器
    @Nullable @BindView(R.id.voiceProgressBar) protected VoiceProgressBar mVoiceProgressBar; //进度条
    @Nullable @BindView(R.id.playImageView) protected ImageView mPlayImageView; //播放按钮
    @Nullable @BindView(R.id.completeImageView) protected ImageView mCompleteImageView; //完成按钮
    @Nullable @BindView(R.id.startRecordImageView) protected ImageView mStartRecordImageView; //开始录音按钮
    @Nullable @BindView(R.id.recordView) protected View mRecordView; //录音View
    @Nullable @BindView(R.id.operatorHintTextView) protected TextView mOperatorHintTextView; //操作提示文字

    /**
     * Created in bindData by createVoicePresenter, so it is null before then; saveExtraState and
     * loadState check for that.
     */
    protected MakeVoicePresenter voicePresenter;
    /**
     * Handed to the recorder helper in initRecorder together with voicePresenter.
     */
    protected VoicePlayerPresenter voiceDraft = new VoicePlayerPresenter(false, true);
    /**
     * Stays null until the task posted from bindData runs initRecorder; toggleRecord, onStop and
     * onDestroy check for null before use.
     */
    protected VoiceProgressBarHelper voiceRecorder;//录音器
    protected PhotoPicker imagePresenter;//挑选图片
    /**
     * Built on the first permission request and reused afterwards; a grant always runs
     * toggleRecord and a denial does nothing.
     */
    private PermissionListener permissionCallback;

    /**
     * PhotoPicker host hook; returns this activity through asBaseActivity.
     */
    @Override
    public Activity getHostActivity() {
        return asBaseActivity();
    }

    @Override
    public boolean isMultiSelect() {
        // Single selection, so onImagesSelected only reads the first item of the list.
        return false;
    }

    @Override
    public AppCompatActivity getAppCompatActivity() {
        return asBaseActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from getLayoutId, so a subclass can supply another layout with the same
        // view ids.
        setContentView(getLayoutId());
    }

    @Override
    protected void setWindowBackground() {
        getWindow().setBackgroundDrawableResource(R.color.pure_white);
    }

    //布局id
    protected int getLayoutId() {
        return R.layout.activity_make_voice;
    }

    /**
     * The activity itself acts as the DialogHelper.
     */
    @Override
    public DialogHelper getPresenter() {
        return this;
    }

    /**
     * Factory hook so a subclass can use its own presenter; bindData calls it once.
     */
    protected MakeVoicePresenter createVoicePresenter() {
        return new MakeVoicePresenter(this);
    }

    @Override
    protected void bindData() {
        super.bindData();
        initTitleBar();
        setupInputFilters();
        adjustLayout();

        voicePresenter = createVoicePresenter();
        initImagePresenter();

        if (mDefaultImageView != null) {
            // Radius 0 dp gives the default cover square corners, while adjustLayout gives the
            // real cover 4 dp corners.
            mDefaultImageView.setCornerRadius(ScreenUtil.dpToPxFloat(0));
        }
        //在进度条上设置时间 不是textView。
        if (mVoiceProgressBar != null) {
            mVoiceProgressBar.setTimeText("0:00");
            // With the 25 second limit this label reads "0:25".
            mVoiceProgressBar.setMaxTimeText(String.format(Locale.getDefault(), "0:%d", getMaxRecordSeconds()));
            // 46 progress units, the same number passed to initRecorder so the bar and the helper
            // use one scale.
            mVoiceProgressBar.setMaxProgress(46);
            // post runs the lambda on the UI thread after the bar is attached, so the recorder is
            // created only after bindData returns.
            mVoiceProgressBar.post(() -> delayedStartRecord(46));
        }
    }

    private void delayedStartRecord(int maxProgress) {
        initRecorder(maxProgress);//初始化录音器
    }

    protected void initImagePresenter() {
        imagePresenter = new PhotoPicker(this);
    }

    //创建录音器
    protected void initRecorder(int maxProgress) {
        // The limit is passed in milliseconds: 25 seconds becomes 25000.
        voiceRecorder = new VoiceProgressBarHelper(
                maxProgress, getMaxRecordSeconds() * 1000, voicePresenter, voiceDraft);
        // Both playback callbacks are empty here.
        voiceRecorder.setProgressListener(new VoiceRecordView.PlaybackListener() {
            @Override
            public void onPlayStart() {
            }

            @Override
            public void onPlayStop() {
            }
        });
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        if (mCoverImageView != null) {
            mCoverImageView.setOnClickListener(this);
        }
        if (mDefaultImageView != null) {
            mDefaultImageView.setOnClickListener(this);
        }

        if (mStartRecordImageView != null) {
            mStartRecordImageView.setOnClickListener(this);
        }

        if (mPlayImageView != null) {
            mPlayImageView.setOnClickListener(this);
        }

        if (mCompleteImageView != null) {
            mCompleteImageView.setOnClickListener(this);
        }

        if (mOperatorHintTextView != null) {
            mOperatorHintTextView.setOnClickListener(this);
        }
    }

    @Override
    protected void onClickHook(View view) {
        super.onClickHook(view);
        // The cover and the default cover share one case, so either opens the picker.
        switch (view.getId()) {
            case R.id.operatorHintTextView:
                handleOperatorHintClick();
                break;

            case R.id.startRecordImageView:
                requestRecordPermission();
                break;

            case R.id.playImageView:
                togglePlayback();
                break;

            case R.id.completeImageView:
                submitVoice();
                break;

            case R.id.coverImageView:
            case R.id.defaultImageView:
                openImagePicker();
                break;
            default:
                break;
        }
    }

    protected void openImagePicker() {
        // The picked image comes back through onResultReceived and then onImagesSelected.
        imagePresenter.pickAvatar();
    }

    /**
     * Shows the record panel first. A selected hint, set by showRecordingState, means a take
     * exists: the helper's no-argument startRecord runs and the screen goes back to its initial
     * state. Otherwise the tap acts like the record button.
     */
    protected void handleOperatorHintClick() {
        if (mRecordView != null) {
            mRecordView.setVisibility(View.VISIBLE);
        }

        if (mOperatorHintTextView != null) {
            if (mOperatorHintTextView.isSelected()) {
                voiceRecorder.startRecord();
                resetView();
            } else {
                requestRecordPermission();
            }
        }
    }

    /**
     * The play button's selected flag tells whether playback is running. Stopping swaps the icon
     * before stopping the helper. Starting passes the presenter's local voice path and its stored
     * progress value.
     */
    protected void togglePlayback() {
        if (mPlayImageView != null) {
            if (mPlayImageView.isSelected()) {
                showPlayIcon();
                voiceRecorder.stopRecord();
            } else {
                showPauseIcon();
                voiceRecorder.startRecord(voicePresenter, voicePresenter.getLocalVoicePath(), voicePresenter.getProgressValue(),
                        new VoicePlayerHelper.PlayerListener() {
                            @Override
                            public void onLoading(boolean state) {

                            }

                            @Override
                            public void onStopped(boolean search, boolean finish, long restTime) {
                                // The reported restTime is written into the presenter as a float
                                // before the onRecordUpdated hook runs.
                                voicePresenter.setProgressFloat((float) restTime);
                                onRecordUpdated();
                            }

                            @Override
                            public void onComplete() {
                                // Playback ended, so the icon and the selected flag go back to
                                // play and the next tap starts again.
                                showPlayIcon();
                                onRecordUpdated();
                            }

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // A playback error only resets the icon; the stored progress is
                                // not touched.
                                showPlayIcon();
                            }
                        });
            }
        }
    }

    /**
     * The icon and the selected flag change together; togglePlayback and onStop read the flag.
     */
    protected void showPauseIcon() {
        if (mPlayImageView == null) {
            return;
        }
        mPlayImageView.setSelected(true);
        mPlayImageView.setImageResource(R.drawable.icon_pause_3);
    }

    protected void showPlayIcon() {
        if (mPlayImageView == null) {
            return;
        }
        mPlayImageView.setSelected(false);
        mPlayImageView.setImageResource(R.drawable.icon_play);
    }

    /**
     * Both the record button and the hint go through here, and onStop does too; recording is only
     * toggled once the audio permission is granted.
     */
    protected void requestRecordPermission() {
        if (permissionCallback == null) {
            permissionCallback = new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    toggleRecord();
                }

                @Override
                public void onPermissionDenied() {
                }
            };
        }
        showPermissionRequest("android.permission.RECORD_AUDIO",
                R.string.rationale_msg_of_audio,
                permissionCallback);
    }

    /**
     * The title defaults to an empty string when its view is missing; publishing happens only when
     * the description view is bound.
     */
    protected void submitVoice() {
        String name = "";
        if (mTitleEditText != null) {
            name = mTitleEditText.getText().toString();
        }
        if (mDescEditText != null) {
            voicePresenter.publishVoiceWithTitle(name, mDescEditText.getText().toString());
        }
    }

    @Override
    public void setLoadingVisible(boolean enabled) {
        if (mCompleteImageView != null) {
            mCompleteImageView.setClickable(enabled);
        }
    }

    /**
     * Without a mounted SD card it shows a toast and changes nothing. The record flag is read
     * before it is flipped: on the first tap it is false, so the recording state is shown,
     * startOrPauseRecord(false) runs, and then the flag becomes true. On the next tap it is true,
     * so the recorded state is shown and true is passed.
     */
    private void toggleRecord() {
        if (!FileUtil.isSdCardMounted()) {
            ToastUtil.showToastMessage(ResourceUtil.getText(R.string.hint_no_sdcard));
            return;
        }
        if (mStartRecordImageView != null) {
            if(mStartRecordImageView.isSelected()) {
                showRecordedState();
            } else {
                showRecordingState();
            }
        }

        if (mStartRecordImageView != null && voiceRecorder != null) {
            voiceRecorder.startOrPauseRecord(mStartRecordImageView.isSelected());
        }
        if (mStartRecordImageView != null) {
            mStartRecordImageView.setSelected(!mStartRecordImageView.isSelected());
        }
    }

    /**
     * During recording the play and save buttons are visible but drawn disabled and not clickable,
     * and the hint turns into the discard prompt.
     */
    private void showRecordingState() {
        if (mPlayImageView != null) {
            mPlayImageView.setVisibility(View.VISIBLE);
            mPlayImageView.setImageResource(R.drawable.icon_play_disable);
            mPlayImageView.setClickable(false);
        }

        if (mStartRecordImageView != null) {
            mStartRecordImageView.setImageResource(R.drawable.icon_pause);
        }

        if (mCompleteImageView != null) {
            mCompleteImageView.setVisibility(View.VISIBLE);
            mCompleteImageView.setImageResource(R.drawable.icon_save_disable);
            mCompleteImageView.setClickable(false);
        }

        setOperatorHintState(true);
    }

    /**
     * true selects the hint, and handleOperatorHintClick reads that as "discard the current take".
     */
    protected void setOperatorHintState(boolean deleted) {
        if (mOperatorHintTextView == null) {
            return;
        }

        if (deleted) {
            mOperatorHintTextView.setText(ResourceUtil.getText(R.string.delete_to_record));
            mOperatorHintTextView.setTextColor(ContextCompat.getColor(this, R.color.chat_send_color));
            mOperatorHintTextView.setSelected(true);
        } else {
            mOperatorHintTextView.setText(ResourceUtil.getText(R.string.click_to_record));
            mOperatorHintTextView.setTextColor(ContextCompat.getColor(this, R.color.cl_33));
            mOperatorHintTextView.setSelected(false);
        }
    }

    @Override
    public void resetView() {
        if (mPlayImageView != null) {
            mPlayImageView.setVisibility(View.GONE);
            mPlayImageView.setSelected(false);
        }
        if (mCompleteImageView != null) {
            mCompleteImageView.setVisibility(View.GONE);
        }
        if (mStartRecordImageView != null) {
            mStartRecordImageView.setImageResource(R.drawable.icon_record);
            mStartRecordImageView.setSelected(false);
        }

        setOperatorHintState(false);

        updateTime(0, 0);
    }

    @Override
    public void updateTime(int currentProgress, int totalDuration) {
        if (mVoiceProgressBar != null) {
            mVoiceProgressBar.setProgressAndTime(currentProgress, totalDuration);
        }
    }

    @Override
    public void finishView() {
        showRecordedState();
        if (mStartRecordImageView != null) {
            mStartRecordImageView.setSelected(false);
        }
    }

    /**
     * After recording, play and save become clickable with their active icons, and the record
     * button shows the record icon again.
     */
    private void showRecordedState() {
        if (mPlayImageView != null) {
            mPlayImageView.setVisibility(View.VISIBLE);
            mPlayImageView.setImageResource(R.drawable.icon_play);
            mPlayImageView.setClickable(true);
        }

        if (mStartRecordImageView != null) {
            mStartRecordImageView.setImageResource(R.drawable.icon_record);
        }

        if (mCompleteImageView != null) {
            mCompleteImageView.setVisibility(View.VISIBLE);
            mCompleteImageView.setImageResource(R.drawable.icon_save);
            mCompleteImageView.setClickable(true);
        }
    }

    @Override
    public void onImagesSelected(List<AttachImageItem> list) {
        if (mDefaultImageView != null) {
            mDefaultImageView.setVisibility(View.GONE);//就不显示了
        }
        if (mCoverImageView != null) {
            mCoverImageView.setVisibility(View.VISIBLE);
        }

        voicePresenter.setLocalImages(list);
        voicePresenter.setImagesType(1);

        PicUrl url = PicUrl.newPicUrl(list.get(0).getImagePath());
        int widthHeight = ScreenUtil.dpToPx(100);
        // Loaded at 100 dp square, the same size given to the cover with setSize in adjustLayout.
        ImageUrlBuilder.display(mCoverImageView, url, list.get(0).getImagePath(),
                R.drawable.img_default, widthHeight, widthHeight);
    }

    @Override
    protected void onResultReceived(int requestCode, int resultCode, Intent data) {
        super.onResultReceived(requestCode, resultCode, data);
        // The picker receives every activity result after the base class has handled it.
        imagePresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showToast(String message) {
        runOnUiThread(() -> enableCompleteButton());
    }

    /**
     * Sets the complete button clickable directly and again through setLoadingVisible(true).
     */
    private void enableCompleteButton() {
        if (mCompleteImageView != null) {
            mCompleteImageView.setClickable(true);
        }
        setLoadingVisible(true);
    }

    @Override
    public void showError(String errorMessage) {
        setLoadingVisible(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        voicePresenter.cancelRecording();
        if (voiceRecorder != null) {
            voiceRecorder.initRecordDuration();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mStartRecordImageView != null && mStartRecordImageView.isSelected()) {
            requestRecordPermission();
        }

        if (voiceRecorder != null && mPlayImageView != null && mPlayImageView.isSelected()) {
            showPlayIcon();
            voiceRecorder.stopRecord();
        }
    }

    @Override
    protected void saveExtraState(Bundle outState) {
        super.saveExtraState(outState);
        if (voicePresenter != null) {
            voicePresenter.saveState(outState);
        }
    }

    @Override
    protected void loadState(Bundle savedInstanceState) {
        super.loadState(savedInstanceState);
        if (voicePresenter != null) {
            voicePresenter.restoreState(savedInstanceState);
        }
    }

    /**
     * Used for the max-time label and, times 1000, for the helper's duration limit.
     */
    protected long getMaxRecordSeconds() {
        return 25; //单位秒
    }

    //播放进度更新后的回调，子类可覆盖
    protected void onRecordUpdated() {
    }

    /**
     * Overridable; it drives both the description filter limit and the counter text.
     */
    protected int getMaxDescLength() {
        return MAX_DESC_LENGTH;
    }

    /**
     * Sets a title bar with an empty right side and the create-voice title.
     */
    protected void initTitleBar() {
        if (titleBar != null) {
            titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
            titleBar.setTitle(ResourceUtil.getString(R.string.create_voice));
        }

    }

    /**
     * Both fields get a TextLengthFilter with a whitelist of ASCII letters, digits, some ASCII and
     * full-width punctuation, CJK ideographs and the range from kana onward. The title filter has
     * no callback; the description filter reports its length to the counter. Both hints are shrunk
     * to 10 dip with an AbsoluteSizeSpan over the whole text.
     */
    protected void setupInputFilters() {
        if (mTitleEditText != null) {
            TextLengthFilter inputFilter = new TextLengthFilter(MAX_TITLE_LENGTH,
                    // 允许输入的字符
                    "[a-zA-Z0-9_,.?:，。？：!$%#*&@\\u4e00-\\u9fa5\\u3040-\\u31FF]", null);
            mTitleEditText.setFilters(new InputFilter[]{inputFilter});
            SpannableString spannableString = new SpannableString("可输入语音文本等概括性内容");
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(10, true);
            spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTitleEditText.setHint(new SpannedString(spannableString));
        }

        if (mDescEditText != null && mCountDescTextView != null) {
            // The counter starts at "0/80" before any text is typed.
            mCountDescTextView.setText(String.format(Locale.getDefault(), "%d/%d", 0, getMaxDescLength()));
            TextLengthFilter inputFilter = new TextLengthFilter(
                    getMaxDescLength(),
                    "[a-zA-Z0-9_,.?:，。？：!$%#*&@\\u4e00-\\u9fa5\\u3040-\\u31FF]",
                    length -> updateDescCount(length));
            mDescEditText.setFilters(new InputFilter[]{inputFilter});
            SpannableString spannableString = new SpannableString("仅输入汉字、英文、数字、日文等，不能输入符号且不能超过20个中文字符长度。");
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(10, true);
            spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mDescEditText.setHint(new SpannedString(spannableString));
        }
    }

    /**
     * For example a length of 12 reports "12/80".
     */
    private void updateDescCount(int length) {
        if (mCountDescTextView != null) {
            mCountDescTextView.setText(String.format(Locale.getDefault(), "%d/%d", length, getMaxDescLength()));
        }
    }

    /**
     * Width is the short screen side and height is the long side minus the title bar and status
     * bar, and every size is a fraction of one of them. With a height of 1608 px the cover is 266
     * px and its margins 80 px; with a width of 1080 px the play and save buttons are 115 px tall
     * and the record button 172 px.
     */
    protected void adjustLayout() {
        float layoutWidth = ScreenUtil.getMinScreenSide();
        float layoutHeight = ScreenUtil.getMaxScreenSide() - getResources().getDimension(R.dimen.title_bar_height) - ScreenUtil.getStatusBarHeight(this);

        if (mCoverImageView != null && mDefaultImageView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mCoverImageView.getLayoutParams();
            int widthHeight = (int) (0.16583748F * layoutHeight);
            int margin = (int) (0.049751244F * layoutHeight);

            params.width = widthHeight;
            params.height = widthHeight;
            params.topMargin = margin;
            params.bottomMargin = margin;
            mCoverImageView.setLayoutParams(params);
            mCoverImageView.setFilterEnabled(true);
            mCoverImageView.setCornerRadius(ScreenUtil.dpToPxFloat(4));
            mCoverImageView.setSize(ScreenUtil.dpToPx(100), ScreenUtil.dpToPx(100));

            params = (ViewGroup.MarginLayoutParams) mDefaultImageView.getLayoutParams();
            params.width = widthHeight;
            params.height = widthHeight;
            params.topMargin = margin;
            params.bottomMargin = margin;
            mDefaultImageView.setLayoutParams(params);
        }

        if (mTitleEditText != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTitleEditText.getLayoutParams();
            params.topMargin = (int) (0.024875622F * layoutHeight);
        }

        if (mLineView1 != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mLineView1.getLayoutParams();
            params.topMargin = (int) (0.016583748F * layoutHeight);
        }

        if (mDescView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mDescView.getLayoutParams();
            params.topMargin = (int) (0.039800994F * layoutHeight);
        }

        if (mDescEditView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mDescEditView.getLayoutParams();
            params.topMargin = (int) (0.024875622F * layoutHeight);
        }

        if (mLineView2 != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mLineView2.getLayoutParams();
            params.topMargin = (int) (0.016583748F * layoutHeight);
        }

        if (mVoiceProgressBar != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mVoiceProgressBar.getLayoutParams();
            params.topMargin = (int) (0.06633499F * layoutHeight);
            params.height = (int) (0.086235486F * layoutHeight);
        }

        if (mPlayImageView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mPlayImageView.getLayoutParams();
            params.height = (int) (0.10666667F * layoutWidth);
        }

        if (mCompleteImageView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mCompleteImageView.getLayoutParams();
            params.height = (int) (0.10666667F * layoutWidth);
        }

        if (mStartRecordImageView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mStartRecordImageView.getLayoutParams();
            params.height = (int) (0.16F * layoutWidth);
        }

        if (mRecordView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRecordView.getLayoutParams();
            params.topMargin = (int) (0.033167496F * layoutHeight);
        }

        if (mOperatorHintTextView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mOperatorHintTextView.getLayoutParams();
            params.topMargin = (int) (0.024875622F * layoutHeight);
        }

        if (mVoiceProgressBar != null) {
            // Runs last so the bar measures its width after its height and margin were set.
            mVoiceProgressBar.updateProgressWidth();
        }
    }

    /**
     * Returns this activity; the PhotoHost methods use it to hand the activity to the picker.
     */
    public BaseActivity asBaseActivity(){
        return this;
    }
}
