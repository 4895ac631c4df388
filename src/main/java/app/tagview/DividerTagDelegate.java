/*
 * Binds rows whose tag name is "divider" to a divider-line layout. It binds no data of its own, so
 * binding is only the base class's model tag, click and touch wiring.
 */
package app.tagview;

import android.content.Context;
import android.text.TextUtils;

import com.jallenia.douqu.R;
import com.jallenia.douqu.square.ActionListener;
import com.jallenia.douqu.square.models.TagModel;

import app.listadapter.MultiTypeAdapter.ItemListener;

public class DividerTagDelegate extends BaseTagDelegate {

    public DividerTagDelegate(Context context, ItemListener clickListener, ActionListener.ClickHandler touchListener) {
        super(context, clickListener, touchListener);
    }

    @Override
    public boolean accepts(TagModel item, int position) {
        return TextUtils.equals(item.getTagName(), "divider");
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_tag_divider_line;
    }
}
