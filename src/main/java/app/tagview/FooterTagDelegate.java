/*
 * Binds the action bar under a feed item: favor, reward, share, record and comment controls. Each
 * control is shown only when the footer model carries its operation, and each present control gets
 * state, a formatted count and click handlers. Favor and reward clicks go through one shared
 * RewardController, which also sets the on/off states. Share builds a message for the injected
 * share channel, and comment follows the operation's link. Record opens a common list screen set
 * up as a ranking with a header row. The protected perform and open methods are hooks a subclass
 * can override.
 */
package app.tagview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.shares.ShareChannel;
import com.zallarix.ccplayer.servicemodules.shares.ShareMsg;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.ccplayer.servicemodules.unification.models.TitleBarModel;
import com.zallarix.util.ResourceUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.commonlist.CommonListActivity;
import com.jallenia.douqu.square.ActionListener;
import com.jallenia.douqu.square.FollowRecordModel;
import com.jallenia.douqu.square.RewardController;
import com.jallenia.douqu.square.models.Billboard;
import com.jallenia.douqu.square.models.FooterModel;
import com.jallenia.douqu.square.models.ShareModel;
import com.jallenia.douqu.square.models.TagModel;
import com.jallenia.douqu.square.models.UnificationOperatorModel;

import api.endpoints.ApiUrls;
import itemdelegate.RankItemDelegate;
import app.rank.RankRecordDelegate;
import rankheader.RankHeaderUpdater;
import imagekey.ImageKeyUtil;
import app.listadapter.MultiTypeAdapter.ItemListener;
import app.itemview.ViewHelper;

import java.util.HashMap;

public class FooterTagDelegate extends BaseTagDelegate {
    private ShareChannel shareSender;
    /**
     * There is one controller per delegate instance, shared by every row this delegate binds.
     */
    private RewardController operateTracker = new RewardController();

    public FooterTagDelegate(Context context, ItemListener clickListener, ActionListener.ClickHandler touchListener, ShareChannel shareSender) {
        super(context, clickListener, touchListener);
        this.shareSender = shareSender;
    }

    @Override
    public boolean accepts(TagModel item, int position) {
        return TextUtils.equals(item.getTagName(), "footer");
    }

    @Override
    public void bind(ViewHelper helper, TagModel tagModel, int position) {
        super.bind(helper, tagModel, position);
        FooterModel footerModel = tagModel.getFooterModel();
        // Without a footer model nothing below runs, so the footer views keep whatever visibility
        // and listeners they already had.
        if (footerModel == null) {
            return;
        }
        UnificationOperatorModel favorOperate = footerModel.getFavorOperate();
        UnificationOperatorModel rewardOperate = footerModel.getRewardOperate();
        ShareModel shareModel = footerModel.getShareModel();
        UnificationOperatorModel recordOperate = footerModel.getRecordOperate();
        UnificationOperatorModel commentOperate = footerModel.getCommentOperate();

        // Visibility depends only on whether each operation is present. For share, the image view
        // is toggled, while the click below is attached to shareLayout.
        helper.setVisible(R.id.favorLayout, favorOperate != null);
        helper.setVisible(R.id.rewardLayout, rewardOperate != null);
        helper.setVisible(R.id.shareImageView, shareModel != null);
        helper.setVisible(R.id.recordLayout, recordOperate != null);
        helper.setVisible(R.id.commentLayout, commentOperate != null);

        if (favorOperate != null) {
            operateTracker.setFavorState(helper, favorOperate.isMe());
            // The count label is hidden when the count is zero or less. The formatted text is
            // still written either way.
            helper.setVisible(R.id.favorTextView, (favorOperate.getCount() > 0));
            helper.setText(R.id.favorTextView, ImageKeyUtil.formatCount(favorOperate.getCount(), false));
            // One listener instance serves both the count label and the whole layout, so tapping
            // either one performs the same favor.
            View.OnClickListener favorListener = view -> onFavorClick(helper, favorOperate, view);
            helper.setOnClickListener(R.id.favorTextView, favorListener);
            helper.setOnClickListener(R.id.favorLayout, favorListener);
        }

        if (rewardOperate != null) {
            operateTracker.setRewardState(helper, rewardOperate.isMe());
            helper.setVisible(R.id.rewardTextView, rewardOperate.getCount() > 0);
            helper.setText(R.id.rewardTextView, ImageKeyUtil.formatCount(rewardOperate.getCount(), false));
            View.OnClickListener rewardListener = view -> onRewardClick(rewardOperate, helper, view);
            helper.setOnClickListener(R.id.rewardTextView, rewardListener);
            helper.setOnClickListener(R.id.rewardLayout, rewardListener);
        }


        if (shareModel != null) {
            helper.setOnClickListener(R.id.shareLayout, view -> onShareClick(shareModel, view));
        }
        if (recordOperate != null) {
            helper.setOnClickListener(R.id.recordLayout, view -> onRecordClick(recordOperate, view));
        }

        if (commentOperate != null) {
            operateTracker.setCommentState(helper, commentOperate.isMe());
            helper.setText(R.id.commentTextView, ImageKeyUtil.formatCount(commentOperate.getCount(), false));
            helper.setVisible(R.id.commentTextView, (commentOperate.getCount() > 0));
            View.OnClickListener recordSource = view -> onCommentClick(commentOperate, view);
            helper.setOnClickListener(R.id.commentTextView, recordSource);
            helper.setOnClickListener(R.id.commentLayout, recordSource);
        }
    }


