/*
 * Forwards surface created, changed and destroyed events to the listener its host returns,
 * fetching that listener again for every event.
 */
package unnamed;

import j$.util.Objects;

final class SurfaceListenerAdapter implements SurfaceEventListener {
	final SurfaceCallbackHost delegate;

	SurfaceListenerAdapter(SurfaceCallbackHost listener) {
		Objects.requireNonNull(listener);
		this.delegate = listener;
	}

	@Override
	public final void onSurfaceChanged(int width, int height, int fps, int sampleRate) {
		// The width, height, fps and sampleRate arguments are dropped, because the target callback
		// takes none.
		this.delegate.getSurfaceListener().onSurfaceChanged();
	}

	@Override
	public final void onSurfaceCreated() {
		this.delegate.getSurfaceListener().onSurfaceAvailable();
	}

	@Override
	public final void onSurfaceDestroyed() {
		this.delegate.getSurfaceListener().onSurfaceDestroyed();
	}
}
