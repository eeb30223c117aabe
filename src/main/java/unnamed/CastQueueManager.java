/*
 * Keeps a local mirror of the Cast receiver's media queue and tells one QueueListener when it
 * changes. A single instance, built through getInstance, registers session callbacks on the shared
 * CastContext. Starting or resuming a session loads the queue from the remote client's MediaStatus
 * and attaches a RemoteListener. That listener's queue callbacks rebuild the list, the current
 * item and the empty flag. Ending a session detaches the listener and clears the mirror, while
 * suspending only detaches it. stopQueue stops remote playback and clears the local copy.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CastQueueManager {
    private static CastQueueManager instance;

    private final Context context;
    /**
     * Copy-on-write, so the listener callbacks can rebuild the list while other code reads or
     * iterates it without a ConcurrentModificationException; getQueue hands out this same live
     * list.
     */
    private final List<MediaQueueItem> queueItems = new CopyOnWriteArrayList<>();
    /**
     * Item the receiver reports as preloaded, refreshed on each pending-item callback.
     */
    private MediaQueueItem pendingItem;
    /**
     * Callback registered on the remote client; null means none is attached, which lets
     * loadQueueFromSession register only once until it is detached.
     */
    private RemoteListener remoteListener;
    private MediaQueueItem currentItem;
    private QueueListener listener;


    private int currentItemId;
    private final boolean enabled;
    /**
     * Starts true and becomes false only once a non-empty remote queue has been copied in.
     */
    private boolean queueEmpty = true;
    /**
     * Only stopQueue synchronizes on this; a second concurrent stop finds the list already cleared
     * and does nothing.
     */
    private final Object lock = new Object();
    private CastQueueManager(Context context) {
        // Keeps the application context, so the singleton doesn't hold on to an activity passed in
        // by the first caller.
        this.context = context.getApplicationContext();
        currentItemId = 0;
        enabled = false;
        currentItem = null;

        SessionCallbacks sessionCallback = new SessionCallbacks();
        //register Application Callbacks for sessions
        com.google.android.gms.cast.framework.CastContext.getSharedInstance(this.context)
                .getSessionManager().addSessionManagerListener(sessionCallback, CastState.class);

        // A session that is already connected at construction is mirrored at once, without waiting
        // for a session callback.
        loadQueueFromSession();
    }

    /**
     * Synchronized lazy creation; the context matters only on the first call, and later arguments
     * are ignored.
     */
    public static synchronized CastQueueManager getInstance(Context context) {
        if (instance == null) {
            instance = new CastQueueManager(context);
        }
        return instance;
    }

    /**
     * Returns null when there is no current session, when the session is not connected or when the
     * lookup throws, so every caller must null-check.
     */
    private CastRemoteClient getRemoteClient() {
        try {
            CastState session = com.google.android.gms.cast.framework.CastContext.getSharedInstance(context)
                    .getSessionManager().getCurrentCastSession();

            if (session != null && session.isConnected()) {
                return session.getRemoteClient();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void loadQueueFromSession() {
        try {
            CastRemoteClient client = getRemoteClient();

            if (client != null) {
                // The null guard keeps a second callback from being registered when both start and
                // resume reload the queue.
                if (remoteListener == null) {
                    remoteListener = new RemoteListener();
                    client.registerCallback(remoteListener);
                }

                MediaStatus mediaStatus = client.getMediaStatus();

                if(mediaStatus != null) {
                    List<MediaQueueItem> items = mediaStatus.getQueueItems();

                    // An empty remote queue leaves the local mirror untouched here, unlike
                    // syncQueue, which clears it.
                    if(!items.isEmpty()) {
                        queueItems.clear();
                        queueItems.addAll(items);
                        currentItemId = mediaStatus.getQueueRepeatMode();
                        // Resolves the current item by looking up the receiver's current item id
                        // in the status; this can yield null.
                        currentItem = mediaStatus.getQueueItemById(mediaStatus.getCurrentItemId());
                        queueEmpty = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterSessionListener() {
        try {
            CastRemoteClient client = getRemoteClient();

            if (client != null && remoteListener != null) {
                client.unregisterCallback(remoteListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when no client was reachable, so the next load registers a new callback.
        remoteListener = null;
    }

    /**
     * Resets only local state; it neither touches the receiver nor notifies the listener.
     */
    public void clearQueue() {
        try {
            queueItems.clear();
            queueEmpty = true;
            currentItem = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getQueueSize() {
        return queueItems.size();
    }

    public MediaQueueItem getCurrentItem() {
        return currentItem;
    }

    public int getCurrentItemId() {
        // Derives the id from currentItem, giving -1 when there is no current item.
        return currentItem != null ? currentItem.getItemId() : -1;
    }

    public MediaQueueItem getItem(int index) {
        // Bounds-checked: with two items, index 2 or -1 yields null instead of throwing.
        return index < queueItems.size() && index >= 0 ? queueItems.get(index) : null;
    }

    public List<MediaQueueItem> getQueue() {
        // Returns the internal list itself, so a caller's edits change the mirror.
        return queueItems;
    }

    /**
     * Linear scan for the first item with the given id; for ids [5, 7], asking for 7 returns 1 and
     * asking for 9 returns -1.
     */
    public int indexOfItemId(int id) {
        try {
            if(queueItems.isEmpty())
                return -1;

            for(int i=0; i<queueItems.size(); i++) {
                if(queueItems.get(i).getItemId() == id)
                    return i;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public boolean isQueueEmpty() {
        return queueEmpty;
    }

    public void stopQueue() {
        try {
            synchronized (lock) {
                // Does nothing when the local mirror is already empty or no connected client
                // exists; otherwise the receiver is stopped before the local list is cleared and
                // the listener is told.
                if (!queueItems.isEmpty()) {
                    CastRemoteClient remoteMediaClient = getRemoteClient();

                    if (remoteMediaClient == null) {
                        return;
                    }

                    remoteMediaClient.stop();

                    clearQueue();

                    if (listener != null)
                        listener.onQueueUpdated();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Session lifecycle handler: start and resume reload the queue, suspension only drops the
     * remote callback and keeps the local list, and end drops the callback, clears the list and
     * notifies.
     */
    private class SessionCallbacks implements ResultCallback<CastState> {
        @Override
        public void onSessionEnded(CastState session, int error) {
            unregisterSessionListener();

            try {
                clearQueue();

                if (listener != null) {
                    listener.onQueueUpdated();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSessionResumeFailed(CastState session, int error) {
            // Failures are only logged, and the local queue is left as it was.
            Log.e("PLAYERAPP", "onSessionResumeFailed=" + error + "==>session=" + session.getSessionInfo());
        }

        @Override
        public void onSessionResumed(CastState session, boolean wasSuspended) {
            loadQueueFromSession();
        }

        @Override
        public void onSessionResuming(CastState session, String sessionId) {}

        @Override
        public void onSessionStartFailed(CastState session, int error) {
            Log.e("PLAYERAPP", "onSessionStartFailed=" + error + "==>session=" + session.getSessionInfo());
        }

        @Override
        public void onSessionStarted(CastState session, String sessionId) {
            loadQueueFromSession();
        }

        @Override
        public void onSessionStarting(CastState session) {}

        @Override
        public void onSessionEnding(CastState session) {}

        @Override
        public void onSessionSuspended(CastState session, int reason) {
            unregisterSessionListener();
        }
    }


    /**
     * Receives remote-client updates for the current session and writes them into the outer
     * instance's state.
     */
    private class RemoteListener extends CastRemoteClient.Callback {
        @Override
        public void onPendingItemUpdated() {
            try {
                CastRemoteClient client = getRemoteMediaClient(CastQueueManager.this);

                if (client != null) {
                    MediaStatus status = client.getMediaStatus();

                    if (status == null) {
                        return;
                    }

                    // The preloaded item found by id can be null; the listener is notified either
                    // way.
                    pendingItem = status.getQueueItemById(status.getPreloadedItemId());

                    if (listener != null)
                        listener.onQueueUpdated();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Rebuilds the mirror, the current item and the empty flag from the latest MediaStatus.
         */
        private void syncQueue() {
            try {

                CastRemoteClient client = getRemoteMediaClient(CastQueueManager.this);
                List<MediaQueueItem> items = null;

                if (client != null) {
                    MediaStatus status = client.getMediaStatus();

                    if (status != null) {
                        items = status.getQueueItems();

                        setCurrentItemId(CastQueueManager.this, status.getQueueRepeatMode());
                        setCurrentItem(CastQueueManager.this, status.getQueueItemById(status.getCurrentItemId()));
                    }
                }


                // Cleared unconditionally, so a missing client or status leaves the list empty;
                // when items did arrive, the empty flag follows their count.
                getQueueItems(CastQueueManager.this).clear();

                if (items != null) {
                    Log.e("PLAYERAPP", "Queue is updated with a list of size: " + items.size());

                    if(items.size() > 0) {
                        getQueueItems(CastQueueManager.this).addAll(items);
                        setQueueEmpty(CastQueueManager.this, false);
                    }
                    else {
                        setQueueEmpty(CastQueueManager.this, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onQueueUpdated() {
            // syncQueue catches its own exceptions, so the listener is notified even when the
            // refresh failed.
            syncQueue();

            if (listener != null) {
                listener.onQueueUpdated();
            }
        }

        @Override
        public void onQueueStatusUpdated() {
            syncQueue();

            if (listener != null) {
                listener.onQueueUpdated();
            }
        }
    }

    public interface QueueListener {
        void onQueueUpdated();
    }

    public void setListener(QueueListener listener) {
        this.listener = listener;
    }


    /**
     * Static accessors that read or write a given instance's private state; RemoteListener uses
     * several of them instead of touching the fields directly.
     */
    static QueueListener getListener(CastQueueManager instance) {
        return instance.listener;
    }

    static List getQueueItems(CastQueueManager instance) {
        return instance.queueItems;
    }

    static MediaQueueItem getPendingItem(CastQueueManager instance) {
        return instance.pendingItem;
    }

    static void setCurrentItem(CastQueueManager instance, MediaQueueItem item) {
        instance.currentItem = item;
    }

    static void setQueueEmpty(CastQueueManager instance, boolean isEmpty) { instance.queueEmpty = isEmpty; }

    static void setCurrentItemId(CastQueueManager instance, int id) {
        instance.currentItemId = id;
    }

    static void setPendingItem(CastQueueManager instance, MediaQueueItem item) {
        instance.pendingItem = item;
    }

    static CastRemoteClient getRemoteMediaClient(CastQueueManager instance) {
        return instance.getRemoteClient();
    }

    static void loadQueueFromSession(CastQueueManager instance) {
        instance.loadQueueFromSession();
    }

    static void detachSessionListener(CastQueueManager instance) {
        instance.unregisterSessionListener();
    }
}
