package com.zallarix.ccplayer.servicemodules.userbehavior;

/**
 * <p>
 * 各个统计项目
 * </p>
 */
public class AnalyticsEvents {
    /**
     * 使用应用统计时长
     */
    public static final String EVENT_APP_TIME = "task_app_time";
    /**
     * 分享统计
     */
    public static final String EVENT_SHARE = "share";
    /**
     * 应用推荐统计
     */
    public static final String EVENT_RECOMMEND_APP = "task_recommend_app";
    /**
     * 视频直播间停留时长
     */
    public static final String EVENT_VIDEO_TIME = "task_video_time";
    /**
     * 视频点播播放量
     */
    public static final String EVENT_VIDEO_PLAY = "event_video_play";
    /**
     * 推荐tab停留时间
     */
    public static final String EVENT_RECOMMENDPAGE_TIME = "event_recommendpage_time";
    /**
     * 推荐tab点击量
     */
    public static final String EVENT_RECOMMENDPAGE_CLICK = "event_recommendpage_click";
    /**
     * 推荐tab糖果被点击的情况
     */
    public static final String EVENT_RECOMMENDPAGE_CANDY = "event_recommendpage_candy ";
}
