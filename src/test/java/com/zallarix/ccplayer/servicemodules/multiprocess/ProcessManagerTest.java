/*
 * Sends an event through the ProcessManager singleton and checks that a subscriber on the default
 * EventBus receives exactly that event. It then unbinds and checks that the current process was
 * not killed. A second test writes a login event with its account to a Parcel and reads it back.
 * This shows that the account id survives the trip that events make between processes.
 */
package com.zallarix.ccplayer.servicemodules.multiprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;
import android.os.Process;

import com.jallenia.douqu.TestLogin;
import com.jallenia.douqu.TestServer;
import com.zallarix.ccplayer.servicemodules.login.eventbuses.EBLogin;
import com.zallarix.ccplayer.servicemodules.login.models.Account;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** The messenger the app binds at start relays events between its main and h5 processes. */
@RunWith(RobolectricTestRunner.class)
public class ProcessManagerTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    public static class Receiver {
        final List<BaseEB> events = new ArrayList<>();

        @Subscribe
        public void onEvent(BaseEB event) {
            events.add(event);
        }
    }

    @Test
    public void anEventSentThroughProcessManagerArrivesAndLeavingKillsNoProcess() {
        // The app bound the messenger at start, as its main process.
        shadowOf(Looper.getMainLooper()).idle();
        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        BaseEB event = new BaseEB();
        ProcessManager.getInstance().sendEvent(event);
        // Lets any work the send posted to the main looper run before the receiver is unregistered
        // and its list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(receiver);
        // Exactly one event arrived, equal to the one sent.
        assertEquals(Collections.singletonList(event), receiver.events);

        ProcessManager.getInstance().unbind();
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowProcess records the pids passed to killProcess, so this shows unbinding did not
        // kill this process.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aLoginEventCarriesItsAccountBetweenProcesses() {
        Account account = TestLogin.login("13800000001");
        EBLogin login = EBLogin.create(EBLogin.EVENT_CODE_1, null, account);
        Parcel parcel = Parcel.obtain();
        login.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at its end, so it is rewound to 0 before the event
        // is read back.
        parcel.setDataPosition(0);
        assertEquals(account.getId(), EBLogin.CREATOR.createFromParcel(parcel).getAccount().getId());
    }
}
