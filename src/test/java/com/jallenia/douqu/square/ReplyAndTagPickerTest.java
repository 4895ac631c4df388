/*
 * Covers two square screens: the notice-reply recorder, whose take becomes the signed-in account's
 * confession voice, and the tag picker, which caps how many tags may be marked. The recording test
 * writes known bytes where the shadowed recorder was told to write and then confirms. It checks
 * both the uploaded file and that a fresh sign-in finds the voice already set. The picker test
 * builds its screen from a LinkModel and clicks rows through the list's item-click path.
 */
package com.jallenia.douqu.square;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import com.zallarix.widget.xlistview.XListView;
import com.zallarix.ccplayer.servicemodules.unification.models.BaseUnificationItemModel;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import api.endpoints.ApiUrls;
import java.util.Collections;
import java.util.HashMap;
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
        // Idling runs the screen's posted startup work before the record button is used.
        ShadowLooper.idleMainLooper();
        View button = reply.findViewById(R.id.startRecordImageView);
        button.performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        button.performClick();
        // The recorder is reached through the private fields voicePresenter, audioRecorder and
        // recorder. ShadowMediaRecorder writes nothing, so the test fills its output path itself.
        Object presenter = ReflectionHelpers.getField(reply, "voicePresenter");
        Object recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(presenter, "audioRecorder"), "recorder");
        byte[] take = "reply-of-the-mic".getBytes();
        try (FileOutputStream out = new FileOutputStream(((ShadowMediaRecorder) Shadow.extract(recorder)).getOutputPath())) {
            out.write(take);
        }
        reply.findViewById(R.id.id_titleBar_right_iv1).performClick();
        TestServer.await(reply::isFinishing);

        // The account held by AppContext carries the new voice, and its url must serve exactly the
        // bytes written above.
        BaseVoice voice = AppContext.getInstance().getAccount().getUser().getConfessionVoice();
        assertArrayEquals(take, TestServer.get().uploaded(voice.getUrl()));
        // The server keeps it on the account: signed in afresh, the reply screen offers it for playing.
        SquareTestSupport.login("13800000003");
        NoticeReplyRecordActivity again = Robolectric.buildActivity(NoticeReplyRecordActivity.class).setup().get();
        // A hidden record view means the screen now offers the stored voice instead of a fresh
        // recording.
        assertEquals(View.GONE, again.findViewById(R.id.recordView).getVisibility());
    }

    @Test
    public void tagsArePickedUpToTheLimit() {
        SquareTestSupport.login("13800000001");
        LinkModel<BaseUnificationItemModel> link = new LinkModel<>();
        link.setApi(ApiUrls.getSquareTagsUrl());
        link.setParams(new HashMap<>(Collections.singletonMap("flag", "2")));
        link.setLayoutId(R.layout.item_view_select_tag);
        Intent intent = new Intent(RuntimeEnvironment.application, SelectTagActivity.class)
                .putExtra("link", (java.io.Serializable) link).putExtra("currentMaxCountTag", 2);
        SelectTagActivity activity = Robolectric.buildActivity(SelectTagActivity.class, intent).setup().get();
        ListView list = ((XListView) activity.findViewById(R.id.xListView)).getListView();
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 4);
        int first = list.getHeaderViewsCount();
        View[] rows = new View[3];
        for (int i = 0; i < 3; i++) {
            // Each row is built by the adapter without a convertView and handed to
            // performItemClick, so the backgrounds checked below are those of these three views.
            rows[i] = list.getAdapter().getView(first + i, null, list);
            list.performItemClick(rows[i], first + i, i);
        }
        // Two tags at most: the third is refused and stays unmarked.
        assertEquals("最多只能选择2个标签", SquareTestSupport.toast());
        // A marked row has the divider_line_new colour as its background; a row never marked has
        // no background.
        int picked = ContextCompat.getColor(activity, R.color.divider_line_new);
        assertEquals(picked, ((ColorDrawable) rows[1].getBackground()).getColor());
        assertTrue(rows[2].getBackground() == null);
        // Dropping one makes room for it.
        list.performItemClick(rows[0], first, 0);
        list.performItemClick(rows[2], first + 2, 2);
        assertEquals(picked, ((ColorDrawable) rows[2].getBackground()).getColor());
        assertTrue(((ColorDrawable) rows[0].getBackground()).getColor() != picked);
    }
}
