/*
 * Renders the placeholder shown when a page has nothing to display: an icon, a description line
 * and a detail line inside the normal_view group, plus a loading GIF added on demand. The static
 * fillEmptyView fills any view that uses the same ids, while the instance methods work on the
 * views that initViews caches from empty_view_default. showStatusWithText switches between the
 * loading GIF and the content. The error methods pick their texts from NetworkUtils.hasNetworkInfo
 * and hand them to showContent. adjustIconSize then sizes the icon for the two known drawables.
 */
package com.zallarix.ccplayer.servicemodules.emptyview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.unification.models.EmptyModel;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.TextViewUtils;
import com.zallarix.widget.xlistview.DrawablesHelper;
import com.jallenia.douqu.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class EmptyView extends FrameLayout {

  private ImageView iconView;
  private TextView descView;
  private TextView detailView;
  private View normalView;
  private View dividerLine;
  /**
   * Created only by addGifView, so it stays null until the first showStatusWithText call; the
   * error methods check for null before hiding it.
   */
  private GifImageView gifView;

  // visibility == 1 hides the normal view; any other value shows it
  public static void fillEmptyView(View rootView, int visibility, int iconResId,
      CharSequence desc, SpannableStringBuilder descSpannable, CharSequence detail,
      View.OnClickListener listener) {
    View normalView = rootView.findViewById(R.id.normal_view);
    ImageView iconView = rootView.findViewById(R.id.iv_empty);
    TextView descView = rootView.findViewById(R.id.tv_desc);
    TextView detailView = rootView.findViewById(R.id.tv_detail);

    if (visibility == 1) {
      normalView.setVisibility(View.GONE);
    } else {
      normalView.setVisibility(View.VISIBLE);
      // A non-positive id hides the icon; otherwise only the image is set, and the view's
      // visibility is left as the layout or an earlier call set it.
      if (iconResId <= 0) {
        iconView.setVisibility(GONE);
      } else {
        iconView.setImageResource(iconResId);
      }
      if (TextUtils.isEmpty(desc)) {
        descView.setVisibility(GONE);
      } else {
        // A spannable takes priority over desc, which is then used only for the emptiness check;
        // LinkMovementMethod lets clickable spans in it receive taps.
        if (descSpannable != null) {
          descView.setText(descSpannable);
          TextViewUtils.setMovementMethodKeepLongClickable(descView, new LinkMovementMethod());
        } else {
          // When desc is exactly the net_error_tips resource text, it is replaced by the
          // no-connection tip followed by emoticon2, the same text the instance error methods
          // show.
          if (TextUtils.equals(desc, ResourceUtil.getString(R.string.net_error_tips))) {
            desc = EmptyTips.composeText(ResourceUtil.getString(R.string.no_connect_network_empty_tips), EmptyTips.emoticon2, true);
          }
          descView.setText(desc);
        }
      }
      if (TextUtils.isEmpty(detail)) {
        detailView.setVisibility(GONE);
      } else {
        detailView.setText(detail);
      }
    }

    // Runs on both branches, including the hidden one. The listener goes on rootView here, whereas
    // showContent and showModel attach it to normalView.
    adjustIconSize(iconResId, iconView);

    rootView.setOnClickListener(listener);

  }

  public static void fillEmptyViewSimple(View rootView, int visibility, int iconResId,
      CharSequence desc, CharSequence detail, View.OnClickListener listener) {
    fillEmptyView(rootView, visibility, iconResId, desc, null, detail, listener);
  }

  public EmptyView(Context context) {
    super(context);
    // Both constructors inflate the layout immediately, so every cached view except gifView and
    // dividerLine's consumers is set once construction ends.
    initViews(context);
  }

  public EmptyView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public void showMessage(String message) {
    iconView.setVisibility(GONE);
    detailView.setVisibility(GONE);
    normalView.setVisibility(View.VISIBLE);
    descView.setVisibility(View.VISIBLE);
    // dpToPx returns pixels, so the size is given in COMPLEX_UNIT_PX; the 12dp size stays on
    // descView for any later text.
    descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dpToPx(12.0F));
    descView.setText(message);
  }

  private void initViews(Context context) {
    // Passing this as the root attaches the layout directly under this FrameLayout, so the ids
    // below are found inside it.
    View rootView = View.inflate(context, R.layout.empty_view_default, this);
    normalView = rootView.findViewById(R.id.normal_view);
    iconView = rootView.findViewById(R.id.iv_empty);
    descView = rootView.findViewById(R.id.tv_desc);
    detailView = rootView.findViewById(R.id.tv_detail);
    dividerLine = rootView.findViewById(R.id.dividerLine);
  }

  public void addGifView() {
    // A 100dp square, centred horizontally and offset by the gif_top_margin dimension; added after
    // the inflated layout, it is the last child and is drawn above it.
    LayoutParams layoutParams =
        new LayoutParams(ScreenUtil.dpToPx(100.0F), ScreenUtil.dpToPx(100.0F));
    layoutParams.topMargin =
        (int) getContext().getResources().getDimension(R.dimen.gif_top_margin);
    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    gifView = new GifImageView(getContext());
    addView(gifView, layoutParams);
  }

  public void showStatus(int status, int visibility, View.OnClickListener listener) {
    // An empty text makes the non-loading branch fall back to the no-content tip.
    showStatusWithText(status ,visibility ,"" ,listener );
  }

  // status == 1 shows the loading gif; any other value shows the empty content
  public void showStatusWithText(int status, int visibility, String text,
      View.OnClickListener listener) {
    setVisibility(visibility);
    // The loading drawable is fetched on every call, so the else branch stops it and hands it back
    // through recycleLoadingAlt even when nothing was started; a null drawable skips both start
    // and stop.
    GifDrawable gifDrawable = (GifDrawable) DrawablesHelper.obtainLoadingAlt();
    if (gifView == null) {
      addGifView();
    }
    // Example: status 1 with visibility VISIBLE shows only the GIF, while status 0 hides the GIF
    // and fills the content.
    if (status == 1) {
      gifView.setVisibility(View.VISIBLE);
      normalView.setVisibility(GONE);
      if (gifDrawable != null) {
        gifView.setImageDrawable(gifDrawable);
        gifDrawable.start();
      }
    } else {
      if (gifDrawable != null) {
        gifDrawable.stop();
        DrawablesHelper.recycleLoadingAlt(gifDrawable);
      }
      gifView.setVisibility(View.GONE);
      normalView.setVisibility(visibility);

      // With network info, the empty-content icon and either the caller's text or the no-content
      // tip plus emoticon3 are shown with no detail. Without it, the no-network icon, the tip plus
      // emoticon2 and the network error detail are shown.
      if (NetworkUtils.hasNetworkInfo()) {
        showContent(View.VISIBLE , R.drawable.icon_empty_no ,
                TextUtils.isEmpty(text) ?
                        EmptyTips.composeText(ResourceUtil.getString(R.string.no_content_empty_tips), EmptyTips.emoticon3, true) : text,
                "", listener);

      } else {
        showContent(View.VISIBLE, R.drawable.icon_no_network,
            EmptyTips.composeText(ResourceUtil.getString(R.string.no_connect_network_empty_tips), EmptyTips.emoticon2, true),
            ResourceUtil.getString(R.string.network_error_empty_detail), listener);
      }
    }
  }

  public void showNetworkError(View.OnClickListener listener) {
    setVisibility(View.VISIBLE);
    if (gifView != null) {
      gifView.setVisibility(View.GONE);
    }
    showContent(View.VISIBLE, R.drawable.icon_no_network,
        EmptyTips.composeText(ResourceUtil.getString(R.string.no_connect_network_empty_tips), EmptyTips.emoticon2, true),
        ResourceUtil.getString(R.string.network_error_empty_detail), listener);
  }

  public void showServerOrNetworkError(View.OnClickListener listener) {
    setVisibility(View.VISIBLE);
    if (gifView != null) {
      gifView.setVisibility(View.GONE);
    }

    // With network, the description is empty, so showContent hides it and only the server_error
    // detail appears. Without network, the no-connection tip and network detail are shown. The
    // no_network icon is used in both cases.
    boolean net = NetworkUtils.hasNetworkInfo();

    showContent(View.VISIBLE, R.drawable.icon_no_network,
        net ? "" : EmptyTips.composeText(ResourceUtil.getString(R.string.no_connect_network_empty_tips), EmptyTips.emoticon2, true),
        net ? ResourceUtil.getString(R.string.server_error) : ResourceUtil.getString(R.string.network_error_empty_detail),
        listener);
  }

  /**
   * Only icon_empty_no (366x97dp) and icon_no_network (180dp square) are resized; any other id
   * leaves the params as they were, including a size from an earlier call. The params object is
   * changed in place.
   */
  private static void adjustIconSize(int iconResId, ImageView iconView) {
    ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
    if (iconResId == R.drawable.icon_empty_no) {
      layoutParams.width = ScreenUtil.dpToPx(366.0F);
      layoutParams.height = ScreenUtil.dpToPx(97.0F);
    } else if (iconResId == R.drawable.icon_no_network) {
      layoutParams.width = ScreenUtil.dpToPx(180.0F);
      layoutParams.height = ScreenUtil.dpToPx(180.0F);
    }
  }

  // visibility == 1 hides the normal view; any other value shows it
  public void showContent(int visibility, int iconResId, CharSequence desc, CharSequence detail,
      View.OnClickListener listener) {
    // Unlike fillEmptyView, each shown child is also set VISIBLE, so this can reveal views an
    // earlier call hid.
    if (visibility == 1) {
      normalView.setVisibility(View.GONE);
    } else {
      normalView.setVisibility(View.VISIBLE);
      if (iconResId <= 0) {
        iconView.setVisibility(GONE);
      } else {
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(iconResId);
      }
      if (TextUtils.isEmpty(desc)) {
        descView.setVisibility(GONE);
      } else {
        descView.setVisibility(View.VISIBLE);
        descView.setText(desc);
      }
      if (TextUtils.isEmpty(detail)) {
        detailView.setVisibility(GONE);
      } else {
        detailView.setVisibility(View.VISIBLE);
        detailView.setText(detail);
      }
    }

    adjustIconSize(iconResId, iconView);

    normalView.setOnClickListener(listener);
  }

  /**
   * model is read only when visibility is not 1, so a null model is accepted with visibility 1.
   */
  public void showModel(int visibility, EmptyModel model, View.OnClickListener listener){
    if (visibility == 1) {
      normalView.setVisibility(View.GONE);
    } else {
      normalView.setVisibility(View.VISIBLE);
      if (TextUtils.isEmpty(model.getIcon())) {
        iconView.setVisibility(GONE);
      } else {
        iconView.setVisibility(View.VISIBLE);
        // Passes both model.getPicUrl and model.getIcon to ImageUrlBuilder, with a 203dp size and
        // img_default as the placeholder.
        ImageUrlBuilder.display(iconView, model.getPicUrl(), model.getIcon(), R.drawable.img_default, ScreenUtil.dpToPx(203.0F), ScreenUtil.dpToPx(203.0F));
      }
      if (TextUtils.isEmpty(model.getDesc())) {
        descView.setVisibility(GONE);
      } else {
        descView.setVisibility(View.VISIBLE);
        descView.setText(model.getDesc());
      }
      if (TextUtils.isEmpty(model.getDetail())) {
        detailView.setVisibility(GONE);
      } else {
        detailView.setVisibility(View.VISIBLE);
        detailView.setText(model.getDetail());
      }
    }

    // The 203dp square is applied on every call, whatever the visibility, replacing any size
    // adjustIconSize set earlier.
    ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
    layoutParams.width = ScreenUtil.dpToPx(203.0F);
    layoutParams.height = ScreenUtil.dpToPx(203.0F);


    normalView.setOnClickListener(listener);
  }

  public void setNormalViewMargin(int top, int bottom) {
    // The cast requires normalView's parent in empty_view_default to be a LinearLayout; any other
    // parent throws ClassCastException.
    LinearLayout.LayoutParams layoutParams =
        (LinearLayout.LayoutParams) normalView.getLayoutParams();
    layoutParams.topMargin = top;
    layoutParams.bottomMargin = bottom;
    normalView.setLayoutParams(layoutParams);
  }

  public void setDividerVisible(int visibility) {
    dividerLine.setVisibility(visibility);
  }

  public void setEmptyDescTvColor(int color) {
    descView.setTextColor(color);
  }

  public void setTitle(String title) {
    // Writes the description line, tv_desc.
    descView.setText(title);
  }

  public void setDesc(String desc) {
    // Writes the detail line, tv_detail, not the description line.
    detailView.setText(desc);
  }
}
