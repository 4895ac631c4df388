package com.jallenia.douqu.session;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.jallenia.douqu.ImLogin;
import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.dao.Message;
import com.zallarix.widget.xlistview.XListView;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @After
    public void signOut() throws Exception {
        ImLogin.logout();
    }

    @Test
    public void textGoesToTheFeedbackAccountAndADraftStays() {
        ImLogin.login("13800000001");
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity activity = controller.get();
        ListView list = ((XListView) activity.findViewById(R.id.xListView)).getListView();
        EditText input = activity.findViewById(R.id.editText);
        input.setText("the app is great");
        activity.findViewById(R.id.sendTextView).performClick();
        TestServer.await(() -> ImLogin.received("sy1111111111", "10001").equals(List.of("the app is great")));
        assertEquals("the app is great", ((Message) list.getAdapter().getItem(list.getHeaderViewsCount())).getMessage().getText());
        assertEquals("", input.getText().toString());

        input.setText("half a thought");
        controller.pause().stop().destroy();
        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        TestServer.await(() -> "half a thought".equals(((EditText) again.findViewById(R.id.editText)).getText().toString()));
        ListView history = ((XListView) again.findViewById(R.id.xListView)).getListView();
        assertEquals("the app is great", ((Message) history.getAdapter().getItem(history.getHeaderViewsCount())).getMessage().getText());
    }
}
