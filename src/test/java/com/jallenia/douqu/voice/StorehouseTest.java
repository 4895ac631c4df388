/*
 * Tests that the storehouse screen splits saved drafts by voice type into tab pages, and that
 * deleting a draft from its list removes it. Drafts are inserted into Room through the DAO on a
 * background thread before the screen is built. listWith waits until some SlideAndDragListView
 * shows a given title and returns that list. The test then switches to the second tab, populates
 * its rows, clicks the delete text in the first data row, and checks the list, the database and
 * the other tab's draft.
 */
package com.jallenia.douqu.voice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallenia.douqu.R;
import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.dao.DatabaseManager;
import com.jallenia.douqu.dao.MakeVoiceDao;
import com.jallenia.douqu.store.StoreTest;
import com.yydcdut.sdlv.SlideAndDragListView;
import com.zallarix.widget.PagerSlidingTabStripViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class StorehouseTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /**
     * The same DAO the screen reads through, so drafts inserted here appear in its lists.
     */
    private static MakeVoiceDao dao() {
        return DatabaseManager.getInstance().getDatabase().getMakeVoiceDao();
    }

    private static void save(String title, String type) {
        MakeVoiceModel voice = new MakeVoiceModel();
        voice.setTitle(title);
        voice.setVoiceType(type);
        // join blocks until the insert has finished, so the screen built afterwards sees the row.
        CompletableFuture.runAsync(() -> dao().insert(voice)).join(); // Room refuses the main thread
    }

    /** The storehouse list (one per tab page) showing this title, once it has loaded. */
    private static ListView listWith(StorehouseActivity storehouse, String title) {
        // found is never cleared between checks, so the list returned is the first match from the
        // first successful check.
        List<ListView> found = new ArrayList<>();
        TestServer.await(() -> {
            for (View list : StoreTest.find(storehouse.getWindow().getDecorView(), SlideAndDragListView.class, new ArrayList<>())) {
                // Searching for the title plus the bar separator avoids matching text that merely
                // starts with the title.
                if (StoreTest.texts(list).contains(title + "|")) {
                    found.add((ListView) list);
                }
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    @Test
    public void eachTabListsItsOwnDraftsAndDeleteRemovesOne() {
        save("海边", "imageVoice");
        save("晚安", "voice");
        StorehouseActivity storehouse = Robolectric.buildActivity(StorehouseActivity.class).setup().get();
        // Title 海边 was saved as imageVoice, and the list that shows it must not also show the
        // voice-type draft.
        assertTrue(!StoreTest.texts(listWith(storehouse, "海边")).contains("晚安"));

        ((PagerSlidingTabStripViewPager) storehouse.findViewById(R.id.pageViewPager)).setCurrentItem(1);
        ListView voices = listWith(storehouse, "晚安");
        assertTrue(!StoreTest.texts(voices).contains("海边"));
        // The shadow ListView builds no rows until populateItems is called, so the row views and
        // their buttons would not exist yet.
        shadowOf(voices).populateItems();
        // Skips the header views, so the first data row is searched for its delete button.
        for (View button : StoreTest.find(voices.getChildAt(voices.getHeaderViewsCount()), TextView.class, new ArrayList<>())) {
            if ("删除".contentEquals(((TextView) button).getText())) {
                button.performClick();
            }
        }
        // The rows are rebuilt after the delete, so the check below reads the updated adapter
        // rather than the old views.
        shadowOf(voices).populateItems();
        assertTrue(!StoreTest.texts(voices).contains("晚安"));
        // The database delete may finish later than the list update, so the test waits for the
        // voice type to be empty.
        TestServer.await(() -> CompletableFuture.supplyAsync(() -> dao().getVoicesByType("voice")).join().isEmpty());
        // The imageVoice draft on the other tab must survive the delete.
        assertTrue(CompletableFuture.supplyAsync(() -> dao().getVoicesByType("imageVoice")).join().stream()
                .anyMatch(voice -> "海边".equals(voice.getTitle())));
    }
}
