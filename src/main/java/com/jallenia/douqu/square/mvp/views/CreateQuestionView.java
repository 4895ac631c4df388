/*
 * Builds the screen for writing a question with lettered answer options, picking its right option
 * and choosing a shell reward amount and count, then hands the draft back to the calling activity.
 * onInitView wires the widgets and restores a draft, either from the intent extra "qa" or from the
 * AwardViewModel. It also refreshes the user's shell balance from the server. Option texts live in
 * the RecyclerView's EditTexts and are copied into the view model's draft by syncOptionsToModel
 * before the right-answer picker opens and before submit. Award lists arrive through
 * onDataChanged, and a pick in the amount list fills the count list below it.
 */
package com.jallenia.douqu.square.mvp.views;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.ccplayer.servicemodules.unification.models.OptionsEntity;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.ShapeBackground;
import com.zallarix.widget.roundedimageview.RoundedImageView;
import com.zallarix.widget.util.ToastUtil;
import com.zallarix.widget.util.ViewUtil;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.BaseActivity;
import com.jallenia.douqu.arch.BaseViewDelegate;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.square.mvp.entity.AwardEntity;
import com.jallenia.douqu.square.mvp.entity.CreateQuestionEntity;
import com.jallenia.douqu.square.mvp.presenters.AwardViewModel;
import com.jallenia.douqu.visituserdetail.TextLengthFilter;
import com.jallenia.douqu.visituserdetail.model.UserDetailModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import adapter.BaseRecyclerAdapter;
import app.listadapter.MultiTypeAdapter;
import api.endpoints.HttpRequestUtils;
import app2.AppContext;
import app.itemview.ViewHelper;

/**
 * 创建问题
 */

