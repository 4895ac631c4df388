/*
 * Formats a double with at least one integer digit and exactly two decimals, so 0.5 becomes "0.50"
 * and 3.14159 becomes "3.14".
 */
package com.zallarix.util;

import java.text.DecimalFormat;

public class NumberFormatUtils {

    private static DecimalFormat formatter = new DecimalFormat("#0.00");

    public static String format(double number) {
        return formatter.format(number);
    }
}
