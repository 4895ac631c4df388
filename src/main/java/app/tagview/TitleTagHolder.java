/*
 * Binds "title" tags by showing the title text and, when the model reports more content, a
 * right-hand label with its text and a right-arrow drawable. If the model has a more link, tapping
 * the whole item opens it with the view's context.
 */
package app.tagview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.util.ViewUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.square.ActionListener;
import com.jallenia.douqu.square.models.TagModel;
import com.jallenia.douqu.square.models.TitleModel;

import app.listadapter.MultiTypeAdapter;
import app.itemview.ViewHelper;

public class TitleTagHolder extends BaseTagDelegate {

    public TitleTagHolder(Context context, MultiTypeAdapter.ItemListener itemListener, ActionListener.ClickHandler clickHandler) {
        super(context, itemListener, clickHandler);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_tag_title;
    }

    @Override
    public boolean accepts(TagModel item, int position) {
        return TextUtils.equals(item.getTagName(), "title");
    }

    @Override
    public void bind(ViewHelper holder, TagModel item, int position) {
        super.bind(holder, item, position);
        final TitleModel titleModel = item.getTitleModel();
        // A null title model ends the bind after the inherited step, leaving the texts from any
        // earlier binding.
        if(titleModel == null){
            return;
        }
        holder.setText(R.id.titleTextView, titleModel.getTitle());

        // Visibility is set on every bind, so recycled rows hide the label when there is nothing
        // more; its text and arrow are set only when shown.
        holder.setVisible(R.id.rightTextView, titleModel.hasMore());
        if (titleModel.hasMore()) {
            holder.setText(R.id.rightTextView, titleModel.getMoreText());
            ViewUtil.setCompoundDrawableSized((TextView) holder.getView(R.id.rightTextView), ContextCompat.getDrawable(context, R.drawable.arrow_right), ScreenUtil.dpToPx(5), ScreenUtil.dpToPx(8), ScreenUtil.dpToPx(5));
        }
        if (titleModel.getMoreLink() != null) {
            holder.getItemView().setOnClickListener(v -> onMoreClick(titleModel,v));
        }
    }

    /**
     * Only reached through the listener set when the more link is not null.
     */
    private static void onMoreClick(TitleModel titleModel,View v) {
        titleModel.getMoreLink().linkTo(v.getContext());
    }

}
