/*
 * Screen for publishing a recorded voice clip to the square, taking a MakeVoiceModel from the
 * intent extra "data" and letting the user add pictures, a description, up to three topic tags and
 * an optional quiz before handing everything to MakeVoicePresenter. loadParams replaces the
 * default model and presenter, and bindData then sizes the layout, builds the tag flow adapter
 * over the model's tag list and fills the image carousel. Tags, images and the quiz come back
 * either from in-page input or from other screens through onResultReceived, keyed by the two
 * request codes. Playback of the clip goes through a VoiceProgressBarHelper created after a post
 * to the progress bar, and the image carousel scrolls only while the clip plays. Both the title
 * bar confirm icon and the publish button lead to the presenter's publishVoice, and the
 * presenter's showToast and showError make both clickable again.
 */
package com.jallenia.douqu.square;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import app.browser.SaveImageBrowser;
import app.core.AppContext;
import api.endpoints.ApiUrls;
import itemview.TagSelectItemDelegate;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseTitleBarActivity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.unification.models.BaseUnificationItemModel;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.ccplayer.servicemodules.unification.models.OptionsEntity;
import com.zallarix.ccplayer.servicemodules.unification.models.TitleBarModel;
import com.zallarix.lib.localalbum.AttachImageItem;
import com.zallarix.lib.showlargeimage.showimage.BrowserImageConfig;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.ShapeBackground;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.autoscrollviewpager.AutoScrollViewPager;
import com.zallarix.widget.flowlayout.FlowLayout;
import com.zallarix.widget.flowlayout.TagAdapter;
import com.zallarix.widget.flowlayout.TagFlowLayout;
import com.zallarix.widget.util.ToastUtil;
import com.zallarix.widget.util.ViewUtil;
import com.jallenia.douqu.PhotoPicker;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.CommonActivity;
import com.jallenia.douqu.arch.DialogHelper;
import com.jallenia.douqu.commonlist.CommonListActivity;
import com.jallenia.douqu.commonlist.processes.ProcessConfirmImpl;
import com.jallenia.douqu.commonlist.processes.ProcessSelectItemViewImpl;
import com.jallenia.douqu.session.VoicePlayerHelper;
import com.jallenia.douqu.session.VoicePlayerPresenter;
import com.jallenia.douqu.square.mvp.entity.CreateQuestionEntity;
import com.jallenia.douqu.square.mvp.views.CreateQuestionView;
import com.jallenia.douqu.visituserdetail.TextLengthFilter;
import com.jallenia.douqu.voice.MakeVoiceModel;
import com.jallenia.douqu.voice.MakeVoicePresenter;
import com.jallenia.douqu.voice.VoiceContract;
import com.jallenia.douqu.voice.VoiceProgressBar;
import com.jallenia.douqu.voice.VoiceProgressBarHelper;
import com.jallenia.douqu.voice.VoiceRecordView;
import com.jallenia.douqu.widgets.CommonBottomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 发布 语音
 */
