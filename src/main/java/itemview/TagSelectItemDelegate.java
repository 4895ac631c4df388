package itemview;

import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.BaseListBinder;
import com.jallenia.douqu.arch.ICommon;
import com.jallenia.douqu.base.IBase;

import app.itemview.ViewHelper;

/**
 * Row of the multi-select tag picker, drawn with the page's item layout. A picked tag gets the
 * same highlight that the select process gives it on a tap, so recycled rows stay right.
 */
public class TagSelectItemDelegate extends BaseListBinder {

    @Override
    public boolean accepts(ICommon.IBaseEntity item, int position) {
        return item instanceof IBase.IModel;
    }

    @Override
    public void bind(ViewHelper holder, ICommon.IBaseEntity entity, int position) {
        IBase.IModel tag = (IBase.IModel) entity;
        holder.setText(R.id.titleTextView, tag.getLeftTitle());
        holder.getItemView().setBackgroundResource(tag.isSelected() ? R.color.divider_line_new : R.color.pure_white);
        // A tap runs the page's select process (the link's click process) for this row.
        holder.getItemView().setOnClickListener(v -> linkModel.linkTo(context, null, v, position, linkModel, tag));
    }
}
