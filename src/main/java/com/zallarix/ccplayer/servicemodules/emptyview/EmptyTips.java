/*
 * Builds the tip strings shown on empty screens by joining a description with an emoticon. Every
 * public builder goes through composeTextInOrder. That method fills a missing description from the
 * custom_no_data_empty_tips resource and, when asked, a missing emoticon with emoticon1. It then
 * joins the two in either order. The emoticon constants are the pieces callers pass in.
 */
package com.zallarix.ccplayer.servicemodules.emptyview;

import android.content.Context;
import android.text.TextUtils;

import com.zallarix.util.ResourceUtil;
import com.jallenia.douqu.R;

public class EmptyTips {


  public static String defaultText(Context context) {
    return composeText("", "", true);
  }

  public static String emptyText(){
    // Passing order false puts the emoticon before the default description.
    return emptyTextFor(false);
  }

  public static String emptyTextFor(boolean order){
    return composeTextInOrder(order, "", "", true);
  }

  public static String composeText(String desc, String emoticon, boolean orderDescAndEmoticon) {
    return composeTextInOrder(true, desc, emoticon, orderDescAndEmoticon);
  }


  /**
   * Empty means null or zero length. Example: (false, "x", "", true) gives emoticon1 followed by
   * "x", while (true, "x", "", false) keeps the emoticon as "" and gives "x". A null emoticon with
   * the last flag false is joined as the text null by string concatenation.
   */
  private static String composeTextInOrder(boolean order, String desc, String emoticon, boolean orderDescAndEmoticon) {
    if (TextUtils.isEmpty(desc)) {
      desc = ResourceUtil.getString(R.string.custom_no_data_empty_tips);
    }
    if (TextUtils.isEmpty(emoticon)&& orderDescAndEmoticon) {
      emoticon = emoticon1;
    }

    return order ? desc+emoticon:emoticon+desc;
  }

  public static String passThrough(String s) {
    return s;
  }

  public final static String emoticon1 = "…(⊙＿⊙；)…";

  public final static String emoticon2 = "...(｡•ˇ‸ˇ•｡)";

  public final static String emoticon3 = "(一。一;;)";

  public final static String emoticon4 = "~ Ծ‸ Ծ";

  public final static String emoticon5 = ".(๑•口•́๑)｡";

  public final static String emoticon6 = "ヾ(ﾟ∀ﾟゞ)";

  public final static String emoticon7 = "(ﾉ゜д゜)ﾉ";

  public final static String emoticon8 = "~O(∩_∩)O";

  public final static String emoticon9 = "ヾ(o◕∀◕)ﾉヾ";

  public final static String emoticon10 = "~ (o≖◡≖)";

  public final static String emoticon11 = "...•(๑•口•́๑)｡";

  public final static String emoticon12 = "(ಥ _ ಥ)";

  private final static String emoticon13 = "~(｡•ˇ‸ˇ•｡)";

  private final static String emoticon14 = "(￣∀￣)";
}
