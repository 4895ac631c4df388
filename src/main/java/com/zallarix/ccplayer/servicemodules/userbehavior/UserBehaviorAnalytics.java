/*
 * Keeps a shared in-memory list of duration tasks and reports them to the server as a Gson JSON
 * array through HttpRequestUtils.reportBehavior. startTask opens a timing window and stopTask adds
 * the elapsed gap to the task's custom time. After each stop, the list is uploaded if any task's
 * custom time exceeds a per-event limit and a network is present. Otherwise a copy is saved to
 * UserCache once the app-time task's save start is older than the save limit. When an upload is
 * chosen, the list is reset to a fresh app-time task before the request is sent; on failure the
 * sent tasks are merged back and the live list is cached again. One-off events such as shares,
 * video plays, recommend clicks and candy clicks are posted at once as single-task arrays and
 * never enter the list.
 */
package com.zallarix.ccplayer.servicemodules.userbehavior;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.ccplayer.servicemodules.me.models.Behavior;
import com.zallarix.ccplayer.servicemodules.shares.ShareMsg;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.TimeUtil;
import com.zallarix.util.cache.UserCache;
import com.zallarix.widget.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.jallenia.douqu.R;

import api.endpoints.HttpRequestUtils;
import app2.AppContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 统计时长
 */
public class UserBehaviorAnalytics {
    private static final String TAG = "a";
    /**
     * Pending tasks shared by every method. uploadPending works on a copy of this list, while
     * stopTask and flushTasks pass the list object itself.
     */
    private static List<AnalyticsTask> tasks = new ArrayList<>();
    /**
     * Server time of the latest upload attempt. It is read only by the info log's gap value, and
     * is overwritten at request time and again with the server's create time on success.
     */
    private static long lastUploadTime = TimeUtil.getServerTimeMillis();
    public static final int UPLOAD_DELAY = 3000;

    /**
     * Default save-start limit used by tryUpload, so stopTask caches the list at most about once
     * per minute of elapsed server time.
     */
    private static final long ONE_MINUTE_MILLIS = 60 * 1000;
    static final long HALF_DAY_MILLIS = 12 * 60 * 60 * 1000;

    /**
     * 清空统计任务并重新开始统计
     */
    private static void resetTasks() {
        // Clearing first means the following call always adds a brand-new app-time task that
        // begins now and ends one millisecond later.
        tasks.clear();
        // 添加应用使用时间统计任务
        recordAppTimeTask();
        lastUploadTime = TimeUtil.getServerTimeMillis();
    }

    /**
     * 应用使用时长统计项
     */
    private static void recordAppTimeTask() {
        addTaskIfAbsent(AnalyticsEvents.EVENT_APP_TIME);
    }

    /**
     * 统计当天的任务,如果不存在就添加
     *
     * @param event 统计事件名称
     */
    private static void addTaskIfAbsent(String event) {
        // Linear search for a task with the same event whose end time falls on today's date key; i
        // reaches tasks.size() when nothing matches.
        int i;
        for (i = 0; i < tasks.size(); i++) {
            if (TextUtils.equals(tasks.get(i).getEvent(), event) &&
                    TextUtils.equals(todayKey(), formatDateKey(tasks.get(i).getEndTime()))) {
                break;
            }
        }
        if (i >= tasks.size()) {
            AnalyticsTask task = new AnalyticsTask();
            task.setEvent(event);
            long serverTimeMillis = TimeUtil.getServerTimeMillis();
            task.setBeginTime(serverTimeMillis);
            // The end time is one millisecond past the begin time, so the end date key is today
            // and later same-day lookups find this task.
            task.setEndTime(serverTimeMillis + 1);
            tasks.add(task);
        }
    }

    public static boolean hasPendingTasks() {
        return tasks != null && tasks.size() > 0;
    }

    private static String taskToJson(AnalyticsTask task) {
        List<AnalyticsTask> temp = new ArrayList<>(1);
        temp.add(task);
        return tasksToJson(temp);
    }

    /**
     * A new Gson instance serializes the list as a JSON array; taskToJson wraps a single task as a
     * one-element array so both paths send the same shape.
     */
    private static String tasksToJson(List<AnalyticsTask> temp) {
        Gson gson = new Gson();
        return gson.toJson(temp);
    }