public class PublishSquareVoiceActivity extends BaseTitleBarActivity implements PhotoPicker.PhotoHost,
        VoiceContract.VoiceView, VoiceProgressBarHelper.VoiceProgressView {

    /**
     * Marker put on both ends of each tag title by formatTag before display.
     */
    private static final String TAG_MARK = "#";

    /**
     * Request codes that onResultReceived uses to tell the tag picker result from the quiz editor
     * result.
     */
    private static final int REQUEST_SELECT_TAG = 700;
    private static final int REQUEST_CREATE_QA = 701;

    @BindView(R.id.imagesFrameLayout)
    protected View mImagesFrameLayout;
    @BindView(R.id.voiceProgressBar)
    protected VoiceProgressBar mVoiceProgressBar;
    @BindView(R.id.lineView1)
    protected View mLineView1;
    @BindView(R.id.whatTextView)
    protected View mWhatTextView;
    @BindView(R.id.descEditView)
    protected View mDescEditView;
    @BindView(R.id.lineView2)
    protected View mLineView2;
    @BindView(R.id.lineView3)
    protected View mLineView3;
    @BindView(R.id.addTagTitleLayout)
    protected View mAddTagTitleLayout;
    @BindView(R.id.addTagLayout)
    protected View mAddTagLayout;
    @BindView(R.id.addedTagView)
    protected View mAddedTagView;
    @BindView(R.id.publishTextView)
    protected TextView mPublishTextView;

    @BindView(R.id.addQaTextView)
    protected TextView mAddQuestionTextView;

    @BindView(R.id.descEditText)
    protected EditText mDescEditText;
    @BindView(R.id.countDescTextView)
    protected TextView mCountDescTextView;
    @BindView(R.id.selectTagTextView)
    protected TextView mSelectTagTextView;
    /**
     * 标签流式布局
     */
    @BindView(R.id.tagFlowLayout)
    protected TagFlowLayout mTagFlowLayout;

    @BindView(R.id.addTextView)
    protected TextView mAddTextView;
    @BindView(R.id.tagEditText)
    protected EditText mTagEditText;
    @BindView(R.id.countTagTextView)
    protected TextView mCountTagTextView;

    // 界面底部抽屉列表
    private List<OptionsEntity> mMenuOptions;

    /**
     * 添加图片
     */
    @BindView(R.id.defaultImageView)
    protected ImageView mDefaultImageView;
    @BindView(R.id.imageLayout)
    protected View mImagesLayout;
    @BindView(R.id.imageViewPager)
    protected AutoScrollViewPager mImageViewPager;
    @BindView(R.id.imageCountTextView)
    protected TextView mImageCountTextView;
    @BindView(R.id.imageDescView)
    protected TextView mImageDescTextView;

    // 跑马灯提示
    @BindView(R.id.leftScrollTextView)
    protected TextView mLeftScrollTextView;

    /**
     * Replaced in loadParams by a presenter built with the intent's model, so this instance serves
     * only until then.
     */
    protected MakeVoicePresenter mVoicePresenter = new MakeVoicePresenter(this);

    private MakeVoiceModel mVoiceModel = new MakeVoiceModel();

    /**
     * Created on the first refreshImages call that finds images, and reused afterwards with only
     * its data swapped.
     */
    private BannerPagerAdapter mImageAdapter;
    /**
     * Last list given to the carousel; the item click listener reads this field at click time, so
     * the large-image browser always shows the latest list.
     */
    private List<PicUrl> mShownImages;

    //图片展示
    private PhotoPicker mPicPresenter;
    private VoicePlayerPresenter mPlayConfig = new VoicePlayerPresenter(false, true);
    private CommonBottomDialog mBottomDialog;
    private VoiceProgressBarHelper mVoicePlayer;
    /**
     * Created lazily in setCountText and shared by every count label.
     */
    private ForegroundColorSpan mCountSpan;

    /**
     * Tag cap enforced by addTag and selectTag and shown as the denominator of the tag counter.
     */
    private static final int MAX_TAG_COUNT = 3;
    private static final int MAX_DESC_LENGTH = 60;

    /**
     * Square item the clip was made from, whose images and title refreshImages shows when called
     * with 0.
     */
    private BaseUnificationItemModel mSelectedWords;

    /**
     * The model must be Serializable-compatible, because loadParams reads it back with
     * getSerializableExtra under the same "data" key.
     */
    public static void start(Context context, MakeVoiceModel model) {
        Intent intent = new Intent(context, PublishSquareVoiceActivity.class);
        intent.putExtra("data", model);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_square_voice);
    }

    @Override
    protected void setWindowBackground() {
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.pure_white);
    }

    @Override
    protected void loadParams(Intent intent) {
        super.loadParams(intent);
        // A missing extra keeps the default empty MakeVoiceModel, so later calls on mVoiceModel
        // never meet null, while the presenter still receives the raw, possibly null, value.
        MakeVoiceModel model = (MakeVoiceModel) intent.getSerializableExtra("data");
        if (null != model) {
            mVoiceModel = model;
        }
        mSelectedWords = mVoiceModel.getSelectedWords();
        mVoicePresenter = new MakeVoicePresenter(this, model);
    }

    @RequiresApi(api = 21)
    @Override
    protected void bindData() {
        super.bindData();
        // Runs first so the margins computed from the screen height are in place before the other
        // views are configured.
        adjustLayoutMargins();

        titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
        titleBar.setTitle(ResourceUtil.getString(R.string.voice_publish));
        titleBar.setRightImage(R.drawable.icon_top_confirm);

        mVoiceProgressBar.updateProgressWidth();
        mVoiceProgressBar.showPlayStatusImage(R.drawable.icon_item_play);

        ViewUtil.setRoundedBackground(mAddTextView, R.color.main_gradient_start_color,
                R.color.main_gradient_end_color, ScreenUtil.dpToPx(4f));

        ViewUtil.setRoundedBackground(mPublishTextView, R.color.main_gradient_start_color,
                R.color.main_gradient_end_color, ScreenUtil.dpToPx(20f));

        // 初始化话题
        mTagFlowLayout.setContainerPadding(0);
        // The adapter holds the list from getTags(); addTag, onTagMenuSelected and
        // onResultReceived change the list returned by getTags() and then call notifyDataChanged,
        // so the flow layout reflects those changes as long as getTags returns this same list.
        mTagFlowLayout.setAdapter(new TagAdapter<BaseUnificationItemModel>(mVoiceModel.getTags()) {
            @Override
            public View getView(FlowLayout parent, final int position, BaseUnificationItemModel entity) {
                View tagView = View.inflate(PublishSquareVoiceActivity.this,
                        R.layout.item_view_tag, null);
                TextView tagTextView = tagView.findViewById(R.id.tagTextView);
                String tagText = formatTag(entity.getTitle());
                tagTextView.setText(tagText);
                // 设置背景
                ShapeBackground bg = new ShapeBackground.ShapeBackgroundBuilder()
                        .setStartColorRes(R.color.bg_color)
                        .setEndColorRes(R.color.bg_color)
                        .build();
                bg.applyPressedBackground(tagTextView);
                // The captured position is the tag's index in the model's list, which showTagMenu
                // passes on so that Delete removes that entry.
                tagTextView.setOnClickListener(view -> onTagClicked(position, view));
                return tagView;
            }

            private void onTagClicked(int position, View view) {
                showTagMenu(position);
            }
        });
        // 初始化描述字数
        mCountDescTextView.setText(String.format(Locale.getDefault(),
                "%d/%d", 0, MAX_DESC_LENGTH)
        );

        // Local alias so the lambdas below call this activity's methods explicitly.
        PublishSquareVoiceActivity activity = this;
        // 对描述String进行过滤
        // 禁止表情处理
        mDescEditText.setFilters(new InputFilter[]{
                new TextLengthFilter(MAX_DESC_LENGTH,
                        "[a-zA-Z0-9_,.?:，。？：!$%#*&@\\u4e00-\\u9fa5\\u3040-\\u31FF]",
                        count -> {
                            activity.updateDescCount(count);
                        })
        });

        //图片展示
        mPicPresenter = new PhotoPicker(false, this);

        // Posted to the bar's message queue so it runs after bindData returns; until then
        // mVoicePlayer is null and onPlayClick does nothing.
        mVoiceProgressBar.post(() -> activity.initVoicePlayer());

        hideLeftScrollView();

        ViewUtil.createRoundedDrawable(mImageCountTextView, R.color.black, ScreenUtil.dpToPx(2f));
        // setInterval gives 3000 ms between automatic page turns, and an offscreen limit of 2
        // keeps two pages on each side of the current one built.
        mImageViewPager.setSlideBorderMode(3);
        mImageViewPager.setAutoScrollDurationFactor(3.75);
        mImageViewPager.setOffscreenPageLimit(2);
        mImageViewPager.setInterval(3000L);

        // The model says which source the first images come from: 0 for the square item, any other
        // value for the presenter's picked pictures.
        refreshImages(mVoiceModel.getCurrentImagesType());

        ViewUtil.setRoundedBackground(mAddQuestionTextView, R.color.cl_fff000,
                R.color.cl_fff000, ScreenUtil.dpToPx(4f));
    }

    private void updateDescCount(int count) {
        setCountText(mCountDescTextView, count, MAX_DESC_LENGTH);
    }

    private void initVoicePlayer() {
        // The bar's maximum progress and the first argument of VoiceProgressBarHelper must be the
        // same value, 46, so that the helper's progress steps fill the bar exactly.
        mVoiceProgressBar.setMaxProgress(46);
        mVoiceProgressBar.setMaxTimeText(mVoiceModel.getDurationText());
        mVoicePlayer = new VoiceProgressBarHelper(46, mVoiceModel.getDuration(), this, mPlayConfig);
    }

    /**
     * Builds "count/max" and tints only the count digits: for count 7 and max 60 the text is
     * "7/60" with the span over index 0 to 1, and for 12 the span covers "12"; a null label is
     * skipped.
     */
    private void setCountText(TextView textView, int count, int maxCount) {
        if (textView == null) {
            return;
        }
        String text = String.format(Locale.getDefault(),
                "%d/%d", count, maxCount);

        SpannableString countString = new SpannableString(text);
        if (mCountSpan == null) {
            mCountSpan = new ForegroundColorSpan(
                    ContextCompat.getColor(AppContext.getInstance().getApplication(), R.color.cl_99)
            );
        }
        // The span length is taken from the digits of count alone, so the "/max" part keeps the
        // label's normal color.
        String key = String.valueOf(count);
        int keyLength = key.length();
        countString.setSpan(mCountSpan, 0, keyLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(countString);
    }

    /**
     * 暂停轮播图
     */
    public void pauseAutoScroll() {
        // Both carousel helpers check the current scrolling state first, so repeated calls from
        // playback callbacks and onStop are harmless.
        if (mImageViewPager != null && mImageViewPager.isAutoScrolling()) {
            mImageViewPager.stopAutoScroll();
        }
    }

    /**
     * 恢复自动轮播
     */
    public void resumeAutoScroll() {
        if (mImageViewPager != null && !mImageViewPager.isAutoScrolling()) {
            mImageViewPager.startAutoScroll();
        }
    }

    /**
     * The single "delete" option and the bottom dialog are built on the first call and reused;
     * setOptions is called again each time with a new listener bound to the tapped position.
     */
    private void showTagMenu(final int position) {
        if (mMenuOptions == null) {
            mMenuOptions = new ArrayList<>(1);
            OptionsEntity menuOption = new OptionsEntity();
            menuOption.setType("delete");
            menuOption.setTitle(ResourceUtil.getString(R.string.delete));
            mMenuOptions.add(menuOption);

            mBottomDialog = new CommonBottomDialog(this);
        }

        mBottomDialog.setOptions(mMenuOptions, (which, option) -> onTagMenuSelected(position, which, option));
        attachDialog(mBottomDialog);
        showCurrentDialog();
    }

    private void onTagMenuSelected(int position, int which, OptionsEntity option) {
        String type = option.getType();
        switch (type) {
            case "delete":
                // Removes by index, so the position must still match the list; the adapter is
                // refreshed and the counter recomputed, e.g. 3 tags with the second deleted gives
                // "2/3".
                mVoiceModel.getTags().remove(position);
                mTagFlowLayout.getAdapter().notifyDataChanged();
                setCountText(mCountTagTextView, mVoiceModel.getTags().size(), MAX_TAG_COUNT);
            default:
                break;
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        // All these clicks go through this activity's listener to onClickHook, which dispatches on
        // view id.
        mDefaultImageView.setOnClickListener(this);
        mSelectTagTextView.setOnClickListener(this);
        mAddTextView.setOnClickListener(this);
        mPublishTextView.setOnClickListener(this);

        mAddQuestionTextView.setOnClickListener(this);

        PublishSquareVoiceActivity activity = this;

        mVoiceProgressBar.setPlayStatusImageViewListener(view -> activity.onPlayClick(view));

        // Only page selection matters here, to keep the "n/total" image counter in step with the
        // carousel.
        mImageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mImageAdapter != null) {
                    // ViewPager positions start at 0, so the label shows position + 1.
                    updateImageCount(position + 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void onPlayClick(View view) {
        if (mVoicePlayer == null) {
            return;
        }
        // The bar's selected flag is the playing state: showPlayingState sets it and
        // showPlaybackPausedState clears it.
        if (mVoiceProgressBar.isSelected()) {
            // Stopping sets the bar to paused before stopRecord, so the button shows play even if
            // the helper reports no stop callback.
            showPlaybackPausedState();
            mVoicePlayer.stopRecord();
        } else {
            // The playing look is set at once and again in onStart, so the button responds before
            // the helper starts.
            showPlayingState();
            // 开始播放时, 恢复自动滚动
            resumeAutoScroll();

            // Plays the local file recorded earlier, using the model's stored duration; every end
            // callback returns the button to the play icon.
            mVoicePlayer.startRecord(this,
                    mVoiceModel.getLocalVoicePath(),
                    mVoiceModel.getDuration(), new VoicePlayerHelper.PlayerListener() {
                        @Override
                        public void onStart() {
                            showPlayingState();
                        }

                        @Override
                        public void onStopped(boolean isCalledByUser, boolean isSuc, long playedTime) {
                            showPlaybackPausedState();
                            // 暂停
                            pauseAutoScroll();
                        }

                        @Override
                        public void onError(Throwable e) {
                            showPlaybackPausedState();
                        }

                        @Override
                        public void onComplete() {
                            showPlaybackPausedState();
                            // 暂停
                            pauseAutoScroll();
                        }

                        @Override
                        public void onLoading(boolean isBuffering) {

                        }
                    });
        }
    }

    /**
     * These two methods are the only places that set the bar's selected flag, which onPlayClick
     * reads as the playing state.
     */
    private void showPlayingState() {
        mVoiceProgressBar.setSelected(true);
        mVoiceProgressBar.showPlayStatusImage(R.drawable.icon_item_pause);
    }

    private void showPlaybackPausedState() {
        mVoiceProgressBar.setSelected(false);
        mVoiceProgressBar.showPlayStatusImage(R.drawable.icon_item_play);
    }

    @Override
    protected void onClickHook(View v) {
        super.onClickHook(v);

        switch (v.getId()) {
            case R.id.defaultImageView: // 选择图片
                mPicPresenter.pickAvatar();
                break;
            case R.id.selectTagTextView: // 选择话题
                selectTag();
                break;
            case R.id.addTextView: // 增加话题
                addTag();
                break;

            case R.id.publishTextView: // 发布语音
                publishVoice();
                break;
            case R.id.addQaTextView: // 设置答题
                // The button's selected flag is set only after a quiz comes back in
                // onResultReceived, so it tells the editor whether to open empty or prefilled.
                openQuestionEditor(mAddQuestionTextView.isSelected());
                break;

            default:
                break;
        }
    }

    /**
     * 跳转问答编辑
     * @param isCreated  false=新建问答  true=更新问答
     */
    private void openQuestionEditor(boolean isCreated) {
        // Describes a generic CommonActivity screen hosting CreateQuestionView; the title text is
        // fixed here rather than read from resources.
        LinkModel<CreateQuestionEntity> model = new LinkModel<CreateQuestionEntity>();
        model.setTitle("设置答题");
        model.setShowLeftView(true);
        model.setViewDelegateCls(CreateQuestionView.class);
        if (isCreated) {
            Intent args = new Intent();
            // The existing quiz goes out under the "qa" key, the same key onResultReceived reads
            // the edited quiz from.
            args.putExtra("qa", mVoicePresenter.getCreateQuestionEntity());
            model.setArgs(args);
        }
        CommonActivity.startForResult(getContext(), model, REQUEST_CREATE_QA);
    }

    @Override
    protected void onRightImage1Click() {
        super.onRightImage1Click();

        // The title bar confirm icon and the publish button share one path.
        publishVoice();
    }

    private void publishVoice() {
        // The presenter receives only the description text; tags, images and quiz already sit in
        // the shared model or in the presenter.
        mVoicePresenter.publishVoice(mDescEditText.getText().toString());
    }

    /**
     * The flag is applied directly as clickability of both publish controls, so false blocks
     * repeat taps and true re-enables them.
     */
    @Override
    public void setLoadingVisible(boolean visible) {
        titleBar.getRightBtn().setClickable(visible);

        mPublishTextView.setClickable(visible);
    }

    private void addTag() {
        // The cap is checked before the input, so at 3 tags the limit message appears even with an
        // empty field; "$" in the message is replaced with the cap, 3.
        if (mVoiceModel.getTags().size() >= MAX_TAG_COUNT) {
            String msg = ResourceUtil.getString(R.string.msg_limit_max_count_voice_tag)
                    .replace("$", String.valueOf(MAX_TAG_COUNT));
            ToastUtil.showToastMessage(msg);
            return;
        }
        String tagString = mTagEditText.getText().toString();
        if (TextUtils.isEmpty(tagString)) {
            ToastUtil.showToastMessage(getString(R.string.msg_input_tag));
            return;
        }
        // The added-tags area is revealed by the first tag added either here or from the picker.
        mAddedTagView.setVisibility(View.VISIBLE);
        BaseUnificationItemModel tag = new BaseUnificationItemModel();
        tag.setTitle(tagString);
        mVoiceModel.getTags().add(tag);
        mTagFlowLayout.getAdapter().notifyDataChanged();

        setCountText(mCountTagTextView, mVoiceModel.getTags().size(), MAX_TAG_COUNT);
        // The input is cleared only after a successful add, so rejected text stays for editing.
        mTagEditText.setText("");
    }

    private void selectTag() {
        if (mVoiceModel.getTags().size() >= MAX_TAG_COUNT) {
            ToastUtil.showToastMessage(ResourceUtil.getString(R.string.msg_limit_max_count_voice_tag)
                    .replace("$", String.valueOf(MAX_TAG_COUNT)));
            return;
        }

        // Configures the shared CommonListActivity list screen: the tags API with flag=2, one row
        // layout, single-item selection handling and a title bar whose right button runs the
        // confirm process.
        LinkModel<BaseUnificationItemModel> model = new LinkModel<>();
        model.setApi(ApiUrls.getSquareTagsUrl());
        HashMap<String, String> params = new HashMap<String, String>(2);
        params.put("flag", String.valueOf(2));
        model.setParams(params);
        model.setLayoutId(R.layout.item_view_select_tag);

        TitleBarModel titleBarModel = new TitleBarModel();
        LinkModel rightLinkModel = new LinkModel();
        rightLinkModel.setClickProcessCls(ProcessConfirmImpl.class);
        titleBarModel.setRightLink(rightLinkModel);
        titleBarModel.setTitle(ResourceUtil.getString(R.string.select_tag));
        titleBarModel.setRightIcon("drawable://2131231169");
        titleBarModel.setShowLeftView(true);
        model.setTitleBarModel(titleBarModel);

        // Only the remaining slots may be picked: with 1 tag already added, the picker allows 3 -
        // 1 = 2.
        model.setCurrentMaxCount(MAX_TAG_COUNT - mVoiceModel.getTags().size());
        model.setItemDataCls(BaseUnificationItemModel.class);
        model.addItemViewDelegateCls(TagSelectItemDelegate.class);
        model.setClickProcessCls(ProcessSelectItemViewImpl.class);
        CommonListActivity.startForResult(this, model, null, REQUEST_SELECT_TAG);
    }

    @Override
    protected void onResultReceived(int requestCode, int resultCode, Intent data) {
        super.onResultReceived(requestCode, resultCode, data);
        // Every result goes to the photo picker first, since image picking started by PhotoPicker
        // comes back through this activity too.
        if (mPicPresenter != null) {
            mPicPresenter.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_TAG) {
                // Tags come back as a list under "selectedData" and are appended without a cap or
                // duplicate check, so a tag already present and picked again appears twice; the
                // cap rests on the count given to the picker.
                Serializable tagsData = data.getSerializableExtra("selectedData");
                if (tagsData instanceof ArrayList) {
                    mAddedTagView.setVisibility(View.VISIBLE);
                    List<BaseUnificationItemModel> tags = (List<BaseUnificationItemModel>) tagsData;
                    int size = tags.size();
                    for (int i = 0; i < size; i++) {
                        mVoiceModel.getTags().add(tags.get(i));
                    }
                    mTagFlowLayout.getAdapter().notifyDataChanged();
                    setCountText(mCountTagTextView, mVoiceModel.getTags().size(), MAX_TAG_COUNT);
                }
            } else if (requestCode == REQUEST_CREATE_QA) {
                // A null quiz leaves the button unchanged; otherwise the presenter keeps it, and
                // the selected flag plus the new background and text mark the quiz as set.
                CreateQuestionEntity entity = (CreateQuestionEntity) data.getSerializableExtra("qa");
                if (entity != null) {
                    mVoicePresenter.setCreateQuestionEntity(entity);
                    mAddQuestionTextView.setSelected(true);
                    ViewUtil.setRoundedBackgroundOverride(mAddQuestionTextView, R.color.bg_color,
                            R.color.bg_color, ScreenUtil.dpToPx(4f),true);
                    mAddQuestionTextView.setText(ResourceUtil.getString(R.string.set_qa_already));
                }
            }
        }
    }

    /**
     * Adds "#" only where missing: "music" becomes "#music#", "#music" becomes "#music#", and "#"
     * alone already starts and ends with "#" so it stays "#".
     */
    private String formatTag(String text) {
        if (!text.startsWith(TAG_MARK)) {
            text = TAG_MARK + text;
        }
        if (!text.endsWith(TAG_MARK)) {
            text = text + TAG_MARK;
        }
        return text;
    }

    @Override
    public void showToast(String msg) {
        // Re-enables the publish controls before the message, since a toast from the presenter
        // ends the publish attempt; runOnUiThread runs the toast at once on the main thread or
        // posts it there from any other.
        setLoadingVisible(true);
        runOnUiThread(() -> showToastText(msg));
    }

    private static void showToastText(String msg) {
        ToastUtil.showToastMessage(msg);
    }

    @Override
    public void showError(String msg) {
        setLoadingVisible(true);
    }

    @Override
    public AppCompatActivity getAppCompatActivity() {
        return getBaseActivity();
    }

    /**
     * This screen only plays back, so the recording callbacks of VoiceContract.VoiceView are left
     * empty.
     */
    @Override
    public void showRecordingState() {
    }

    @Override
    public void showPausedState() {

    }

    @Override
    public void showResumedState() {
    }

    @Override
    public void onRecordStarted() {
    }

    @Override
    public void resetView() {
    }

    @Override
    public void setEnabledState(boolean enabled) {
    }

    @Override
    public void setPermissionHelper(VoiceRecordView.PlaybackListener helper) {

    }

    /**
     * 录音时间以及最大录音时间
     */
    @Override
    public void setDurationLong(long time) {
        // These three methods share state through the model: the total length and drag position
        // are written into it, and getProgressValue returns the total duration, not the current
        // position.
        mVoiceModel.setDuration(time);

    }

    /**
     * 设置进度条拖动位置
     */
    @Override
    public void setProgressFloat(float progress) {
        mVoiceModel.setCurrentDuration(progress);
    }

    @Override
    public long getProgressValue() {
        return mVoiceModel.getDuration();

    }

    @Override
    public void updateTime(int currentSeconds, int totalDuration) {
        // Called by the playback helper as playback advances to move the bar and its time text.
        mVoiceProgressBar.setProgressAndTime(currentSeconds, totalDuration);
    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void onImagesSelected(List<AttachImageItem> images) {
        // The presenter stores the picked images, and refreshImages(1) then reads them back
        // through getPicUrls.
        mVoicePresenter.setLocalImages(images);

        refreshImages(1);
    }

    @Nullable
    private List<PicUrl> toPicUrls(@Nullable List<AttachImageItem> attachList) {
        // Null input gives null and an empty list gives an empty list; otherwise each attachment
        // is copied field by field into a new PicUrl, keeping order.
        if (attachList == null) {
            return null;
        }

        List<PicUrl> images = new ArrayList<>(attachList.size());
        for (int i = 0; i < attachList.size(); i++) {
            AttachImageItem item = attachList.get(i);
            PicUrl pic = new PicUrl();
            pic.setUrl(item.getImagePath());
            pic.setImageType(item.getImageType());
            pic.setWidth(item.getWidth());
            pic.setHeight(item.getHeight());
            pic.setFileSize(item.getFileSize());
            images.add(pic);
        }
        return images;
    }

    /**
     * Picks the image source from "from", shows either the carousel or the add-image placeholder,
     * creates the infinite adapter once and afterwards only swaps its data, then sets the counter
     * and the caption.
     */
    private void refreshImages(int from) {
        List<PicUrl> images = null;
        if (from == 0) {
            if (mSelectedWords != null) {
                images = mSelectedWords.getImages();
            }
        } else {
            images = mVoicePresenter.getPicUrls();
        }

        // A non-null list hides the placeholder even when it is empty, whereas null shows the
        // placeholder again.
        if (images != null) {
            mShownImages = images;
            mDefaultImageView.setVisibility(View.GONE);
            mImageViewPager.setVisibility(View.VISIBLE);

            if (mImageAdapter == null) {
                // Adapter为null, 创建Adapter
                mImageAdapter = new BannerPagerAdapter(this, new ArrayList<PicUrl>());

                mImageAdapter.setPics(images);
                mImageAdapter.setInfinite(true);
                mImageViewPager.setAdapter(mImageAdapter);
                PublishSquareVoiceActivity activity = this;
                // Reads mShownImages through the activity when clicked instead of capturing this
                // call's list, so later refreshes reach the browser.
                mImageAdapter.setOnItemClickListener((parent, view, position, id) -> {
                    activity.showLargeImage(activity.mShownImages, parent, view, position, id);
                });
            } else {
                // 只刷新数据
                mImageAdapter.setPics(images);

                mImageAdapter.notifyDataSetChanged();
            }

        } else {
            mDefaultImageView.setVisibility(View.VISIBLE);
            mImageViewPager.setVisibility(View.GONE);
        }

        // The counter appears only for two or more images and restarts at "1/n" after each
        // refresh.
        if (images == null || images.size() <= 1) {
            mImageCountTextView.setVisibility(View.GONE);
        } else {
            mImageCountTextView.setVisibility(View.VISIBLE);

            updateImageCount(1);
        }

        // The caption is the square item's title and shows only for source 0 with non-empty text;
        // the other source always hides it.
        if (from == 0) { // 广场数据

            if (mImageDescTextView != null) {
                String desc = mSelectedWords != null ? mSelectedWords.getTitle() : null;
                if (TextUtils.isEmpty(desc)) {
                    mImageDescTextView.setVisibility(View.GONE);
                } else {
                    mImageDescTextView.setVisibility(View.VISIBLE);
                    mImageDescTextView.setText(desc);
                }
            }

        } else {
            mImageDescTextView.setVisibility(View.GONE);
        }
    }

    private void showLargeImage(List images, AdapterView<?> parent, View view, int position, long id) {

        // Opens the large-image browser at the clicked position, one column, with the clicked view
        // as the starting point and SaveImageBrowser as the browser class.
        new BrowserImageConfig.BrowserImageConfigBuilder()
                .setBrowserLargeImageClass(SaveImageBrowser.class)
                .setCols(1)
                .setInitPosition(position)
                .setView(view)
                .setImagesWithView(images,
                        ImageUrlBuilder.PicType.DYNAMIC, false, view)
                .show(getContext());
    }

    private void hideLeftScrollView() {
        mLeftScrollTextView.setVisibility(View.GONE);
    }

    /**
     * Shows the 1-based page over the adapter's real item count, e.g. "2/3"; callers must make
     * sure mImageAdapter exists.
     */
    private void updateImageCount(int position) {

        mImageCountTextView.setText(String.format(Locale.getDefault(),
                "%d/%d", position, mImageAdapter.getRealCount())
        );
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving the screen stops playback and the carousel; onPlayClick can start both again
        // later.
        if (mVoicePlayer != null) {
            mVoicePlayer.stopRecord();
        }
        pauseAutoScroll();
    }

    protected void adjustLayoutMargins() {
        // Each margin below is a fixed fraction of the screen's longest side less the title bar
        // and status bar heights; with 1920, 144 and 72 px that height is 1704, so the image frame
        // gets (int)(0.28689885 × 1704) = 488 px.
        float height = ScreenUtil.getMaxScreenSide()
                - getResources().getDimension(R.dimen.title_bar_height)
                - ScreenUtil.getStatusBarHeight(this);

        if (mImagesFrameLayout != null) {
            // Each cast needs the view's parent to use margin-based layout params; views that
            // failed to bind are skipped.
            MarginLayoutParams lp = (MarginLayoutParams) mImagesFrameLayout.getLayoutParams();
            lp.height = (int) (0.28689885f * height);
        }

        if (mVoiceProgressBar != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mVoiceProgressBar.getLayoutParams();
            // Using the example height 1704, this margin is (int)(0.033167496 × 1704) = 56 px; the
            // other views reuse the same few fractions.
            lp.topMargin = (int) (0.033167496f * height);
            lp.height = (int) (0.086235486f * height);
        }

        if (mLineView1 != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mLineView1.getLayoutParams();
            lp.topMargin = (int) (0.033167496f * height);
        }

        if (mWhatTextView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mWhatTextView.getLayoutParams();
            lp.topMargin = (int) (0.024875622f * height);
        }

        if (mDescEditView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mDescEditView.getLayoutParams();
            lp.topMargin = (int) (0.016583748f * height);
        }

        if (mLineView2 != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mLineView2.getLayoutParams();
            lp.topMargin = (int) (0.013266998f * height);
        }

        if (mLineView3 != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mLineView3.getLayoutParams();
            lp.topMargin = (int) (0.006633499f * height);
        }

        if (mAddTagTitleLayout != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mAddTagTitleLayout.getLayoutParams();
            lp.topMargin = (int) (0.033167496f * height);
        }

        if (mAddTagLayout != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mAddTagLayout.getLayoutParams();
            lp.topMargin = (int) (0.033167496f * height);
        }

        if (mAddedTagView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mAddedTagView.getLayoutParams();
            lp.topMargin = (int) (0.024875622f * height);
        }

        if (mPublishTextView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mPublishTextView.getLayoutParams();
            lp.topMargin = (int) (0.06633499f * height);

            // The publish button's height equals its top margin, about 113 px for the 1704 px
            // example.
            lp.height = lp.topMargin;
        }
    }

    @Override
    public boolean isMultiSelect() {
        // Reported to PhotoPicker through PhotoHost, as is the false given to its constructor.
        return false;
    }

    public BaseActivity getBaseActivity() {
        return this;
    }

    /**
     * The activity itself serves as the DialogHelper that hosts dialogs such as the tag menu.
     */
    @Override
    public DialogHelper getPresenter() {
        return this;
    }

    @Override
    public void setCallback(VoiceRecordView.RecordListener callback) {
    }

    @Override
    public void setStateCode(int code) {

    }

    @Override
    public void finishView() {
    }

    @Override
    public Activity getHostActivity() {
        // Both host accessors return this activity, so the presenter and the photo picker share
        // the same activity for dialogs and results.
        return getBaseActivity();
    }

    @Override
    public void hideProgress() {

    }
}
