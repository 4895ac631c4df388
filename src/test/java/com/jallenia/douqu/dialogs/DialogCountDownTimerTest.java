/*
 * Runs a DialogCountDownTimer under Robolectric's paused main looper and records each tick label
 * and the finish in one list, so the test checks both the values and their order.
 */
package com.jallenia.douqu.dialogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogCountDownTimerTest {

    /** The fight dialog's countdown shows whole seconds left and then reports the end. */
    @Test
    public void ticksInWholeSecondsThenFinishes() {
        List<String> seen = new ArrayList<>();
        DialogCountDownTimer.CountDownListener listener = new DialogCountDownTimer.CountDownListener() {
            @Override
            public void onCountDownTick(String currentNumStr, long currentTime) {
                seen.add(currentNumStr);
            }

            @Override
            public void onCountDownFinish() {
                seen.add("end");
            }
        };
        // 3000 ms total with a 1000 ms step: the expected labels 3, 2 and 1 mean one tick for each
        // whole second left, and then the finish.
        DialogCountDownTimer timer = new DialogCountDownTimer(3000, 1000);
        timer.setListener(listener);
        timer.start();
        // The timer's callbacks run only as the main looper is advanced; four seconds of idle time
        // cover the three-second countdown with slack, so the finish has run before the assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(List.of("3", "2", "1", "end"), seen);
    }
}
