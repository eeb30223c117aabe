// Stand-in for the Cast SDK's SessionManagerListener (here named ResultCallback): session events, all no-ops by default.
package unnamed;

public interface ResultCallback<T> {
    default void onSessionStarting(T session) {}

    default void onSessionStarted(T session, String sessionId) {}

    default void onSessionStartFailed(T session, int error) {}

    default void onSessionEnding(T session) {}

    default void onSessionEnded(T session, int error) {}

    default void onSessionResuming(T session, String sessionId) {}

    default void onSessionResumed(T session, boolean wasSuspended) {}

    default void onSessionResumeFailed(T session, int error) {}

    default void onSessionSuspended(T session, int reason) {}
}
