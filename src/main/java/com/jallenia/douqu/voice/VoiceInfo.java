/*
 * Describes a voice clip by duration, URL, and package title and number.
 */
package com.jallenia.douqu.voice;

/**
 *觉得声音内容接口
 */
public interface VoiceInfo {

    long getDuration();

    /**觉得声音内容*/
    String getVoiceUrl();

    /**觉得声音包名*/
    String getVoicePackageTitle();

    /**包编号*/
    String getVoicePackageNo();
}
