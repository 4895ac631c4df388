/*
 * List binder that never accepts any item, so it is never chosen to bind a row; its span size is
 * zero and its bind does nothing.
 */
package adapter;

import com.jallenia.douqu.arch.BaseListBinder;
import com.jallenia.douqu.arch.ICommon;

import app.itemview.ViewHelper;

/**
 * 空item
 */

public class EmptyItemDelegate extends BaseListBinder {

    @Override
    public boolean accepts(ICommon.IBaseEntity data, int position) {
        return false;
    }

    @Override
    public int getSpanSize() {
        return 0;
    }

    @Override
    public void bind(ViewHelper holder, ICommon.IBaseEntity data, int position) {

    }
}