    /**
     * 判断是否达到上传时间
     *
     * @param temp           需要计算的任务数组
     * @param intervalMillis 自定义时间时长上传时间间隔
     * @return 是否需要上传
     */
    private static boolean shouldUploadByCustomTime(List<AnalyticsTask> temp, long intervalMillis) {
        // The test is strictly greater-than. With a limit of 0 (live video time), any positive
        // custom time qualifies. With Integer.MAX_VALUE (flushTasks), only a task above about 24.8
        // days of milliseconds qualifies. The first qualifying task decides, and the result is
        // then only whether a network is available.
        boolean toUpload = false;
        for (int i = 0; i < temp.size(); i++) {
            AnalyticsTask task = temp.get(i);
            long customTime = task.getCustomTime();
            if (customTime > intervalMillis) {
                toUpload = NetworkUtils.hasNetworkInfo();
                break;
            }
        }
        return toUpload;
    }

    /**
     * 根据真实保存到统计集合的时间来计算是否要执行保存缓存操作,
     * 防止长时间没有缓存动作，用户主动杀死进程导致数据丢失
     *
     * @param temp               当前任务集合
     * @param saveStartTimeLimit 保存时间间隔限制
     * @return true：需要保存数据到缓存
     */
    private static boolean shouldUploadBySaveTime(List<AnalyticsTask> temp, long saveStartTimeLimit) {
        boolean shouldUploadBySaveTime = false;
        for (int i = 0; i < temp.size(); i++) {
            AnalyticsTask task = temp.get(i);
            long saveStartTime = task.getSaveStartTime();
            // Elapsed server time since this task's last save start. With the limit of 0 that
            // flushTasks passes, any positive elapsed time qualifies.
            long interval = TimeUtil.getServerTimeMillis() - saveStartTime;
            // Only the app-time task's save start time is checked. It is reset as soon as the
            // limit passes, so the next cache waits another full interval.
            if (interval > saveStartTimeLimit && TextUtils.equals(task.getEvent(), AnalyticsEvents.EVENT_APP_TIME)) {
                shouldUploadBySaveTime = true;
                task.setSaveStartTime(TimeUtil.getServerTimeMillis());
                break;
            }
        }
        return shouldUploadBySaveTime;
    }

    /**
     * Used by stopTask with the event's custom limit and the one-minute save limit.
     */
    private static void tryUpload(List<AnalyticsTask> temp, long customTimeLimit) {
        tryUploadTasks(temp, customTimeLimit, ONE_MINUTE_MILLIS);
    }

    private static void tryUploadTasks(List<AnalyticsTask> temp, long customTimeLimit, long saveStartTimeLimit) {
        // An upload is tried first. Because of the short-circuit, shouldUploadBySaveTime, and its
        // reset of the save start time, runs only when no upload was started.
        boolean shouldUpload = uploadIfReady(false, customTimeLimit, temp);
        if (!shouldUpload && shouldUploadBySaveTime(temp, saveStartTimeLimit)) {
            // 未上传时把统计时长项目保存到本地缓存
            cacheTasksAsync(temp);
        }
    }

    /**
     * 异步保存统计到缓存中
     *
     * @param temp
     */
    private static void cacheTasksAsync(List<AnalyticsTask> temp) {
        // Copies the list, not the task objects, so the later main-thread save writes the tasks
        // present at this call even if the live list is cleared or extended meanwhile.
        final List<AnalyticsTask> cacheTask = new ArrayList<>(temp);
        AppContext.getInstance().runOnMainThread(() -> saveTasksToCache(cacheTask));
    }

    private static void saveTasksToCache(List list) {
        UserCache.saveAnalyticsTasks(list);
    }

    @NonNull
    private static String todayKey() {
        return formatDateKey(TimeUtil.getServerTimeMillis());
    }

    @NonNull
    private static String formatDateKey(long serverTimeMillis) {
        // Uses AppContext's shared Calendar and returns "_year-month-day" without zero padding.
        // The month is shifted from Calendar's 0-based value. Tasks are compared by this key, so
        // two times on the same calendar day give equal keys.
        Calendar calendar = AppContext.getInstance().getCalendar();
        calendar.setTimeInMillis(serverTimeMillis);
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        final String date = String.format(
                Locale.getDefault(), "_%d-%d-%d",
                year, month, day);
        return date;
    }

