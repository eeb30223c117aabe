// Stand-in for the Cast SDK's SessionManager: its listeners and the current session. Cast devices are
// not discovered here: a test or the start command connects one with startSession and ends it with
// endSession, which fire the listeners as a device would.
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.CastRemoteClient;
import unnamed.CastState;
import unnamed.ResultCallback;

public class SessionManager {
    private final Context context;
    private final CastOptions options;
    private final List<ResultCallback<CastState>> listeners = new CopyOnWriteArrayList<>();
    private CastState session;
    private int sessions;

    SessionManager(Context context, CastOptions options) {
        this.context = context;
        this.options = options;
    }

    /** Adds a session listener. */
    public void addSessionManagerListener(ResultCallback<CastState> listener, Class<CastState> type) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeSessionManagerListener(ResultCallback<CastState> listener, Class<CastState> type) {
        listeners.remove(listener);
    }

    /** Current session, or null. */
    public CastState getCurrentCastSession() {
        return session;
    }

    /** A device of this name accepts a session; ends the current one first. */
    public CastState startSession(String deviceName) {
        endSession();
        String id = deviceName + "#" + (++sessions);
        CastState started = new CastState(id, deviceName, new CastRemoteClient(context, options, deviceName));
        for (ResultCallback<CastState> l : listeners) l.onSessionStarting(started);
        session = started;
        for (ResultCallback<CastState> l : listeners) l.onSessionStarted(started, id);
        return started;
    }

    /** The device leaves the current session, if any. */
    public void endSession() {
        CastState ended = session;
        if (ended == null) return;
        for (ResultCallback<CastState> l : listeners) l.onSessionEnding(ended);
        session = null;
        ended.end();
        for (ResultCallback<CastState> l : listeners) l.onSessionEnded(ended, 0);
    }
}
