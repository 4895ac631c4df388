/*
 * Shows text with search keywords colored in the theme color, and builds a shortened snippet of a
 * long text that keeps the matched keywords in view. makeSnippet is static: findKeyIndexes locates
 * each key without regard to case, and expandSnippet grows a window around the matches until it
 * fills the given width times line count, then adds ellipses at cut ends. The setTextAndKey
 * methods compile the keys into one regex, and highlightInto colors every match in the shared
 * spannableText buffer, which setText(head, highlight) also reuses.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchTextView extends AppCompatTextView {

	/**key匹配模式，加圆括号匹配字符串*/
	private static String wildcardSuffix = "(.*?)";
	/**多关键词拼接连接符*/
	private static String keySeparator = "|";
	private static String ellipsis = "…";
	/**
	 * Read once in the static initializer, so a theme color change after the class loads does not
	 * reach any instance.
	 */
	private static int highlightColor = ConfigManager.getInstance().getThemeColor();

	private Pattern pattern;
	/**
	 * Reused buffer: highlightInto and setText(head, highlight) each clear its text and spans
	 * before refilling it and passing it to setText.
	 */
	private SpannableStringBuilder spannableText = new SpannableStringBuilder();


	/**
	 * Every constructor sets end ellipsizing, so text too long for the view is cut with a trailing
	 * ellipsis.
	 */
	public SearchTextView(Context context) {
		super(context);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public SearchTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public SearchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * Returns "" for null or empty text, the text unchanged when keys is null or no key matches,
	 * and otherwise the result of expandSnippet. keys is rewritten in place: each key found is
	 * replaced by the text's own spelling of it.
	 */
	public static String makeSnippet(int w, int maxlines, String orginal, String[] keys, Paint pt) {

		if (TextUtils.isEmpty(orginal))
			return "";

		if (keys == null) {
			return orginal;
		}

		return expandSnippet(w, maxlines, orginal, findKeyIndexes(orginal, keys), pt);
	}


	/**
	 * For each key in array order, finds only its first case-insensitive occurrence and records
	 * its start and the original-case substring of the same length. Keys not found are left out,
	 * so list order follows the keys, not positions in the text. A null key counts as empty, and
	 * an empty key always matches at index 0 with an empty match.
	 */
	private static List<KeyAndIndex> findKeyIndexes(String original, String[] keys) {

		List<KeyAndIndex> keyIndexes = new ArrayList<KeyAndIndex>(keys.length);
		KeyAndIndex keyAndIndex;
		int keyCount = keys.length;
		String key;
		String originalLower = original.toLowerCase();
		String keyLower;

		for (int i = 0; i < keyCount; i++) {

			key = keys[i]; //key本身不做删减
			key = key == null ? "" : key;
			keyLower = key.toLowerCase();
			if (originalLower.contains(keyLower)) {
				keyAndIndex = new KeyAndIndex();
				keyAndIndex.start = originalLower.indexOf(keyLower);
				keyAndIndex.matched = original.substring(keyAndIndex.start, keyAndIndex.start + keyLower.length());
				keys[i] = keyAndIndex.matched; //替换掉原有的key
				keyIndexes.add(keyAndIndex);
			}
		}
		return keyIndexes;
	}

	private static String expandSnippet(int w, int maxlines, String orginal, List<KeyAndIndex> keyIndexs, Paint pt) {

		if (keyIndexs.size() == 0) return orginal;

		int snippetLeft;
		int snippetRight;

		// The window runs from the first listed key's start to the last listed key's end: for keys
		// ["b","ef"] in "abcdefgh" that is 1 to 6, giving "bcdef". When keys are listed in reverse
		// text order the bounds cross and are swapped.
		snippetLeft = keyIndexs.get(0).start; //第一个匹配的关键词开始算
		KeyAndIndex keyIndex = keyIndexs.get(keyIndexs.size() - 1);
		snippetRight = keyIndex.start + keyIndex.matched.length();
		if (snippetLeft > snippetRight) {
			int swap = snippetLeft;
			snippetLeft = snippetRight;
			snippetRight = swap;
		}

		//保证截取时左<右
		String snippet = orginal.substring(snippetLeft <= snippetRight ? snippetLeft : snippetRight,
				snippetLeft <= snippetRight ? snippetRight : snippetLeft); //keyIndex左闭右开
		// If the keyword span alone is as wide as one line (w, not w times maxlines), it is
		// returned without ellipses.
		if (pt.measureText(snippet) >= w) {

			return snippet;
		}

		StringBuilder snipetBuiler = new StringBuilder(snippet);
		boolean needRAppend = true;
		boolean needLAppend = true;
		int appendHalf = 0;
		int beginAt = 0;
		int endWith = 0;
		int _snippetLeft;
		int _snippetRight;

		// Width reserved for ellipses: two by default, halved for each side already at a text
		// boundary, so zero when the window covers the whole text.
		float evnCost = pt.measureText(ellipsis) * 2; //左右两个省略号所占宽度

		if (snippetLeft == 0) { //已在原文开头，左边不需要省略号
			needLAppend = false;
			evnCost = evnCost / 2;
		}
		if (snippetRight == orginal.length()) { //已在原文结尾，右边不需要省略号
			needRAppend = false;
			evnCost = evnCost / 2;
		}

		// Available width is w * maxlines minus the ellipsis budget; when the prefix up to the
		// last key fits, the window starts at 0 and only grows rightward.
		if (pt.measureText(orginal.substring(0, snippetRight)) < w * maxlines - evnCost) { //从原文开头到最后一个关键词能放下时，直接从开头截取
			snippetLeft = 0;
			needLAppend = false;
			snipetBuiler.delete(0, snipetBuiler.length());
			snipetBuiler.append(orginal, 0, snippetRight);
		}

		//每次左右各扩展一个字符，直到放不下或两边都到头
		while (pt.measureText(snipetBuiler.toString()) < w * maxlines - evnCost) { //最后再附上省略号

			//1.向左扩展
			_snippetLeft = snippetLeft - appendHalf; _snippetLeft = _snippetLeft < 0 ? 0 : _snippetLeft;
			// With appendHalf = k, each pass adds the one character at snippetLeft - k - 1 on the
			// left and at snippetRight + k on the right. A side stops once its index reaches the
			// text boundary, which also clears its ellipsis flag. Width is checked only before a
			// pass, so the result can run up to one character per side past the budget.
			beginAt = snippetLeft - appendHalf - 1; beginAt = beginAt < 0 ? 0 : beginAt;
			if (needLAppend) snipetBuiler.insert(0, orginal.substring(beginAt, _snippetLeft));
			if (beginAt == 0) {
				needLAppend = false;
			}

			//2.向右扩展
			_snippetRight = snippetRight + appendHalf >= orginal.length() - 1 ? orginal.length() - 1 : snippetRight + appendHalf;
			endWith = snippetRight + appendHalf + 1 >= orginal.length() ? orginal.length() : snippetRight + appendHalf + 1;
			if (needRAppend) snipetBuiler.append(orginal, _snippetRight, endWith);
			if (endWith >= orginal.length()) {
				needRAppend = false;
			}

			//3.两边都到头则结束
			if (beginAt == 0 && endWith >= orginal.length()) {//两边都动不了了
				break;
			} else {
				appendHalf++;
			}
		}

		// Ellipses go only on sides where part of the original text was left out.
		if (needLAppend) snipetBuiler.insert(0, ellipsis);
		if (needRAppend) snipetBuiler.append(ellipsis);

		return snipetBuiler.toString();
	}

	//关键词映射
	public static class KeyAndIndex {
		/**
		 * Index of the first match in the lowercased text, and that match in original case; start
		 * + matched.length() is the exclusive end.
		 */
		public int start;
		public String matched;
	}

	private static SpannableStringBuilder buildHighlight(CharSequence text, Matcher matcher) {
		SpannableStringBuilder retSpannableStringBuilder = new SpannableStringBuilder(text);
		retSpannableStringBuilder.append(text);
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			retSpannableStringBuilder.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return retSpannableStringBuilder;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}


	/**
	 * 高亮关键词设置
	 */
	public void setTextAndKey(CharSequence text, String[] keywords) {

		// Empty text, no keywords, or a single null keyword fall back to plain text.
		if (TextUtils.isEmpty(text) || keywords == null || keywords.length == 0 || (keywords.length == 1 && keywords[0] == null)) {
			setText(text);
			return;
		}

		// Builds "k1|k2(.*?)" from lowercased keys and matches it against lowercased text, so
		// matching ignores case. Keys are matched literally, and null or empty keys are skipped.
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < keywords.length; i++) {
			if (TextUtils.isEmpty(keywords[i])) continue;
			if (builder.length() > 0) builder.append(keySeparator);
			builder.append(Pattern.quote(keywords[i].toLowerCase()));
		}
		// The lazy group can match zero characters, so each match covers just the key it found.
		builder.append(wildcardSuffix);
		try {
			pattern = Pattern.compile(builder.toString());
			// Matching runs on a lowercased copy while spans go on the original text, so offsets
			// assume lowercasing keeps the length.
			Matcher matcher = pattern.matcher(text.toString().toLowerCase());
			highlightInto(text, matcher);
			setText(spannableText);
		} catch (Throwable e) {
			setText(text);
			if (AppLogger.isLoggingAvailable()) {
				AppLogger.logWarnTrace("HomeActivity", e);
			}
		}
	}

	public void setTextAndKey(CharSequence text, String key) {

		if (TextUtils.isEmpty(key)) {
			setText(text);
		} else {
			// Splits on single spaces; consecutive spaces produce empty keys, which the array
			// overload skips.
			setTextAndKey(text, key.split(" "));
		}

	}


	/**
	 * The matcher must run over a string aligned index-for-index with text, since its match
	 * offsets become span offsets.
	 */
	private void highlightInto(CharSequence text, Matcher matcher) {

		spannableText.clear();
		spannableText.clearSpans();
		spannableText.append(text);
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			spannableText.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	public void setText(String head, String highlight) {

		if (TextUtils.isEmpty(highlight) || TextUtils.isEmpty(head)) {
			// If either part is empty only the head is shown, as "" when head is null.
			setText(head == null ? "" : head);
			return;
		}

		spannableText.clear();
		spannableText.clearSpans();
		spannableText.append(head).append(highlight);
		// Only the highlight part is colored: for head "Tag: " and highlight "news" the span runs
		// from 5 to 9.
		spannableText.setSpan(new ForegroundColorSpan(highlightColor), head.length(), spannableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(spannableText);
	}

	/**
	 * 文本宽度是否不超过屏幕短边减去105dp
	 */
	public boolean fitsInLine(String text) {
		// Measures with this view's paint against the shorter screen side minus 105dp in pixels,
		// not against the view's own width.
		return getPaint().measureText(text) <= ScreenUtil.getMinScreenSide() - ScreenUtil.dpToPx(105);
	}
}
