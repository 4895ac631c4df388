/*
 * Shows one-time onboarding overlays by pairing a guide id with a drawable and an "already shown"
 * flag. Each show method returns early if the id's flag is set, marks it as shown before
 * displaying, and builds the overlay through createFollowGuide. createFollowGuide inflates a tip
 * image, sizes it and hands it to GuideView.Builder. The flags live in a static map that
 * loadGuideState merges from UserCache and saveGuideState writes back. hideGuide saves them, but
 * only when called from FightChatListActivity. The four fight steps chain through that activity's
 * onGuideStepNClosed callbacks.
 */
package com.zallarix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallarix.util.cache.UserCache;
import com.zallarix.widget.GuideView;
import com.jallenia.douqu.R;
import com.jallenia.douqu.session.FightChatListActivity;

import java.util.HashMap;

public class GuideHelper {
    public static final int GUIDE_TYPE_1 = 0x01;
    public static final int GUIDE_TYPE_2 = 0x02;
    public static final int GUIDE_TYPE_3 = 0x03;
    public static final int GUIDE_TYPE_4 = 0x04;
    public static final int GUIDE_TYPE_5 = 0x05;
    public static final int GUIDE_TYPE_6 = 0x06;
    public static final int GUIDE_TYPE_7 = 0x07;
    public static final int GUIDE_TYPE_8 = 0x08;
    public static final int GUIDE_TYPE_9 = 9;
    public static final int GUIDE_TYPE_10 = 10;
    public static final int GUIDE_TYPE_11 = 11;

    /**
     * The comic guide shares its key with GUIDE_TYPE_10 in both maps.
     */
    private static final int COMIC_GUIDE_ID = GUIDE_TYPE_10;

    /**
     * Maps each guide id to the drawable that its tip view shows.
     */
    private static final ArrayMap<Integer, Integer> guideImageMap = new ArrayMap<>(7);
    /**
     * Holds one Boolean per guide id. Every key is pre-filled with false so that the unboxing
     * get() calls below find a value, which means callers must pass one of the GUIDE_TYPE ids.
     */
    @SuppressLint("UseSparseArrays")
    private static final HashMap<Integer, Boolean> guideShownMap = new HashMap<>();

    static {
        guideShownMap.put(GUIDE_TYPE_1, false);
        guideShownMap.put(GUIDE_TYPE_2, false);
        guideShownMap.put(GUIDE_TYPE_3, false);
        guideShownMap.put(GUIDE_TYPE_4, false);
        guideShownMap.put(GUIDE_TYPE_5, false);
        guideShownMap.put(GUIDE_TYPE_6, false);
        guideShownMap.put(GUIDE_TYPE_7, false);
        guideShownMap.put(GUIDE_TYPE_8, false);
        guideShownMap.put(GUIDE_TYPE_9, false);
        guideShownMap.put(COMIC_GUIDE_ID, false);
        guideShownMap.put(GUIDE_TYPE_11, false);
        // The fight steps use ids 8 to 11, whose images are the icon_guide_fight drawables.
        guideImageMap.put(GUIDE_TYPE_1, R.drawable.icon_guide_1);
        guideImageMap.put(GUIDE_TYPE_2, R.drawable.icon_guide_2);
        guideImageMap.put(GUIDE_TYPE_3, R.drawable.icon_guide_3);
        guideImageMap.put(GUIDE_TYPE_4, R.drawable.icon_guide_4);
        guideImageMap.put(GUIDE_TYPE_5, R.drawable.icon_guide_5);
        guideImageMap.put(GUIDE_TYPE_6, R.drawable.icon_guide_6);
        guideImageMap.put(GUIDE_TYPE_7, R.drawable.icon_guide_7);
        guideImageMap.put(GUIDE_TYPE_8, R.drawable.icon_guide_fight_1);
        guideImageMap.put(GUIDE_TYPE_9, R.drawable.icon_guide_fight_2);
        guideImageMap.put(COMIC_GUIDE_ID, R.drawable.icon_guide_fight_3);
        guideImageMap.put(GUIDE_TYPE_11, R.drawable.icon_guide_fight_4);
    }

    public static boolean isGuide4Shown() {
        return guideShownMap.get(GUIDE_TYPE_4);
    }

    /**
     * Persisted flags override the false defaults key by key. A null result from the cache leaves
     * the defaults in place.
     */
    public static void loadGuideState() {
        HashMap<Integer, Boolean> map = UserCache.getGuideFlags();
        if (map != null) {
            guideShownMap.putAll(map);
        }
    }

    public static void saveGuideState() {
        UserCache.saveGuideFlags(guideShownMap);
    }

    public static GuideView createGuide(Context context, View anchor, View tipsView,
                                        GuideView.Direction direction, GuideView.MyShape shape) {
        // Default variant that uses radius 1.5 and no horizontal offset.
        return createGuide(context, anchor, tipsView, direction, shape, 1.5f, 0);
    }

