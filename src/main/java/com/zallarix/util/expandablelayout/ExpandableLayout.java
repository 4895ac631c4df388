package com.zallarix.util.expandablelayout;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import android.support.v4.view.animation.FastOutSlowInInterpolator;
import com.jallenia.douqu.AppResources;

/**
 * 点击展开的layout
 */
public class ExpandableLayout extends FrameLayout {

	/** Orientation of the layout */
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	/** Animation states */
	private static final int STATE_IDLE = 0;
	private static final int STATE_EXPANDING = 1;
	private static final int STATE_COLLAPSING = 2;
	private static final int DEFAULT_DURATION = 300;  //动画时间

	/** Animation duration */
	private int duration = DEFAULT_DURATION;

	/** The orientation of the layout */
	private int orientation;

	/** The speed for the parallax children */
	private float parallax;

	/** Keys for the saved instance state */
	public static final String KEY_SUPER_STATE = "super_state";
	public static final String KEY_EXPANSION = "expansion";

	/** Listener called when the Animator updates the expansion */
	public interface ExpansionUpdateListener {
		void onExpansionUpdate(float expansionFraction);
	}

	/** State */
	private int state = STATE_IDLE;
	private Interpolator interpolator = new FastOutSlowInInterpolator();

	/** The currently running Animator */
	private ValueAnimator animator;

	/** Called in response to the Animator performing an update */
	private ExpansionUpdateListener listener;

	/** Current expansion */
	private float expansion;


	public ExpandableLayout(Context context) {
		this(context, null);
	}

	public ExpandableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		if(attrs != null){
			final TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources.AttrStyleables.ExpandableLayout);
			// Indices are positions within AppResources.AttrStyleables.ExpandableLayout: 0
			// orientation, 1 duration, 2 expanded, 3 parallax, 4 the boolean parallax fallback.
			duration = a.getInt(1, DEFAULT_DURATION);
			expansion = a.getBoolean(2, false) ? 1f : 0f;
			orientation = a.getInt(0, VERTICAL);

			// the parallax defaults to 1 or 0 depending on the boolean attribute
			float parallax = a.getFloat(3, a.getBoolean(4, true) ? 1f : 0f);
			a.recycle();

