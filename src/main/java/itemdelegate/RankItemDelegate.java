/*
 * Binds one entry of a ranking list: place, nickname and count texts, an avatar fetched at a fixed
 * size, and a click handler. A click opens the entry's own link, and falls back to the ranked
 * user's link when the entry has none.
 */
package itemdelegate;

import android.text.TextUtils;
import android.widget.ImageView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.BaseListBinder;
import com.jallenia.douqu.arch.ICommon;
import com.jallenia.douqu.base.IBase;
import com.jallenia.douqu.square.models.Billboard;

import app.itemview.ViewHelper;

/**
 * One ranking row: place, avatar, nickname and favor count. The rank lists turn off the default
 * row click, so the row opens the entry's link itself, or the user's page when it has none.
 */
public class RankItemDelegate extends BaseListBinder {

    @Override
    public int getLayoutId() {
        return R.layout.item_view_rank;
    }

    @Override
    public boolean accepts(ICommon.IBaseEntity item, int position) {
        return item instanceof Billboard.Rank
                && TextUtils.equals(((Billboard.Rank) item).getItemViewType(), IBase.IModel.ITEM_VIEW_TYPE_ITEM);
    }

    @Override
    public void bind(ViewHelper holder, ICommon.IBaseEntity entity, int position) {
        Billboard.Rank rank = (Billboard.Rank) entity;
        holder.setText(R.id.rankTextView, rank.getLeftTitle());
        holder.setText(R.id.nameTextView, rank.getLeftSubTitle());
        holder.setText(R.id.countTextView, rank.getRightTitle());

        // The same size is used to choose the avatar URL and as the width and height passed to
        // display, so the fetched picture matches the view.
        int size = ScreenUtil.dpToPx(40);
        PicUrl avatar = rank.getLeftIconPicUrl();
        ImageView avatarView = holder.getView(R.id.avatarImageView);
        ImageUrlBuilder.display(avatarView, avatar, avatar.getUrlBySize(size, ImageUrlBuilder.PicType.HEADER),
                R.drawable.icon_default_avatar_110, size, size);

        // The listener is set again on each bind and replaces any listener left by a recycled row,
        // so a click always opens the rank now shown.
        holder.getItemView().setOnClickListener(v -> openRank(rank));
    }

    private void openRank(Billboard.Rank rank) {
        // The entry's own link wins; the user's link is only a fallback.
        LinkModel link = rank.getLinkModel() != null ? rank.getLinkModel() : rank.getUser().getLink();
        // When neither link exists, the click does nothing.
        if (link != null) {
            link.linkTo(context);
        }
    }
}
