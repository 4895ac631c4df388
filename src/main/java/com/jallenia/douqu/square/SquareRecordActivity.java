/*
 * Records a voice over a set of images: it loads a list of background voices and a set of words
 * with images through HttpRequestUtils, shows the images in an auto-scrolling pager, and passes
 * the chosen voice and words to a MixVoicePresenter for publishing. bindData starts two flows. The
 * voice request runs through prepareVoices, markDownloadedVoices and updateVoiceAdapter into the
 * horizontal list. The image flow comes either from showModelImages (fed by the launch extra, a
 * words pick or a random-words response) or from onImagesSelected (local picks), and both end in
 * delayedStartRecord, which fills the pager. voicePresenter2 is set only in createVoicePresenter
 * and is read without a null check in selectVoice, submitVoice and showModelImages. Pager
 * auto-scroll is started after togglePlayback and stopped on record updates and in onStop.
 */
package com.jallenia.douqu.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.zallarix.ccplayer.base.CommonModelList;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.unification.models.BaseUnificationItemModel;
import com.zallarix.lib.localalbum.AttachImageItem;
import com.zallarix.lib.showlargeimage.showimage.BrowserImageConfig;
import com.zallarix.util.HashUtils;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.InputMethodUtils;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.autoscrollviewpager.AutoScrollViewPager;
import com.zallarix.widget.util.ToastUtil;
import com.zallarix.widget.util.ViewUtil;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.jallenia.douqu.PhotoPicker;
import com.jallenia.douqu.R;
import com.jallenia.douqu.models.Voice;
import com.jallenia.douqu.voice.MakeVoiceActivity;
import com.jallenia.douqu.voice.MakeVoicePresenter;
import com.jallenia.douqu.voice.MixVoicePresenter;
import com.jallenia.douqu.widgets.HorizontalRecyclerView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import api.endpoints.HttpRequestUtils;
import app.browser.SaveImageBrowser;
import app.core.AppContext;
import app.file.StoragePaths;
import okhttp3.Call;
import okhttp3.Response;

public class SquareRecordActivity extends MakeVoiceActivity {


    protected
    @BindView(R.id.selectWordsTextView)
    TextView mSelectWordTextView;

    protected
    @BindView(R.id.randomSelectWordsTextView)
    TextView mRandomTextView;

    protected
    @BindView(R.id.backgroundVoiceTextView)
    TextView mBackgroundTextView;

    protected
    @BindView(R.id.backgroundVoiceRecyclerView)
    HorizontalRecyclerView mBackgroundVoiceRecyclerView;

    protected
    @BindView(R.id.lineView4)
    View mLineView4;

    protected
    @BindView(R.id.imageLayout)
    View mImagesLayout;

    protected
    @BindView(R.id.imageViewPager)
    AutoScrollViewPager mImageViewPager;

    protected
    @BindView(R.id.leftScrollTextView)
    TextView mLeftScrollTextView;

    protected
    @BindView(R.id.imageCountTextView)
    TextView mImageCountTextView;

    protected
    @BindView(R.id.imageDescView)
    TextView mImageDescTextView;

    /**
     * Request code passed to SelectWordsActivity.startForResult and matched in onResultReceived;
     * only a RESULT_OK result under this code is read.
     */
    public static final int selectWordsRequestCode = 600;

    private VoiceListAdapter voiceAdapter;
    /**
     * Same object that createVoicePresenter returns, kept with its concrete type so that setVoice,
     * setSelectedWords, getSelectedWords and publishMixedVoice can be called without a cast.
     */
    private MixVoicePresenter voicePresenter2;

    /**
     * Backing list handed to VoiceListAdapter; updateVoiceAdapter refills it in place, so the
     * adapter keeps the same list instance.
     */
    private List<Voice> voiceList = new ArrayList<>();

    private BannerPagerAdapter imageAdapter;
    /**
     * Placeholder entry with voice id "-1", created once and put back at the head of voiceList on
     * every reload, so its selected flag carries over.
     */
    private Voice selectedVoice;
    /**
     * Model from the "data" launch extra; null when started without it, in which case bindData
     * fetches random words instead.
     */
    private BaseUnificationItemModel data;

