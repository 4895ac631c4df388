/*
 * Shows feed items as a multi-type list, where each TagModel row is drawn by whichever registered
 * binder takes it. Rows that share an itemPosition form one group: pressing one highlights every
 * visible row of that group, and an operation on a group removes all its rows. A tap on a row
 * follows the link in the row's ext model. One VoiceTagItem binder is kept as headerBinder so that
 * the recycler view, progress flag, pause, release and voice-switch calls reach it.
 * attachRecyclerView must be called before onAction, and onDestroyView releases the binder and
 * drops the recycler view.
 */
package com.jallenia.douqu.square;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.servicemodules.shares.ShareChannel;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.ListUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.square.models.TagModel;
import com.jallenia.douqu.visituserdetail.RefreshEvent2;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import app.itemview.ViewHelper;
import app.tagview.BannerTagDelegate;
import app.tagview.DividerTagDelegate;
import app.tagview.EmptyTagDelegate;
import app.tagview.FooterTagDelegate;
import app.tagview.HeaderTagDelegate;
import app.tagview.ImagesTagDelegate;
import app.tagview.OptionsTagHolder;
import app.tagview.TextTagHolder;
import app.tagview.TitleTagHolder;
import app.tagview.UserTagItem;
import app.tagview.VoiceTagItem;

public class TagListAdapter extends app.listadapter.MultiTypeAdapter<TagModel> implements
        ActionListener.ClickHandler,
        HeaderTagDelegate.HeaderOperationListener {


    /**
     * The VoiceTagItem binder, kept apart from the other binders because the lifecycle and
     * recycler calls below go only to it.
     */
    private VoiceTagItem headerBinder;
    /**
     * Set by attachRecyclerView and cleared by onDestroyView; onAction reads it with no null
     * check, so it must be attached while presses arrive.
     */
    private RecyclerView recyclerView;

    app.listadapter.MultiTypeAdapter.ItemListener listener = new app.listadapter.MultiTypeAdapter.ItemListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int hPosition) {
            // When getItem yields null for the position, the click is dropped.
            TagModel data = ListUtil.getItem(items, hPosition);
            if (data == null) {
                return;
            }
            TagListAdapter.this.onTagClick(data, hPosition);
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int i) {
            return false;
        }
    };

    public TagListAdapter(Context context, List<TagModel> list
            , ShareChannel shareChannel, String originJson) {
        super(context, list);
        // Every binder gets this adapter as its click handler, so presses come back through
        // onAction.
        addItemBinder(new TitleTagHolder(context, listener, this));
        addItemBinder(new UserTagItem(context, listener, this));
        addItemBinder(new HeaderTagDelegate(context, this, listener, this));
        addItemBinder(new ImagesTagDelegate(context, listener, this));
        addItemBinder(new TextTagHolder(context, listener, this, originJson));
        addItemBinder(new FooterTagDelegate(context, listener, this, shareChannel));
        addItemBinder(new EmptyTagDelegate(context, null, null));
        // Registered like the others, but also kept in a field so later calls can reach it.
        headerBinder = new VoiceTagItem(context, listener, this);
        addItemBinder(headerBinder);
        addItemBinder(new BannerTagDelegate(context, listener, this));
        addItemBinder(new OptionsTagHolder(context, listener, this));
        addItemBinder(new DividerTagDelegate(context, null, null));
    }

    public void setHeaderEnabled(boolean headerEnabled) {
        headerBinder.setProgressEnabled(headerEnabled);
    }

    @Override
    protected void onViewHolderCreated(ViewGroup parent, ViewHelper holder, int i) {

    }

    /**
     * Only rows whose ext model carries a LinkModel react; a missing ext model or link ends the
     * call quietly.
     */
    protected void onTagClick(TagModel clickedModel, int hPosition) {
        if (clickedModel.getExtModel() == null) {
            return;
        }

        LinkModel linkModel = clickedModel.getExtModel().getLink();
        if (linkModel == null) {
            return;
        }

        linkModel.linkTo(mContext);
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        headerBinder.setRecyclerView(recyclerView);
    }

    @Override
    public void onAction(boolean pressed, String itemPosition, View v) {
        RecyclerView recyclerView = this.recyclerView;
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = recyclerView.getChildAt(i);
            // Rows with no TagModel under R.id.tag_tv, such as rows that never set it, are
            // skipped.
            TagModel tagModel = (TagModel) childView.getTag(R.id.tag_tv);
            if (tagModel == null) {
                continue;
            }

            String curItemPosition = tagModel.getItemPosition();
            // Every visible row of the pressed group takes the pressed state, so the group
            // highlights as one block.
            if (TextUtils.equals(curItemPosition, itemPosition)) {
                childView.setPressed(pressed);
                String tagName = tagModel.getTagName();
                // A footer row also passes the state on to its like, comment and reward views,
                // each only if that row has it.
                if (TextUtils.equals(tagName, "footer")) {
                    View likeView = childView.findViewById(R.id.favorTextView);
                    View commentTv = childView.findViewById(R.id.commentTextView);
                    View coinView = childView.findViewById(R.id.rewardTextView);

                    if (likeView != null) {
                        likeView.setPressed(pressed);
                    }
                    if (commentTv != null) {
                        commentTv.setPressed(pressed);
                    }
                    if (coinView != null) {
                        coinView.setPressed(pressed);
                    }
                }
            }
        }
    }

    public void onPause() {
        headerBinder.pauseAll();
    }

    public void onDestroyView() {
        headerBinder.release();
        recyclerView = null;
    }

    @Override
    public void onOperated(String operation, String viewCode) {
        List<TagModel> tagModelList = this.items;
        // Removes every item of the group; a trailing divider ends the removal
        for (int i = 0; i < tagModelList.size(); ) {
            TagModel tagModel = tagModelList.get(i);
            // Example: items [A(g1), B(g1), divider, C(g2), divider] with viewCode g1 remove A,
            // then B, then the divider, and leave [C(g2), divider].
            if (!TextUtils.equals(viewCode, tagModel.getItemPosition())) {
                i++;
                continue;
            }
            // The divider test looks one row ahead, so only the last row of the group removes the
            // divider together with itself.
            if ((i + 1 < tagModelList.size())
                    && TextUtils.equals(tagModelList.get(i + 1).getTagName(), "divider")) {
                tagModelList.remove(i);
                tagModelList.remove(i);
                break;
            }
            tagModelList.remove(i);
        }

        notifyDataSetChanged();

        // Once the last group is gone, a RefreshEvent2 is posted so that a listener can reload the
        // list.
        if (tagModelList.isEmpty()) {
            EventBus.getDefault().post(RefreshEvent2.create());
        }
    }

    /**
     * Forwards only when the binder exists, which is from construction onward.
     */
    void bindHeaderView(View view) {
        if (headerBinder != null) {
            headerBinder.playVoiceOnQaSwitch(view);
        }
    }
}