    public static GuideView createGuide(Context context, View anchor, View tipsView,
                                        GuideView.Direction direction, GuideView.MyShape shape, float radius, int offsetX) {
        return GuideView.Builder.newInstance(context)
                .setTargetView(anchor)
                .setCustomGuideView(tipsView)
                .setDirection(direction)
                .setShape(shape)
                .setBgColor(ContextCompat.getColor(context, R.color.shadow))
                .setRadius(radius)
                .setOffsetX(offsetX)
                .build();
    }

    public static void showComicGuide(final Context context, View anchor) {
        // The flag is set before the view is built, so the guide is offered only once per process
        // even if showing it fails. The flag is saved to the cache only by a later saveGuideState
        // call.
        if (context == null || guideShownMap.get(COMIC_GUIDE_ID)) {
            return;
        }
        guideShownMap.put(COMIC_GUIDE_ID, true);
        final GuideView guideView = createFollowGuide(context, anchor,
                R.drawable.guide_comic_top_bottom, 2, ScreenUtil.dpToPx(10), 0, GuideView.Direction.CENTER, false);
        // This overlay turns off the shape cut-out and only shows the tip image.
        guideView.setDrawShape(false);
        // A tap hides only this overlay. It does not call hideGuide, so the flags are not saved
        // here.
        guideView.setOnClickListener(v -> dismissGuide(guideView, v));
        guideView.show();
    }

    private static void dismissGuide(GuideView guideView, View v) {
        guideView.hide();
    }

    @SuppressWarnings("SameParameterValue")
    private static void showDefaultGuide(final Context context, View anchor, int imgId,
                                         float radius, int offsetX, int marginTop) {
        showGuide(context, anchor, imgId, radius, offsetX, marginTop, GuideView.Direction.BOTTOM, true);
    }


    private static void showGuide(Context context, View anchor, int imgId, float radius,
                                  int offsetX, int marginTop, GuideView.Direction direction, boolean darkBg) {
        // The image height scales the anchor's layout width by 405/628, so a width of 628 px gives
        // 405 and 314 px gives 202 (integer division). MATCH_PARENT (-1) gives 0.
        int imgW = ScreenUtil.getMinScreenSide() - ScreenUtil.dpToPx(60);
        int imgH = 405 * anchor.getLayoutParams().width / 628;
        showSizedGuide(context, anchor, imgId, radius, offsetX, marginTop, direction, darkBg, imgW, imgH);
    }

    private static void showSizedGuide(Context context, View anchor, int imgId, float radius,
                                       int offsetX, int marginTop, GuideView.Direction direction, boolean darkBg, int imgW, int imgH) {
        final GuideView guideView = createFollowGuide(context, anchor, imgId, radius, offsetX,
                marginTop, direction, darkBg, imgW, imgH);
        // A null view means the context was null.
        if (guideView == null) {
            return;
        }
        guideView.show();
    }

    public static GuideView createFollowGuide(Context context, View anchor, int imgId, float radius,
                                              int offsetX, int marginTop, GuideView.Direction direction, boolean darkBg) {
        // Same sizing as showGuide: the width is the shorter screen side minus 60 dp, and the
        // height is 405/628 of the anchor's layout-param width.
        int imgW = ScreenUtil.getMinScreenSide() - ScreenUtil.dpToPx(60);
        int imgH = 405 * anchor.getLayoutParams().width / 628;
        return createFollowGuide(context, anchor, imgId, radius, offsetX, marginTop, direction, darkBg, imgW, imgH);
    }

    public static GuideView createFollowGuide(Context context, View anchor, int imgId, float radius,
                                              int offsetX, int marginTop, GuideView.Direction direction, boolean darkBg, int imgW, int imgH) {
        // Defaults the cut-out shape to ELLIPSE.
        return createFollowGuide(context, anchor, imgId, radius, offsetX, marginTop, direction, darkBg, imgW, imgH, GuideView.MyShape.ELLIPSE);
    }

    public static GuideView createFollowGuide(Context context, View anchor, int imgId, float radius,
                                              int offsetX, int marginTop, GuideView.Direction direction, boolean darkBg,
                                              int imgW, int imgH, GuideView.MyShape shape) {
        if (context == null) {
            // This is the only path that returns null, so callers that have already checked the
            // context can rely on getting a view.
            return null;
        }
        View tipsView = View.inflate(context, R.layout.view_follow_guide, null);
        ImageView tipsIv = (ImageView) tipsView.findViewById(R.id.tipsIv);
        tipsIv.setImageResource(imgId);
        // The cast assumes tipsIv sits inside a LinearLayout in view_follow_guide. The margin and
        // size written into these params are applied when the tip view is laid out.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tipsIv.getLayoutParams();
        layoutParams.topMargin = marginTop;
        layoutParams.width = imgW;
        layoutParams.height = imgH;
        final GuideView guideView = createGuide(context, anchor, tipsView, direction, shape, radius, offsetX);
        // The overlay itself wraps its content, so the tip image size set above decides its size.
        guideView.setRealWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        guideView.setRealHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Checked first so the log string is only built when debug logging is on.
        if (AppLogger.isDebugEnabled()) {
            AppLogger.d("guideview", "marginTop = " + marginTop);
        }
        return guideView;
    }

