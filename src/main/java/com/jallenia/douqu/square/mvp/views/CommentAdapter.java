/*
 * Binds voice-comment rows: each row shows a user avatar, an optional voice-package hint, a play
 * count and a strip of appraisal icons, and this class handles taps and long presses on them. bind
 * puts the row model, its position and a reused VoicePlaybackController on the play view as tags.
 * The shared click and long-click handlers read those tags back instead of holding per-row state.
 * A tap toggles playback, and a VoiceStateListener copies player callbacks into the Voice's play
 * status and icons. A long press offers delete, delete-and-block or appraise, based on ownership
 * and the isAuthor flag from init; release frees every controller and the popup.
 */
package com.jallenia.douqu.square.mvp.views;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.ccplayer.servicemodules.unification.models.OptionsEntity;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.ShapeBackground;
import com.zallarix.widget.AvatarPendantView;
import com.zallarix.widget.util.ToastUtil;
import com.zallarix.widget.util.ViewUtil;
import com.google.gson.JsonObject;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.BaseListBinder;
import com.jallenia.douqu.arch.DialogHelper;
import com.jallenia.douqu.arch.ICommon;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.models.Voice;
import com.jallenia.douqu.session.VoicePlayerHelper;
import com.jallenia.douqu.square.OperatorEvent;
import com.jallenia.douqu.square.VoicePlaybackController;
import com.jallenia.douqu.square.models.CommunicationModel;
import com.jallenia.douqu.square.models.UnificationOperatorModel;
import com.jallenia.douqu.square.mvp.entity.CommentAppraiseEntity;
import com.jallenia.douqu.store.views.VoicePackageDetailActivity;
import com.jallenia.douqu.visituserdetail.views.UserOtherDetailActivity;
import com.jallenia.douqu.voice.VoiceNoteView;
import com.jallenia.douqu.widgets.HorizontalRecyclerView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import api.endpoints.HttpRequestUtils;
import app2.AppContext;
import app.itemview.ViewHelper;
import okhttp3.Call;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import adapter.BaseRecyclerAdapter;

