/*
 * Wraps a LibVLC media player in a video layout view. The constructors build the LibVLC instance
 * and the player and attach them to the view. setVideoURI, setVideoPath and setFileDescriptor then
 * hand a Media to setMediaSource, which installs an event listener, loads the media and starts
 * playing. Player events update the shared flags videoOutputReady and liveStream and notify the
 * client listeners, and position and duration stay at -1 until a video output appears. start and
 * pause go through the inner AudioFocusHandler, which requests or abandons system audio focus and
 * can itself pause or resume playback from focus callbacks.
 */
package com.obralix.vlcwrapper;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.util.VLCVideoLayout;

import unnamed.VlcOptionsProvider;
import unnamed.OnPreparedListener;
import unnamed.AudioFocusRequestFactory;
import unnamed.OnBufferUpdateListener;
import unnamed.OnCompletionListener;
import unnamed.FileDescriptorOpener;
import unnamed.OnErrorListener;
import unnamed.OnLiveStreamListener;

public class VLCVideoView extends VLCVideoLayout {
    /**
     * Created in initPlayer and left null when the view runs in a layout editor, which is why most
     * methods check the player for null.
     */
    private LibVLC libVlc = null;
    private MediaPlayer mediaPlayer = null;
    private final Context context;
    /**
     * Set by the first Vout event that reports at least one output. It gates isPlayingNow,
     * getCurrentPosition and getDuration, and stopPlayback clears it.
     */
    private boolean videoOutputReady;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnLiveStreamListener liveStreamListener;
    protected AudioManager audioManager;
    private boolean liveStream;
    /**
     * Length seen at the previous LengthChanged event. A value of 0 means none has been seen yet,
     * so the first event can never count as a change.
     */
    private long lastLength;
    /**
     * Subtitle source added when a media opens. Only release clears it, so it also applies to
     * every later media.
     */
    private String slavePath;
    /**
     * Descriptor opened by setVideoPath, owned by this view until closeSource closes it.
     */
    private ParcelFileDescriptor openedFd;
    protected Uri videoUri;
    protected AudioFocusHandler audioFocusHandler = new AudioFocusHandler();
    /**
     * When false, every AudioFocusHandler request or abandon returns true without touching the
     * AudioManager.
     */
    protected boolean handleAudioFocus = true;

    /**
     * A value containing "://" is parsed as a URI and anything else is passed as a plain path.
     * This runs on each Opening event, so the path must be set before the media opens.
     */
    private void loadSlave() {
        if (this.mediaPlayer != null && !TextUtils.isEmpty(slavePath)) {
            if (this.slavePath.contains("://")) {
                this.mediaPlayer.addSlave(IMedia.Slave.Type.Subtitle, Uri.parse(this.slavePath), true);
            } else {
                this.mediaPlayer.addSlave(IMedia.Slave.Type.Subtitle, this.slavePath, true);
            }
        }
    }

