// Stand-in for libVLC 4's MediaPlayer (native code, not usable here): it reads the media's MP4 header, then plays by the
// clock: Opening, Playing, LengthChanged, Vout; the time advances at the rate and seeks; EndReached at the length;
// EncounteredError for a source it cannot read. Events arrive on the main looper.
package org.videolan.libvlc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.util.VLCVideoLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaPlayer {
    public static class Event {
        public static final int Opening = 258, Playing = 260, EndReached = 265, EncounteredError = 266,
                LengthChanged = 273, Vout = 274;
        public final int type;
        private final int voutCount;

        Event(int type, int voutCount) {
            this.type = type;
            this.voutCount = voutCount;
        }

        public int getVoutCount() {
            return voutCount;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public enum ScaleType {SURFACE_BEST_FIT, SURFACE_FIT_SCREEN, SURFACE_FILL, SURFACE_ORIGINAL}

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable endReached = this::onEndReached;
    private final List<IMedia.Track> tracks = new ArrayList<>();
    private final HashMap<Integer, String> selected = new HashMap<>();
    private EventListener listener;
    private Media media;
    private VLCVideoLayout layout;
    private ScaleType scaleType = ScaleType.SURFACE_BEST_FIT;
    private long length = -1, position, startedAt;
    private float rate = 1f;
    private int volume = 100, generation;
    private boolean opened, playing, released;

    public MediaPlayer(LibVLC libVLC) {
    }

    public void attachViews(VLCVideoLayout layout, Object displayManager, boolean subtitles, boolean textureView) {
        // Only the layout is kept and nothing is drawn into it; the display manager, subtitle and
        // texture-view flags are ignored, whereas libVLC renders video and subtitles there.
        this.layout = layout;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setMedia(Media media) {
        stop();
        this.media = media;
        tracks.clear();
        selected.clear();
    }

    public IMedia getMedia() {
        return media;
    }

    public void play() {
        if (released || media == null || playing) return;
        if (opened) {
            startClock();
            emit(Event.Playing, 0);
            return;
        }
        int gen = ++generation;
        Media source = media;
        emit(Event.Opening, 0);
        new Thread(() -> {
            List<IMedia.Track> found = new ArrayList<>();
            long len = source.probe(found);
            main.post(() -> onOpened(gen, len, found));
        }).start();
    }

    private void onOpened(int gen, long len, List<IMedia.Track> found) {
        if (gen != generation || released) return;
        if (len <= 0) {
            emit(Event.EncounteredError, 0);
            return;
        }
        opened = true;
        length = len;
        tracks.addAll(0, found);
        int videos = 0;
        for (IMedia.Track t : found) {
            if (t.type == IMedia.Track.Type.Video) videos++;
            if (t.type != IMedia.Track.Type.Text && !selected.containsKey(t.type)) selected.put(t.type, t.id);
        }
        startClock();
        emit(Event.Playing, 0);
        emit(Event.LengthChanged, 0);
        if (videos > 0) emit(Event.Vout, videos);
    }

    private void emit(int type, int vout) {
        if (listener != null) listener.onEvent(new Event(type, vout));
    }

    private void startClock() {
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        main.removeCallbacks(endReached);
        main.postDelayed(endReached, (long) ((length - position) / rate));
    }

    private void onEndReached() {
        position = length;
        playing = false;
        emit(Event.EndReached, 0);
    }

    public void pause() {
        if (!playing) return;
        position = getTime();
        // No Paused event is sent here, and stop() sends no Stopped event, though libVLC sends
        // both.
        playing = false;
        main.removeCallbacks(endReached);
    }

    public void stop() {
        generation++;
        main.removeCallbacks(endReached);
        playing = false;
        opened = false;
        position = 0;
    }

    public void release() {
        stop();
        released = true;
        listener = null;
    }

    public boolean isReleased() {
        return released;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getLength() {
        return length;
    }

    public long getTime() {
        // Time is computed from the clock when asked; no TimeChanged or PositionChanged events are
        // sent, unlike libVLC.
        return playing ? Math.min(length, position + (long) ((SystemClock.uptimeMillis() - startedAt) * rate)) : position;
    }

    public void setTime(long time) {
        position = Math.max(0, Math.min(time, length));
        if (playing) startClock();
    }

    public void setRate(float rate) {
        position = getTime();
        this.rate = rate;
        if (playing) startClock();
    }

    public int getVolume() {
        return volume;
    }

    public int setVolume(int volume) {
        // Always returns 0 and changes no sound; libVLC returns -1 when the volume cannot be set.
        this.volume = volume;
        return 0;
    }

    public void setVideoScale(ScaleType type) {
        scaleType = type;
    }

    public void updateVideoSurfaces() {
        if (layout != null) layout.requestLayout();
    }

    public IMedia.Track[] getTracks(int type) {
        ArrayList<IMedia.Track> of = new ArrayList<>();
        for (IMedia.Track t : tracks) if (t.type == type) of.add(t);
        return of.isEmpty() ? null : of.toArray(new IMedia.Track[0]);
    }

    public IMedia.Track getSelectedTrack(int type) {
        for (IMedia.Track t : tracks) if (t.id.equals(selected.get(type))) return t;
        return null;
    }

    public boolean selectTrack(String id) {
        for (IMedia.Track t : tracks) {
            if (t.id.equals(id)) {
                selected.put(t.type, id);
                return true;
            }
        }
        return false;
    }

    public boolean addSlave(int type, Uri uri, boolean select) {
        return addSlave(type, uri.toString(), select);
    }

    public boolean addSlave(int type, String path, boolean select) {
        // Audio slaves are refused here, whereas libVLC can add an external audio track too.
        if (type != IMedia.Slave.Type.Subtitle) return false;
        IMedia.Track t = new IMedia.Track(IMedia.Track.Type.Text, "spu/slave" + tracks.size(), Uri.parse(path).getLastPathSegment());
        tracks.add(t);
        if (select) selected.put(t.type, t.id);
        return true;
    }
}
