/*
 * Shows a single row of clickable tags: setData rebuilds one inflated child per Tag, fills its
 * text and color, and passes clicks to an optional OnTagClickListener. Child layout and spacing
 * depend on the current style, so style is stored before children are created. onMeasure sizes the
 * view to its tallest child, and onLayout places children left to right, hiding any that would
 * pass the right edge instead of wrapping them. Tag is the model behind each child, filled by Gson
 * or from a JSONObject.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarix.util.AppLogger;
import com.zallarix.util.ListUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.util.ViewUtil;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.R;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TagView extends FlowLayout {

	public static final int STYLE_AUTO = -1;

	public static final int STYLE_SMALL = 0;

	public static final int STYLE_BIG = 1;

	public static final int STYLE_BIG_TURN = 2;

	private OnTagClickListener tagClickListener;

	private TextView tagText;

	/**
	 * Applied only while binding in setData, so setTextColor must be called before setData to take
	 * effect.
	 */
	private int textColor = Color.parseColor("#333333");

	private int style = STYLE_BIG;


	public TagView(Context context) {
		super(context);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextColor(int color){
		this.textColor = color;
	}

	/**
	 * A null list is ignored and the current children stay. Otherwise all children are removed and
	 * recreated, one per tag, because the inflated layout and its params depend on the style
	 * stored just before.
	 */
	public void setData(List<Tag> tags, final int style){
		if(tags == null){
			return;
		}
		removeAllViews();
		this.style = style;
		if(getChildCount() > tags.size()){
		}else {
			int size = tags.size() - getChildCount();


			for (int i = 0; i < size; i++) {
				addView(createTagView(), generateDefaultLayoutParams());
			}
		}

		for (int i = 0; i < this.getChildCount(); i++) {
			// When ListUtil.getItem returns null for an index, the child is hidden and marked
			// under R.id.tag_tv so onLayout keeps it invisible.
			final Tag tag = ListUtil.getItem(tags, i);
			View childAt = getChildAt(i);
			if(tag == null){
				childAt.setTag(R.id.tag_tv, Boolean.TRUE);
				childAt.setVisibility(INVISIBLE);
				continue;
			}
			childAt.setVisibility(VISIBLE);

			// Each bound child shows its divider here; onLayout later hides the divider of the
			// last child it places.
			View view = getChildAt(i).findViewById(R.id.ll_vertical_line);
			if (view != null)
				view.setVisibility(View.VISIBLE);
			tagText = (TextView) childAt.findViewById(R.id.tag_tv);
			tagText.setText(tag.getName());
			tagText.setTextColor(textColor);
			// The lambda captures this tag, so each child reports its own Tag.
			tagText.setOnClickListener(v -> dispatchTagClick(tag, v));
		}
	}

	private void dispatchTagClick(Tag tag, View view) {
		if(tagClickListener != null){
			tagClickListener.onTagClick(tag);
		}
	}

	/**
	 * STYLE_SMALL uses the small layout prepared by ViewUtil; STYLE_BIG_TURN and every other style
	 * use the big layout, with different background selectors.
	 */
	protected View createTagView(){
		View view;
		if (style == STYLE_SMALL){
			view = LayoutInflater.from(getContext()).inflate(R.layout.view_small_video_tag, this, false);
			final View tv = view.findViewById(R.id.tag_tv);
			ViewUtil.setupView(getContext(), tv);
		}else if (style == STYLE_BIG_TURN){
			view = LayoutInflater.from(getContext()).inflate(R.layout.view_big_video_tag, this, false);
			view.setBackgroundResource(R.drawable.selector_in_turn_tag_view);

		}else {
			view = LayoutInflater.from(getContext()).inflate(R.layout.view_big_video_tag, this, false);
			view.setBackgroundResource(R.drawable.selector_tag_view);

		}

		return view;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// For STYLE_SMALL the first spacing argument is 0 instead of 8dp; both values are pixels
		// after dpToPx.
		int tagFlowPadding = ScreenUtil.dpToPx(8);
		if (style == STYLE_SMALL){
			return new FlowLayout.LayoutParams(ScreenUtil.dpToPx(0), tagFlowPadding);
		}
		return new FlowLayout.LayoutParams(tagFlowPadding, tagFlowPadding);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();

		int width = r - l;
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		View view = null;
		for (int i = 0; i < childCount; i++) {
			View childAt = getChildAt(i);
			if(childAt.getVisibility() == GONE){
				continue;
			}

			int childWidth = childAt.getMeasuredWidth();
			int childHeight = childAt.getMeasuredHeight();
			FlowLayout.LayoutParams params = (FlowLayout.LayoutParams) childAt.getLayoutParams();
			// Only one row is laid out: a child that would pass the right edge is made INVISIBLE,
			// and since x does not advance for it, a narrower later child may still fit. With
			// width 300, no padding, 8px margins and children 120 wide, x is 0, then 128, then 256
			// + 120 > 300 hides the third.
			if((paddingLeft + childWidth) > width){
				childAt.setVisibility(INVISIBLE);
			}else {
				view = childAt.findViewById(R.id.ll_vertical_line);
				// Children marked in setData stay invisible even when they fit; the rest are made
				// visible again in case an earlier pass hid them.
				childAt.setVisibility(Boolean.TRUE.equals(childAt.getTag(R.id.tag_tv)) ? INVISIBLE : VISIBLE);
				childAt.layout(paddingLeft, paddingTop, paddingLeft + childWidth, paddingTop + childHeight);
				paddingLeft += childWidth + params.horizontalMargin;

			}
		}

		// Hides the divider of the last child placed, so dividers show only between visible tags.
		if (view != null)
		view.setVisibility(INVISIBLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With no width limit it falls back to the suggested minimum size without measuring
		// children.
		if (widthMode == MeasureSpec.UNSPECIFIED){
			AppLogger.logDebug("FlowLayout", "widthMeasureSpec's mode is UNSPECIFIED");
			setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
			return;
		}
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		widthSize = widthSize - getPaddingLeft() - getPaddingRight();
		heightSize = heightSize - getPaddingTop() - getPaddingBottom();
		final int childCount = getChildCount();

		int maxHeight = 0;
		int currentWidth = 0;
		currentWidth += getPaddingLeft();
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Children get the inner height as an upper bound only under AT_MOST; otherwise their
		// height is unconstrained.
		int childHeightMeasureSpec = heightMode == MeasureSpec.AT_MOST ?
				MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST) :
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < childCount; i++) {
			View childAt = getChildAt(i);
			if(childAt.getVisibility() == GONE){
				continue;
			}
			FlowLayout.LayoutParams params = (FlowLayout.LayoutParams) childAt.getLayoutParams();
			childAt.measure(
					MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
					childHeightMeasureSpec
			);
			int childWidth = childAt.getMeasuredWidth();
			maxHeight = Math.max(maxHeight,  childAt.getMeasuredHeight());
			if(currentWidth + childWidth > widthSize){
				currentWidth = getPaddingLeft();
			}
			currentWidth += childWidth + params.horizontalMargin;
		}
		lineHeight = maxHeight;
		// Height covers one row: children 40 and 48 px tall with 4 px top and bottom padding give
		// 56.
		setMeasuredDimension(widthSize, maxHeight + getPaddingTop() + getPaddingBottom());
	}

	public void setOnTagClickListener(OnTagClickListener listener){
		tagClickListener = listener;
	}

	public interface OnTagClickListener {

		void onTagClick(Tag tag);
	}

	public static class Tag implements Serializable{

		private static final long serialVersionUID = 3789416250362584866L;

		private static final String[] DEFAULT_COLORS = new String[]{
				"#f2a09e",
				"#6ac773",
				"#a593e8",
				"#73bce6",
		};


		/**
		 * Gson reads the name from "name" or one of the alternate keys; fields absent from the
		 * JSON keep the defaults set here.
		 */
		@SerializedName(value = "name", alternate = {"title", "gName", "tagName"})
		private String mName = "";

		@SerializedName("id")
		private int mId;

		@SerializedName("color")
		private String mColor = "";

		@SerializedName("tag")
		private String mTag = "";

		@SerializedName("key")
		private String key = "";

		@SerializedName("url")
		private String mUrl = "";

		private boolean isSelected = false;

		public Tag() {
		}

		public Tag(int id, String name) {
			mId = id;
			mName = name;
		}

		public int getId() {
			return mId;
		}

		public void setId(int id) {
			mId = id;
		}

		public String getName() {
			return mName;
		}

		public void setName(String name) {
			mName = name;
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean selected) {
			isSelected = selected;
		}

		/**
		 * Picks a default only when no color is set and stores it, so later calls return the same
		 * one; id 6 gives index 6 % 4 = 2, "#a593e8".
		 */
		public String getColor() {
			if(TextUtils.isEmpty(mColor)){
				mColor = DEFAULT_COLORS[mId % 4];
			}
			return mColor;
		}

		/**
		 * optString returns "" for missing keys, so the name falls back to "title" and then to "";
		 * tag, key and url keep their values.
		 */
		public void init(JSONObject jobj){
			mId = jobj.optInt("id");
			mName = jobj.optString("name", jobj.optString("title"));
			mColor = jobj.optString("color");
		}

		public String getTag() {
			return mTag;
		}

		public void setTag(String tag) {
			mTag = tag;
		}

		public String getKey() {
			return key;
		}

		public String getUrl() {
			return mUrl;
		}

		/**
		 * Writes only id and name, so color, tag, key, url and selection are left out.
		 */
		public JSONObject createJson() throws JSONException {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", this.getId());
			jsonObject.put("name", this.getName());
			return jsonObject;
		}
	}
}
