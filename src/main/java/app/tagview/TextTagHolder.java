/*
 * Renders "text" tags as a horizontal strip of rich-text chips. bind hides the strip when there is
 * no text model or no chips; otherwise it refills the strip's existing RichTextAdapter or creates
 * one. Touches on the strip are reported to touchListener, true on down and false on up or cancel,
 * with the item's position. A GestureDetector turns a single tap into a whole-item click through
 * clickListener. A chip tap opens the square dynamics link titled with the chip text without '#',
 * unless that title equals selectedTitle. Chips without a link fall back to the item click.
 */
package app.tagview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.ccplayer.servicemodules.unification.models.TitleBarModel;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.util.ViewUtil;
import com.jallenia.douqu.R;
import com.jallenia.douqu.square.ActionListener;
import com.jallenia.douqu.square.models.IconText;
import com.jallenia.douqu.square.models.RichTextModel;
import com.jallenia.douqu.square.models.TagModel;
import com.jallenia.douqu.square.models.TextModel;
import com.jallenia.douqu.widgets.HorizontalRecyclerView;

import adapter.BaseRecyclerAdapter;
import app.listadapter.MultiTypeAdapter;
import api.endpoints.ApiUrls;
import app.itemview.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class TextTagHolder extends BaseTagDelegate {

    /**
     * 已选中的标签内容
     */
    private String selectedTitle;

    public TextTagHolder(Context context, MultiTypeAdapter.ItemListener itemListener, ActionListener.ClickHandler clickHandler, String selectedTitle) {
        super(context, itemListener, clickHandler);
        this.selectedTitle = selectedTitle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_tag_text;
    }

    @Override
    public boolean accepts(TagModel item, int position) {
        return TextUtils.equals(item.getTagName(), "text");
    }

    @Override
    public void bind(final ViewHelper holder, final TagModel item, final int position) {
        super.bind(holder, item, position);
        final TextModel textModel = item.getTextModel();
        // Without a text model the strip is hidden, and the method returns before any touch
        // handling is attached in this bind.
        if(textModel == null){
            holder.getView(R.id.tagRecyclerView).setVisibility(View.GONE);
            return;
        }
        List<RichTextModel> list = textModel.getTextLinkModelList();
        final HorizontalRecyclerView recyclerView = (HorizontalRecyclerView) holder.getView(R.id.tagRecyclerView);
        if (list == null || list.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            // Assumes that any adapter already on this recycler is a RichTextAdapter, which is
            // what this method installs.
            RichTextAdapter adapter = (RichTextAdapter) recyclerView.getAdapter();
            if (adapter == null) {
                adapter = new RichTextAdapter(this.context, new ArrayList<>(4), recyclerView, holder, position, this.clickListener);
                adapter.replaceData(list);
                recyclerView.setAdapter(adapter);
            } else {
                // The recycled strip's adapter is pointed at the current holder and position, so
                // fallback clicks report this row rather than the row it was first bound to.
                adapter.update(list, recyclerView, holder, position);
            }
        }
        // A new detector is created on each bind. Only a single tap is consumed and forwarded as
        // an item click; down, scroll and fling return false.
        final GestureDetector gestureDetector = new GestureDetector(this.context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (TextTagHolder.this.clickListener != null) {
                    TextTagHolder.this.clickListener.onItemClick(recyclerView, holder, position);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        recyclerView.setOnTouchListener((v, event) ->onTouch(item,gestureDetector,v,event));
    }

    /**
     * Down reports true and up or cancel report false to the touch listener, with the model's own
     * item position; moves report nothing. Whether the event is consumed depends only on the
     * gesture detector.
     */
    private boolean onTouch(TagModel item,GestureDetector gestureDetector,View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (TextTagHolder.this.touchListener != null) {
                    touchListener.onAction(false, item.getItemPosition(), v);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (TextTagHolder.this.touchListener != null) {
                    touchListener.onAction(true, item.getItemPosition(), v);
                }
                break;
        }
        return gestureDetector.onTouchEvent(event);
    }

    private class RichTextAdapter extends BaseRecyclerAdapter<RichTextModel> {

        /**
         * All eight radii are zero, so the pressed ripple background has square corners.
         */
        float[] corners = {0, 0, 0, 0, 0, 0, 0, 0};

        private MultiTypeAdapter.ItemListener listener;

        private HorizontalRecyclerView recyclerView;

        private ViewHelper holder;

        private int position;

        RichTextAdapter(Context context, List<RichTextModel> data, HorizontalRecyclerView recyclerView
                , ViewHelper holder, int position, MultiTypeAdapter.ItemListener listener) {
            super(context, R.layout.item_view_rich_text, data);
            this.recyclerView = recyclerView;
            this.holder = holder;
            this.position = position;
            this.listener = listener;
        }

        public void update(List<RichTextModel> data, HorizontalRecyclerView recyclerView, ViewHelper holder, int position) {
            this.recyclerView = recyclerView;
            this.holder = holder;
            this.position = position;
            replaceData(data);
        }

        /**
         * Clears the items and copies the new ones in; a null list would make addAll throw.
         */
        public void replaceData(List<RichTextModel> data) {
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * The whole binding is inside a try block. Any exception, such as a null left icon URL or
         * a colour string Color.parseColor rejects, is only logged in debug builds, and the chip
         * stays partly bound.
         */
        @Override
        protected void convert(ViewHelper holder, final RichTextModel item, int position) {
            try {
                final TextView textView = (TextView) holder.getView(R.id.textView);
                final LinkModel<IconText> linkModel = item.getLink();
                int tagIconPadding = ScreenUtil.dpToPx(5);

                ScaleImageView iconIv = (ScaleImageView) holder.getView(R.id.iconIv);
                iconIv.setFilterEnabled(true);
                // An empty icon URL gives a text-only chip with 10dp vertical padding on the item
                // and 5dp on the text. Otherwise the chip shows only its icon, with the text
                // hidden and no padding.
                if (TextUtils.isEmpty(item.getLeftIconPicUrl().getUrl())) {
                    holder.setVisible(R.id.iconIv, false);
                    holder.getItemView().setPadding(0,ScreenUtil.dpToPx(10),0,ScreenUtil.dpToPx(10));
                    textView.setVisibility(View.VISIBLE);
                    textView.setPadding(0, tagIconPadding, 0, tagIconPadding);
                } else {
                    holder.setVisible(R.id.iconIv, true);
                    textView.setVisibility(View.GONE);
                    holder.getItemView().setPadding(0,0,0,0);
                    iconIv.setImageURI(item.getIcon());
                }

                textView.setText(item.getText());
                View.OnClickListener listener1 = v -> onLinkClick(item,linkModel,v);
                holder.getItemView().setOnClickListener(listener1);
                textView.setTextColor(Color.parseColor(item.getColor()));
                // The text colour is required and parsed directly. An empty background colour
                // falls back to transparent; otherwise the parsed colour serves as both normal and
                // pressed colour of the ripple.
                if(TextUtils.isEmpty(item.getBgColor())){
                    textView.setBackgroundResource(R.color.transparent);
                }else{
                    int intColor = Color.parseColor(item.getBgColor());
                    ViewUtil.setPressRippleBackground(textView, intColor, intColor, corners, true);
                }
            } catch (Exception e) {
                if(AppLogger.isDebugEnabled()){
                    AppLogger.logWarnTrace("tag",e);
                }
            }
        }

        private void onLinkClick(RichTextModel richTextModel,LinkModel linkModel, View view) {
            handleLink(richTextModel, linkModel);
        }

        /**
         * Strips one pair of surrounding '#' from the chip text, for example "#food#" becomes
         * "food", and stops if the result equals selectedTitle. A chip with a link gets a title
         * bar with that title and a left view, then opens against the square dynamics API. A chip
         * without a link forwards an item click for the stored recycler, holder and position.
         */
        private void handleLink(RichTextModel richTextModel, LinkModel<IconText> linkModel) {
            String title = richTextModel.getText();
            if (!TextUtils.isEmpty(title) && title.length() > 1 && title.startsWith("#") && title.endsWith("#")) {
                title = title.substring(1, title.length() - 1);
            }
            if(TextUtils.equals(selectedTitle,title)){
                return;
            }
            if (linkModel != null) {
                TitleBarModel<IconText> titleBarModel = linkModel.getTitleBarModel();
                if (titleBarModel == null) {
                    titleBarModel = new TitleBarModel<>();
                    linkModel.setTitleBarModel(titleBarModel);
                }
                titleBarModel.setTitle(title);
                titleBarModel.setShowLeftView(true);
                linkModel.setApi(ApiUrls.getSquareDynamicsUrl());
                linkModel.linkTo(context);
            } else {
                if(listener != null){
                    listener.onItemClick(recyclerView,holder,position);
                }
            }

        }
    }
}
