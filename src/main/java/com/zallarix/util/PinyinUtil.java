/*
 * Helpers for Chinese name indexing: conversion to pinyin through one shared PinyinConverter,
 * detection of Chinese characters, and derivation of an upper-case index letter.
 */
package com.zallarix.util;

import pinyin.PinyinConverter;

import java.util.regex.Pattern;

public class PinyinUtil {

    private static PinyinConverter pinyinConverter = PinyinConverter.getInstance();
    private static final Pattern letterPattern = Pattern.compile("^[A-Za-z]");
    
    public static String toPinyin(String value){
        return pinyinConverter.getPinyin(value);
    }
    public static boolean containsChinese(String value){
        // Finds any character from U+4E00 to U+9FA5 anywhere in the string.
        return Pattern.compile("[\\u4e00-\\u9fa5]").matcher(value).find();
    }
    /**
     * 以字母开头
     */
    public static boolean startsWithLetter(String value){
        // Tests the first character without trimming, so " a" gives false.
        return letterPattern.matcher(value).find();
    }
    /**
     * 得到字符串的首字母（大写），非字母的使用“#”代替
     */
    public static String getIndexLetter(String name){
        // Null, blank and names not starting with an ASCII letter give "#"; "  bob" yields "B" and
        // a name starting with a Chinese character yields "#".
        if(name == null)
            return "#";
        if(name.trim().length() == 0)
            return "#";
        char chars = name.trim().substring(0, 1).charAt(0);
        
        //匹配 a..Z
        if (letterPattern.matcher(chars + "").matches()) {
            return ("" + chars).toUpperCase();
        }else{
            return "#";
        }
    }
}