    private void onFavorClick(ViewHelper helper, UnificationOperatorModel operatorModel, View view) {
        performFavor(helper, operatorModel);
    }

    private void onRewardClick(UnificationOperatorModel operatorModel, ViewHelper helper, View view) {
        // When isCreator() is true, the click is ignored and no reward request is made.
        if (operatorModel.isCreator()) {
            return;
        }
        performOperate(helper, operatorModel);
    }

    private void onShareClick(ShareModel shareModel, View view) {
        shareContent(shareModel);
    }

    private void onRecordClick(UnificationOperatorModel unificationOperatorModel, View view) {
        openRecommendList(unificationOperatorModel);
    }

    private void onCommentClick(UnificationOperatorModel commentOperate, View view) {
        openOperateLink(commentOperate);
    }

    protected void performOperate(ViewHelper helper, UnificationOperatorModel operatorModel) {
        operateTracker.requestReward(context, helper, operatorModel, null);
    }

    protected void shareContent(ShareModel shareModel) {
        // Sharing needs a channel from the constructor. Without one, taps on share do nothing.
        if (shareSender == null) {
            return;
        }
        // Only the icon, url, title and content are carried from the share model into the message.
        ShareMsg shareMsg = new ShareMsg();
        shareMsg.setIcon(shareModel.getIcon());
        shareMsg.setUrl(shareModel.getUrl());
        shareMsg.setTitle(shareModel.getTitle());
        shareMsg.setContent(shareModel.getContent());
        shareSender.share(shareMsg);
    }

    /**
     * Favor reuses the controller's gift request, tagged with the "favor" type string.
     */
    protected void performFavor(ViewHelper helper, UnificationOperatorModel unificationOperatorModel) {
        operateTracker.sendGift(context, helper, unificationOperatorModel, "favor", null);
    }

    protected void openOperateLink(UnificationOperatorModel operatorModel) {
        if (operatorModel.getLink() == null) {
            return;
        }
        operatorModel.getLink().linkTo(context);
    }

    protected void openRecommendList(UnificationOperatorModel operatorModel) {
        // Without a link there are no params to pass, so the list screen is not opened.
        if (operatorModel.getLink() == null) {
            return;
        }
        LinkModel linkModel = new LinkModel();
        linkModel.setApi(ApiUrls.getDynamicRecordRankUrl());
        // flag is set to "3" on the params map returned by the operation's link. When that map is
        // null, null is passed on without the flag.
        HashMap<String, String> params = operatorModel.getLink().getParams();
        if (params != null) {
            params.put("flag", String.valueOf(3));
        }
        linkModel.setParams(params);
        TitleBarModel titleBarModel = new TitleBarModel();
        titleBarModel.setTitle(ResourceUtil.getString(R.string.recommend_words));
        titleBarModel.setShowLeftView(true);

        linkModel.setTitleBarModel(titleBarModel);
        // Each list row is parsed as Billboard.Rank and rendered by the two delegate classes
        // registered here.
        linkModel.setItemDataCls(Billboard.Rank.class);
        linkModel.addItemViewDelegateCls(RankItemDelegate.class);
        linkModel.addItemViewDelegateCls(RankRecordDelegate.class);

        // The header row is a Rank whose item view type is "header" and whose follow record count
        // starts at 0. RankHeaderUpdater is set as its header update class.
        Billboard.Rank header = new Billboard.Rank();
        FollowRecordModel followRecordModel = new FollowRecordModel();
        followRecordModel.setCount(0);
        header.setFollowRecordModel(followRecordModel);
        header.setItemViewType("header");
        linkModel.setHeaderData(header);
        linkModel.setHeaderViewLayoutId(R.layout.item_view_follow_record_header);
        linkModel.setUpdateHeaderDataCls(RankHeaderUpdater.class);
        linkModel.setUseDefaultClickListenter(false);

        CommonListActivity.start(context, linkModel, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_tag_footer;
    }
}
