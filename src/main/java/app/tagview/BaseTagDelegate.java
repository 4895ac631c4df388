/*
 * Common base for the tag row binders. Each subclass picks its rows by tag name and supplies a
 * layout, while bind here wires the shared row behavior. Binding stores the tag model on the row
 * view, sends row clicks to the item listener with the bound position, and reports touch down and
 * up/cancel to the touch handler. Subclasses call super.bind first, then fill their own views.
 */
package app.tagview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.zallarix.util.AppLogger;
import com.jallenia.douqu.R;
import com.jallenia.douqu.square.ActionListener;
import com.jallenia.douqu.square.models.TagModel;

import app.listadapter.MultiTypeAdapter.ItemListener;
import app.itemview.EntityBinder;
import app.itemview.ViewHelper;

public abstract class BaseTagDelegate implements EntityBinder<TagModel> {
    protected ItemListener clickListener;
    protected ActionListener.ClickHandler touchListener;
    protected Context context;


    public BaseTagDelegate(Context context, ItemListener clickListener, ActionListener.ClickHandler touchListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.touchListener = touchListener;
    }

    @Override
    public void bind(ViewHelper helper, TagModel tagModel, int position) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("square", "tag = " + tagModel.getTagName() + " position = " + position);
        }
        // The model is stored under the tag_tv id, so code that holds only the row view can read
        // it back.
        helper.getItemView().setTag(R.id.tag_tv, tagModel);
        if (clickListener != null) {
            helper.getItemView().setOnClickListener(view -> handleItemClick(helper, position, view));
        }
        helper.getItemView().setOnTouchListener((view, motionEvent) -> handleItemTouch(tagModel, view, motionEvent));
    }

    private void handleItemClick(ViewHelper helper, int position, View view) {
        clickListener.onItemClick(view, helper, position);
    }


    private boolean handleItemTouch(TagModel tagModel, View view, MotionEvent motionEvent) {
        // The event is first passed to the view's own onTouchEvent. This listener returns true and
        // so consumes every event, and without this call normal press and click handling would not
        // run.
        view.onTouchEvent(motionEvent);
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null) {
                    // Down reports true, and up or cancel report false, each with the model's item
                    // position. Move events are not reported.
                    touchListener.onAction(true, tagModel.getItemPosition(), view);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (touchListener != null) {
                    touchListener.onAction(false, tagModel.getItemPosition(), view);
                }
                break;
        }
        return true;
    }
}
