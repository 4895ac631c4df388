/*
 * Keeps a magic gauge counted in pixels of the shortest screen side. It starts at half that side,
 * and after start a single-thread scheduler adds one unit per interval up to the full side,
 * reporting each value to the ProgressListener. MessageWrapper events carrying a skill, and
 * decrease calls, subtract magic times step, floored at 0; the event path reports the new value,
 * decrease does not. setRate must run before start, and stop shuts the scheduler down and
 * unregisters from EventBus.
 */
package com.jallenia.douqu.session;

import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.dao.FightProperty;
import imageloader.ExecutorFactory;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordTimer {
    public static final int MAX_VALUE = ScreenUtil.getMinScreenSide();
    public static final int DEFAULT_VALUE = ScreenUtil.getMinScreenSide() / 2;
    private ScheduledExecutorService executor;
    private ContentCallbacks.ProgressListener listener;
    private int step;
    private int value;
    //时间步进，把以毫秒为单位的
    private long interval;

    public RecordTimer(ContentCallbacks.ProgressListener listener) {
        this.listener = listener;
        this.value = DEFAULT_VALUE;
        // step is one tick mark of TimelineDrawable in gauge units: a 1080px side gives 108.
        step = ScreenUtil.getMinScreenSide() / TimelineDrawable.TICK_COUNT;
    }

    public void setRate(float rate) {
        // rate is tick marks per second and interval the milliseconds per unit: rate 2 gives 500ms
        // per mark, and 500/108 truncates to 4ms.
        interval = (long) ((1.0f / rate * 1000) / step);
    }

    public void register() {
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        if (!EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMagicEvent(MessageWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        FightProperty property = wrapper.getMessage().getSkill();
        if (property == null) {
            return;
        }
        // Each skill message costs magic * step units, floored at 0.
        value -= property.getMagic() * step;
        if (value < 0) {
            value = 0;
        }
        listener.onProgressChanged(value);
    }

    public void start() {
        if (executor == null || executor.isShutdown()) {
            ThreadFactory threadFactory = new ExecutorFactory.PriorityThreadFactory(Thread.NORM_PRIORITY, "startOrPauseRecord-");
            executor = new ScheduledThreadPoolExecutor(1, threadFactory, new ThreadPoolExecutor.DiscardPolicy());
        }
        // interval must be set first, as a period of 0 makes scheduleAtFixedRate throw; each call
        // also adds another repeating task to an executor that is still running.
        executor.scheduleAtFixedRate(() -> tick(), interval, interval, TimeUnit.MILLISECONDS);
    }

    //每次增加一部进的个数
    private synchronized void tick() {
        value++;
        if (value > MAX_VALUE) {
            value = MAX_VALUE;
        }
        listener.onProgressChanged(value);
    }

    public int getValue() {
        return value;
    }

    public synchronized void decrease(int magic) {
        value -= magic * step;
        if (value < 0) {
            value = 0;
        }
    }

    public void stop() {
        if (executor != null) {
            executor.shutdown();
        }
        unregister();
    }

    /*
     *魔法值超过还没有用完
     */
    public boolean canAfford(int magic) {
        // Needs strictly more than the cost: with step 108 and magic 3, a value of 324 is not
        // enough.
        return value > magic * step;
    }
}
