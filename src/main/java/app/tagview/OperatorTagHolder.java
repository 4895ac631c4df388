/*
 * A footer tag delegate that works with a two-page pager, where page 0 shows favourites and page 1
 * shows comments. Opening the operate link does not follow a link; it turns the pager to page 1.
 * Favouring flags the item, runs the inherited favour step and then turns the pager to page 0.
 * After each bind, updateIcons reads the pager's current page and the TagModel stored on the item
 * view, and from them picks the visible underline and the icon variants.
 */
package app.tagview;

import android.content.Context;

import com.zallarix.ccplayer.servicemodules.shares.ShareChannel;
import com.zallarix.widget.ViewPagerFixed;
import com.jallenia.douqu.R;
import com.jallenia.douqu.square.ActionListener;
import com.jallenia.douqu.square.models.TagModel;
import com.jallenia.douqu.square.models.UnificationOperatorModel;

import app.listadapter.MultiTypeAdapter;
import app.itemview.ViewHelper;

/**
 * 操作项
 */
public class OperatorTagHolder extends FooterTagDelegate {

    /**
     * The pager is shared with the screen that hosts this delegate. Its current item, 0 or 1,
     * drives every highlight decision in updateIcons.
     */
    private ViewPagerFixed pager;

    public OperatorTagHolder(Context context, MultiTypeAdapter.ItemListener itemListener, ActionListener.ClickHandler clickHandler, ShareChannel shareChannel, ViewPagerFixed pager) {
        super(context, itemListener, clickHandler, shareChannel);
        this.pager = pager;
    }



    /**
     * 打开评论列表（显示评论标签页）
     */
    @Override
    protected void openOperateLink(UnificationOperatorModel model) {
        pager.setCurrentItem(1);
    }

    /**
     * The parent-page flag is set before delegating, so the inherited favour logic already sees
     * it. The pager switches to the favourites page only after that logic has run.
     */
    @Override
    protected void performFavor(final ViewHelper holder, final UnificationOperatorModel item) {
        item.setHasParentPage(true);
        super.performFavor(holder, item);
        pager.setCurrentItem(0);
    }

    /**
     * Icons are refreshed after the inherited bind, so they reflect the current pager page each
     * time the row is bound.
     */
    @Override
    public void bind(ViewHelper holder, TagModel item, int position) {
        super.bind(holder, item, position);
        updateIcons(holder);
    }

    public void updateIcons(ViewHelper holder) {
        TagModel tag = (TagModel) holder.getItemView().getTag(R.id.tag_tv);
        // A missing tag on the item view counts as not favoured. The footer model and its favour
        // operation are dereferenced without null checks.
        final boolean favored = tag != null && tag.getFooterModel().getFavorOperate().isMe(); // 是否已经收藏
        if (pager.getCurrentItem() == 0) { // 显示收藏
            holder.setVisible(R.id.favorLineView, true);
            holder.setVisible(R.id.commentLineView, false);
        } else {// 显示评论
            holder.setVisible(R.id.favorLineView, false);
            holder.setVisible(R.id.commentLineView, true);
        }
        holder.setImageResource(R.id.favorImageView, favored ? R.drawable.icon_favor_ : R.drawable.icon_favor);
        // The comment icon uses its highlighted variant only while the pager shows page 1.
        holder.setImageResource(R.id.commentImageView, pager.getCurrentItem() == 1 ? R.drawable.icon_comment_ : R.drawable.icon_comment);
    }
}
