// Stand-in for the Cast SDK's CastSession (here named CastState): a session with one cast device.
package unnamed;

public class CastState {
    private final String sessionId;
    private final String deviceName;
    private final CastRemoteClient remoteClient;
    private boolean connected = true;

    public CastState(String sessionId, String deviceName, CastRemoteClient remoteClient) {
        this.sessionId = sessionId;
        this.deviceName = deviceName;
        this.remoteClient = remoteClient;
    }

    public boolean isConnected() {
        return connected;
    }

    public CastRemoteClient getRemoteClient() {
        return remoteClient;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getSessionInfo() {
        return sessionId;
    }

    /** The device has left: the session is over and its media notification goes. */
    public void end() {
        connected = false;
        remoteClient.release();
    }
}
