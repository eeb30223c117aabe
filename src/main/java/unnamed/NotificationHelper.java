package unnamed;

/**
 * Left by the code shrinker before the notification-channel calls (an outlined API check): there is
 * nothing to set up.
 */
public final class NotificationHelper {
    public static void initialize() {
    }
}
