/*
 * Binds the title row of a ranking list. It takes Billboard.Rank items marked as headers, and
 * takes its layout and title from the page's link model rather than from the row.
 */
package itemdelegate;

import android.text.TextUtils;

import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.BaseListBinder;
import com.jallenia.douqu.arch.ICommon;
import com.jallenia.douqu.base.IBase;
import com.jallenia.douqu.square.models.Billboard;

import app.itemview.ViewHelper;

/**
 * Title row of a ranking list, drawn with the page's header layout: the page title and the
 * header's update text.
 */
public class RankHeaderDelegate extends BaseListBinder {

    @Override
    public int getLayoutId() {
        // The layout comes from the page's link model instead of a fixed resource, so the header
        // follows the page's own design.
        return linkModel.getHeaderViewLayoutId();
    }

    @Override
    public boolean accepts(ICommon.IBaseEntity item, int position) {
        return item instanceof Billboard.Rank
                && TextUtils.equals(((Billboard.Rank) item).getItemViewType(), IBase.IModel.ITEM_VIEW_TYPE_HEADER);
    }

    @Override
    public void bind(ViewHelper holder, ICommon.IBaseEntity entity, int position) {
        Billboard.Rank header = (Billboard.Rank) entity;
        // The title belongs to the page, while the update text below it comes from the header row
        // itself.
        holder.setText(R.id.titleTextView, linkModel.getTitle());
        holder.setText(R.id.subTitleTextView, header.getUpdateStr());
    }
}
