/*
 * Wraps one String for passing around; of sets it, and getValue returns it unchanged.
 */
package com.jallenia.douqu;

/**
 * description：保存字符串值，用于传递
 */
public class StringHolder {
  private String value;

  public static StringHolder of(String value) {
    StringHolder holder = new StringHolder();
    holder.value = value;
    return holder;
  }

  public String getValue() {
    return value;
  }
}