    public static void hideGuide(Context context) {
        // Only FightChatListActivity triggers a dismiss and a save. Any other context, or null,
        // returns without doing anything.
        if (!(context instanceof FightChatListActivity)) {
            return;
        }
        // The dismiss goes through the builder's static dismiss rather than a specific view
        // instance.
        GuideView.Builder.dismiss();
        saveGuideState();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.d("guide", "hide() " + context);
        }
    }


    // -- Comic

    public static boolean isComicGuideShown() {
        return guideShownMap.get(COMIC_GUIDE_ID);
    }

    /**
     * First fight step: a 280×340 dp image below the anchor with a rectangular cut-out, shifted up
     * by 130 dp. guideId must be a key of both maps, because both get() results are unboxed.
     */
    public static void showFightGuideStep1(Context context, View anchor, int guideId) {
        if (context == null || anchor == null || guideShownMap.get(guideId)) {
            return;
        }
        guideShownMap.put(guideId, true);
        final GuideView guideView = createFollowGuide(context, anchor, guideImageMap.get(guideId),
                1.6f, 0, ScreenUtil.dpToPx(0), GuideView.Direction.BOTTOM, false,
                ScreenUtil.dpToPx(280), ScreenUtil.dpToPx(340), GuideView.MyShape.RECTANGULAR);
        if (guideView == null) {
            return;
        }
        guideView.setOffsetY(ScreenUtil.dpToPx(-130));
        // The click goes through hideGuide, which saves the flags, and then tells the activity
        // that this step closed.
        guideView.setOnClickListener(v -> onFightGuideStep1Click(context, v));
        guideView.show();
    }

    /**
     * The cast requires context to be a FightChatListActivity. hideGuide has already returned
     * early for any other context by this point.
     */
    private static void onFightGuideStep1Click(final Context context, View v) {
        hideGuide(context);
        ((FightChatListActivity) context).onGuideStep1Closed();
    }

    /**
     * Second step: a 260×316.2 dp image placed above the anchor and pushed down by 100 dp.
     */
    public static void showFightGuideStep2(Context context, View anchor, int guideId) {
        if (context == null || anchor == null || guideShownMap.get(guideId)) {
            return;
        }
        guideShownMap.put(guideId, true);
        final GuideView guideView = createFollowGuide(context, anchor, guideImageMap.get(guideId), 2, 0,
                ScreenUtil.dpToPx(0), GuideView.Direction.TOP, false, ScreenUtil.dpToPx(260),
                ScreenUtil.dpToPx(316.2f), GuideView.MyShape.RECTANGULAR);
        if (guideView == null) {
            return;
        }
        guideView.setOffsetY(ScreenUtil.dpToPx(100));
        guideView.setOnClickListener(v -> onFightGuideStep2Click(context, v));
        guideView.show();
    }

    private static void onFightGuideStep2Click(final Context context, View v) {
        hideGuide(context);
        ((FightChatListActivity) context).onGuideStep2Closed();
    }

    /**
     * This step takes the activity type directly, so its click handler calls back without a cast.
     */
    public static void showFightGuideStep3(FightChatListActivity context, View anchor, int guideId) {
        if (context == null || anchor == null || guideShownMap.get(guideId)) {
            return;
        }
        guideShownMap.put(guideId, true);
        final GuideView guideView = createFollowGuide(context, anchor, guideImageMap.get(guideId), 2, 0,
                ScreenUtil.dpToPx(0), GuideView.Direction.BOTTOM, false, ScreenUtil.dpToPx(260),
                ScreenUtil.dpToPx(320), GuideView.MyShape.RECTANGULAR);
        if (guideView == null) {
            return;
        }
        // Shifted up by 180 dp from the below-anchor position.
        guideView.setOffsetY(ScreenUtil.dpToPx(-180));
        guideView.setOnClickListener(v -> onFightGuideStep3Click(context, v));
        guideView.show();
    }

    private static void onFightGuideStep3Click(final FightChatListActivity context, View v) {
        hideGuide(context);
        context.onGuideStep3Closed();
    }

    /**
     * Last step: a circular cut-out whose radius is set to 20 dp after building, replacing the 2
     * passed in. Its click only hides and saves, and it fires no follow-up callback.
     */
    public static void showFightGuideStep4(FightChatListActivity context, View anchor, int guideId) {
        if (context == null || anchor == null || guideShownMap.get(guideId)) {
            return;
        }
        guideShownMap.put(guideId, true);
        final GuideView guideView = createFollowGuide(context, anchor, guideImageMap.get(guideId), 2, 0,
                ScreenUtil.dpToPx(0), GuideView.Direction.BOTTOM, false, ScreenUtil.dpToPx(250),
                ScreenUtil.dpToPx(340), GuideView.MyShape.CIRCULAR);
        if (guideView == null) {
            return;
        }
        guideView.setOffsetY(ScreenUtil.dpToPx(-30));
        guideView.setRadius(ScreenUtil.dpToPx(20));
        guideView.setOnClickListener(v -> onFightGuideStep4Click(context, v));
        guideView.show();
    }

    private static void onFightGuideStep4Click(final FightChatListActivity context, View v) {
        hideGuide(context);
    }
}
