/*
 * Binds the placeholder row shown in a ranking list that has no entries. It takes Billboard.Rank
 * items marked with the empty view type and fills their description with the shared empty-list
 * tip.
 */
package itemdelegate;

import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.emptyview.EmptyTips;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.BaseListBinder;
import com.jallenia.douqu.arch.ICommon;
import com.jallenia.douqu.base.IBase;
import com.jallenia.douqu.square.models.Billboard;

import app.itemview.ViewHelper;

/**
 * Placeholder row of a ranking list that has no entries.
 */
public class RankEmptyDelegate extends BaseListBinder {

    @Override
    public int getLayoutId() {
        return R.layout.item_view_rank_empty;
    }

    @Override
    public boolean accepts(ICommon.IBaseEntity item, int position) {
        // TextUtils.equals is null-safe, so a rank with no view type is compared without a crash
        // and is not taken here.
        return item instanceof Billboard.Rank
                && TextUtils.equals(((Billboard.Rank) item).getItemViewType(), IBase.IModel.ITEM_VIEW_TYPE_EMPTY);
    }

    @Override
    public void bind(ViewHelper holder, ICommon.IBaseEntity entity, int position) {
        holder.setText(R.id.descTextView, EmptyTips.emptyText());
    }
}