			// setParallax clamps the attribute value into [0,1].
			setParallax(parallax);
		}
	}

	@Override protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();

		Bundle ss = new Bundle();

		// A partial expansion is saved as an end state: expanding or fully expanded saves 1,
		// anything else saves 0. This also overwrites the live field.
		expansion = isExpanded() ? 1f : 0f;

		ss.putFloat(KEY_EXPANSION, expansion);
		ss.putParcelable(KEY_SUPER_STATE, superState);
		return ss;
	}

	@Override protected void onRestoreInstanceState(Parcelable state) {
		// Assumes the state came from onSaveInstanceState. The restored expansion is not laid out
		// until the next measure pass.
		Bundle ss = (Bundle) state;

		expansion = ss.getFloat(KEY_EXPANSION);

		Parcelable parcelable = ss.getParcelable(KEY_SUPER_STATE);
		super.onRestoreInstanceState(parcelable);
	}

	/**
	 * This layout takes its size from the expanding direction as it only acts as a clipping frame
	 * for the content (first child) within it if the {@link #expansion} is < 1
	 */
	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Width and height of the layout
		final int layoutWidth = getMeasuredWidth();
		final int layoutHeight = getMeasuredHeight();

		// Measured dimension of the view
		final int measuredDimension;
		if(0 == orientation){ // Horizontal
			measuredDimension = layoutWidth;
		} else {
			measuredDimension = layoutHeight;
		}

		// Make sure we aren't visible if we have no height
		setVisibility(0 == expansion && 0 == measuredDimension ? View.GONE : View.VISIBLE);

		// Calculating the collapse amount based on the expansion
		final int deltaDimension = measuredDimension - Math.round(measuredDimension * expansion);

		// Move all the children based on the difference in dimension
		if(0 < parallax){
			for(int i=0; i<getChildCount(); i++){
				View child = getChildAt(i);
				// At parallax 1 the children move by the full collapsed amount; at 0.5 they move
				// half of it.
				float translationAmount = deltaDimension * parallax;
				if(0 == orientation){
					// Horizontal content shifts left, or right in RTL layouts on API 17 and above.
					// Older versions always shift left.
					child.setTranslationX((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && View.LAYOUT_DIRECTION_RTL == getLayoutDirection() ? 1 : -1) * translationAmount);
				} else {
					child.setTranslationY(-translationAmount);
				}
			}
		}

		// Set the actual dimension of the layout
		if(0 == orientation){
			setMeasuredDimension(layoutWidth - deltaDimension, layoutHeight);
		} else {
			setMeasuredDimension(layoutWidth, layoutHeight - deltaDimension);
		}
	}

	@Override protected void onConfigurationChanged(Configuration newConfig) {
		// Cancelling sets the state to idle and leaves expansion at the last animated value.
		if(null != animator) animator.cancel();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Convenience method to see if the layout is in an expanded state. This method will return
	 * true if the layout is expanding or fully expanded
	 *
	 * @return true if expanded or is expanding
	 */
	public boolean isExpanded() {
		// Uses a tolerance rather than exact equality with 1. A layout that is collapsing, or
		// stopped part way, is not expanded.
		return state == STATE_EXPANDING || Math.abs(expansion - 1) < 0.0001f;
	}

	/**
	 * Set the expanded state with an animation. If this call is made while the layout is already
	 * expanded/expanding, no action will take place.
	 *
	 * @param expand whether to expand or not
	 */
	public void setExpanded(boolean expand) {
		setExpanded(expand, true);
	}

	/**
	 * Toggle this layout and have the layout decide whether it needs to be expanding or not. This
	 * method resolves the expanded state of the layout as well as the current state of the
	 * expansion. If the layout has already expanded the toggle will collapse the layout and vise
	 * versa
	 */
	public void toggleWithAnimation() {
		toggle(true);
	}

	/**
	 * Toggle this layout and have the layout decide whether it needs to be expanding or not. This
	 * method resolves the expanded state of the layout as well as the current state of the
	 * expansion. If the layout has already expanded the toggle will collapse the layout and vise
	 * versa
	 */
	public void toggle(boolean animate) {
		if(isExpanded()){
			collapse(animate);
		} else {
			expand(animate);
		}
	}

	/**
	 * Expand the layout and ensure an animation will take place
	 */
	public void expandWithAnimation() {
		expand(true);
	}

	/**
	 * Expand the layout and decide if an animation should take place
	 */
	public void expand(boolean animate) {
		setExpanded(true, animate);
	}

	/**
	 * Collapse the layout and ensure an animation will take place
	 */
	public void collapseWithAnimation() {
		collapse(true);
	}

	/**
	 * Collapse the layout and decide if an animation should take place
	 */
	public void collapse(boolean animate) {
		setExpanded(false, animate);
	}

	/**
	 * Set the expanded state with optional animation. Nothing happens if the layout is already
	 * expanded or expanding (when expanding), or already collapsed or collapsing (when collapsing).
	 *
	 * @param expand  whether to expand or not
	 * @param animate whether to animate or not
	 */
	public void setExpanded(boolean expand, boolean animate) {
		// Make sure we aren't already expanded before we perform an expansion
		if(expand && (state == STATE_EXPANDING || expansion == 1)) return;

		// Make sure we aren't already collapsed before we perform a collapse
		if(!expand && (state == STATE_COLLAPSING || expansion == 0)) return;

		// Both branches start from the current expansion, so reversing mid-animation continues
		// without a jump.
		if(animate){
			animateToExpansion(expand ? 1 : 0);
		} else {
			setExpansion(expand ? 1 : 0);
		}
	}

	/**
	 * Getter for the animation duration
	 *
	 * @return the animation duration
	 */
	public int getDuration() {
		return duration;
	}

	/**
	 * Setter for the animation duration
	 *
	 * @param duration the animation duration (ms)
	 */
	public void setDuration(int duration) {
		// Not validated; it only affects animations started after this call.
		this.duration = duration;
	}

	/**
	 * Setter for the interpolator used during the animation
	 *
	 * @param interpolator custom interpolator
	 */
	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	/**
	 * Getter for the expansion in the range [0,1]
	 *
	 * @return the current expansion
	 */
	public float getExpansion() {
		return expansion;
	}

	//to fast change the collapsed size
	public void setExpansion(float expansion) {
		// Setting the same value returns early, and the listener is not called.
		if(this.expansion == expansion)return;

		// Only exactly 0 hides the view; any positive value makes it visible again.
		setVisibility(0 == expansion ? View.GONE: View.VISIBLE);
		this.expansion = expansion;
		requestLayout();
		if(null != listener)listener.onExpansionUpdate(expansion);
	}

	/**
	 * Getter for the parallax of the children while expanding
	 *
	 * @return the parallax multiplier. The value will be in the range of [0,1]
	 */
	public float getParallax() {
		return parallax;
	}

	/**
	 * Setter for the parallax effect applied to the views.<br>Note: Using parallax != 0 will
	 * affect performance
	 *
	 * @param parallax 0 is no parallax, 1 is full parallax
	 */
	public void setParallax(float parallax) {
		// Example: 1.5 becomes 1 and -0.2 becomes 0.
		this.parallax = Math.min(1f, Math.max(0f, parallax));
	}

	/**
	 * Returns true if the layout translates it's children
	 *
	 * @return whether it's set to translate it's children
	 */
	@Deprecated public boolean getTranslateChildren() {
		return parallax > 0 ? true : false;
	}

	/**
	 * Used to change whether the layout should translate the children. When translating the
	 * children the views will have similar behaviour to CoordinatorLayout where if the
	 * orientation if vertical the bottom views will be translated to appear like they're always
	 * at the bottom of the its parent.
	 *
	 * @param translateChildren true to translate children and false to disable
	 */
	public void setTranslateChildren(boolean translateChildren) {
		// Bypasses the clamp but only ever writes 0 or 1.
		parallax = translateChildren ? 1 : 0;
	}

	/**
	 * Getter for the orientation
	 *
	 * @return either 0 (horizontal) or 1 (vertical)
	 */
	public int getOrientation() {
		return orientation;
	}

	/**
	 * Setter for the orientation
	 *
	 * @param orientation 0 (horizontal) or 1 (vertical)
	 */
	public void setOrientation(int orientation) {
		// The new orientation is used from the next measure pass; no layout is requested here.
		if(orientation < HORIZONTAL || orientation > VERTICAL){
			throw new IllegalArgumentException("Orientation must be either 0 (horizontal) or 1 (vertical)");
		}
		this.orientation = orientation;
	}

	/**
	 * Set a listener to be called when the expansion changes
	 *
	 * @param listener the listener
	 */
	public void setOnExpansionUpdateListener(ExpansionUpdateListener listener) {
		this.listener = listener;
	}

	/**
	 * Animate to the expansion state
	 *
	 * @param targetExpansion final state of the animation
	 */
	private void animateToExpansion(final int targetExpansion) {
		// Cancelling first fires the old animator's cancel callback, which resets the state to
		// idle before the new animator runs.
		if(null != animator){
			animator.cancel();
			animator = null;
		}

		// Runs for the full duration however short the remaining distance is.
		animator = ValueAnimator.ofFloat(expansion, targetExpansion);
		animator.setInterpolator(interpolator);
		animator.setDuration(duration);
		animator.addUpdateListener(animation -> onAnimationUpdate(animation));
		animator.addListener(new Animator.AnimatorListener() {
			@Override public void onAnimationStart(Animator animation) {
				state = targetExpansion == 0 ? STATE_COLLAPSING : STATE_EXPANDING;
			}

			@Override public void onAnimationEnd(Animator animation) {
				state = STATE_IDLE;
			}

			@Override public void onAnimationCancel(Animator animation) {
				state = STATE_IDLE;
			}

			@Override public void onAnimationRepeat(Animator animation) {
			}
		});
		animator.start();
	}

	/**
	 * Updates the expansion on each animator update
	 *
	 * @param animator animator which has been updated
	 */
	private void onAnimationUpdate(ValueAnimator animator) {
		// Every frame goes through setExpansion, which requests layout and notifies the listener.
		setExpansion((float) animator.getAnimatedValue());
	}

}
