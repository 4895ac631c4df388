package imagekey;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.Locale;
import java.util.regex.Pattern;

import tinker.app.AppConfig;

/**
 * String helpers of the image code: the uri and memory-cache keys the image loader works with,
 * plus a few small text helpers that live in the same class.
 * <p>
 * A cache key has the form {@code uri + "_" + width + "x" + height + "_" + flag}, where flag is 1
 * for the original image and 0 otherwise, e.g. "http://host/a.jpg_1080x1920_0".
 */
public final class ImageKeyUtil {

    public static final int TYPE_NORMAL = 0;
    /** The original picture: a size suffix added by the image server url builder is dropped. */
    public static final int TYPE_ORIGINAL = 1;

    private static final String FILE_SCHEME = "file://";
    /** The "_360.jpg" suffix that ImageUrlBuilder.appendSizeSuffix puts on image server urls. */
    private static final Pattern SIZE_SUFFIX = Pattern.compile("_\\d+\\.jpg$");

    private ImageKeyUtil() {
    }

    /**
     * Turns a url or local path into the uri the loader requests. A local path gets the file://
     * scheme. With TYPE_ORIGINAL an image-server url loses its size suffix, so the full-size
     * picture is requested. Applying it twice gives the same result.
     */
    public static String buildKey(String url, int type) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith("/")) {
            return FILE_SCHEME + url;
        }
        if (type == TYPE_ORIGINAL && !TextUtils.isEmpty(AppConfig.imageServerUrl)
                && url.startsWith(AppConfig.imageServerUrl)) {
            return SIZE_SUFFIX.matcher(url).replaceFirst(".jpg");
        }
        return url;
    }

    /**
     * Memory-cache key of an image decoded for the given target size.
     */
    public static String buildKey(String url, boolean original, int width, int height) {
        return buildKeyWithFlag(url, width, height, original ? 1 : 0);
    }

    public static String buildKeyWithFlag(String url, int width, int height, int flag) {
        return url + "_" + width + "x" + height + "_" + flag;
    }

    /**
     * Key of a variant of the same image, e.g. a rotation: the value is appended to the key.
     */
    public static String buildKeyWithExtra(String url, boolean original, int width, int height, int value) {
        return buildKey(url, original, width, height) + "_" + value;
    }

    /**
     * Key of an original picture shown in a view of the given size.
     */
    public static String buildViewKey(String url, int width, int height) {
        return buildKey(url, true, width, height);
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** True for an optionally signed run of decimal digits, e.g. "42" or "-7". */
    public static boolean isNumeric(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        int start = text.charAt(0) == '-' || text.charAt(0) == '+' ? 1 : 0;
        if (start == text.length()) {
            return false;
        }
        for (int i = start; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Count shown next to an icon. Exact prints the number as it is; otherwise 10000 and more are
     * shortened to tens of thousands with one decimal, e.g. 12345 gives "1.2w" and 20000 "2w".
     * Negative counts show as 0.
     */
    public static String formatCount(int count, boolean exact) {
        if (count < 0) {
            count = 0;
        }
        if (exact || count < 10000) {
            return String.valueOf(count);
        }
        String text = String.format(Locale.US, "%.1f", count / 10000f);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + "w";
    }

    /**
     * Number of lines the text takes in the text view's paint when wrapped at the given width.
     */
    public static int measureLineCount(CharSequence text, int width, TextView textView) {
        if (TextUtils.isEmpty(text) || width <= 0) {
            return 0;
        }
        StaticLayout layout = new StaticLayout(text, textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), textView.getIncludeFontPadding());
        return layout.getLineCount();
    }
}
