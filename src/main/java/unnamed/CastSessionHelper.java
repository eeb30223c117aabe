package unnamed;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.cast.framework.SessionManager;

/**
 * The app's hold on the cast framework: registers one session listener and answers for the current
 * session (connected, device name, remote player).
 */
public class CastSessionHelper {
    private final SessionManager sessionManager;
    private ResultCallback<CastState> listener;

    public CastSessionHelper(Context context, ResultCallback<CastState> listener) {
        this.sessionManager = com.google.android.gms.cast.framework.CastContext.getSharedInstance(context).getSessionManager();
        this.listener = listener;
    }

    public void start() {
        if (listener != null) {
            sessionManager.addSessionManagerListener(listener, CastState.class);
        }
    }

    public void stop() {
        if (listener != null) {
            sessionManager.removeSessionManagerListener(listener, CastState.class);
        }
    }

    /** Drops the listener; start() does nothing afterwards. */
    public void release() {
        stop();
        listener = null;
    }

    public boolean isConnected() {
        CastState session = sessionManager.getCurrentCastSession();
        return session != null && session.isConnected();
    }

    public boolean isCasting() {
        return isConnected();
    }

    public String getDeviceName() {
        return isConnected() ? sessionManager.getCurrentCastSession().getDeviceName() : null;
    }

    /** The connected device's player, or null. */
    public CastRemoteClient getRemoteClient() {
        return isConnected() ? sessionManager.getCurrentCastSession().getRemoteClient() : null;
    }

    /** Shows the cast (route) button of the menu. */
    public void setupRouteMenuItem(Menu menu, int id) {
        MenuItem item = menu.findItem(id);
        if (item != null) {
            item.setVisible(true);
        }
    }
}
