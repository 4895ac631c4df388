/*
 * Drives the love-cards screen end to end against the test server. The test signs in, checks the
 * square tab's layout with the feed scrolled to one's own post, then opens the cards from the
 * tab's love button. It walks the top card through its avatar link, its post link, a reject click
 * and a rightward drag. After each change of top card it waits for that card's voice file to be
 * fully cached. The three helpers read the top card's text, turn a view into its on-screen
 * rectangle, and poll the voice cache.
 */
package com.jallenia.douqu.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.arch.CommonActivity;
import com.jallenia.douqu.session.ChatListActivityTest;
import com.jallenia.douqu.square.mvp.entity.LoveEntity;
import com.jallenia.douqu.visituserdetail.views.UserOtherDetailActivity;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.zallarix.util.HashUtils;
import com.zallarix.widget.xlistview.RefreshRecyclerView;

import java.io.File;
import java.time.Duration;

import app.file.StoragePaths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SquareLoveCardsTest {

    /**
     * Runs once before this class's tests, so TestServer.get() is called before the first login
     * request.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /**
     * Reads the text of whichever card the fling view reports as selected, which is the top card.
     */
    private static String topText(SwipeFlingAdapterView cards) {
        return ((TextView) cards.getSelectedView().findViewById(R.id.contentTextView)).getText().toString();
    }

    /**
     * Builds a screen-space rectangle from the view's on-screen origin and its current size. A
     * view at (10, 20) sized 100×40 gives the rectangle from (10, 20) to (110, 60).
     */
    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The top card's voice is fetched from the server for its player. */
    private static void awaitPlaying(LoveEntity card) {
        // The cache file name is the voice directory followed by the MD5 hex of the voice URL.
        File cached = new File(StoragePaths.getVoiceDir() + HashUtils.md5Hex(card.getVoice().getUrl()));
        // Polls until the cached file holds exactly as many bytes as the server was given for that
        // URL. A partly written file fails the comparison and keeps the wait going.
        TestServer.await(() -> cached.length() == TestServer.get().uploaded(card.getVoice().getUrl()).length);
    }

    @Test
    public void swipingMovesThroughTheCardsTheTopCardPlaysAndATapOpensItsPost() {
        SquareTestSupport.login("13800000001");
        // The square tab's love button opens the cards.
        com.zallarix.ccplayer.servicemodules.HomeActivity home = SquareTestSupport.home();
        // The cards' count stands whole on screen, off the more button of the feed's first row (one's own post).
        RecyclerView feed = SquareTestSupport.recycler(SquareTestSupport.squareTab(home));
        ((RefreshRecyclerView) feed.getParent()).autoLoadMore();
        // Loading more brings in the seeded posts; the wait ends once the first one's text appears
        // among the rows.
        TestServer.await(() -> SquareFeedTest.rows(feed).toString().contains("第一条"));
        // The row just before one's own text row is taken as the post's header row, the one
        // holding the more button.
        int mine = SquareFeedTest.rows(feed).indexOf("text[第二条：练习台词, #配音#]") - 1;
        ((LinearLayoutManager) feed.getLayoutManager()).scrollToPositionWithOffset(mine, 0);
        // Runs the pending scroll and layout, so child 0 of the feed is the row scrolled to the
        // top.
        ShadowLooper.idleMainLooper();
        View tab = SquareTestSupport.squareTab(home);
        TextView count = tab.findViewById(R.id.cpCountTextView);
        Rect shown = onScreen(count);
        Rect more = onScreen(feed.getChildAt(0).findViewById(R.id.moreImageView));
        View screen = home.getWindow().getDecorView();
        // The count must be at least as wide as its text measures, and it must lie wholly inside
        // the window.
        assertTrue(shown.toString(), shown.width() >= count.getPaint().measureText(count.getText().toString())
                && new Rect(0, 0, screen.getWidth(), screen.getHeight()).contains(shown));
        // The more button must have a real size and must not overlap the tab's count area.
        assertTrue(more.toString(), !more.isEmpty() && !Rect.intersects(onScreen(tab.findViewById(R.id.cpLayout)), more));
        tab.findViewById(R.id.loveImageView).performClick();
        // Builds the love screen from the intent the home screen just started, then makes it
        // visible so its views have sizes.
        CommonActivity love = Robolectric.buildActivity(CommonActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        SwipeFlingAdapterView cards = love.findViewById(R.id.swipeView);
        // At least three cards are needed, because the test moves through the first three.
        TestServer.await(() -> cards.getAdapter() != null && cards.getAdapter().getCount() >= 3 && cards.getSelectedView() != null);
        LoveEntity first = (LoveEntity) cards.getAdapter().getItem(0);
        LoveEntity second = (LoveEntity) cards.getAdapter().getItem(1);
        LoveEntity third = (LoveEntity) cards.getAdapter().getItem(2);
        assertEquals(first.getContent(), topText(cards));
        awaitPlaying(first);
        // The buttons end above the screen's bottom edge.
        assertTrue(onScreen(love.findViewById(R.id.rejectView)).bottom < love.getWindow().getDecorView().getHeight());

        // The card's avatar opens its author's page.
        cards.getSelectedView().findViewById(R.id.headImageView).performClick();
        // The avatar click is expected to start the user detail page, with the author's id passed
        // under "identify".
        Intent author = shadowOf(love).getNextStartedActivity();
        assertEquals(UserOtherDetailActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(first.getUser().getId(), author.getStringExtra("identify"));

        // A tap on the card opens its post.
        ChatListActivityTest.tap(cards.getSelectedView().findViewById(R.id.contentTextView));
        Intent post = shadowOf(love).getNextStartedActivity();
        assertEquals(VoiceTrendsDetailActivity.class.getName(), post.getComponent().getClassName());
        // The post page receives an id list holding only this card's id, which prints as "[id]".
        assertEquals("[" + first.getId() + "]", String.valueOf(post.getSerializableExtra("idList")));

        // The reject button throws the card out to the left.
        love.findViewById(R.id.rejectView).performClick();
        // Advances the main looper by 500 ms so the throw-out animation finishes and the next card
        // becomes the top card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(second.getContent(), topText(cards));
        awaitPlaying(second);

        // A drag to the right throws it out the other way.
        long now = SystemClock.uptimeMillis();
        // The drag starts at the centre of the card view.
        float x = cards.getWidth() / 2f;
        float y = cards.getHeight() / 2f;
        cards.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move goes half the view's width to the right, 50 ms after the press. With a
        // 720-pixel-wide view it goes from x=360 to x=720.
        cards.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + cards.getWidth() / 2f, y, 0));
        cards.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + cards.getWidth() / 2f, y, 0));
        // As after the reject click, 500 ms of looper time let the card leave before the next one
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(third.getContent(), topText(cards));
        awaitPlaying(third);
    }
}