    /**
     * Replaces the player's event listener before setting the media and calling play, so the
     * listener sees the Opening, Vout and Playing events of this media. The player holds its own
     * reference after setMedia, so the local Media is released here. Requires a non-null
     * mediaPlayer.
     */
    private void setMediaSource(@NonNull final Media media) {
        this.mediaPlayer.setEventListener(event -> {
            if (event != null) {
                try {
                    switch (event.type) {
                        case MediaPlayer.Event.Playing: {
                            // Before any video output, a position already past the length marks
                            // a live stream.
                            if (!this.videoOutputReady) {
                                long duration = this.mediaPlayer.getLength();
                                long position = this.mediaPlayer.getTime();
                                // For example, a length of 0 with a position of 5000 ms marks a
                                // live stream, while a position of 0 never does.
                                this.liveStream = position > 0 && position > duration;
                            }
                            break;
                        }
                        case MediaPlayer.Event.LengthChanged: {
                            long duration = this.mediaPlayer.getLength();
                            long position = this.mediaPlayer.getTime();
                            // A length that keeps changing, or a position past the length, marks a live stream.
                            boolean lengthChanging = duration > 0 && this.lastLength > 0 && this.lastLength != duration;
                            // For example, a lastLength of 60000 followed by a duration of 62000
                            // counts as changing. A first event, with lastLength still 0, does
                            // not.
                            boolean looksLive = lengthChanging || (position > 0 && position > duration);
                            // Live-stream detection fires once per media, until stopPlayback
                            // clears liveStream.
                            if (looksLive && !this.liveStream) {
                                this.liveStream = true;
                                if (this.liveStreamListener != null) {
                                    this.liveStreamListener.onLiveStream();
                                }
                            }
                            // Stored after the check, so the next event compares against this one.
                            this.lastLength = duration;
                            break;
                        }
                        case MediaPlayer.Event.Opening: {
                            loadSlave();
                            break;
                        }
                        case MediaPlayer.Event.EndReached: {
                            if (this.completionListener != null) {
                                this.completionListener.onCompletion();
                            }
                            break;
                        }
                        case MediaPlayer.Event.Vout: {
                            // Only the first Vout with a positive output count fires onPrepared.
                            // Later Vout events are ignored until stopPlayback clears
                            // videoOutputReady.
                            if (this.mediaPlayer != null && !this.videoOutputReady) {
                                if (event.getVoutCount() > 0) {
                                    this.videoOutputReady = true;
                                    if (this.preparedListener != null) {
                                        this.preparedListener.onPrepared();
                                    }
                                }
                            }
                            break;
                        }
                        case MediaPlayer.Event.EncounteredError: {
                            if (this.errorListener != null) {
                                // LibVLC gives no error detail here, so listeners always receive
                                // the same fixed message.
                                this.errorListener.onError(new Exception("EncounteredError"));
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        this.mediaPlayer.setMedia(media);
        media.release();
        this.mediaPlayer.play();
    }

    public VLCVideoView(@NonNull final Context context) {
        super(context);
        // Each constructor stores the context before initPlayer, because initPlayer reads it to
        // get the AudioManager.
        this.context = context;
        initPlayer();
    }

    public VLCVideoView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPlayer();
    }

    public VLCVideoView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPlayer();
    }

    /**
     * Builds LibVLC with the options from VlcOptionsProvider and creates the player on it. In edit
     * mode it returns early, leaving libVlc, mediaPlayer and audioManager null.
     */
    public void initPlayer() {
        if (this.isInEditMode()) {
            return;
        }
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        ArrayList<String> options = VlcOptionsProvider.getOptions(this.getContext());
        this.libVlc = new LibVLC(this.getContext(), options);
        this.mediaPlayer = new MediaPlayer(this.libVlc);
        // Attaches the player to this layout with subtitles enabled and a TextureView surface.
        this.mediaPlayer.attachViews(this, null, true, true);
    }

    public boolean isLiveStream() {
        return this.liveStream;
    }

    public boolean isPlayingNow() {
        // True only after a video output has appeared and while LibVLC reports that it is playing.
        return this.videoOutputReady && this.mediaPlayer != null && this.mediaPlayer.isPlaying();
    }

    public void onSurfaceReady() {
    }

    public void onSurfaceLost() {
    }

    @Nullable
    public IMedia.Track[] getAudioTracks() {
        // The track ids returned by these getters are the strings the select methods take.
        return this.mediaPlayer != null ? this.mediaPlayer.getTracks(IMedia.Track.Type.Audio) : null;
    }

    @Nullable
    public String getCurrentAudioTrackId() {
        IMedia.Track audioTrack = this.mediaPlayer != null ? this.mediaPlayer.getSelectedTrack(IMedia.Track.Type.Audio) : null;
        return audioTrack != null ? audioTrack.id : null;
    }

    public long getCurrentPosition() {
        // -1 marks "no video output yet", so callers can tell an unknown position from position 0.
        return this.videoOutputReady && this.mediaPlayer != null ? this.mediaPlayer.getTime() : -1;
    }

    @Nullable
    public String getCurrentSubtitleTrackId() {
        IMedia.Track subTrack = this.mediaPlayer != null ? this.mediaPlayer.getSelectedTrack(IMedia.Track.Type.Text) : null;
        return subTrack != null ? subTrack.id : null;
    }

    @Nullable
    public String getCurrentVideoTrackId() {
        IMedia.Track videoTrack = this.mediaPlayer != null ? this.mediaPlayer.getSelectedTrack(IMedia.Track.Type.Video) : null;
        return videoTrack != null ? videoTrack.id : null;
    }

    public long getDuration() {
        return this.videoOutputReady && this.mediaPlayer != null ? this.mediaPlayer.getLength() : -1;
    }

    @Nullable
    public IMedia.Track[] getSubtitleTracks() {
        return this.mediaPlayer != null ? this.mediaPlayer.getTracks(IMedia.Track.Type.Text) : null;
    }

    @Nullable
    public IMedia.Track[] getVideoTracks() {
        return this.mediaPlayer != null ? this.mediaPlayer.getTracks(IMedia.Track.Type.Video) : null;
    }

    @Nullable
    public Uri getVideoUri() {
        return this.videoUri;
    }

    public int getVolume() {
        // -1 when there is no player.
        return this.mediaPlayer != null ? this.mediaPlayer.getVolume() : -1;
    }

    public void pausePlayback() {
        pause(false);
    }

    /**
     * force skips abandoning focus. The focus handler passes true on a transient loss, so the
     * listener stays registered and the later gain callback can resume playback.
     */
    public void pause(boolean force) {
        if (!force) {
            audioFocusHandler.abandonFocus();
        }
        if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
        }
        setKeepScreenOn(false);
    }

    /**
     * Abandons focus, then releases the player before the LibVLC it was built on, then closes any
     * opened descriptor. The isReleased checks skip objects that an earlier call has already
     * released.
     */
    public void release() {
        audioFocusHandler.abandonFocus();
        if (this.mediaPlayer != null && !this.mediaPlayer.isReleased()) {
            this.mediaPlayer.release();
        }
        if (this.libVlc != null && !this.libVlc.isReleased()) {
            this.libVlc.release();
        }
        closeSource();
        this.slavePath = null;
    }

    /** The descriptor that setVideoPath opened stays open until its media is stopped or released. */
    private void closeSource() {
        try {
            // Close errors are ignored, and the field is cleared either way, so the same
            // descriptor is never closed twice.
            if (openedFd != null) openedFd.close();
        } catch (IOException ignored) {
        }
        openedFd = null;
    }

    public void seekTo(long milliseconds) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setTime(milliseconds);
        }
    }

    public boolean selectAudioTrack(@NonNull String trackId) {
        // The three select methods call the same selectTrack and do not check the track type here.
        // They return false when there is no player.
        return this.mediaPlayer != null && this.mediaPlayer.selectTrack(trackId);
    }

    public boolean selectVideoTrack(@NonNull String trackId) {
        return this.mediaPlayer != null && this.mediaPlayer.selectTrack(trackId);
    }

    public void setUserAgent(@NonNull String name, @NonNull String httpUserAgent) {
        if (this.libVlc != null) {
            this.libVlc.setUserAgent(name, httpUserAgent);
        }
    }

    public boolean selectSubtitleTrack(@NonNull String trackId) {
        return this.mediaPlayer != null && this.mediaPlayer.selectTrack(trackId);
    }

    public void start() {
        // Playback starts only when focus is granted or focus handling is off. On a denial,
        // requestFocus sets resumeOnFocus, so a later gain callback calls start again.
        if (audioFocusHandler.requestFocus() && this.mediaPlayer != null) {
            this.mediaPlayer.play();
            this.setKeepScreenOn(true);
        }
    }

    public void stopPlayback() {
        audioFocusHandler.abandonFocus();
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.stop();
                // The listener is detached right after stop, so no further events change the state
                // reset below.
                this.mediaPlayer.setEventListener(null);
                final IMedia media = this.mediaPlayer.getMedia();
                if (media != null && !media.isReleased()) {
                    media.release();
                }
            }
        } catch (@NonNull Exception exception) {
            exception.printStackTrace();
        }
        // Closes the descriptor and resets the per-media flags, so the next media gets a fresh
        // prepared and live-stream detection. slavePath is kept.
        closeSource();
        this.videoOutputReady = false;
        this.liveStream = false;
        this.lastLength = 0L;
        this.setKeepScreenOn(false);
    }

