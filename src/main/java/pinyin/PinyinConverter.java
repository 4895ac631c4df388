package pinyin;

import android.icu.text.Transliterator;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns Chinese characters into toneless lower-case pinyin with the platform's ICU
 * transliterator (Android 10 and later). Other characters are kept as they are, e.g.
 * "斗趣 abc" gives "douqu abc".
 */
public class PinyinConverter {

    private static volatile PinyinConverter instance;

    private final Transliterator transliterator;
    private final Map<Character, String> cache = new HashMap<>();

    private PinyinConverter() {
        transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
    }

    public static PinyinConverter getInstance() {
        if (instance == null) {
            synchronized (PinyinConverter.class) {
                if (instance == null) {
                    instance = new PinyinConverter();
                }
            }
        }
        return instance;
    }

    /**
     * Each Chinese character becomes its most common reading, written without a separator; null
     * gives "".
     */
    public String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length() * 3);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                out.append(toPinyin(c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private synchronized String toPinyin(char c) {
        String pinyin = cache.get(c);
        if (pinyin == null) {
            pinyin = transliterator.transliterate(String.valueOf(c)).trim();
            cache.put(c, pinyin);
        }
        return pinyin;
    }
}