public class CommentAdapter extends BaseListBinder implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Option type keys; onOptionSelected switches on these strings, so an entity whose type is
     * none of them only dismisses the dialog.
     */
    private static final String TYPE_DELETE_AND_BLOCK = "deleteAndBlock";
    private static final String TYPE_DELETE = "delete";
    private static final String TYPE_APPRAISE = "appraise";

    /**
     * Created on first use in showAppraisePicker and reused afterwards, but set up again with
     * fresh args each time it is shown.
     */
    private CommentAppraiseView appraiseView;
    private String uniId;
    /**
     * Read from the launch args in init and left false when there are none; in that case a long
     * press on another user's comment opens the appraise picker directly instead of the option
     * list.
     */
    private boolean isAuthor;
    /**
     * Built lazily by showVirtualUserPopup and dismissed in release.
     */
    private PopupWindow popupWindow;

    /**
     * Order matters: onLongClick takes index 1 as the delete-only option for a user's own comment,
     * so reordering these entries changes what that user is offered.
     */
    private final List<OptionsEntity> options = new ArrayList<>();
    /**
     * Holds every controller created in bind so release can free them; a new one is added only
     * when a recycled play view has no controller yet, so the size follows the number of play
     * views, not rows.
     */
    private List<VoicePlaybackController> voicePlayers = new ArrayList<>();

    public CommentAdapter() {
        OptionsEntity block = new OptionsEntity();
        block.setTitle("删除并拉黑");
        block.setType(TYPE_DELETE_AND_BLOCK);
        block.setImageResId(R.drawable.icon_delete_block);
        options.add(block);
        OptionsEntity delete = new OptionsEntity();
        delete.setTitle("删除");
        delete.setImageResId(R.drawable.icon_delete_comment);
        delete.setType(TYPE_DELETE);
        options.add(delete);
        // Unlike the two delete options, the appraise option gets no image resource.
        OptionsEntity appraise = new OptionsEntity();
        appraise.setTitle("评价");
        appraise.setType(TYPE_APPRAISE);
        options.add(appraise);
    }

    @Override
    public void init(Context context, LinkModel<ICommon.IBaseEntity> linkModel, List<ICommon.IBaseEntity> dataList, RecyclerView.Adapter adapter) {
        super.init(context, linkModel, dataList, adapter);
        // This uniId belongs to the whole thread, not to one comment; it is the id posted with the
        // deleteComment event in onCommentDeleted.
        Intent intent = linkModel.getArgs();
        if (intent != null) {
            uniId = intent.getStringExtra("uniId");
            isAuthor = intent.getBooleanExtra("isAuthor", false);
        }
    }

    @Override
    public void bind(ViewHelper holder, ICommon.IBaseEntity model, int position) {
        // Each row must be a CommunicationModel with a non-null user, because getNickname is
        // called without a check.
        CommunicationModel item = (CommunicationModel) model;

        holder.setText(R.id.nameTv, item.getUser().getNickname());
        holder.setVisible(R.id.timeTv, false);
        AvatarPendantView headIv = holder.getView(R.id.headIv);

        // The User is stored on the avatar under its own id so onClick can tell virtual users from
        // real ones without needing the row position.
        headIv.setTag(R.id.headIv, item.getUser());
        headIv.setData(item.getUser());
        holder.getItemView().setTag(R.id.view_tag, item);

        final View playView = holder.getView(R.id.playView);
        final VoiceNoteView noteView = playView.findViewById(R.id.voiceNoteView);
        // Play views are recycled, so the controller kept as the view's default tag is reused;
        // only a newly inflated view gets a new controller.
        VoicePlaybackController playback = (VoicePlaybackController) playView.getTag();
        if (playback == null) {
            playback = new VoicePlaybackController(75, true);
            voicePlayers.add(playback);
        }
        playView.setTag(playback);
        // One view, three tags: the default tag holds the controller, view_tag holds the row
        // model, and the voiceProgressBar id is reused as the key for the adapter position;
        // toggleVoicePlay, onLongClick and the listener's recycling check read them back.
        playView.setTag(R.id.view_tag, item);
        playView.setTag(R.id.voiceProgressBar, position);
        // The listener is replaced on every bind so that onFinished stops the note view now
        // attached to this controller, not one from a row bound earlier.
        playback.setListener(new VoicePlaybackController.PlaybackListener() {
            @Override
            public void onProgress(Voice voice) {
            }

            @Override
            public void onFinished(Voice voice) {
                noteView.stopAnim();
            }
        });

        final TextView hintView = holder.getView(R.id.hintTextView);
        // The hint is shown, and made tappable, only when the comment has voice-package text;
        // openVoicePackage returns without action if the voice is null.
        if (TextUtils.isEmpty(item.getTextFromVoicePackage())) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(item.getTextFromVoicePackage());
            ViewUtil.createRoundedDrawable(hintView, R.color.bg_color, ScreenUtil.dpToPx(4.0F));
            hintView.setOnClickListener(view -> openVoicePackage(item, view));
        }
        TextView playCountView = holder.getView(R.id.playCountTextView);
        if (item.getVoice() == null) {
            playCountView.setVisibility(View.GONE);
        } else {
            playCountView.setVisibility(View.VISIBLE);
            ViewUtil.setRippleBackgroundWithColors(playCountView, R.color.cl_33, R.color.cl_33, 0, 1);
            playCountView.setText(item.getVoice().getPlayCountText());
        }

        HorizontalRecyclerView recyclerView = holder.getView(R.id.recyclerView);
        // A null or empty appraisal list hides the strip; otherwise the nested adapter is made
        // once per recycled strip and refilled from the model's list.
        if (item.getAppraiseList() == null || item.getAppraiseList().isEmpty()) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            AppraiseAdapter adapter = (AppraiseAdapter) recyclerView.getAdapter();
            if (adapter == null) {
                adapter = new AppraiseAdapter(context, new ArrayList<>(4));
                recyclerView.setAdapter(adapter);
            }
            adapter.updateItems(item.getAppraiseList());
        }
        // 虚拟用户Tag
        holder.setVisible(R.id.virtualLayout, item.isVirtual());
        if (item.isVirtual()) {
            ViewUtil.createRoundedDrawable(holder.getView(R.id.virtualLayout), R.color.cl_33, ScreenUtil.dpToPx(8.0F));
        }

        holder.setOnClickListener(R.id.headIv, this);
        playView.setOnClickListener(this);
        playView.setOnLongClickListener(this);
    }

    private void openVoicePackage(CommunicationModel item, View view) {
        if (item.getVoice() == null) {
            return;
        }
        VoicePackageDetailActivity.launchById(context, item.getVoice().getVoicePackageNo());
    }

    /**
     * Shows the appraise picker at the bottom of the host dialog for one comment; on a choice, the
     * code here only updates the model's appraisal list in memory and rebinds the row at position.
     */
    private void showAppraisePicker(CommunicationModel model, int position) {
        if (appraiseView == null) {
            appraiseView = new CommentAppraiseView();
        }
        LinkModel<ICommon.IBaseEntity> linkModel = new LinkModel<ICommon.IBaseEntity>();
        Intent intent = new Intent();
        intent.putExtra("appraiseType", model.getMyAppraiseType());
        intent.putExtra("uniId", model.getUniId());
        linkModel.setArgs(intent);
        appraiseView.setup(context, linkModel);
        View view = appraiseView.createView(context, (ViewGroup) null);
        // createView may return a view still attached from an earlier showing, and Android will
        // not add a view that already has a parent, so it is detached before addViewAt.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The context must be both a LifecycleOwner and a DialogHelper, or these casts throw.
        appraiseView.initViews((LifecycleOwner) context, linkModel, view);
        DialogHelper helper = (DialogHelper) context;
        appraiseView.setCancelClickListener(v -> {
            helper.dismiss();
        });
        appraiseView.setOnItemClickListener((parent, view1, pos, id) -> {
            // The picked item's id becomes the current user's appraisal type on the model.
            model.setMyAppraiseType((int) id);
            CommentAppraiseEntity appraise = (CommentAppraiseEntity) view1.getTag(R.id.view_tag);
            List<CommentAppraiseEntity> appraiseList = model.getAppraiseList();
            if (appraiseList == null) {
                appraiseList = new ArrayList<>();
                model.setAppraiseList(appraiseList);
            }
            // Counts are merged by type: an entry of the same type is incremented; otherwise the
            // tagged entity is added with count 1 and the list is sorted by type. Example: types
            // [1, 3] plus a pick of type 2 give [1, 2, 3]; picking 3 instead raises that entry's
            // count by one.
            int size = appraiseList.size();
            boolean found = false;
            for (int i = 0; i < size; i++) {
                CommentAppraiseEntity entity = appraiseList.get(i);
                if (appraise.getType() == entity.getType()) {
                    entity.setCount(entity.getCount() + 1);
                    found = true;
                    break;
                }
            }
            if (!found) {
                appraise.setCount(1);
                appraiseList.add(appraise);
                Collections.sort(appraiseList, (o1, o2) -> Integer.compare(o1.getType(), o2.getType()));
            }
            // Rebinding the row runs AppraiseAdapter.updateItems with the changed list, so the
            // icon strip redraws.
            adapter.notifyItemChanged(position);
        });
        helper.addViewAt(view, Gravity.BOTTOM);
    }

    // 头像及语音播放点击响应
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.headIv:
                // Set in bind; a missing tag means the avatar was never bound, and the tap is
                // ignored.
                User user = (User) view.getTag(R.id.headIv);
                if (user == null) {
                    return;
                }
                // Virtual users, flagged 1, get an info popup instead of a profile page.
                if (user.getIsVirtualUser() == 1) {
                    showVirtualUserPopup(view);
                } else {
                    UserOtherDetailActivity.start(context, user.getId());
                }
                break;
            case R.id.playView:
                toggleVoicePlay(view);
                break;
        }
    }

    private void showVirtualUserPopup(View view) {
        if (popupWindow == null) {
            View inflate = View.inflate(context, R.layout.popup_virtual, null);
            popupWindow = new PopupWindow(inflate, ScreenUtil.dpToPx(180.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setAnimationStyle(R.style.popupWindowAnimation);
            // Sets a background drawable with no bitmap so nothing is drawn; PopupWindow uses a
            // background for outside touches to dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setContentView(inflate);
        }
        // Dismissing first lets a later tap on another avatar move an already-open popup to the
        // new anchor.
        popupWindow.dismiss();
        // Shows the popup 9dp right of the avatar and shifted 114dp up from the avatar's bottom
        // edge.
        popupWindow.showAsDropDown(view, ScreenUtil.dpToPx(9.0F), -ScreenUtil.dpToPx(114.0F));
    }

    /**
     * Status 1 means playing: a tap then stops playback and sets status 2; any other status starts
     * playback. Any exception, such as a missing voice or tag, is caught and logged only when
     * debug logging is on.
     */
    private void toggleVoicePlay(View playView) {
        try {
            final VoiceNoteView voiceNoteView = playView.findViewById(R.id.voiceNoteView);
            final ImageView imageView1 = playView.findViewById(R.id.imageView1);
            CommunicationModel item = (CommunicationModel) playView.getTag(R.id.view_tag);
            final Voice voice = item.getVoice();
            final VoicePlaybackController playback = (VoicePlaybackController) playView.getTag();
            if (voice.getPlayStatus() == 1) { // 正在播放时
                voice.setPlayStatus(2);
                // 暂停播放
                playback.stop();
                voiceNoteView.stopAnim();
                imageView1.setImageResource(R.drawable.icon_comment_play);
            } else {
                // 播放语音
                imageView1.setImageResource(R.drawable.icon_comment_play_);
                // A finished voice (status 3) is rewound to zero so it plays from the start; a
                // stopped one (status 2) keeps the duration that onStopped saved.
                if (voice.getPlayStatus() == 3) {//播放完成
                    voice.setCurrentDuration(0);
                    voice.setCurrentProgress(0);
                    voice.setPlayStatus(1);
                }
                playback.pause();
                // Each start gets a new VoiceStateListener tied to this play view and this Voice,
                // so late callbacks can be matched against the row the view now shows.
                playback.loadVoice(voice, new VoiceStateListener(playView, voice));
                voiceNoteView.startAnim(voice.getDuration());
                // Every start also refreshes the play count from the server.
                fetchPlayCount(playView, item);
            }
        } catch (Exception e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnTrace("VoiceCommentAdapter", e);
            }
        }
    }

    // 开始播放的时候更新播放量
    private void fetchPlayCount(View playView, CommunicationModel model) {
        JsonObject json = new JsonObject();
        json.addProperty("uniId", model.getUniId());
        HttpRequestUtils.getOperatorDetail(context, json.toString(), new JsonCallback<LzyResponse<UnificationOperatorModel>>() {
            @Override
            public void onSuccess(LzyResponse<UnificationOperatorModel> response, Call call, Response response1) {
                model.getVoice().setPlayCount(response.getData().getCount());
                if (playView.getTag(R.id.view_tag) != model) {
                    return;
                }
                TextView playCountView = ((View) playView.getParent()).findViewById(R.id.playCountTextView);
                playCountView.setText(model.getVoice().getPlayCountText());
            }

            @Override
            public void onError(LzyResponse<UnificationOperatorModel> response, Call call, Response response1, Exception e) {
            }
        });
    }

    // 拉出操作面板
    @Override
    public boolean onLongClick(View view) {
        try {
            final CommunicationModel model = (CommunicationModel) view.getTag(R.id.view_tag);
            User user = model.getUser();
            if (user == null) {
                return true;
            }
            final int position = (int) view.getTag(R.id.voiceProgressBar);

            // Ownership is checked before authorship, so an author long-pressing their own comment
            // is offered only delete.
            boolean isMine = TextUtils.equals(user.getId(), AppContext.getInstance().getUserId());
            List<OptionsEntity> list = new ArrayList<>();
            if (isMine) {
                // 普通用户删除自己的留言只有删除按钮
                list.add(options.get(1));
            } else {
                if (isAuthor) {
                    // 作者拥有全部功能
                    list.addAll(options);
                } else {
                    // 没有权限操作
                    showAppraisePicker(model, position);
                }
            }
            if (list.isEmpty()) {
                return true;
            }
            DialogHelper helper = (DialogHelper) context;
            // The dialog reports its own option index as postion; onOptionSelected ignores it and
            // uses the row position captured here together with the entity type.
            helper.setOptions(list, (postion, entity) -> onOptionSelected(model, position, postion, entity));
        } catch (Exception e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnTrace("VoiceCommentAdapter", e);
            }
        }
        return true;
    }

    /**
     * position is the adapter row read from the play-view tag, while postion is the option index
     * the dialog passes in and is unused.
     */
    private void onOptionSelected(CommunicationModel model, int position, int postion, OptionsEntity entity) {
        switch (entity.getType()) {
            case TYPE_DELETE_AND_BLOCK:
                deleteComment(model, true);
                break;
            case TYPE_DELETE:
                deleteComment(model, false);
                break;
            case TYPE_APPRAISE:
                showAppraisePicker(model, position);
                break;
            default:
                DialogHelper helper = (DialogHelper) context;
                helper.dismiss();
                break;
        }
    }

    /**
     * When isDelete is true the user is blocked after the delete succeeds, and the row is removed
     * only once the IM blacklist call succeeds; if blocking fails, a toast is shown and the row
     * stays in the list.
     */
    private void deleteComment(CommunicationModel model, boolean isDelete) {
        HttpRequestUtils.deleteOperator(context, model.getUniId(), new JsonCallback<LzyResponse<UnificationOperatorModel>>() {
            @Override
            public void onSuccess(LzyResponse<UnificationOperatorModel> response, Call call, Response response1) {
                if (isDelete) {
                    addToBlackList(model);
                } else {
                    onCommentDeleted(HttpRequestUtils.getResponseDesc(response), model);
                }
            }

            @Override
            public void onError(LzyResponse<UnificationOperatorModel> response, Call call, Response response1, Exception e) {
                ToastUtil.showToastMessage(HttpRequestUtils.getResponseDesc(response));
            }
        });
    }

    /**
     * Removes the first row whose uniId matches, redraws the whole list and posts deleteComment
     * with the thread id from init. The loop stops right after the removal, so the index shift
     * caused by remove never affects later iterations.
     */
    private void onCommentDeleted(String msg, CommunicationModel model) {
        ToastUtil.showToastMessage(msg);
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            CommunicationModel item = (CommunicationModel) dataList.get(i);
            if (TextUtils.equals(model.getUniId(), item.getUniId())) {
                dataList.remove(i);
                adapter.notifyDataSetChanged();
                EventBus.getDefault().post(OperatorEvent.of("deleteComment", uniId));
                break;
            }
        }
    }

    private void addToBlackList(CommunicationModel model) {
        // 加入黑名单
        FriendshipManagerPresenter.addBlackList(Collections.singletonList(model.getUser().getId()), new TIMValueCallBack() {
            @Override
            public void onError(int i, String s) {
                ToastUtil.showToastMessage(s);
            }

            @Override
            public void onSuccess(Object data) {
                onBlackListAdded((List<TIMFriendResult>) data);
            }

            public void onBlackListAdded(List<TIMFriendResult> data) {
                onCommentDeleted("删除并拉黑成功", model);
            }
        });
    }

    @Override
    public void release() {
        super.release();
        for (int i = 0; i < voicePlayers.size(); i++) {
            VoicePlaybackController playback = voicePlayers.get(i);
            playback.release();
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public boolean accepts(ICommon.IBaseEntity model, int position) {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_comment;
    }

    /**
     * Shows one chip per appraisal type, with a count label and a bundled icon; entries in types
     * and iconResIds pair up by index.
     */
    private class AppraiseAdapter extends BaseRecyclerAdapter<CommentAppraiseEntity> {

        private ArrayMap<Integer, String> iconUrls = new ArrayMap<>(4);
        private int[] types = {1, 2, 3, 4};

        private int[] iconResIds = {R.drawable.icon_suki_, R.drawable.icon_yoyo_, R.drawable.icon_a_, R.drawable.icon_zz_};
        private int iconSize;

        AppraiseAdapter(Context context, List<CommentAppraiseEntity> items) {
            super(context, R.layout.item_view_comment_appraise, items);
            iconSize = ScreenUtil.dpToPx(18.0F);
            for (int i = 0; i < iconResIds.length; i++) {
                iconUrls.put(types[i], "drawable://" + iconResIds[i]);
            }
        }

        @Override
        public void onViewHolderCreated(ViewHelper holder, View parent) {
            super.onViewHolderCreated(holder, parent);
            View itemView = holder.getItemView();
            // The white rounded background with a 1dp outline is built once per view holder, not
            // on every bind.
            ShapeBackground.ShapeBackgroundBuilder builder = new ShapeBackground.ShapeBackgroundBuilder();
            builder.setCornerRadius(ScreenUtil.dpToPx(9.0F)).setStrokeWidth(ScreenUtil.dpToPx(1.0F))
                    .setStrokeColorRes(R.color.cl_33).setStartColorRes(R.color.pure_white)
                    .setEndColorRes(R.color.pure_white).build().applyBackground(itemView);
        }

        @Override
        protected void convert(ViewHelper holder, CommentAppraiseEntity entity, int position) {
            holder.setText(R.id.titleTextView, entity.getCountText());
            // A type outside 1 to 4 has no entry in iconUrls, so get returns null here.
            PicUrl image = PicUrl.newPicUrl(iconUrls.get(entity.getType()));
            ImageView imageView = holder.getView(R.id.imageView);
            String url = image.getUrl();
            ImageUrlBuilder.display(imageView, image, url, R.drawable.img_default, iconSize, iconSize);
        }

        /**
         * The identity check is needed because clearing items when the argument is that same list
         * would empty both. The strip adapter starts with its own new list in bind, so copying is
         * the usual path, and later changes to the model's list show only after another call.
         */
        public void updateItems(List<CommentAppraiseEntity> appraiseList) {
            if (items == appraiseList) {
                notifyDataSetChanged();
            } else {
                items.clear();
                items.addAll(appraiseList);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Turns player callbacks into Voice play-status codes: 4 loading, 1 started, 2 stopped, 3
     * complete, 5 error; only 1, 2 and 3 change icons and the animation. It holds the view through
     * a SoftReference, and callbacks that arrive after the reference is cleared do nothing.
     */
    private static class VoiceStateListener implements VoicePlayerHelper.PlayerListener {
        private SoftReference<View> viewRef;
        private Voice voice;

        VoiceStateListener(View playView, Voice voice) {
            viewRef = new SoftReference<>(playView);
            this.voice = voice;
        }

        @Override
        public void onLoading(boolean loading) {
            View playView = viewRef.get();
            if (playView == null) {
                return;
            }
            updatePlayState(playView, 4);
        }

        @Override
        public void onStart() {
            View playView = viewRef.get();
            if (playView == null) {
                return;
            }
            updatePlayState(playView, 1);
        }

        @Override
        public void onStopped(boolean programmatically, boolean autoplay, long when) {
            View playView = viewRef.get();
            if (playView == null) {
                return;
            }
            // Saves the stop position so a later tap with status 2 resumes from it instead of
            // rewinding.
            voice.setCurrentDuration(when);
            updatePlayState(playView, 2);
        }

        @Override
        public void onComplete() {
            View playView = viewRef.get();
            if (playView == null) {
                return;
            }
            updatePlayState(playView, 3);
        }

        @Override
        public void onError(Throwable error) {
            View playView = viewRef.get();
            if (playView == null) {
                return;
            }
            updatePlayState(playView, 5);
        }

        private void updatePlayState(View playView, int state) {
            // Recycling guard: status and icons change only if the view's row model still holds
            // this exact Voice object; otherwise the update is dropped and the voice keeps its
            // previous status.
            Object tag = playView.getTag(R.id.view_tag);
            if (!(tag instanceof CommunicationModel)) {
                return;
            }
            CommunicationModel viewModel = (CommunicationModel) tag;
            if (voice == null || voice != viewModel.getVoice()) {
                return;
            }
            voice.setPlayStatus(state);

            switch (state) {
                case 1: {
                    if (voice != null) {
                        ImageView imageView1 = playView.findViewById(R.id.imageView1);
                        ImageView imageView2 = playView.findViewById(R.id.imageView2);
                        if (imageView1 != null)
                            imageView1.setImageResource(R.drawable.icon_comment_play_);
                        if (imageView2 != null)
                            imageView2.setImageResource(R.drawable.icon_comment_record_);
                        VoiceNoteView voiceNoteView = playView.findViewById(R.id.voiceNoteView);
                        voiceNoteView.startAnim(voice.getDuration());
                    }
                    break;
                }
                case 2:
                case 3: {
                    if (voice != null) {
                        ImageView imageView1 = playView.findViewById(R.id.imageView1);
                        ImageView imageView2 = playView.findViewById(R.id.imageView2);
                        if (imageView1 != null)
                            imageView1.setImageResource(R.drawable.icon_comment_play);
                        if (imageView2 != null)
                            imageView2.setImageResource(R.drawable.icon_comment_record);
                        VoiceNoteView voiceNoteView = playView.findViewById(R.id.voiceNoteView);
                        voiceNoteView.stopAnim();
                    }
                    break;
                }
            }
        }
    }
}
