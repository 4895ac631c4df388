/*
 * Shows a row of option items in a popup placed above an anchor view, with a small down arrow
 * under the row. The constructor builds the window and its two layouts once. Each show call
 * refills the row from a list, resizes the window to fit, and positions it. Clicking an item
 * reports its index and entity to the listener and closes the popup.
 */
package com.jallenia.douqu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.unification.models.OptionsEntity;
import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.widgets.CommonBottomDialog;

import java.util.List;

public class OptionsPopupWindow {

  /**
   * Created once in the constructor and reused by every show call.
   */
  private PopupWindow popupWindow;
  /**
   * The row that show empties and refills; LinearLayout's default horizontal orientation puts
   * items side by side.
   */
  private LinearLayout contentLayout;

  public OptionsPopupWindow(Context context) {
    LinearLayout windowLayout = new LinearLayout(context);
    windowLayout.setOrientation(LinearLayout.VERTICAL);

    contentLayout = new LinearLayout(context);

    // Arrow icon of 8 by 5 dp, centered horizontally under the row.
    ImageView mark = new ImageView(context);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(8.0F), ScreenUtil.dpToPx(5.0F));
    lp.gravity = Gravity.CENTER_HORIZONTAL;
    mark.setLayoutParams(lp);
    mark.setImageResource(R.drawable.icon_down_arrow);

    // Content is added before the arrow so the arrow sits below the items in the vertical window
    // layout.
    windowLayout.addView(contentLayout);
    windowLayout.addView(mark);

    contentLayout.setBackgroundResource(R.drawable.bg_common_popup_window);
    int w = ScreenUtil.dpToPx(133.0F);
    int h = ScreenUtil.dpToPx(37.0F);
    // The 133 by 37 dp starting size is replaced by show before the window is displayed.
    popupWindow = new PopupWindow(windowLayout, w, h);
    popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    popupWindow.setAnimationStyle(R.style.popupWindowAnimation);
    // An empty, non-null background drawable, with outside-touchable and focusable set, lets
    // touches outside the window dismiss it.
    popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
    popupWindow.setOutsideTouchable(true);
    popupWindow.setFocusable(true);
    popupWindow.setTouchable(true);
  }

  /**
   * An empty list returns early, leaving any popup already showing untouched and not opening a new
   * one.
   */
  public void show(@NonNull View anchor, @NonNull List<OptionsEntity> list, CommonBottomDialog.OptionClickListener clickListener) {
    if (list.isEmpty()) {
      return;
    }
    // Clears items from a previous show so the popup can be reused.
    contentLayout.removeAllViews();

    for (int i = 0; i < list.size(); i++) {
      OptionsEntity entity = list.get(i);

      View item = View.inflate(anchor.getContext(), R.layout.item_view_common_popup_window, null);
      // Each item is fixed at 66 by 32 dp, which the width calculation below depends on.
      item.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.dpToPx(66.0F), ScreenUtil.dpToPx(32.0F)));
      ImageView iconImageView = (ImageView) item.findViewById(R.id.imageView);
      TextView titleView = (TextView) item.findViewById(R.id.titleTextView);
      iconImageView.setImageResource(entity.getImageResId());
      titleView.setText(entity.getTitle());

      ViewGroup.LayoutParams iconLp = iconImageView.getLayoutParams();
      // The first item's icon is sized 8 by 10 dp; every later item's icon is 10 by 9 dp.
      if (i == 0) {
        iconLp.width = ScreenUtil.dpToPx(8.0F);
        iconLp.height = ScreenUtil.dpToPx(10.0F);
      } else {
        iconLp.width = ScreenUtil.dpToPx(10.0F);
        iconLp.height = ScreenUtil.dpToPx(9.0F);
      }

      // The loop variable is copied into an effectively final local so the click lambda can
      // capture it.
      int index = i;
      item.setOnClickListener(v -> onItemClick(clickListener, index, entity, v));
      contentLayout.addView(item);
    }

    // Width is item count times 66 dp, e.g. three items give 198 dp; height is fixed at 45 dp.
    popupWindow.setWidth(list.size() * ScreenUtil.dpToPx(66.0F));
    popupWindow.setHeight(ScreenUtil.dpToPx(45.0F));

    int[] location = new int[2];
    anchor.getLocationInWindow(location);
    // Centers the popup over the anchor: an anchor at x 100 with width 200 and a 300-wide popup
    // gives x = 100 + (200 - 300) / 2 = 50. y puts the popup's bottom edge at the anchor's top.
    int x = location[0] + (anchor.getWidth() - popupWindow.getWidth()) / 2;
    int y = location[1] - popupWindow.getHeight();

    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
  }

  /**
   * The listener is optional; the popup is dismissed after every click either way.
   */
  private void onItemClick(CommonBottomDialog.OptionClickListener clickListener, int index, OptionsEntity entity, View view) {
    if (clickListener != null) {
      clickListener.onClick(index, entity);
    }
    popupWindow.dismiss();
  }
}