    public static void start(Context context, BaseUnificationItemModel data) {
        Intent intent = new Intent(context, SquareRecordActivity.class);
        // Read back by loadParams through getSerializableExtra under the same "data" key.
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    /**
     * Opens the given record screen without preset words.
     */
    public static void start(Context context, Class<? extends SquareRecordActivity> activityClass) {
        launch(context, activityClass);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void loadParams(Intent intent) {
        super.loadParams(intent);
        // Null when the "data" extra is absent; bindData uses this to choose between the given
        // model and a random-words request.
        data = (BaseUnificationItemModel) intent.getSerializableExtra("data");
    }


    @Override
    protected void bindData() {
        super.bindData();


        // Starts the async request for background voices; the list is filled later from the
        // callback.
        showRecordedState();


        mImageViewPager.setSlideBorderMode(3);
        mImageViewPager.setAutoScrollDurationFactor(3.75);
        mImageViewPager.setOffscreenPageLimit(2);
        // Pages advance automatically every 3000 ms while auto-scroll runs, and two pages on each
        // side of the current one are kept alive.
        mImageViewPager.setInterval(3000L);

        ViewUtil.setRoundedBackground(mLeftScrollTextView, R.color.half_alpha,
                R.color.half_alpha, ScreenUtil.dpToPx(2.0f));


        ViewUtil.setSolidRoundedBackground(mImageCountTextView, R.color.black,
                ScreenUtil.dpToPx(2.0f));

        if (mDefaultImageView != null) {
            mDefaultImageView.setCornerRadius(0.0f);
        }


        // With a launch model its images are shown right away; without one, a random words set is
        // requested and shown when it arrives.
        if (data != null) {
            showModelImages(data);
        } else {
            enableCompleteButton();
        }
    }

    @Override
    protected void initImagePresenter() {
        imagePresenter = new PhotoPicker(false, this);
    }

    @Override
    protected void initTitleBar() {
        titleBar.setViewType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        titleBar.setTitle(ResourceUtil.getString(R.string.record_voice));
    }


    private void showRecordedState() {


        // Only the success path acts; a failed request leaves the voice list empty and shows no
        // message.
        HttpRequestUtils.getVoices(this, new JsonCallback<LzyResponse<CommonModelList<Voice>>>() {
            @Override
            public void onSuccess(LzyResponse<CommonModelList<Voice>> dataLzyResponse, Call call, Response response) {

                // Unwraps the response and then the list model; prepareVoices moves the rest of
                // the work to the main thread.
                prepareVoices(dataLzyResponse.getData().getData());

            }

            @Override
            public void onError(LzyResponse<CommonModelList<Voice>> dataLzyResponse, Call call, Response response, Exception e) {

            }
        });
    }

    @Override
    protected MakeVoicePresenter createVoicePresenter() {
        voicePresenter2 = new MixVoicePresenter(this);
        return voicePresenter2;
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mSelectWordTextView.setOnClickListener(this);
        mRandomTextView.setOnClickListener(this);
        mLeftScrollTextView.setOnClickListener(this);


        mImageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager reports adapter positions, so updateDescCount maps them back through
                // toRealPosition because the adapter is set to infinite.
                updateDescCount(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Writes a 1-based "current/total" label: real position 2 of 5 images shows "3/5". Does
     * nothing until the adapter exists.
     */
    private void updateDescCount(int position) {
        if (imageAdapter != null) {
            mImageCountTextView.setText(String.format(Locale.getDefault(), "%d/%d",
                    imageAdapter.toRealPosition(position) + 1,
                    imageAdapter.getRealCount()));
        }
    }


    @Override
    protected void onClickHook(View v) {
        super.onClickHook(v);

        // selectWords opens the word picker for a result, randomSelectWords starts picking local
        // images, and leftScroll requests a new random words set.
        if (v.getId() == R.id.selectWordsTextView) {
            SelectWordsActivity.startForResult(this, selectWordsRequestCode);
        } else if (v.getId() == R.id.randomSelectWordsTextView) {
            imagePresenter.pickImage(false);
        } else if (v.getId() == R.id.leftScrollTextView) {
            enableCompleteButton();
        }
    }


    /**
     * Swaps the placeholder for the cover view and hands the picked images to voicePresenter.
     * delayedStartRecord(1) then reads them back through voicePresenter.getPicUrls().
     */
    @Override
    public void onImagesSelected(List<AttachImageItem> images) {

        if (mDefaultImageView != null) {
            mDefaultImageView.setVisibility(View.GONE);
        }

        if (mCoverImageView != null) {
            mCoverImageView.setVisibility(View.VISIBLE);
        }

        voicePresenter.setLocalImages(images);


        delayedStartRecord(1);
    }


    private void enableCompleteButton() {


        // On failure only a toast with the response description appears, and the images already
        // shown stay as they are.
        HttpRequestUtils.getRandomWords(this, new JsonCallback<LzyResponse<RandomWordsModel>>() {
            @Override
            public void onError(LzyResponse<RandomWordsModel> dataLzyResponse, Call call, Response response, Exception e) {
                ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(dataLzyResponse));
            }

            @Override
            public void onSuccess(LzyResponse<RandomWordsModel> dataLzyResponse, Call call, Response response) {


                RandomWordsModel randomWordsModel = dataLzyResponse.getData();
                // The payload takes the same path as the launch model, so an empty image list
                // resets the pager rather than starting a new set.
                showModelImages(randomWordsModel.getData());


            }
        });


    }

    @Override
    protected long getMaxRecordSeconds() {
        return 50L;
    }

    @Override
    protected void submitVoice() {


        // Publishes through the mix presenter with an output path made of the audio record
        // directory and the fixed "avg" suffix.
        voicePresenter2.publishMixedVoice(StoragePaths.getAudioRecordDir() + "avg");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_square_record;
    }

    /**
     * Every view is null-checked before it is sized. Widths and button heights use the shorter
     * screen side, and vertical margins use descSize.
     */
    @Override
    protected void adjustLayout() {

        if (mDescEditText != null && mDescEditView != null) {

            ViewGroup.MarginLayoutParams milpEdit = (ViewGroup.MarginLayoutParams) mDescEditView.getLayoutParams();
            ViewGroup.MarginLayoutParams milpText = (ViewGroup.MarginLayoutParams) mDescEditText.getLayoutParams();
            // Caps the description text width at the shorter screen side minus the container's
            // horizontal padding and both views' horizontal margins, so the text wraps within its
            // container.
            mDescEditText.setMaxWidth(ScreenUtil.getMinScreenSide() -
                    mDescEditView.getPaddingLeft() -
                    mDescEditView.getPaddingRight() -
                    milpEdit.leftMargin -
                    milpEdit.rightMargin -
                    milpText.leftMargin -
                    milpText.rightMargin);
        }


        // Vertical sizes scale with the screen height left below the title bar and status bar
        float screenSide = ScreenUtil.getMinScreenSide();
        float descSize = ScreenUtil.getMaxScreenSide() -
                getResources().getDimension(R.dimen.title_bar_height) -
                ScreenUtil.getStatusBarHeight(this);


        // With descSize 1600 px, padding is (int)(1600 * 0.024875622) = 39 px. The same value is
        // reused below as the top margin of the background label and of the operator hint.
        int padding = (int) (descSize * 0.024875622f);
        if (mDescView != null) {
            mDescView.setPadding(padding, padding, padding, padding);
        }


        if (mImagesLayout != null) {
            ViewGroup.MarginLayoutParams milp = (ViewGroup.MarginLayoutParams) mImagesLayout.getLayoutParams();
            milp.height = (int) (descSize * 0.28689885f);
        }


        if (mVoiceProgressBar != null) {
            ViewGroup.MarginLayoutParams milp = (ViewGroup.MarginLayoutParams) mVoiceProgressBar.getLayoutParams();
            milp.topMargin = (int) (descSize * 0.033167496f);
            milp.height = (int) (descSize * 0.086235486f);
        }

        if (mLineView4 != null) {
            ViewGroup.MarginLayoutParams milp = (ViewGroup.MarginLayoutParams) mLineView4.getLayoutParams();
            milp.topMargin = (int) (descSize * 0.033167496f);
        }


        if (mBackgroundTextView != null) {
            ViewGroup.MarginLayoutParams milp = (ViewGroup.MarginLayoutParams) mBackgroundTextView.getLayoutParams();
            milp.topMargin = padding;
        }

        if (mPlayImageView != null) {
            ViewGroup.MarginLayoutParams milp = (ViewGroup.MarginLayoutParams) mPlayImageView.getLayoutParams();
            // A 1080 px short side gives (int)(1080 * 0.10666667) = 115 px for the play and
            // complete buttons and (int)(1080 * 0.16) = 172 px for the record button, whatever the
            // orientation.
            milp.height = (int) (screenSide * 0.10666667f);
        }

        if (mCompleteImageView != null) {
            ViewGroup.MarginLayoutParams milp = (ViewGroup.MarginLayoutParams) mCompleteImageView.getLayoutParams();
            milp.height = (int) (screenSide * 0.10666667f);
        }

        if (mStartRecordImageView != null) {
            ViewGroup.MarginLayoutParams milp = (ViewGroup.MarginLayoutParams) mStartRecordImageView.getLayoutParams();
            milp.height = (int) (screenSide * 0.16f);
        }


        if (mRecordView != null) {
            ViewGroup.MarginLayoutParams milp = (ViewGroup.MarginLayoutParams) mRecordView.getLayoutParams();
            milp.topMargin = (int) (descSize * 0.06633499f);
        }


        if (mOperatorHintTextView != null) {
            ViewGroup.MarginLayoutParams milp = (ViewGroup.MarginLayoutParams) mOperatorHintTextView.getLayoutParams();
            milp.topMargin = padding;
        }


        if (mVoiceProgressBar != null) {
            // Runs last so the progress bar recomputes its width after its margin and height above
            // have been set.
            mVoiceProgressBar.updateProgressWidth();
        }
    }

    public void prepareVoices(List<Voice> dataArray) {

        // Posts the download check and the adapter refresh to the main thread through AppContext.
        AppContext.getInstance().runOnMainThread(() -> {

            markDownloadedVoices(dataArray);

        });

    }

    private void markDownloadedVoices(List dataArray) {

        // A voice counts as downloaded when its file already exists in the local voice directory
        for (int i = 0; i < dataArray.size(); ++i) {
            Voice voice = (Voice) dataArray.get(i);
            // The local file name is the MD5 hex of the voice URL inside the voice directory, so a
            // given URL always maps to the same file.
            String path = StoragePaths.getVoiceDir() + HashUtils.md5Hex(voice.getUrl());
            File file = new File(path);
            if (file.exists()) {

                voice.setDownloaded(true);
            } else {

                voice.setDownloaded(false);
            }
        }


        runOnUiThread(() -> {

            updateVoiceAdapter(dataArray);
        });
    }


    private void updateVoiceAdapter(List dataArray) {


        // Cleared and refilled rather than replaced, because the adapter holds this list instance.
        voiceList.clear();

        // Fixed first entry with id "-1", selected by default
        if (selectedVoice == null) {
            selectedVoice = new Voice();


            selectedVoice.setVoiceId("-1");

            selectedVoice.setSelected(true);
        }

        voiceList.add(selectedVoice);
        voiceList.addAll(dataArray);

        // The adapter and its select listener are created on the first load only; later loads just
        // refresh the shared list.
        if (voiceAdapter == null) {
            voiceAdapter = new VoiceListAdapter(this, voiceList, voiceDraft);

            voiceAdapter.setOnSelectListener((voice) -> {
                selectVoice(voice);
            });


            mBackgroundVoiceRecyclerView.setAdapter(voiceAdapter);
        }
        voiceAdapter.notifyDataSetChanged();
    }

    private void selectVoice(Voice voice) {

        voicePresenter2.setVoice(voice);

    }


    @Override
    protected void onResultReceived(int requestCode, int resultCode, Intent data) {
        super.onResultReceived(requestCode, resultCode, data);
        // The parameter data is the result Intent and shadows the field of the same name. The
        // extra must be a List; only its first element is shown, and an empty list is ignored.
        if (requestCode == selectWordsRequestCode   && resultCode == RESULT_OK) {
            Serializable serializable = data.getSerializableExtra("data");
            if (serializable instanceof List) {
                List selectedModels = (List) serializable;
                if (selectedModels.isEmpty()) {
                    return;
                }


                showModelImages((BaseUnificationItemModel) selectedModels.get(0));
            }
        }
    }


    /**
     * An empty or missing image list resets the pager to no pictures and hides the count, leaving
     * the presenter's selected words unchanged. Otherwise the model becomes the selected words and
     * delayedStartRecord(0) shows its images and title.
     */
    private void showModelImages(BaseUnificationItemModel modelData) {


        List<PicUrl> picUrls = modelData.getImages();
        if (picUrls == null || picUrls.isEmpty()) {

            if (picUrls == null) {

                picUrls = new ArrayList<PicUrl>();
            }

            if (imageAdapter != null) {
                imageAdapter.setPics(picUrls);
                imageAdapter.notifyDataSetChanged();
            }
            mImageCountTextView.setVisibility(View.GONE);


            return;
        }


        voicePresenter2.setSelectedWords(modelData);

        delayedStartRecord(0);
    }


    /**
     * Stops pager auto-scroll only while it is running; called from onStop and onRecordUpdated.
     */
    public void toggleRecord() {
        if (mImageViewPager != null && mImageViewPager.isAutoScroll()) {
            mImageViewPager.stopAutoScroll();
        }
    }


    /**
     * Starts pager auto-scroll unless it is already running; called after every togglePlayback.
     */
    public void showRecordingState() {
        if (mImageViewPager != null) {

            if (!mImageViewPager.isAutoScroll()) {
                mImageViewPager.startAutoScroll();
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();

        toggleRecord();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (titleBar != null) {
            // Hides the soft keyboard 100 ms after resume, posted on the title bar so it runs
            // after the resume pass completes.
            titleBar.postDelayed(this::runPostResumeAction, 100L);
        }
    }

    private void runPostResumeAction() {

        InputMethodUtils.hideKeyboardForActivity(this);
    }

    /**
     * Type 0 reads images from the model behind voicePresenter2.getSelectedWords(). Any other type
     * reads the locally picked images from voicePresenter. A null list hides the pager and shows
     * the placeholder.
     */
    private void delayedStartRecord(int imagesType) {
        List<PicUrl> picUrls;

        // Stores the source on voicePresenter before reading it: 0 means the words model, and any
        // other value means local picks.
        voicePresenter.setImagesType(imagesType);

        if (imagesType == 0) {
            picUrls = (voicePresenter2 != null && voicePresenter2.getSelectedWords() != null) ?
                    voicePresenter2.getSelectedWords().getImages() : null;
        } else {
            picUrls = voicePresenter.getPicUrls();
        }


        if (picUrls != null) {
            if (mDefaultImageView != null) {
                mDefaultImageView.setVisibility(View.GONE);
            }

            mImageViewPager.setVisibility(View.VISIBLE);


            if (imageAdapter == null) {
                // Created once with an empty list and set to infinite; later calls only swap the
                // pictures and notify.
                imageAdapter = new BannerPagerAdapter(this, new ArrayList<>());
                imageAdapter.setInfinite(true);
                imageAdapter.setPics(picUrls);
                mImageViewPager.setAdapter(imageAdapter);
            } else {
                imageAdapter.setPics(picUrls);
                imageAdapter.notifyDataSetChanged();
            }

            // The click listener is set again on each call and captures the current list, so the
            // browser opens the images now shown.
            final List<PicUrl> currentImages = picUrls;
            imageAdapter.setOnItemClickListener((adapterView, view, i, l) ->
                    openImageBrowser(currentImages, adapterView, view, i, l));
        } else {
            if (mDefaultImageView != null) {
                mDefaultImageView.setVisibility(View.VISIBLE);
            }
            mImageViewPager.setVisibility(View.GONE);
        }


        // The count label appears only for two or more images and starts at "1/N".
        if (picUrls != null && picUrls.size() > 1) {
            mImageCountTextView.setVisibility(View.VISIBLE);
            updateDescCount(0);
        } else {
            mImageCountTextView.setVisibility(View.GONE);
        }


        // The words model's title shows under the pager when it is non-empty; local picks never
        // show a description.
        if (imagesType == 0) {
            if (mImageDescTextView != null) {
                String desc = voicePresenter2.getSelectedWords().getTitle();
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

    /**
     * Opens full-screen browsing of the list at the tapped index i, in one column, using
     * SaveImageBrowser as the viewer class.
     */
    private void openImageBrowser(List<PicUrl> picUrls, AdapterView<?> adapterView, View view, int i, long l) {
        new BrowserImageConfig.BrowserImageConfigBuilder()
                .setBrowserLargeImageClass(SaveImageBrowser.class)
                .setCols(1)
                .setInitPosition(i)
                .setView(view)
                .setImagesWithView(picUrls, ImageUrlBuilder.PicType.DYNAMIC, false, view)
                .show(getContext());
    }

    @Override
    protected void togglePlayback() {
        super.togglePlayback();

        showRecordingState();
    }

    @Override
    protected void onRecordUpdated() {
        toggleRecord();
    }

    @Override
    protected void openImagePicker() {


    }

    @Override
    protected void setupInputFilters() {

    }


}