public class CreateQuestionView extends BaseViewDelegate<AwardViewModel, List<AwardEntity>> {
    /**
     * Cap on question length, used both by the input filter and by the "n/100" counter text.
     */
    private static final int maxLength = 100;
    @BindView(R.id.scrollView)
    protected NestedScrollView mScrollView;
    @BindView(R.id.questionEditText)
    protected EditText mQuestionEditText;
    @BindView(R.id.questionCountTextView)
    protected TextView mQuestionCountTextView;
    @BindView(R.id.recyclerView)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.answerView)
    protected View mAddAnswerView;
    @BindView(R.id.leftTextView)
    protected TextView mAnswerLeftTextView;
    @BindView(R.id.addAnswerTextView)
    protected TextView mAddAnswerTextView;
    @BindView(R.id.addImageView)
    protected RoundedImageView mAddImageView;

    @BindView(R.id.leaveCoinTextView)
    protected TextView mLeaveCoinTextView;
    @BindView(R.id.mountRecyclerView)
    protected RecyclerView mMountRecyclerView;
    @BindView(R.id.countRecyclerView)
    protected RecyclerView mCountRecyclerView;

    @BindView(R.id.completeTextView)
    protected TextView mCompleteTextView;

    protected Context mContext;
    /**
     * Draft passed in by the caller. It stays null for a fresh question, and then restoreSelection
     * does nothing.
     */
    private CreateQuestionEntity entity;

    @Override
    protected void onDataChanged(List<AwardEntity> data) {
        showAwards(data);
    }

    @Override
    public View createView(Context context, ViewGroup container) {
        this.mContext = context;
        return View.inflate(context, R.layout.view_square_create_question, container);
    }

    @Override
    public void onInitView(LifecycleOwner owner, LinkModel linkModel, View contentView) {
        // Shows the cached balance first; loadUserDetail below replaces it when the server
        // answers.
        mQuestionCountTextView.setText("0/100");
        showUserCoin(AppContext.getInstance().getAccount().getUser());
        // The filter keeps at most maxLength characters matching the pattern and reports the new
        // length through the callback, which redraws the counter.
        mQuestionEditText.setFilters(new InputFilter[]{new TextLengthFilter(maxLength, "[a-zA-Z0-9_,.?:，。？：!$%#*&@\\u4e00-\\u9fa5\\u3040-\\u31FF]", length -> updateCountText(length))});

        ViewUtil.setRoundedBackground(mCompleteTextView,
            R.color.main_gradient_start_color, R.color.main_gradient_end_color, ScreenUtil.dpToPx(20));


        // Sets horizontal layouts for both award lists and hands this view to the view model.
        setupRecyclerViews(contentView.getContext());
        mCompleteTextView.setOnClickListener(v -> onSubmitClick(v));
        setupButtons();
        // Restores question text, options and right answer from the intent, or builds the option
        // list from the view model's draft.
        bindArgs(linkModel, contentView);

        loadUserDetail();
    }

    /**
     * Recolors only the leading count digits. For length 7 the text is "7/100" and the span covers
     * index 0 to 1, while "/100" keeps the view's default color. Returns quietly when the counter
     * view is not bound.
     */
    private void updateCountText(int length) {
        if (mQuestionCountTextView == null) {
            return;
        }
        String fullText = String.format(Locale.getDefault(), "%d/%d", length, maxLength);
        SpannableString span = new SpannableString(fullText);

        // The span is created once and reused for every later update.
        if (countColorSpan == null) {
            countColorSpan = new ForegroundColorSpan(ContextCompat.getColor(
                AppContext.getInstance().getApplication(), R.color.cl_99));
        }

        final String countText = String.valueOf(length);
        span.setSpan(countColorSpan, 0, countText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mQuestionCountTextView.setText(span);
    }

    /**
     * Lazily built gray color span shared by all counter updates.
     */
    private ForegroundColorSpan countColorSpan;

    private void onSubmitClick(View view) {
        submit();
    }

    /**
     * Fetches the current user's details and copies the conch and diamond counts into the cached
     * account user before redrawing the balance. Errors are ignored, so the cached balance stays
     * on screen.
     */
    private void loadUserDetail() {
        HttpRequestUtils.getUserDetail(this, AppContext.getInstance().getUserId(),
                new JsonCallback<LzyResponse<UserDetailModel>>() {

                    @Override
                    public void onSuccess(LzyResponse<UserDetailModel> lzyResponse, Call call, Response response) {
                        UserDetailModel userDetailModel = lzyResponse.getData();
                        User user = AppContext.getInstance().getAccount().getUser();
                        user.setConchCount(userDetailModel.getUser().getConchCount());
                        user.setDiamond(userDetailModel.getUser().getDiamond());
                        showUserCoin(user);
                    }

                    @Override
                    public void onError(LzyResponse<UserDetailModel> lzyResponse, Call call, Response response, Exception e) {
                    }
                });
    }

    /**
     * Formats getConchCount with %s, so the value prints in its default string form.
     */
    private void showUserCoin(User user) {
        mLeaveCoinTextView.setText(String.format(Locale.getDefault(), "剩余贝壳：%s", user.getConchCount()));
    }

    @Override
    protected boolean needsViewModel() {
        return true;
    }

    /**
     * With an intent, a draft under "qa" is pushed into the view model and drawn into the form; an
     * intent without that extra returns before any option list is set up. Without an intent,
     * options come from the view model's draft, and a null list there makes setupOptionList build
     * blank options.
     */
    private void bindArgs(LinkModel linkModel, View contentView) {
        Intent intent = linkModel.getArgs();
        if (intent != null) {
            entity = (CreateQuestionEntity) intent.getSerializableExtra("qa");
            if (entity == null) {
                return;
            }

            AwardViewModel viewModel = getViewModel();
            if (viewModel != null) {
                viewModel.setDraft(entity);
            }

            mQuestionEditText.setText(entity.getQuestion());
            // Puts the cursor after the restored text.
            mQuestionEditText.setSelection(mQuestionEditText.getText().length());
            setupOptionList(contentView.getContext(), entity.getOptionList());

            List<OptionsEntity> rightAnswer = entity.getRightAnswer();
            if (rightAnswer != null) {
                showRightAnswer(rightAnswer);
            }
        } else {
            AwardViewModel viewModel = getViewModel();
            List<OptionsEntity> optionsList = null;
            if (viewModel != null) {
                CreateQuestionEntity draft = viewModel.getDraft();
                optionsList = draft.getOptionList();
            }
            setupOptionList(contentView.getContext(), optionsList);
        }
    }

    /**
     * The text and the plus icon share one listener, so tapping either opens the right-answer
     * picker.
     */
    private void setupButtons() {
        View.OnClickListener clickListener = this::onAddAnswerClick;
        mAddImageView.setOval(true);
        new ShapeBackground.ShapeBackgroundBuilder()
                .setStartColorRes(R.color.pure_white)
                .setEndColorRes(R.color.pure_white)
                .setStrokeWidth(ScreenUtil.dpToPx(1))
                .setStrokeColorRes(R.color.bg_color)
                .setCornerRadius(ScreenUtil.dpToPx(5))
                .build()
                .applyPressedBackground(mAddAnswerView);

        mAddAnswerTextView.setOnClickListener(clickListener);
        mAddImageView.setOnClickListener(clickListener);
    }

    /**
     * Copies typed option texts into the draft first, then counts the non-empty ones. For example,
     * options A to D with text in A, B and D give key 3 and a picker list of those three. Each
     * kept option is switched to the answer row layout before the list goes to the hosting
     * BaseActivity, so mContext must be that activity. The callback gets the full option list, so
     * clearing flags also reaches blank options.
     */
    private void onAddAnswerClick(View view) {
        AwardViewModel viewModel = getViewModel();
        if (viewModel == null) {
            return;
        }
        syncOptionsToModel(viewModel);

        int key = 0;
        List<OptionsEntity> options = viewModel.getDraft().getOptionList();
        List<OptionsEntity> availableOptions = new ArrayList<>(options.size());
        for (int i = 0; i < options.size(); ++i) {
            if (TextUtils.isEmpty(options.get(i).getText())) {
                continue;
            }
            options.get(i).setLayoutId(R.layout.item_view_answer);
            availableOptions.add(options.get(i));
            ++key;
        }
        if (key < 3) {
            ToastUtil.showToastMessage("最少需要输入3个备选项");
            return;
        }

        BaseActivity activity = (BaseActivity) mContext;
        activity.setOptions(availableOptions, (position, entity1) -> selectRightAnswer(options, position, entity1));
    }

    /**
     * Clears isRight on every option and sets it on the chosen one, so at most one option is
     * marked right at a time.
     */
    private void selectRightAnswer(List<OptionsEntity> entities, int position, OptionsEntity entity) {
        for (int i = 0; i < entities.size(); i++) {
            entities.get(i).setIsRight(0);
        }

        entity.setIsRight(1);
        List<OptionsEntity> selected = new ArrayList<>();
        selected.add(entity);
        showRightAnswer(selected);
    }

    /**
     * Shows only the first entry of the list: its title on the left and its text in place of the
     * add prompt. Also hides the plus icon.
     */
    private void showRightAnswer(List<OptionsEntity> rightAnswer) {
        OptionsEntity entity = rightAnswer.get(0);
        mAnswerLeftTextView.setText(entity.getTitle());
        mAddAnswerTextView.setText(entity.getText());
        mAddImageView.setVisibility(View.GONE);
    }

    /**
     * The trimmed question is stored in the view model before the empty check. validateOptions
     * returns true on failure after showing its own toast. On success the options are synced and
     * the draft is logged as JSON when debug logging is on. It then goes back to the caller under
     * "qa" with RESULT_OK, and the activity finishes.
     */
    private void submit() {
        AwardViewModel viewModel = getViewModel();
        if (viewModel == null) {
            return;
        }

        String question = mQuestionEditText.getText().toString().trim();
        viewModel.setQuestion(question);
        if (TextUtils.isEmpty(question)) {
            ToastUtil.showToastMessage(ResourceUtil.getString(R.string.hint_empty_question));
            return;
        }
        if (validateOptions()) {
            return;
        }

        syncOptionsToModel(viewModel);

        CreateQuestionEntity draft = viewModel.getDraft();
        if (AppLogger.isDebugEnabled()) {
            try {
                JSONObject jsonObject = draft.createJson();
                if (jsonObject != null) {
                    AppLogger.logDebug(TAG, "data = " + jsonObject.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent();
        intent.putExtra("qa", draft);
        ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
        ((Activity) mContext).finish();
    }

    /**
     * Returns true when the form is invalid. It walks the laid-out option rows and pairs row i
     * with draft option i, so every row must be a child of the RecyclerView. The first failing row
     * stops the loop: a right option whose text changed, or an empty row among the first three.
     * After the loop, it fails when no option is marked right or fewer than three rows have text.
     */
    private boolean validateOptions() {
        RecyclerView recyclerView = mRecyclerView;
        List<OptionsEntity> options = viewModel.getDraft().getOptionList();
        int count = 0;
        boolean hasRightAnswer = false;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            EditText editText = recyclerView.getChildAt(i).findViewById(R.id.editText);
            String text = editText.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                ++count;
            }
            // The check compares against the text saved when the answer was picked, so editing a
            // right answer after picking it forces a new pick.
            if (options.get(i).isRight()) {
                hasRightAnswer = true;

                // 正确答案已更改？
                if (!TextUtils.equals(text, options.get(i).getText())) {
                    ToastUtil.showToastMessage("正确答案【" + CreateQuestionEntity.INDEX_LIST[i] + "】已改变， 请重新设置");
                    return true;
                }
            }

            if (TextUtils.isEmpty(text) && i < 3) {
                // 前三个选项为必填项
                ToastUtil.showToastMessage("选项【" + CreateQuestionEntity.INDEX_LIST[i] + "】不能为空");
                return true;
            }
        }

        if (!hasRightAnswer) {
            ToastUtil.showToastMessage("请设置正确答案");
            return true;
        }

        if (count < 3) {
            ToastUtil.showToastMessage(ResourceUtil.getString(R.string.hint_not_enough_options));
            return true;
        }
        return false;
    }

    /**
     * Writes each laid-out row's trimmed text into the draft at the same index.
     */
    private void syncOptionsToModel(AwardViewModel viewModel) {
        RecyclerView recyclerView = mRecyclerView;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            EditText editText = recyclerView.getChildAt(i).findViewById(R.id.editText);
            viewModel.setOptionText(i, editText.getText().toString().trim());
        }
    }

    /**
     * With a null list, one blank option is made for each INDEX_LIST entry and titled with it.
     */
    private void setupOptionList(Context context, @Nullable List<OptionsEntity> list) {
        if (list == null) {
            list = new ArrayList<>(CreateQuestionEntity.INDEX_LIST.length);
            for (String index : CreateQuestionEntity.INDEX_LIST) {
                OptionsEntity entity = new OptionsEntity();
                entity.setTitle(index);
                list.add(entity);
            }
        }

        OptionsAdapter adapter = new OptionsAdapter(context, R.layout.item_view_question, list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);

        // Posted so the listeners attach after the RecyclerView has laid out its rows; before
        // layout, getChildCount would not count them.
        mRecyclerView.post(this::bindFocusListeners);
    }

    /**
     * Tags each row's EditText with its row index, which onFocusChanged and scrollToView read
     * back.
     */
    private void bindFocusListeners() {
        for (int i = 0; i < mRecyclerView.getChildCount(); ++i) {
            EditText editText = mRecyclerView.getChildAt(i).findViewById(R.id.editText);
            editText.setTag(i);
            final int position = i;
            editText.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(position, v, hasFocus));
        }
    }

    /**
     * Index of the option field that last lost focus. It is compared with the newly focused index
     * to choose the scroll direction.
     */
    private int focusedIndex;

    /**
     * On gaining focus, it shows one warning if any earlier option is blank, then scrolls. On
     * losing focus, it records the row index. The scroll is posted, so it runs after the old
     * field's focus-loss callback has set focusedIndex.
     */
    private void onFocusChanged(int position, View v, boolean hasFocus) {
        if (hasFocus) {
            for (int k = 0; k < position; k++) {
                EditText editText1 = mRecyclerView.getChildAt(k).findViewById(R.id.editText);
                String options = editText1.getText().toString().trim();
                if (TextUtils.isEmpty(options)) {
                    // 前面有未输入的选项
                    ToastUtil.showToastMessage(ResourceUtil.getString(R.string.please_enter_before_options));
                    break;
                }
            }

            mScrollView.postDelayed(() -> scrollToView(v), 0);
        } else {
            focusedIndex = (int) v.getTag();
        }
    }

    /**
     * Scrolls by the field's height plus 10dp, adding 80dp for the last option. It scrolls up
     * instead when the previous field was below this one. For example, if focus moves from row 2
     * to row 1, the field is 40px tall and 10dp is 30px, the scroll is -70px.
     */
    private void scrollToView(View v) {
        int[] pos = new int[2];
        v.getLocationInWindow(pos);
        int top = v.getMeasuredHeight() + ScreenUtil.dpToPx(10);
        int lastIndex = CreateQuestionEntity.INDEX_LIST.length - 1;
        if ((int) v.getTag() == lastIndex) {
            top += ScreenUtil.dpToPx(80);
        }
        if (focusedIndex > (int) v.getTag()) {
            top = -top;
        }

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "scroll by = " + top);
        }
        mScrollView.scrollBy(0, top);
    }

    /**
     * Adapters for these lists are attached later, in showAwards and showCountAwards.
     */
    private void setupRecyclerViews(Context context) {
        mMountRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mCountRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        viewModel.onBindView(this, linkModel, 0);
    }

    /**
     * Also the target of onDataChanged, and it passes the data up to the base class. Null lists
     * are ignored. Saved selections from the draft are applied before the adapter is built or
     * refreshed, so the first draw already shows them. The first call creates the amount adapter
     * and later calls only refresh it, so its click listener keeps the list from the first call.
     */
    protected void showAwards(List<AwardEntity> awards) {
        super.onDataChanged(awards);

        if (awards == null) {
            return;
        }

        restoreSelection(awards);

        AwardAdapter adapter = (AwardAdapter) mMountRecyclerView.getAdapter();
        if (adapter == null) {
            final AwardAdapter newAdapter = new AwardAdapter(mContext, awards, 0);
            newAdapter.setOnItemClickListener(new MultiTypeAdapter.ItemListener() {
                @Override
                public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                    AwardEntity entity = awards.get(position);
                    // An amount costing more than the cached shell balance is refused with a
                    // toast.
                    if (AppContext.getInstance().getAccount().getUser().getConchCount() < entity.getCoin()) {
                        ToastUtil.showToastMessage("贝壳余额不足, 请求重新选择");
                        return;
                    }

                    // Selection toggles: tapping the selected amount clears it, and any tap clears
                    // all amounts and that amount's counts before flipping the tapped one.
                    boolean state = entity.isSelected();
                    for (int i = 0; i < awards.size(); i++) {
                        awards.get(i).setSelected(false);
                    }

                    List<AwardEntity> countAwardList = entity.getCountAwardList();
                    for (int i = 0; i < countAwardList.size(); i++) {
                        AwardEntity entity1 = countAwardList.get(i);
                        entity1.setSelected(false);
                    }

                    entity.setSelected(!state);
                    newAdapter.notifyDataSetChanged();

                    AwardViewModel viewModel = getViewModel();
                    if (viewModel != null) {
                        viewModel.setAward(entity);
                    }

                    // Fills the count list with the counts of the tapped amount.
                    showCountAwards(position, entity, awards);
                }

                @Override
                public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            mMountRecyclerView.setAdapter(newAdapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The first call builds the count adapter and its click listener over the given amount's count
     * list. Later calls pass the counts of awards at that position to replaceItems.
     */
    private void showCountAwards(int position, AwardEntity awardEntity, List<AwardEntity> awards) {
        AwardAdapter adapter = (AwardAdapter) mCountRecyclerView.getAdapter();
        if (adapter == null) {
            List<AwardEntity> countAwards = awardEntity.getCountAwardList();
            final AwardAdapter newAdapter = new AwardAdapter(mContext, countAwards, 1);
            newAdapter.setOnItemClickListener(new MultiTypeAdapter.ItemListener() {
                @Override
                public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                    AwardEntity entity = countAwards.get(position);

                    // Counts toggle the same way as amounts, and the tapped count's number goes to
                    // the view model.
                    boolean state = entity.isSelected();
                    for (int i = 0; i < countAwards.size(); i++) {
                        countAwards.get(i).setSelected(false);
                    }

                    entity.setSelected(!state);
                    newAdapter.notifyDataSetChanged();

                    AwardViewModel viewModel = getViewModel();
                    if (viewModel != null) {
                        viewModel.setAwardCount(entity.getCount());
                    }
                }

                @Override
                public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            mCountRecyclerView.setAdapter(newAdapter);
        } else {
            adapter.replaceItems(awards.get(position).getCountAwardList());
        }
    }

    /**
     * Draws one award chip: mode 0 shows the coin amount truncated to int, and any other mode
     * shows the count. Selected chips get a filled cl_fff000 background with no stroke and darker
     * text.
     */
    private class AwardAdapter extends BaseRecyclerAdapter<AwardEntity> {
        private int mode;

        AwardAdapter(Context context, List<AwardEntity> items, int mode) {
            super(context, R.layout.item_view_award, items);
            this.mode = mode;
        }

        @Override
        protected void convert(ViewHelper helper, AwardEntity item, int position) {
            helper.setText(R.id.textView, mode == 0 ? String.valueOf((int) item.getCoin()) : String.valueOf(item.getCount()));
            helper.setTextColor(R.id.textView, item.isSelected() ?
                    ContextCompat.getColor(context, R.color.cl_33) : ContextCompat.getColor(context, R.color.cl_99));

            View itemView = helper.getItemView();
            new ShapeBackground.ShapeBackgroundBuilder()
                    .setStartColorRes(item.isSelected() ? R.color.cl_fff000 : R.color.pure_white)
                    .setEndColorRes(item.isSelected() ? R.color.cl_fff000 : R.color.pure_white)
                    .setStrokeWidth(item.isSelected() ? 0 : ScreenUtil.dpToPx(1))
                    .setStrokeColorRes(item.isSelected() ? R.color.cl_fff000 : R.color.bg_color)
                    .setCornerRadius(ScreenUtil.dpToPx(2))
                    .build()
                    .applyBackground(itemView);
        }

        /**
         * Passing the adapter's own list only redraws it, because clearing it first would empty
         * the source before addAll.
         */
        public void replaceItems(List<AwardEntity> entities) {
            if (items == entities) {
                notifyDataSetChanged();
                return;
            }

            items.clear();
            items.addAll(entities);
            notifyDataSetChanged();
        }
    }

    /**
     * Marks every amount whose coin equals the draft award's coin as selected. Within each, it
     * marks the count equal to the saved count and refreshes the count list for that amount. An
     * amount without a count list is still marked selected.
     */
    private void restoreSelection(List<AwardEntity> awards) {
        if (entity == null || entity.getAward() == null) {
            return;
        }

        AwardEntity entityAward = entity.getAward();
        for (int i = 0; i < awards.size(); ++i) {
            AwardEntity award = awards.get(i);
            if (award.getCoin() == entityAward.getCoin()) {
                award.setSelected(true);

                List<AwardEntity> countAwardList = award.getCountAwardList();
                if (countAwardList == null) {
                    continue;
                }
                for (int k = 0; k < countAwardList.size(); ++k) {
                    AwardEntity entity1 = countAwardList.get(k);
                    if (entity1.getCount() == entityAward.getCount()) {
                        entity1.setSelected(true);

                        // update the count list view
                        showCountAwards(i, award, awards);
                    }
                }
            }
        }
    }
}
