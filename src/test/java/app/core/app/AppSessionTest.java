/*
 * Saves a like through one AppSession and closes it, then opens a second session on the same
 * context. It checks that the record is read back, that another user on the same video finds
 * nothing, and that a later save for the same video and user decides the state that lookups
 * return.
 */
package app.core.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import androidx.test.core.app.ApplicationProvider;
import app.core.app.callback.LikeRecord;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The like store is the device's database: a like saved through one session is there for the next,
 * one per user and video. */
@RunWith(RobolectricTestRunner.class)
public class AppSessionTest {

    @Test
    public void likeOutlivesTheSessionAndIsKeptPerUser() {
        Context context = ApplicationProvider.getApplicationContext();
        AppSession first = new AppSession(context);
        LikeRecord like = new LikeRecord();
        like.setId("id_1");
        like.setArtId("a1");
        like.setUserId("u1");
        like.setState("1");
        new AppSession.LikeDao(first).saveLike(like);
        // Closing before reopening shows that the record was stored, not just held by the first
        // session.
        first.close();

        AppSession second = new AppSession(context);
        AppSession.LikeDao dao = new AppSession.LikeDao(second);
        assertEquals("1", dao.findLike("a1", "u1").getState());
        // For a record already saved with state "1", updateLikeState is expected to answer "1".
        assertEquals("1", dao.updateLikeState(like));
        // The same video under another user finds nothing, so records are told apart by both video
        // and user.
        assertNull(dao.findLike("a1", "u2"));

        LikeRecord unlike = new LikeRecord();
        unlike.setId("id_2");
        unlike.setArtId("a1");
        unlike.setUserId("u1");
        unlike.setState("0");
        // The next findLike reads "0", so the newer save for this video and user wins even though
        // its id differs.
        dao.saveLike(unlike);
        assertEquals("0", dao.findLike("a1", "u1").getState());
        second.close();
    }
}