    public void refreshSurfaces() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.updateVideoSurfaces();
        }
    }

    public void setAddSlave(String slavePath) {
        // Only stores the path. It takes effect at the next Opening event.
        this.slavePath = slavePath;
    }

    public void setFileDescriptor(FileDescriptor fileDescriptor) {
        // A null descriptor is ignored. The caller keeps ownership of the descriptor, except when
        // setVideoPath passes its own openedFd.
        if (fileDescriptor != null) {
            setMediaSource(new Media(this.libVlc, fileDescriptor));
        }
    }

    public void setFileDescriptor(AssetFileDescriptor afd) {
        if (afd != null) {
            setMediaSource(new Media(this.libVlc, afd));
        }
    }

    public void setHandleAudioFocus(boolean handleFocus) {
        // Abandons under the old setting first, so turning handling off still gives up any focus
        // already held.
        this.audioFocusHandler.abandonFocus();
        this.handleAudioFocus = handleFocus;
    }

    public void setOnBufferUpdateListener(OnBufferUpdateListener listener) {
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnLiveStreamListener(OnLiveStreamListener listener) {
        this.liveStreamListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setPlaybackSpeed(float speed) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setRate(speed);
        }
    }

    public void setScaleType(@NonNull MediaPlayer.ScaleType type) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setVideoScale(type);
        }
    }

    public void setVideoPath(@NonNull String videoPath) {
        if (videoPath.startsWith("content://")) {
            openedFd = FileDescriptorOpener.openUri(context, Uri.parse(videoPath), "r");
            if (openedFd != null) {
                setFileDescriptor(openedFd.getFileDescriptor());
                return;
            }
        }
        openedFd = FileDescriptorOpener.openFile(new File(videoPath));
        if (openedFd != null) {
            setFileDescriptor(openedFd.getFileDescriptor());
        }
    }

    public void setVideoURI(@Nullable Uri videoUri) {
        // Stored even when there is no player, so getVideoUri still reports it.
        this.videoUri = videoUri;
        if (this.mediaPlayer != null && this.videoUri != null) {
            Media media = new Media(this.libVlc, this.videoUri);
            // Hardware decoding is enabled on the media before it reaches setMediaSource.
            media.setHWDecoderEnabled(true, true);
            setMediaSource(media);
        }
    }

    public void setVolume(int volume) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setVolume(volume);
        }
    }

    /**
     * focusState mirrors the last grant, callback or abandon. resumeOnFocus records a denied
     * request, and pausedByTransientLoss records a pause the handler made itself. Either flag lets
     * a later gain call start.
     */
    protected class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
        protected AudioFocusRequest focusRequest;
        protected boolean resumeOnFocus = false;
        protected boolean pausedByTransientLoss = false;
        /**
         * Starts at NONE, so the first requestFocus always asks the system.
         */
        protected int focusState = AudioManager.AUDIOFOCUS_NONE;

        /**
         * Clears the resume flags before asking the system, so even a failed abandon stops any
         * later auto-resume. On API 26 and above with no stored request there is nothing to
         * abandon, so it reports success. The request is kept when the system refuses, so a later
         * call can retry.
         */
        public boolean abandonFocus() {
            if (!VLCVideoView.this.handleAudioFocus) {
                return true;
            }
            if (VLCVideoView.this.audioManager == null) {
                return false;
            }
            resumeOnFocus = false;
            pausedByTransientLoss = false;
            focusState = AudioManager.AUDIOFOCUS_NONE;
            int ret;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (focusRequest != null) {
                    ret = VLCVideoView.this.audioManager.abandonAudioFocusRequest(focusRequest);
                    if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == ret) {
                        focusRequest = null;
                    }
                } else {
                    ret = AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
                }
            } else {
                ret = VLCVideoView.this.audioManager.abandonAudioFocus(this);
            }
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == ret;
        }

        public boolean requestFocus() {
            if (!VLCVideoView.this.handleAudioFocus) {
                return true;
            }
            // While focus is held, no new request is made. focusState changes on a grant, a focus
            // callback or an abandon.
            if (focusState == AudioManager.AUDIOFOCUS_GAIN) {
                return true;
            }
            if (VLCVideoView.this.audioManager == null) {
                return false;
            }
            int ret;
            // On API 26 and above a new gain request with media usage is built on each call. Older
            // versions use the stream-based call with this handler as the listener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                focusRequest = AudioFocusRequestFactory.newBuilder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(
                                new AudioAttributes.Builder()
                                        .setUsage(AudioAttributes.USAGE_MEDIA)
                                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                        .build())
                        .setOnAudioFocusChangeListener(this)
                        .build();
                ret = VLCVideoView.this.audioManager.requestAudioFocus(focusRequest);
            } else {
                ret = VLCVideoView.this.audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == ret) {
                focusState = AudioManager.AUDIOFOCUS_GAIN;
                return true;
            }
            // A denied request arms resumeOnFocus, so a GAIN callback reaching onAudioFocusChange
            // starts playback.
            resumeOnFocus = true;
            return false;
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // focusState is compared first, so a repeated callback with the same value does
            // nothing.
            if (VLCVideoView.this.handleAudioFocus && this.focusState != focusChange) {
                this.focusState = focusChange;
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT: {
                        if (this.resumeOnFocus || this.pausedByTransientLoss) {
                            // For GAIN, requestFocus inside start returns at once because
                            // focusState is already GAIN. For GAIN_TRANSIENT the value differs, so
                            // a fresh request is made.
                            VLCVideoView.this.start();
                            this.resumeOnFocus = false;
                            this.pausedByTransientLoss = false;
                        }
                        break;
                    }
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                        if (VLCVideoView.this.isPlayingNow()) {
                            this.pausedByTransientLoss = true;
                            // Both transient losses, including the one that allows ducking, pause
                            // playback with force, which keeps the focus request registered.
                            VLCVideoView.this.pause(true);
                        }
                        break;
                    }
                    // Permanent loss abandons focus, which clears resumeOnFocus and
                    // pausedByTransientLoss, so no later gain resumes playback.
                    case AudioManager.AUDIOFOCUS_LOSS: {
                        if (VLCVideoView.this.isPlayingNow()) {
                            this.pausedByTransientLoss = true;
                            VLCVideoView.this.pausePlayback();
                        }
                        break;
                    }
                }
            }
        }
    }
}
