package rankheader;

import com.jallenia.douqu.base.IBase;
import com.jallenia.douqu.square.FollowRecordModel;
import com.jallenia.douqu.square.models.Billboard;

/**
 * Named by a ranking page's LinkModel (setUpdateHeaderDataCls) and created through its no-argument
 * constructor: after each load it writes the list's total into the header row.
 */
public class RankHeaderUpdater {

    /**
     * Only a ranking header that carries a follow record is changed; any other header is left
     * as it is. Returns whether the header changed.
     */
    public boolean updateHeader(IBase.IModel header, int total) {
        if (!(header instanceof Billboard.Rank)) {
            return false;
        }
        FollowRecordModel record = ((Billboard.Rank) header).getFollowRecordModel();
        if (record == null || record.getCount() == total) {
            return false;
        }
        record.setCount(total);
        return true;
    }
}
