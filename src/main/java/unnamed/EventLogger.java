/*
 * Records an event stamped with the ads clock's current time; a null type records nothing and
 * returns false.
 */
package unnamed;

@Deprecated
public final class EventLogger {
	public static boolean logEvent(EventRecorder streamManager, EventType streamType, String... extraParameters) {
		if(streamType == null) {
			return false;
		}

		streamManager.record(streamType, AdsServices.getClock().currentTimeMillis(), extraParameters);
		return true;
	}
}
