/*
 * Drives a slide-down menu panel below the title bar. setup binds the panel and its grid, pushes
 * the parent below the title bar, fills the grid with four icon-and-title entries and wires their
 * clicks. toggle then shows or hides the panel with slide animations. setup must run before toggle
 * or isShowing, because both read moreView, which setup assigns. Clicking the panel itself toggles
 * it and then forwards the click to the listener set by setMoreClickListener.
 */
package com.jallenia.douqu;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;

import adapter.CommonAdapter;
import adapter.ViewHolder;
import com.zallarix.ccplayer.servicemodules.unification.models.OptionsEntity;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ScreenUtil;
import com.google.gson.Gson;
import com.jallenia.douqu.dao.Fight;
import com.jallenia.douqu.dao.FightEffect;
import com.jallenia.douqu.session.Role;
import com.jallenia.douqu.voice.MakeVoiceActivity;
import com.jallenia.douqu.voice.StorehouseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * store-more-view controller
 */

public class MoreMenuController {
    private View moreView;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private GridView gridView;
    /**
     * Optional extra handler called after the panel toggles; it may stay null.
     */
    private View.OnClickListener clickListener;

    public void setMoreClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The parent's layout params must be MarginLayoutParams. Above KitKat the context must also be
     * an Activity, because it is cast to one to read the status bar height.
     */
    public void setup(Context context, View parentView) {
        moreView = parentView.findViewById(R.id.storeMoreView);
        gridView = (GridView) parentView.findViewById(R.id.gridView);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) parentView.getLayoutParams();
        // Above KitKat the margin also adds the status bar height; for example, a 48 px title bar
        // plus a 24 px status bar puts the menu 72 px down.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            layoutParams.topMargin = (int) (context.getResources().getDimension(R.dimen.title_bar_height)
                    + ScreenUtil.getStatusBarHeight((Activity) context));
        } else {
            layoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.title_bar_height);
        }

        int[] drawables = {R.drawable.icon_make_voice, R.drawable.icon_make_voice_package,
                R.drawable.icon_voice_store, R.drawable.icon_shop};
        // The string array is indexed in step with drawables, so it needs at least four entries or
        // texts[i] throws.
        String[] texts = context.getResources().getStringArray(R.array.store_more);
        List<OptionsEntity> list = new ArrayList<>(4);
        for (int i = 0; i < drawables.length; i++) {
            OptionsEntity entity = new OptionsEntity();
            entity.setTitle(texts[i]);
            entity.setImageResId(drawables[i]);
            list.add(entity);
        }
        gridView.setAdapter(new CommonAdapter<OptionsEntity>(context, R.layout.item_view_store_more, list) {
            @Override
            protected void convert(ViewHolder holder, OptionsEntity entity, final int position) {
                holder.setText(R.id.textView, entity.getTitle());
                holder.setImageResource(R.id.imageView, entity.getImageResId());
                // The captured adapter position picks the action in onMoreItemSelected, so
                // reordering drawables or texts changes which screen each entry opens.
                holder.setOnClickListener(R.id.moreClickedView, view -> {
                    onMoreItemSelected(position, view);
                });
            }

            private void onMoreItemSelected(int position, View view) {
                // Positions 0 to 2 open screens. Any other position builds a Fight with a new
                // effect and roles and logs its Gson JSON.
                if (position == 0) {
                    MakeVoiceActivity.launch(getContext(), MakeVoiceActivity.class);
                } else if (position == 1) {
                    TestActivity.start(getContext());
                } else if (position == 2) {
                    StorehouseActivity.launch(getContext(), StorehouseActivity.class);
                } else {
                    Fight fight = new Fight();
                    fight.setFightEffect(new FightEffect());
                    fight.setMyRole(new Role());
                    fight.setOtherRole(new Role());
                    AppLogger.logDebug("test", "json = " + new Gson().toJson(fight));
                }
            }
        });
        moreView.setOnClickListener(view -> onMoreClicked(context, view));
    }

    private void onMoreClicked(Context context, View view) {
        toggle(context);
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * Each animation is loaded on first use and then cached. Only GONE counts as hidden here, so
     * an INVISIBLE panel takes the hide branch.
     */
    public void toggle(Context context) {
        if (moreView.getVisibility() == View.GONE) {
            if (slideInAnimation == null) {
                slideInAnimation = AnimationUtils.loadAnimation(context,
                        R.anim.slide_in_from_top);
            }
            moreView.setAnimation(slideInAnimation);
            moreView.setVisibility(View.VISIBLE);
            slideInAnimation.start();
        } else {
            if (slideOutAnimation == null) {
                slideOutAnimation = AnimationUtils.loadAnimation(context,
                        R.anim.slide_out_to_top);
            }
            moreView.setAnimation(slideOutAnimation);
            moreView.setVisibility(View.GONE);
            slideOutAnimation.start();
        }
    }

    /**
     * Only VISIBLE counts as showing; this reads moreView, so setup must have run first.
     */
    public boolean isShowing() {
        return moreView.getVisibility() == View.VISIBLE;
    }
}
