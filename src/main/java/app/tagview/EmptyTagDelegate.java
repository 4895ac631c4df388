/*
 * Binds rows tagged "empty" to an empty-state layout. After the base wiring it sets the image
 * height, hides the description and record text views, and shows the empty model's description as
 * the title.
 */
package app.tagview;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.square.ActionListener;
import com.jallenia.douqu.square.models.TagModel;

import app.listadapter.MultiTypeAdapter.ItemListener;
import app.itemview.ViewHelper;

public class EmptyTagDelegate extends BaseTagDelegate {

    public EmptyTagDelegate(Context context, ItemListener clickListener, ActionListener.ClickHandler touchListener) {
        super(context, clickListener, touchListener);
    }

    @Override
    public boolean accepts(TagModel item, int position) {
        return TextUtils.equals(item.getTagName(), "empty");
    }

    @Override
    public void bind(ViewHelper helper, TagModel tagModel, int position) {
        super.bind(helper, tagModel, position);
        // The height is written into the existing layout params object without calling
        // setLayoutParams, so it takes effect on the next layout pass. The cast requires the
        // image's parent to supply margin params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) helper.getView(R.id.emptyImageView).getLayoutParams();
        layoutParams.height = ScreenUtil.dpToPx(98.0F);
        helper.setVisible(R.id.descTextView, false);
        helper.setText(R.id.titleTextView, tagModel.getEmptyModel().getDesc());
        helper.setVisible(R.id.recordTextView, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_tag_empty;
    }
}
