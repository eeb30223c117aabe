/*
 * Watches system settings and hands volume recomputation to one background thread. register queues
 * an update at once and then subscribes. Each onChange queues another update only when the
 * scheduled flag was clear, so a burst of changes leaves one task pending. Each task is given this
 * observer, whose package accessors expose the handler, last volume, flag and listener. unregister
 * only stops further notifications.
 */
package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class VolumeObserver extends ContentObserver {
    private final Handler handler;
    private final Context context;
    private final AudioManager audioManager;
    private final VolumeListener listener;

    /**
     * Starts at -1, which lies outside the [0, 1] range that getVolume returns.
     */
    private final AtomicReference lastVolume = new AtomicReference(-1f);
    /**
     * onChange queues a task only when this flag flips from false to true, and while it stays true
     * further changes queue nothing.
     */
    private final AtomicBoolean scheduled = new AtomicBoolean(false);
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public VolumeObserver(Handler handler, Context context, VolumeConfig config, VolumeListener listener) {
        super(handler);
        this.handler = handler;
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }

    private final void scheduleUpdate() {
        VolumeUpdateTask r = new VolumeUpdateTask(this);
        executor.submit(r);
    }

    public final void register() {
        // The first update is queued without setting the scheduled flag, so an onChange that
        // arrives early can still queue its own task.
        scheduleUpdate();
        // The second argument is true, so a change to any row under Settings.System also calls
        // onChange.
        context.getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, this);
    }

    public final void unregister() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    // Music stream volume as a fraction of its maximum, clamped to [0, 1].
    final float getVolume() {
        AudioManager audioManager = this.audioManager;
        int streamVolume = audioManager.getStreamVolume(3);
        int streamMaxVolume = audioManager.getStreamMaxVolume(3);
        // A zero or negative volume or maximum gives 0, which also avoids dividing by zero; for
        // example, 7 of 15 gives about 0.467.
        if (streamMaxVolume <= 0 || streamVolume <= 0) {
            return 0;
        }
        float f = (float) streamVolume / streamMaxVolume;
        if (f > 1.0f) {
            return 1.0f;
        }
        return f;
    }

    final Handler getHandler() {
        return handler;
    }

    final AtomicReference getLastVolume() {
        return this.lastVolume;
    }

    final AtomicBoolean getScheduled() {
        return this.scheduled;
    }

    final VolumeListener getListener() {
        return this.listener;
    }

    @Override
    public final void onChange(boolean z) {
        if (!scheduled.getAndSet(true)) {
            scheduleUpdate();
        }
    }
}
