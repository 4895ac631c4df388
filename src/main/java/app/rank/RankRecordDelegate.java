/*
 * Binds the count of a follow-record ranking into a header row, and is chosen only for header
 * ranks that carry a record.
 */
package app.rank;

import android.text.TextUtils;

import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.BaseListBinder;
import com.jallenia.douqu.arch.ICommon;
import com.jallenia.douqu.base.IBase;
import com.jallenia.douqu.square.FollowRecordModel;
import com.jallenia.douqu.square.models.Billboard;

import app.itemview.ViewHelper;

/**
 * Header row of a follow-record ranking: the number of records, drawn with the page's header
 * layout. RankHeaderUpdater keeps the number current.
 */
public class RankRecordDelegate extends BaseListBinder {

    @Override
    public int getLayoutId() {
        return linkModel.getHeaderViewLayoutId();
    }

    @Override
    public boolean accepts(ICommon.IBaseEntity item, int position) {
        // The non-null record check here is what lets bind use the record without checking it
        // again.
        return item instanceof Billboard.Rank
                && TextUtils.equals(((Billboard.Rank) item).getItemViewType(), IBase.IModel.ITEM_VIEW_TYPE_HEADER)
                && ((Billboard.Rank) item).getFollowRecordModel() != null;
    }

    @Override
    public void bind(ViewHelper holder, ICommon.IBaseEntity entity, int position) {
        FollowRecordModel record = ((Billboard.Rank) entity).getFollowRecordModel();
        // Shown as the plain number text, e.g. a count of 12 becomes "12".
        holder.setText(R.id.countTextView, String.valueOf(record.getCount()));
    }
}
