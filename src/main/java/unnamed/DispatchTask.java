/*
 * Runnable that, when run, passes the stored track index to the target listener's onTrackChanged;
 * the owner is only null-checked.
 */
package unnamed;

import j$.util.Objects;

final class DispatchTask implements Runnable {
	final TrackHandler target;
	final int trackIndex;

	DispatchTask(TrackDispatcher owner, TrackHandler target, int playerToken) {
		this.target = target;
		this.trackIndex = playerToken;
		Objects.requireNonNull(owner);
	}

	@Override
	public final void run() {
		this.target.getListener().onTrackChanged(this.trackIndex);
	}
}
