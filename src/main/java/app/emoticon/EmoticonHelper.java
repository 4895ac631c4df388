/*
 * Turns bracketed emoticon tags such as "[ab]" into image spans inside text, builds emoticon
 * keyboards from three sticker sets, and measures or clips strings by a display width in which
 * wide characters, emoji and known tags weigh 2. The sets are built once into the static setCache
 * by loadSets, which initialize, getSets and getSetsByKeys trigger on first use, and keyboards are
 * assembled from those cached sets. The span, width and clipping methods all resolve tags through
 * getEmoticonId. Stickers of the third set are identified by an md5Utf8Hex digest of a prefix plus
 * name: buildJson writes it, lookupName reverses it and findEmoticonIdByKey matches it.
 */
package app.emoticon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import app2.AppContext;

import com.zallarix.util.AppLogger;
import com.zallarix.util.DigestUtils;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.emotionkbd.EmotionsKeyboardBuilder;
import com.zallarix.widget.emotionkbd.utils.EmojiHandler;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonHelper {

    /**
     * Tag given to AppLogger when a drawable fails to load.
     */
    private static final String TAG = "c";

    /**
     * Farthest offset indexOfChar searches for a closing bracket, so buildLimitedText recognises
     * tags of at most 6 characters including both brackets, e.g. "[abcd]".
     */
    private static final int MAX_TAG_LENGTH = 5;

    /**
     * Hashed as PACKAGE_NAME + "_" + name to form the identifiers kept in hashToName and written
     * by buildJson.
     */
    public static final String PACKAGE_NAME = "com.dy.bear";
    /**
     * The order of these keys is the order of the sets on the keyboard built by getSets.
     */
    private static final String[] SET_KEYS = {"baozi","emotion","wanxiong"};
    /**
     * Names, IDs and URLs are parallel arrays: index i of one pairs with index i of the others,
     * which getEmoticonId and getNameByResId rely on.
     */
    private static final String[] EMOTION_NAMES = {};
    private static final int[] EMOTION_IDS = {};
    private static final String[] EMOTION_URLS = {};
    /**
     * Searched before EMOTION_NAMES in getEmoticonId, so a tag present in both tables resolves to
     * the BAOZI id.
     */
    private static final String[] BAOZI_NAMES = {};
    private static final int[] BAOZI_IDS = {};
    private static final String[] BAOZI_URLS = {};

    //万熊表情插件
    public static final String STICKER_PREFIX_BAOZI = "baozi";
    /**
     * These prefixes also serve as the keys of setCache and as the set path stored in each bean.
     */
    public static final String STICKER_PREFIX_EMOTION = "emotion";
    public static final String STICKER_PREFIX_WANXIONG = "wanxiong";
    /**
     * Wanxiong names are never matched by getEmoticonId; they are looked up only through their
     * hashes.
     */
    private static final String[] WANXIONG_NAMES={};
    private static final int[] WANXIONG_IDS={};
    /**
     * Filled by the static block below from WANXIONG_NAMES; both fields are declared above that
     * block so they are initialised when it runs.
     */
    private static final Map<String,String> hashToName=new HashMap<>();
    private static final String[] WANXIONG_URLS={};


    /**
     * Keyed by set prefix; an empty map is the signal that loadSets has not yet run.
     */
    private static Map<String,EmoticonSet> setCache = new ArrayMap<>(2);
    /**
     * Decimal UTF-16 code units that count as punctuation of width 2; isPunctuation scans them one
     * by one.
     */
    private static Integer[] PUNCTUATION = {
            12290, 65311, 65281, 65292, 12289, 65307, 65306,
            12300, 12301, 12302, 12303, 8216, 8217, 8220,
            8221, 65288, 65289, 12308, 12309, 12304, 12305,
            8212, 8230, 8211, 65294, 12298, 12299, 12296,
            12297
    };

    static {
        // Runs once at class load, mapping the digest of PACKAGE_NAME + "_" + name back to the
        // name, the same digest that buildJson puts in "url".
        for (String name:WANXIONG_NAMES){
            hashToName.put(DigestUtils.md5Utf8Hex(PACKAGE_NAME+"_"+name),name);
        }
    }

    private enum UriScheme {
        /** URI prefix for Http protocol */
        HTTP("http"),
        /** URI prefix for HTTPS protocol */
        HTTPS("https"),
        /** URI prefix for local file */
        FILE("file"),
        /** URI prefix for content from a ContentProvider */
        CONTENT("content"),
        /** URI prefix for application assets */
        ASSETS("assets"),
        /** URI prefix for application drawable resources */
        DRAWABLE("drawable"),
        /** URI which is not recognized as a valid one */
        UNKNOWN("");

        private String scheme;
        private String prefix;

        UriScheme(String scheme) {
            this.scheme = scheme;
            // The prefix is cached with "://" so matching is a single startsWith; for UNKNOWN the
            // prefix is just "://".
            this.prefix = scheme + "://";
        }

        /**
         * Defines scheme of incoming URI.
         *
         * @param uri URI for scheme detection
         * @return Scheme of incoming URI
         */
        public static UriScheme fromUri(String uri) {
            // A null URI gives UNKNOWN; otherwise schemes are tested in declaration order and the
            // first match wins.
            if (uri != null) {
                for (UriScheme s : values()) {
                    if (s.matchesScheme(uri)) {
                        return s;
                    }
                }
            }
            return UNKNOWN;
        }

        /** Defines whether incoming URI matches specific {@link UriScheme scheme} */
        private boolean matchesScheme(String uri) {
            return uri.toLowerCase(Locale.US).startsWith(prefix);
        }

        /** Extract path from incoming URI without Scheme specific prefix */
        public String extractPath(String uri) {
            if (!matchesScheme(uri)) {
                throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, scheme));
            }
            return uri.substring(prefix.length());
        }

        /** Appends scheme specific prefix to incoming path */
        public String buildUri(String path) {
            return prefix + path;
        }
    }

    /**
     * Repeated calls return at once after the first, since loadSets stops when setCache is already
     * populated.
     */
    public static void initialize() {
        loadSets();
    }

    private static void loadSets(){
        // Guard that keeps the sets and their beans from being created twice.
        if (setCache.size() > 0) {
            return;
        }
        EmoticonSet set2 = new EmoticonSet(STICKER_PREFIX_BAOZI, 3, 7, UriScheme.DRAWABLE.scheme + "://bz_icon", "", true, 4, 15, 12, null);
        setCache.put(STICKER_PREFIX_BAOZI,set2);
        addEmoticons(BAOZI_NAMES, BAOZI_URLS, 0, STICKER_PREFIX_BAOZI, UriScheme.DRAWABLE.scheme, set2);
        EmoticonSet set1 = new EmoticonSet(STICKER_PREFIX_EMOTION, 3, 7, UriScheme.DRAWABLE.scheme + "://bx_icon", "", true, 4, 15, 12, null);
        setCache.put(STICKER_PREFIX_EMOTION,set1);
        addEmoticons(EMOTION_NAMES, EMOTION_URLS, 0, STICKER_PREFIX_EMOTION, UriScheme.DRAWABLE.scheme, set1);
        // The wanxiong set uses different constructor values and a false flag, and its beans get
        // type 2, the same type buildJson writes.
        EmoticonSet set3=new EmoticonSet(STICKER_PREFIX_WANXIONG,2,4,UriScheme.DRAWABLE.scheme+"://big_emotion_icon","", false, 4, 10, 10, null);
        setCache.put(STICKER_PREFIX_WANXIONG,set3);
        addEmoticons(WANXIONG_NAMES,WANXIONG_URLS,2,STICKER_PREFIX_WANXIONG,UriScheme.DRAWABLE.scheme,set3);
    }

    private static ArrayList<EmoticonSet> getSets() {
        // Lazy load, so callers that skipped initialize still get filled sets.
        if (setCache.size()==0){
            loadSets();
        }
        // The result follows SET_KEYS order: baozi, emotion, wanxiong.
        ArrayList<EmoticonSet> sets = new ArrayList<EmoticonSet>(SET_KEYS.length);
        for (String setKey:SET_KEYS) {
            sets.add(setCache.get(setKey));
        }

        return sets;
    }

    /**
     * Returns a new list rather than filling a set; null if any of the four arguments is null.
     * Pairs names and values by index up to the shorter array: 3 names and 2 values give 2 beans
     * with content scheme + "://" + value.
     */
    public static ArrayList<EmoticonBean> buildEmoticons(String names[],
                                                         String values[], int type, String setPath,
                                                         String scheme) {
        if (names != null && values != null && setPath != null && scheme != null) {
            ArrayList<EmoticonBean> emos = new ArrayList();
            for (int i = 0; i < values.length && i < names.length; i++) {
                emos.add(new EmoticonBean(type, scheme + "://" + values[i], names[i], setPath));
            }
            return emos;
        }
        return null;
    }

    private static ArrayList<EmoticonSet> getSetsByKeys(String[] keys){
        // A null key array yields an empty list without loading the sets.
        if (keys == null) {
            return new ArrayList<>();
        }
        ArrayList<EmoticonSet> sets = new ArrayList<EmoticonSet>(keys.length);
        if (setCache.size()==0){
            loadSets();
        }
        for (String key:keys) {
            // An unknown key adds a null element, since Map.get returns null for a missing key.
            sets.add(setCache.get(key));
        }
        return sets;
    }

    /**
     * Keyboard with all three sets in SET_KEYS order.
     */
    public static EmotionsKeyboardBuilder buildKeyboard() {
        return new EmotionsKeyboardBuilder.Builder().setEmotions(getSets()).build();
    }

    /**
     * Keyboard limited to the given set keys; null keys give a keyboard with no sets.
     */
    public static EmotionsKeyboardBuilder buildKeyboardFor(String keys[]){
        return new EmotionsKeyboardBuilder.Builder().setEmotions(getSetsByKeys(keys)).build();
    }

    /**
     * Same pairing rule as buildEmoticons, but adds into an existing set; does nothing if any
     * array or string argument is null.
     */
    private static void addEmoticons(String names[],
                                     String values[], int type, String setPath,
                                     String scheme,  EmoticonSet emoticonSet){
        if (names != null && values != null && setPath != null && scheme != null) {
            for (int i = 0; i < values.length && i < names.length; i++) {
                emoticonSet.addEmoticon(new EmoticonBean(type, scheme + "://" + values[i], names[i], setPath));
            }
        }
    }

    /**
     * Returns "" for null or empty input and null for a digest not in hashToName.
     */
    public static String lookupName(String nameMd5){
        if (TextUtils.isEmpty(nameMd5)){
            return "";
        }
        return hashToName.get(nameMd5);
    }

    /**
     * hei is taken as dp when isWidget is true and as pixels otherwise, and either way the icon is
     * 1.1 times it: a non-widget hei of 20 gives 22 px. Spans here are always bottom-aligned.
     */
    public static SpannableStringBuilder toSpannableWithSize(CharSequence text, int hei,boolean isWidget) {
        if (text == null) {
            return new SpannableStringBuilder("");
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Search for all instances of the sequence between [ and ].
        int height;
        if (isWidget) {
            height = (int)(ScreenUtil.dpToPx(hei) * 1.1d);
        }else{
            height = (int) (hei * 1.1);
        }
        // Matches '[' followed by one or more characters other than '[', '^', ']', '.' and '*',
        // then ']': "[ab]" matches, "[a.b]" does not.
        Matcher matcher = Pattern.compile("(\\[[^\\[^\\].*]+\\])").matcher(text);
        while (matcher.find()) {
            String emoTag = matcher.group();
            final int id = getEmoticonId(emoTag);
            // Only tags with a positive id get a span; the span covers the brackets too and the
            // text itself is left unchanged, so unknown tags stay visible.
            if (id > 0) {
                ImageSpan span = createImageSpan(id, height,false);
                ssb.setSpan(span, matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return ssb;
    }

    /**
     * Icon height is fixed at 16 dp times 1.1; isWidget selects baseline alignment instead of
     * bottom alignment.
     */
    public static SpannableStringBuilder toSpannable(CharSequence text, boolean isWidget) {
        if (text == null) {
            return new SpannableStringBuilder("");
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Search for all instances of the sequence between [ and ].
        final int dp = 16;
        int height;
        height = (int) (ScreenUtil.dpToPx(dp) * 1.1d);
        Matcher matcher = Pattern.compile("(\\[[^\\[^\\].*]+\\])").matcher(text);
        while (matcher.find()) {
            String emoTag = matcher.group();

            final int id = getEmoticonId(emoTag);
            if (id > 0) {
                ImageSpan span = createImageSpan(id, height,isWidget);
                ssb.setSpan(span, matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return ssb;
    }

    /**
     * Like toSpannableWithSize, except hei is always converted from dp and isWidget selects the
     * alignment as in toSpannable.
     */
    public static SpannableStringBuilder toSpannableWithSizeFirst(CharSequence text, boolean isWidget,int hei) {
        if (text == null) {
            return new SpannableStringBuilder("");
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Search for all instances of the sequence between [ and ].
        int height;
        height = (int) (ScreenUtil.dpToPx(hei) * 1.1d);
        Matcher matcher = Pattern.compile("(\\[[^\\[^\\].*]+\\])").matcher(text);
        while (matcher.find()) {
            String emoTag = matcher.group();

            final int id = getEmoticonId(emoTag);
            if (id > 0) {
                ImageSpan span = createImageSpan(id, height,isWidget);
                ssb.setSpan(span, matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return ssb;
    }

    // Converts an emoticon tag into its resource ID, or -1 if it is not known.
    private static int getEmoticonId(String emoTag) {
        if (emoTag == null) {
            return -1;
        }
        // Only the BAOZI and EMOTION tables are searched, so wanxiong names never resolve to an id
        // here.
        for (int j = 0; j < BAOZI_NAMES.length; j++) {
            if (TextUtils.equals(emoTag, BAOZI_NAMES[j])) {
                return BAOZI_IDS[j];
            }
        }
        for (int j = 0; j < EMOTION_NAMES.length; j++) {
            if (TextUtils.equals(emoTag, EMOTION_NAMES[j])) {
                return EMOTION_IDS[j];
            }
        }
        return -1;
    }


    /**
     * Returns null for a non-positive id or when loading throws. Height is set exactly and width
     * keeps the aspect ratio with integer math: height 35 with an intrinsic 48x64 drawable gives
     * 35*48/64 = 26. A zero intrinsic height throws ArithmeticException, which the catch turns
     * into null.
     */
    private static ImageSpan createImageSpan(int resId, int height, boolean alignBaseLine) {
        if (resId <= 0) {
            return null;
        }

        ImageSpan ims = null;
        try {
            Drawable drawable = ContextCompat.getDrawable(AppContext.getInstance().getApplication(),resId);
            if (drawable != null) {
                int width = height * drawable.getIntrinsicWidth()
                        / drawable.getIntrinsicHeight();
                drawable.setBounds(0, 0, width, height);

            }
            // Baseline alignment when requested, bottom alignment otherwise.
            if (alignBaseLine) {
                ims = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE);
            } else {
                ims = new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
            }
        } catch (Exception e) {
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logDebug(TAG, e);
            }
        }
        return ims;
    }

    /**
     * Produces a string whose text is the emoticon name for resId, covered by one bottom-aligned
     * image scaled to viewHeight as in createImageSpan; null for an id at or below 0 or a missing
     * resource.
     */
    public static SpannableString createDrawableString(Context context,int resId,int viewHeight){

        if (resId <= 0) {
            return null;
        }
        Drawable drawable =  null;
        try{
            drawable = ContextCompat.getDrawable(AppContext.getInstance().getApplication(),resId);
        }catch(Resources.NotFoundException e){
            if (AppLogger.isLoggingAvailable()) {
                AppLogger.logDebug(TAG, e);
            }
            return null;
        }
        if (drawable != null) {
            int width = viewHeight * drawable.getIntrinsicWidth()
                    / drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, width, viewHeight);
        }
        ImageSpan count =  new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
        // The span text is the tag itself, so copying the text keeps the tag form.
        String s = getNameByResId(resId);
        SpannableString ss = new SpannableString(s);
        ss.setSpan(count, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Searches EMOTION_IDS only; when nothing matches, index stays 0 and the first name is
     * returned.
     */
    public static String getNameByResId(int resId){
        int index = 0;
        int len = EMOTION_IDS.length;
        for (int i=0;i<len;i++){
            if (resId == EMOTION_IDS[i]){
                index = i;
                break;
            }
        }
        return EMOTION_NAMES[index];
    }

    /**
     * Counts consecutive ASCII digits from beginIndex up to the first non-digit: ("ab123x", 2)
     * gives 3, and a beginIndex equal to the length gives 0.
     */
    public static int countDigits(String str, int beginIndex) {
        int index = 0;
        CharSequence subString = str.subSequence(beginIndex, str.length());
        int subStringLength = subString.length();
        for (int i = 0;i < subStringLength; ++i) {
            char charAt = subString.charAt(i);
            if (charAt >= '0' && charAt <= '9') {
                ++index;
            } else {
                return index;
            }
        }
        return index;
    }

    /**
     * Sums display widths: a known tag is 2, wide scripts and listed punctuation are 2, an emoji
     * is 2 and ASCII is 1, so "a😀中" measures 1 + 2 + 2 = 5.
     */
    public static int measureLength(String str){
        if (TextUtils.isEmpty(str)){
            return 0;
        }
        int width = 0;
        int i = 0;

        while (i < str.length()) {
            char charAt = str.charAt(i);

            if (charAt == '['){
                // end > 0 holds whenever a ']' is found, since it lies after the '[' at i. For an
                // unknown tag only the '[' is measured here and scanning resumes at the next
                // character.
                int end = str.indexOf("]",i);
                if (end > 0){
                    String emoticonTag = str.substring(i,end+1);
                    int emoticonId = getEmoticonId(emoticonTag);
                    if (emoticonId > 0){
                        width += 2;
                        i += (end - i + 1);
                        continue;
                    }
                }
            }

            // Order of tests: ASCII 1..0x7E, CJK unified ideographs, the punctuation table, Hangul
            // syllables, then Bopomofo, Katakana, enclosed CJK and Hiragana, then emoji; anything
            // else, including 0 and 0x7F, weighs 1.
            if (charAt > 0 && charAt < 0x7f){
                width += 1;
            }else if ((charAt >= 0x4E00) && (charAt <= 0x9FBF)){
                width += 2;
            }else if (isPunctuation(charAt)){
                width += 2;
            }else if ((charAt >= 0xAC00) && (charAt <= 0xD7AF)){
                width += 2;
            }else if (((charAt >= 0x3100) && (charAt <= 0x312f)) || (charAt >= 0x30a0 && charAt <= 0x30ff) || (charAt >= 0x3200 && charAt <= 0x32ff) || (charAt >= 0x3040 && charAt <= 0x309f)){
                width += 2;
            }else if (isEmojiAt(str,i)){
                width += 2;
                // Advances by the code point's char count, so a surrogate-pair emoji is counted
                // once instead of twice.
                i += Character.charCount(Character.codePointAt(str,i));
                continue;
            }else {
                width += 1;
            }
            i+=1;

        }

        return width;

    }

    /**
     * Per-character form of measureLength's weights without the tag and emoji cases, so each
     * surrogate half counts 1.
     */
    public static int charWidth(char ch){
        if (ch > 0 && ch < 0x7f){
            return 1;
        }else if ((ch >= 0x4E00) && (ch <= 0x9FBF)){
            return 2;
        }else if (isPunctuation(ch)){
            return 2;
        }else if ((ch >= 0xAC00) && (ch <= 0xD7AF)){
            return 2;
        }else if (((ch >= 0x3100) && (ch <= 0x312f)) || (ch >= 0x30a0 && ch <= 0x30ff) || (ch >= 0x3200 && ch <= 0x32ff) || (ch >= 0x3040 && ch <= 0x309f)){
            return 2;
        }else {
            return 1;
        }
    }

    /**
     * Returns the longest prefix whose width stays within n, where known tags and emoji weigh 2
     * and every other char weighs 1, including CJK here. "ab中文" with n = 3 gives running widths 1,
     * 2, 3, 4 and returns "ab中". A cut never splits a tag or surrogate pair.
     */
    public static String clipToWidth(String content,int n){
        if (TextUtils.isEmpty(content)){
            return "";
        }

        int width = 0;
        int i = 0;

        while (i < content.length()) {
            char charAt = content.charAt(i);

            if (charAt == '['){
                int end = content.indexOf("]",i);
                if (end > 0){
                    String emoticonTag = content.substring(i,end+1);
                    int emoticonId = getEmoticonId(emoticonTag);
                    if (emoticonId > 0){
                        width += 2;
                        // Checked after adding, so an item that would pass n is dropped and the
                        // cut falls at its start.
                        if (width>n){
                            return content.substring(0,i);
                        }
                        i += (end - i + 1);
                        continue;
                    }
                }
            }

            // 判断是否是表情符号
            if (isEmojiAt(content,i)){
                width += 2;
                if (width>n){
                    return content.substring(0,i);
                } else {
                    i += Character.charCount(Character.codePointAt(content,i));
                    continue;
                }
            }

            width ++;

            if (width>n){
                return content.substring(0,i);
            }

            i++;
        }

        return content;
    }

    /**
     * Uses measureLength's weights but tests the limit before adding, so the last kept item may
     * push the width past n: "ab中文" with n = 3 keeps a (1) and b (2), keeps 中 because 2 < 3
     * (reaching 4), then returns "ab中". An n of 0 or less returns "".
     */
    public static String clipToWidthSafe(String content,int n){
        if (TextUtils.isEmpty(content)){
            return "";
        }

        int width = 0;
        int i = 0;

        while (i < content.length()) {
            // 判断宽度是否超出
            if (width >= n){
                return content.substring(0,i);
            }

            // 取得当前遍历的字符
            char charAt = content.charAt(i);

            if (charAt == '['){
                int end = content.indexOf("]",i);
                if (end > 0){
                    String emoticonTag = content.substring(i,end+1);
                    int emoticonId = getEmoticonId(emoticonTag);
                    if (emoticonId > 0){
                        width += 2;
                        i += (end - i + 1);
                        continue;
                    }
                }
            }

            if (charAt > 0 && charAt < 0x7f){
                width ++;
            }else if ((charAt >= 0x4E00) && (charAt <= 0x9FBF)){
                width += 2;
            }else if (isPunctuation(charAt)){
                width += 2;
            }else if ((charAt >= 0xAC00) && (charAt <= 0xD7AF)){
                width += 2;
            }else if (((charAt >= 0x3100) && (charAt <= 0x312f)) || (charAt >= 0x30a0 && charAt <= 0x30ff) || (charAt >= 0x3200 && charAt <= 0x32ff) || (charAt >= 0x3040 && charAt <= 0x309f)){
                width += 2;
            }else if (isEmojiAt(content,i)) {
                width += 2;
                i += Character.charCount(Character.codePointAt(content, i));
                continue;
            }else {
                width += 1;
            }

            i++;
        }

        return content;
    }

    /**
     * A high surrogate is decoded with its follower into a code point: D83D DE00 gives 0x3D*0x400
     * + 0x200 + 0x10000 = 0x1F600, inside 0x1D000–0x1F77F, so true. A high surrogate at the end of
     * the text gives false.
     */
    private static boolean isEmojiAt(CharSequence cs,int index){
        char charAt = cs.charAt(index);
        if (0xD800 <= charAt && charAt <= 0xDBFF) {
            //超出65535的字符，按代理对计算码点后判断范围
            if (index + 1 < cs.length()) {
                final int uc = ((charAt - 0xd800) * 0x400) + (cs.charAt(index + 1) - 0xdc00) + 0x10000;
                return (0x1d000 <= uc && uc <= 0x1f77f);
            }
        } else {
            char ls = cs.charAt(index);
            // The code units 0x20E3 and 0xFE0F count as emoji whenever the text has more than one
            // char; other BMP chars are checked against the fixed ranges and single values below,
            // with 0x263B excluded.
            if (cs.length() > 1 && (ls == 0x20e3 || ls == 0xfe0f)) {
                return true;
            }
            //标准emoji(65535以内),直接提取char判断
            return (0x2100 <= charAt  && charAt <= 0x27ff && charAt != 0x263b)
                    || (0x2b05 <= charAt && charAt <= 0x2b07)
                    || (0x2934 <= charAt && charAt <= 0x2935)
                    || (0x3297 <= charAt && charAt <= 0x3299)
                    || charAt == 0xa9 || charAt == 0xae || charAt == 0x303d
                    || charAt == 0x3030 || charAt == 0x2b55 || charAt == 0x2b1c
                    || charAt == 0x2b1b || charAt == 0x2b50;
        }

        return false;
    }

    /**
     * Starts from EmojiHandler.countEmojis(str, n) and returns it at once if it already passes n;
     * otherwise adds 1 per known tag and stops as soon as the total passes n. With n = 3, a start
     * of 2 and two tags, the totals go 3, 4 and 4 is returned.
     */
    public static int measureWithEmojis(String str,int n){
        if (TextUtils.isEmpty(str)){
            return 0;
        }
        int ret = EmojiHandler.countEmojis(str,n);
        if (ret > n){ //emoji后表情原样计一
            return ret;
        }
        for (int i = 0;i<str.length();){
            char charAt = str.charAt(i);
            if (charAt == '['){
                int end = str.indexOf("]",i);
                if (end > 0){
                    String emoticonTag = str.substring(i,end+1);
                    int emoticonId = getEmoticonId(emoticonTag);
                    if (emoticonId > 0){
                        // A known tag counts as one unit here, unlike the 2 it weighs in
                        // measureLength.
                        ret += 1;
                        i += (end - i + 1);
                    }else{
                        ++i;
                    }
                }else{
                    ++i;
                }
            }else{
                ++i;
            }
            if (ret > n){
                break;
            }
        }
        return ret;
    }

    /**
     * Linear scan of the PUNCTUATION table, comparing each entry with ch.
     */
    private static boolean isPunctuation(int ch){
        Integer[] codes = PUNCTUATION;
        int count = codes.length;

        for(int i = 0; i < count; ++i) {
            Integer regex = Integer.valueOf(codes[i]).intValue();
            if(regex == ch) {
                return true;
            }
        }

        return false;
    }

    /**
     * Copies text until maxCount items or maxWidth is passed. flags needs at least two slots:
     * flags[0] reports truncation and flags[1] reports that a known tag passed maxCount. Emoji add
     * their EmojiHandler.emojiLengthAt length to width and 1 to count; tags add 2 and 1 and get an
     * 18 dp image; other chars add width 1 only.
     */
    public static SpannableStringBuilder buildLimitedText(String text,int maxCount,int maxWidth,boolean[] flags){
        // Reset before the early return so empty text reports no truncation.
        flags[0] = false;
        flags[1] = false;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (TextUtils.isEmpty(text)){
            return builder;
        }
        int width = 0;
        int count = 0;
        for (int i = 0;i < text.length();){
            char charAt = text.charAt(i);
            int inc = EmojiHandler.emojiLengthAt(text,i);
            if (inc > 0){
                width += inc;
                count ++;
                // The emoji that passes a limit is not appended, and flags[1] stays false on this
                // path even if the count caused it.
                if (count > maxCount || width > maxWidth){
                    flags[0] = true;
                    break;
                }
            }else {
                if (charAt == '['){
                    // Offset is relative to i and looked for only within MAX_TAG_LENGTH chars; end
                    // > 1 needs at least one char inside the brackets. For "[ab]" the offset is 3,
                    // the tag is substring(i, i + 4) and i advances by 4.
                    int end = indexOfChar(']',text,i);
                    if (end > 1){ //间隔两个字符
                        String emoticonTag = text.substring(i,i + end + 1);
                        int emoticonId = getEmoticonId(emoticonTag);
                        if (emoticonId > 0){
                            width += 2;
                            count ++;
                            if (count > maxCount || width > maxWidth){
                                flags[0] = true;
                                flags[1] = count > maxCount;
                                break;
                            }

                            int start = builder.length();
                            builder.append(emoticonTag);
                            ImageSpan span = createImageSpan(emoticonId,getDefaultSize(),false);
                            builder.setSpan(span,start,builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            i += end + 1;
                            continue;
                        }
                    }
                }
                // Plain chars and an unrecognised '[' add width but not count.
                width ++;
                if (width > maxWidth){
                    flags[0] = true;
                    break;
                }
                inc = 1;
            }
            // inc covers a whole emoji, so surrogate pairs are copied intact.
            builder.append(text, i, i + inc);
            i += inc;
        }
        return builder;
    }

    /**
     * 18 dp converted to pixels on first use; 0 marks the value as not yet computed.
     */
    private static int getDefaultSize() {
        if (cachedEmojiSize == 0) {
            cachedEmojiSize = ScreenUtil.dpToPx(18.0F);
        }

        return cachedEmojiSize;
    }

    private static int cachedEmojiSize = 0;

    // Offset of ch after start, looking at most MAX_TAG_LENGTH chars ahead; 0 if not found.
    private static int indexOfChar(char ch,String str,int start){
        // Searches min(remaining - 1, MAX_TAG_LENGTH) chars after start: for length 10 and start
        // 7, strLen is 3 and only offsets 1 and 2 are checked. A return of 0 means no bracket
        // found, which callers treat as no tag.
        int strLen = str.length() - start;
        int chLen = strLen - 1 > MAX_TAG_LENGTH ? MAX_TAG_LENGTH : strLen - 1;
        int i =1;
        while(i <= chLen){
            if (str.charAt(start + i) == ch){
                return i;
            }
            ++i;
        }
        return 0;
    }


    /**
     * name is expected to be a digest of the form written by buildJson.
     */
    public static int findEmoticonId(String setKey,CharSequence name){
        return findEmoticonIdByKey(setKey,name.toString());
    }

    /**
     * Hashes setKey + "_" + each wanxiong name and compares; this equals buildJson's "url" only
     * when setKey is PACKAGE_NAME. Returns -1 when nothing matches, recomputing every digest on
     * each call.
     */
    private static int findEmoticonIdByKey(String setKey,String name){
        if (name == null){
            return -1;
        }
        for (int i = 0; i < WANXIONG_NAMES.length; i++) {
            String thisKey = DigestUtils.md5Utf8Hex(setKey + "_" + WANXIONG_NAMES[i]);
            if (TextUtils.equals(name,thisKey)){
                return WANXIONG_IDS[i];
            }
        }
        return -1;
    }

    /**
     * Writes "pkg", a "url" holding the digest of PACKAGE_NAME + "_" + the bean's content, and
     * "type" 2, the bean type of the wanxiong set; lookupName maps that url back when the content
     * is a wanxiong name.
     */
    public static String buildJson(EmoticonBean bean){
        JsonObject json = new JsonObject();
        json.addProperty("pkg",PACKAGE_NAME);
        json.addProperty("url",DigestUtils.md5Utf8Hex(PACKAGE_NAME + "_" + bean.getContent()));
        json.addProperty("type",2);
        return json.toString();
    }

}
