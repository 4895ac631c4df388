package com.jallenia.douqu.square;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;

import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.dao.BaseVoice;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app2.AppContext;

@RunWith(RobolectricTestRunner.class)
public class ReplyAndTagPickerTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Test
    public void aRecordedReplyBecomesTheAccountsConfessionVoice() throws Exception {
        SquareTestSupport.login("13800000003");
        shadowOf(RuntimeEnvironment.application).grantPermissions("android.permission.RECORD_AUDIO");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NoticeReplyRecordActivity reply = Robolectric.buildActivity(NoticeReplyRecordActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View button = reply.findViewById(R.id.startRecordImageView);
        button.performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        button.performClick();
        Object presenter = ReflectionHelpers.getField(reply, "voicePresenter");
        Object recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(presenter, "audioRecorder"), "recorder");
        byte[] take = "reply-of-the-mic".getBytes();
        try (FileOutputStream out = new FileOutputStream(((ShadowMediaRecorder) Shadow.extract(recorder)).getOutputPath())) {
            out.write(take);
        }
        reply.findViewById(R.id.id_titleBar_right_iv1).performClick();
        TestServer.await(reply::isFinishing);

        BaseVoice voice = AppContext.getInstance2().getAccount().getUser().getConfessionVoice();
        assertArrayEquals(take, TestServer.get().uploaded(voice.getUrl()));
        // The server keeps it on the account: signed in afresh, the reply screen offers it for playing.
        SquareTestSupport.login("13800000003");
        NoticeReplyRecordActivity again = Robolectric.buildActivity(NoticeReplyRecordActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.recordView).getVisibility());
    }
}