    /**
     * 统计时长如果达到上传时间则上传
     *
     * @param customTimeLimit   自定义时间上传间隔
     * @param pendingTaskUpload 需要判断是否需要处理的统计任务
     * @return 是否需要上传
     */
    private static boolean uploadIfReady(boolean force, long customTimeLimit, List<AnalyticsTask> pendingTaskUpload) {
        // force is not used in the decision; it is only passed on to uploadTasks.
        boolean shouldUpload = shouldUploadByCustomTime(pendingTaskUpload, customTimeLimit);
        if (!shouldUpload) {
            return false;
        }
        // The copy must be taken before resetTasks, because stopTask and flushTasks pass the live
        // list itself. Without the copy, the upload would serialize a list that was just cleared.
        List<AnalyticsTask> temp = new ArrayList<>(pendingTaskUpload);
        // 统计时长到达上传时间之后会清空对应的信息
        resetTasks();
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "clear after eventType = " + temp.toString());
        }
        uploadTasks(force, temp);
        return true;
    }

    private static void uploadTasks(boolean force, List<AnalyticsTask> temp) {
        // 上传任务到服务器端
        String json = tasksToJson(temp);
        // No request is sent when Gson yields an empty string.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Passing the non-null task list marks this as a duration upload. That turns on the
        // merge-back on error and the cache clear in the cache-aware success callback.
        postTasksJson(temp, 0, json, false, force);
    }

    /**
     * 根据 AnalyticsTask 任务中的时长，Event 类型等信息上传统计任务
     *
     * @param temp      上传失败时需要合并回统计集合的任务
     * @param id        上传的业务相关 id
     * @param showToast 上传成功后是否弹出服务器返回的提示
     */
    private static void postTasksJson(List<AnalyticsTask> temp, final int id, String json, final boolean showToast, boolean needReaction) {
        // temp is null for one-off events, so their failures are only logged and the cache is
        // never touched. id and needReaction do not affect the request built here.
        if (AppLogger.isLoggingAvailable()) {
            AppLogger.logInfo(TAG, "统计时长 uploadTasksInner gap = " + (TimeUtil.getServerTimeMillis() - lastUploadTime) + " json = " + json);
        }
        // Set when the request is sent, before any response, so the next log's gap measures the
        // time between attempts.
        lastUploadTime = TimeUtil.getServerTimeMillis();
        HttpRequestUtils.reportBehavior(json, new JsonCallback<LzyResponse<Behavior>>() {
            @Override
            public void onError(LzyResponse<Behavior> response, Call call, Response res, Exception e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logInfo("统计日志", "统计日志上传失败");
                }
                if (temp != null) {
                    // mergeTasks removes items from temp as it goes, leaving it empty. The failed
                    // tasks then live only in the shared list, which is cached in full next.
                    mergeTasks(temp);
                    cacheTasksAsync(tasks);
                }
            }

            @Override
            public void onSuccess(LzyResponse<Behavior> response, Call call, Response res, boolean isFromCache) {
                super.onSuccess(response, call, res, isFromCache);
                // Saving null clears the cached task list once a duration upload succeeds.
                if (temp != null) {
                    UserCache.saveAnalyticsTasks(null);
                }
            }

            @Override
            public void onSuccess(LzyResponse<Behavior> response, Call call, Response res) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logInfo("统计日志", "统计日志上传成功");
                }
                // The server's description is shown only for calls that pass showToast, and only
                // when it differs from the app's success string. Duration uploads pass false.
                if (showToast) {
                    if (!TextUtils.equals(ResourceUtil.getString(R.string.success), response.getDesc())) {
                        ToastUtil.showToastMessage(response.getDesc());
                    }
                }

                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug(TAG, "统计时长 localTime = " + System.currentTimeMillis() + " serverTime = " + response.getData().getCreateTime() + " gap = " + (response.getData().getCreateTime() - System.currentTimeMillis()) + " date = " + formatDateKey(response.getData().getCreateTime()));
                }

                // The response's create time becomes the new last-upload time and is handed to
                // TimeUtil.setServerTime, which the date keys and task times here read through
                // getServerTimeMillis.
                lastUploadTime = response.getData().getCreateTime();
                TimeUtil.setServerTime(response.getData().getCreateTime());
            }
        });
    }

    /**
     * 把这种任务合并
     *
     * @param finishList 需要合并的统计项目
     */
    private static void mergeTasks(List<AnalyticsTask> finishList) {
        // Walks backward and removes each element, so finishList is empty afterwards. A task
        // matches an existing one when id, event and end-date key are all equal, and then only its
        // custom time is added. For example, 30000 ms merged into an existing 45000 ms gives 75000
        // ms. Tasks with no match are appended unchanged.
        if (finishList == null) {
            return;
        }
        for (int i = finishList.size() - 1; i >= 0; i--) {
            AnalyticsTask remove = finishList.remove(i);
            int j;
            for (j = 0; j < tasks.size(); j++) {
                AnalyticsTask exist = tasks.get(j);
                if (TextUtils.equals(remove.getId(), exist.getId()) &&
                        TextUtils.equals(remove.getEvent(), exist.getEvent()) &&
                        TextUtils.equals(formatDateKey(remove.getEndTime()), formatDateKey(exist.getEndTime()))) {
                    exist.addCustomTime(remove.getCustomTime());
                    break;
                }
            }
            if (j >= tasks.size()) {
                tasks.add(remove);
            }
        }
    }

    public static void initTasksFromCache() {
        // The app-time task is added before the cached tasks are merged into the list. When the
        // cache returns null, mergeTasks ignores it.
        List<AnalyticsTask> list = UserCache.getAnalyticsTasks();
        recordAppTimeTask();
        mergeTasks(list);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "统计时长  initSTasks cache json = " + tasks);
        }
    }

    /**
     * Uploads only if some task's custom time exceeds customTimeInterval and a network exists.
     * Unlike stopTask, nothing is cached when the upload is skipped.
     */
    public static void uploadPending(boolean force, long customTimeInterval) {
        uploadIfReady(force, customTimeInterval,
                new ArrayList<>(tasks));
    }

    /**
     * 统计应用推荐的数据
     *
     * @param id 应用 id
     */
    public static void recordRecommendApp(int id) {
        // Posted at once as a count of 1 with the toast on, and begin and end set to now. Nothing
        // is merged back or cached if the request fails.
        AnalyticsTask task = new AnalyticsTask();
        AnalyticsTask.Ext ext = new AnalyticsTask.Ext();
        ext.setId(id);
        task.setOther(ext);
        task.setEvent(AnalyticsEvents.EVENT_RECOMMEND_APP);
        task.setBeginTime(TimeUtil.getServerTimeMillis());
        task.setEndTime(TimeUtil.getServerTimeMillis());
        task.setCount(1);
        String json = taskToJson(task);
        postTasksJson(null, id, json, true, true);
    }

    /**
     * 统计分享数据
     *
     * @param msg ShareMsg
     */
    public static void recordShare(ShareMsg msg) {
        AnalyticsTask task = new AnalyticsTask();
        task.setEvent(AnalyticsEvents.EVENT_SHARE);
        int count = task.getCount() + 1;
        task.setCount(count);
        task.setBeginTime(TimeUtil.getServerTimeMillis());
        task.setEndTime(TimeUtil.getServerTimeMillis());
        if (msg != null) {
            task.setAction(msg.getShareActionStr());
            task.setUrl(msg.getUrl());
        }
        String json = taskToJson(task);
        postTasksJson(null, 0, json, true, false);
    }

    /**
     * 统计视频点播播放的信息（视频播放量和视频 id）
     *
     * @param videoId
     */
    public static void recordVideoPlay(int videoId) {
        // Same immediate single-task post as the other one-off events, with the video id carried
        // in the Ext id.
        AnalyticsTask task = new AnalyticsTask();
        task.setEvent(AnalyticsEvents.EVENT_VIDEO_PLAY);
        int count = task.getCount() + 1;
        task.setCount(count);
        task.setBeginTime(TimeUtil.getServerTimeMillis());
        task.setEndTime(TimeUtil.getServerTimeMillis());
        AnalyticsTask.Ext ext =  new AnalyticsTask.Ext();
        ext.setId(videoId);
        task.setOther(ext);
        String json = taskToJson(task);
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("testVideoAnalytics", "analyticsEventPlayTask, count= " + task.getCount() + ", videoId= " + videoId);
        }
        postTasksJson(null, 0, json, true, false);
    }

    /**
     * 开始统计项目
     *
     * @param eventType 需要统计的项目
     */
    public static void startTask(String eventType) {
        startTask(eventType, 0);
    }

    /**
     * Reuses a matching task by moving its window to now, or creates one with typeId stored in its
     * Ext. Custom time changes only in stopTask, so a start with no stop adds nothing.
     */
    public static void startTask(String eventType, int typeId) {
        long now = TimeUtil.getServerTimeMillis();
        AnalyticsTask onePieceTask = findTask(eventType, typeId, tasks);
        if (onePieceTask == null) {
            onePieceTask = new AnalyticsTask();
            onePieceTask.setBeginTime(now);
            onePieceTask.setEndTime(now + 1);
            onePieceTask.setEvent(eventType);
            onePieceTask.getOther().setId(typeId);
            tasks.add(onePieceTask);
        } else {
            onePieceTask.setBeginTime(now);
            onePieceTask.setEndTime(now + 1);
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "统计时长 onResumeAnalyticsTask after  " + onePieceTask.toString());
        }
    }

    /**
     * 结束统计项目
     *
     * @param eventType 结束统计的项目
     */
    public static void stopTask(String eventType) {
        stopTask(eventType, 0);
    }

    public static void stopTask(String eventType, int typeId) {
        // snapshot is the live list, not a copy, so an upload triggered below resets the same list
        // that was searched.
        List<AnalyticsTask> snapshot = tasks;
        AnalyticsTask onePieceTask = findTask(eventType, typeId, snapshot);
        if (onePieceTask != null) {
            // The task's gap time is added to its accumulated custom time before the end time
            // moves to now.
            onePieceTask.addCustomTime(onePieceTask.getGapTime());
            onePieceTask.setEndTime(TimeUtil.getServerTimeMillis());
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(TAG, "统计时长 onPauseAnalyticsTask after " + onePieceTask.toString());
            }
            // Live video time uses a limit of 0, so any accumulated time triggers an upload when a
            // network is available. Other events wait for the configured interval.
            tryUpload(snapshot, getTaskGapLimit(eventType));
        }
    }

    /**
     * 获取统计时间
     * @param eventType 统计类型
     * @return 返回需要上传的间隔
     */
    private static long getTaskGapLimit(String eventType) {
        long customLimit;
        if (TextUtils.equals(eventType, AnalyticsEvents.EVENT_VIDEO_TIME)) {
            // 直播页面每次上传
            customLimit = 0;
        } else {
            // 其他页面间隔时间上传
            customLimit = ConfigManager.getInstance().getIntervalUploadMillis();
        }
        return customLimit;
    }

    /**
     * 查找指定的任务
     *
     * @param eventType 任务类型
     * @param typeId    关联的 id
     * @param snapshot  任务集合
     */
    private static AnalyticsTask findTask(String eventType, int typeId, List<AnalyticsTask> snapshot) {
        // Searches from the end so the most recently added match wins. A match needs the same
        // typeId, event and current user id. Live video time tasks match on any day; all other
        // tasks must end on today's date key.
        if (snapshot == null || snapshot.isEmpty()) {
            return null;
        }
        String date = todayKey();
        for (int removePos = snapshot.size() - 1; removePos >= 0; removePos--) {
            AnalyticsTask analyticsTask = snapshot.get(removePos);
            boolean eventModify = typeId == analyticsTask.getOther().getId()
                    && TextUtils.equals(analyticsTask.getEvent(), eventType)
                    && TextUtils.equals(analyticsTask.getId(), AppContext.getInstance().getUserId())
                    && (TextUtils.equals(eventType, AnalyticsEvents.EVENT_VIDEO_TIME)
                    || TextUtils.equals(formatDateKey(analyticsTask.getEndTime()), date));
            if (eventModify) {
                return analyticsTask;
            }
        }
        return null;
    }

    /**
     * 记录发放的糖果点击情况
     *
     * @param id   糖果的id
     * @param type 糖果的类型
     */
    public static void recordCandyClick(int id, int type) {
        // Unlike the other one-off events, no begin or end time is set before posting.
        AnalyticsTask task = new AnalyticsTask();
        task.setEvent(AnalyticsEvents.EVENT_RECOMMENDPAGE_CANDY);
        task.setCount(1);

        AnalyticsTask.Ext ext = new AnalyticsTask.Ext();
        ext.setId(id);
        ext.setType(String.valueOf(type));
        task.setOther(ext);
        postTasksJson(null, 0, taskToJson(task), true, false);
    }

    public static void recordRecommendClick(int id, String url, int type) {
        AnalyticsTask task = new AnalyticsTask();
        // 统计类型
        task.setEvent(AnalyticsEvents.EVENT_RECOMMENDPAGE_CLICK);
        task.setCount(1);

        // RecommendExt carries the tab id, url and type in place of the plain Ext.
        AnalyticsTask.RecommendExt ext = new AnalyticsTask.RecommendExt();
        ext.setTabId(id);
        ext.setUrl(url);
        ext.setType(String.valueOf(type));
        // 上传的数据
        task.setOther(ext);
        postTasksJson(null, 0, taskToJson(task), true, false);
    }

    public static void flushTasks() {
        // The Integer.MAX_VALUE custom limit rules out an upload unless a task holds about 24.8
        // days of time. The save limit of 0 then caches the live list whenever the app-time task's
        // save start lies in the past.
        tryUploadTasks(tasks, Integer.MAX_VALUE, 0);
    }

}
