package delegate;

import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.util.ViewUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.arch.BaseListBinder;
import com.jallenia.douqu.arch.ICommon;
import com.jallenia.douqu.base.IBase;

import app.itemview.ViewHelper;

/**
 * Row of the single-select words picker, drawn with the page's item layout: the words and their
 * description. The chosen row's content gets the highlight that the select process gives it on a
 * tap, so recycled rows stay right.
 */
public class WordItemViewDelegate extends BaseListBinder {

    @Override
    public boolean accepts(ICommon.IBaseEntity item, int position) {
        return item instanceof IBase.IModel;
    }

    @Override
    public void bind(ViewHelper holder, ICommon.IBaseEntity entity, int position) {
        IBase.IModel words = (IBase.IModel) entity;
        holder.setText(R.id.titleTextView, words.getLeftTitle());
        holder.setText(R.id.subTitleTextView, words.getLeftSubTitle());

        // Only the bottom corners are rounded, as in the select process.
        float radius = ScreenUtil.dpToPx(8.0F);
        float[] radii = new float[]{0, 0, 0, 0, radius, radius, radius, radius};
        int color = words.isSelected() ? R.color.divider_line_new : R.color.pure_white;
        ViewUtil.setRoundedBackgroundColors(holder.getView(R.id.contentView), color, color, radii, true);
        // A tap runs the page's select process (the link's click process) for this row.
        holder.getItemView().setOnClickListener(v -> linkModel.linkTo(context, null, v, position, linkModel, words));
    }
}
