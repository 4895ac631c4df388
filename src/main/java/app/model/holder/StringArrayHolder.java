/*
 * Wraps a string array; of() stores the given array reference itself, so later writes to that
 * array show through getValues().
 */
package app.model.holder;

/**
 * 字符串类型数组
 *
 */
public class StringArrayHolder {
    private String[] values;

    public static StringArrayHolder of(String[] ary) {
        StringArrayHolder sah = new StringArrayHolder();
        sah.values = ary;
        return sah;
    }

    public String[] getValues() {
        return values;
    }
}
