/*
 * Checks that CastQueueManager mirrors the media queue of the session held by the shared
 * CastContext's session manager. The manager is a singleton kept in a static field, so each test
 * first clears that field by reflection. Without this, a manager left over from an earlier test
 * would carry its old state and listener into the next test. One test loads two items while the
 * manager listens and then ends the session; the other creates the manager after a session already
 * holds an item.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.CastContext;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CastQueueManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SessionManager sessions = CastContext.getSharedInstance(app).getSessionManager();
    private final MediaInfo first = new MediaInfo.Builder("http://127.0.0.1:8080/1").setContentType("video/mp4").build();
    private final MediaInfo second = new MediaInfo.Builder("http://127.0.0.1:8080/2").setContentType("video/webm").build();

    @Before
    public void resetSingleton() throws Exception {
        Field instance = CastQueueManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null makes the next getInstance call build a new manager.
        instance.set(null, null);
    }

    @Test
    public void mirrorsTheQueueOfTheConnectedDeviceAndClearsOnDisconnect() {
        CastQueueManager queue = CastQueueManager.getInstance(app);
        int[] updates = {0};
        queue.setListener(() -> updates[0]++);
        CastRemoteClient device = sessions.startSession("Living room").getRemoteClient();
        assertTrue(queue.isQueueEmpty());

        // After two loads, each passed true, the queue holds a single item, the second media, and
        // the current item id maps to index 0.
        device.load(first, true);
        assertSame(first, queue.getCurrentItem().getMedia());
        device.load(second, true);
        assertEquals(1, queue.getQueueSize());
        assertSame(second, queue.getItem(0).getMedia());
        assertEquals(0, queue.indexOfItemId(queue.getCurrentItemId()));
        assertTrue(updates[0] > 0);

        int before = updates[0];
        // Ending the session empties the mirrored queue, leaves no current item and calls the
        // listener again.
        sessions.endSession();
        assertTrue(queue.isQueueEmpty());
        assertNull(queue.getCurrentItem());
        assertEquals(0, queue.getQueueSize());
        assertTrue(updates[0] > before);
    }

    @Test
    public void managerCreatedDuringASessionTakesOverItsQueue() {
        // The session already holds an item when getInstance runs, so the new manager must read it
        // in at creation and treat that item as current.
        sessions.startSession("Kitchen").getRemoteClient().load(first, false);
        CastQueueManager queue = CastQueueManager.getInstance(app);
        assertFalse(queue.isQueueEmpty());
        assertEquals(queue.getItem(0).getItemId(), queue.getCurrentItemId());
        assertSame(first, queue.getCurrentItem().getMedia());
    }
}
