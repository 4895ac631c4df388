package com.jallenia.douqu.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jallenia.douqu.TestServer;
import com.jallenia.douqu.voice.MakeVoiceModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MakeVoiceDaoTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** A saved draft is kept and listed; deleting it removes it (insert used to delete, delete to update). */
    @Test
    public void savedVoiceIsListedAndDeleteRemovesIt() throws Exception {
        // Room refuses the main thread; the app reaches the DAO from its task executor.
        Thread worker = new Thread(MakeVoiceDaoTest::saveAndDelete);
        worker.setUncaughtExceptionHandler((t, e) -> failure = e);
        worker.start();
        worker.join();
        if (failure != null) {
            throw new AssertionError(failure);
        }
    }

    private static volatile Throwable failure;

    private static void saveAndDelete() {
        MakeVoiceDao dao = DatabaseManager.getInstance().getDatabase().getMakeVoiceDao();
        MakeVoiceModel voice = new MakeVoiceModel();
        voice.setVoiceId("draft-1");
        voice.setTitle("晚安");
        voice.setVoiceType("dub");

        dao.insert(voice);
        assertEquals("晚安", dao.getVoicesByType("dub").get(0).getTitle());

        dao.delete(voice);
        assertTrue(dao.getVoicesByType("dub").isEmpty());
    }
}
