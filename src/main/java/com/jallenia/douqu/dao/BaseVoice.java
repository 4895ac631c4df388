/*
 * Serializable voice clip data holding a Gson-mapped url and a duration in milliseconds. getTime
 * formats that duration as seconds, or as minutes plus remaining seconds.
 */
package com.jallenia.douqu.dao;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseVoice implements Serializable
{

    private static final long serialVersionUID = -1900133687082472956L;

    /**
     * 音频URL
     */
    @SerializedName("url")
    private String mUrl = "";

    /**
     * 音频时长
     */
    @SerializedName("duration")
    private long mDuration;

    public String getUrl()
    {
        return mUrl;
    }

    public void setUrl(String url)
    {
        this.mUrl = url;
    }

    public long getDuration()
    {
        return mDuration;
    }

    public void setDuration(long duration)
    {
        this.mDuration = duration;
    }

    /**
     * 获取音频时间,格式为30"或1' 4",整分钟为1',不足1分钟直接显示秒数
     *
     */
    public String getTime()
    {

        // Examples: 45000 gives 45", 60000 gives 1', 64000 gives 1' 4", and anything under 1000
        // gives 0" because the division truncates.
        String timeStr = "";
        if(mDuration<60*1000) //不足一分钟
        {
            timeStr =mDuration/1000+"\"";
        }else //大于等于一分钟
        {
            long minute = mDuration/60000;
            // Seconds are the whole seconds left after full minutes, truncated. For example,
            // 125500 gives minute 2 and second 5, shown as 2' 5".
            long second = mDuration%60000/1000;
            if(second ==0)
                timeStr =minute+"'";
            else
                timeStr = minute+"' "+second+"\"";
        }
        return timeStr;
    }

}
