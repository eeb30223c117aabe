/*
 * Plays media through a VLC-backed view. The base player activity drives playback through the
 * overridden hooks, and each hook casts `playerView` to the `VLCVideoView` built in
 * `createPlayerView` and forwards the call, so the view must be created before any hook runs. The
 * chosen scale mode is saved in preferences as an index into `SCALE_TYPES` and applied in
 * `updateInfo` and `toggleScale`. The track dialog builds audio, video and subtitle rows from
 * lists that are cached after their first load and cleared only in `releasePlayer`. A row click
 * clears its own list's checks, checks that row and asks the view to switch to that track.
 */
package com.pelnotix.mediaplayer;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.pelnotix.mediaplayer.model.VideoModel;
import com.obralix.vlcwrapper.VLCVideoView;

import java.util.ArrayList;

import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IMedia;

import unnamed.AlertDialogBuilder;
import unnamed.AppUtils;
import unnamed.DialogAudioSubtitleBinding;
import unnamed.SharedConstants;
import unnamed.PreferenceHelper;

public class ObraLixVLCPlayerActivity extends BaseVideoPlayerActivity {

    /**
     * The order matters because the saved "vlc_cale_type" preference is used directly as an index
     * here. The default of 1 gives SURFACE_BEST_FIT.
     */
    public static final MediaPlayer.ScaleType[] SCALE_TYPES = {
            MediaPlayer.ScaleType.SURFACE_FILL,
            MediaPlayer.ScaleType.SURFACE_BEST_FIT,
            MediaPlayer.ScaleType.SURFACE_FIT_SCREEN,
            MediaPlayer.ScaleType.SURFACE_ORIGINAL
    };

    /**
     * Holds the last track dialog shown, so that a new dialog or a new media load can dismiss it
     * first.
     */
    private AlertDialog trackInfoDialog;
    /**
     * These three flags mark whether each list has been built. They stay true even when the build
     * gave null, so an empty result is not queried again until `releasePlayer` resets them.
     */
    private boolean audioTracksLoaded;
    private boolean subtitleTracksLoaded;
    private boolean videoTracksLoaded;
    private ArrayList<TrackEntry> subtitleItems = null;
    private ArrayList<TrackEntry> audioItems = null;
    private ArrayList<TrackEntry> videoItems = null;

    @Override
    protected void onStart() {
        // Calls the superclass first, then tells the view its surface can be used again. This
        // pairs with `onSurfaceLost` in `onStop`.
        super.onStart();
        if (playerView != null) {
            ((VLCVideoView) playerView).onSurfaceReady();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (playerView != null) {
            ((VLCVideoView) playerView).onSurfaceLost();
        }
    }

    /**
     * Maps the flag onto the view's volume: 0 when muted and 100 otherwise.
     */
    @Override
    public void setMuted(boolean muted) {
        ((VLCVideoView) playerView).setVolume(muted ? 0 : 100);
    }

    @Override
    public void setupPlayer() {
        // Routes the view's prepared, error, completion and live-stream events into the base
        // activity's handlers. The error lambda reports the failure and then returns false.
        VLCVideoView vlcVideoView = (VLCVideoView) playerView;
        vlcVideoView.setOnPreparedListener(this::onPlaybackStarted);
        vlcVideoView.setOnErrorListener((mp) -> {
            onPlaybackFailed();
            return false;
        });
        vlcVideoView.setOnCompletionListener(this::onPlaybackComplete);
        vlcVideoView.setOnLiveStreamListener(this::showLiveState);
    }

    @Override
    public View createPlayerView() {
        return new VLCVideoView(this);
    }

    @Override
    public String buildUserAgent(String uri) {
        // A user agent on the current video takes priority. Otherwise a default is built from the
        // app's version name.
        String userAgent;
        VideoModel videoModel = currentVideo;
        if (videoModel != null && videoModel.hasUserAgent()) {
            userAgent = currentVideo.getUserAgent();
        } else {
            userAgent = "Flix Player/1.0." + AppUtils.getVersionName(this);
            try {
                // appends the URL's query string to the default user agent
                String extension = MimeTypeMap.getFileExtensionFromUrl(uri);
                if (uri.contains("?") && extension != null && !TextUtils.isEmpty(extension)) {
                    String query = uri.substring(uri.lastIndexOf("?")+1);
                    userAgent += query;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userAgent;
    }

    @Override
    public long getCurrentPosition() {
        return ((VLCVideoView) playerView).getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return ((VLCVideoView) playerView).getDuration();
    }

    /**
     * Expects an index from 0 to 3. A larger saved value would throw
     * ArrayIndexOutOfBoundsException when it indexes `SCALE_TYPES`.
     */
    public void applyScaleType(int scaleType) {
        ((VLCVideoView) playerView).setScaleType(SCALE_TYPES[scaleType]);
    }

    @Override
    public boolean isLiveStream() {
        return ((VLCVideoView) playerView).isLiveStream();
    }

    @Override
    public boolean isPlayerActive() {
        return ((VLCVideoView) playerView).isPlayingNow();
    }

    @Override
    public void toggleScale() {
        // Steps the saved index forward and wraps to 0 once it reaches the length of `scaleIcons`.
        // For example, with four icons a stored 3 becomes 4 and wraps to 0. The new value is saved
        // before it is applied, so `updateInfo` later restores the same mode.
        int scaleType = PreferenceHelper.getInt(this, "vlc_cale_type", 1);
        if (++scaleType >= SharedConstants.scaleIcons.length) {
            scaleType = 0;
        }
        PreferenceHelper.putInt(this, "vlc_cale_type", scaleType);
        applyScaleType(scaleType);
        binding.controls.scaleButton.setImageResource(SharedConstants.scaleIcons[scaleType]);
    }

    @Override
    public void pausePlayer() {
        ((VLCVideoView) playerView).pausePlayback();
    }

    @Override
    public void startPlayer() {
        ((VLCVideoView) playerView).start();
    }

    @Override
    public void releasePlayer() {
        // Resets the loaded flags and drops the cached lists before releasing the view. The next
        // dialog then reads the tracks of whatever media plays next.
        audioTracksLoaded = false;
        subtitleTracksLoaded = false;
        videoTracksLoaded = false;
        if (subtitleItems != null) {
            subtitleItems.clear();
            subtitleItems = null;
        }
        if (audioItems != null) {
            audioItems.clear();
            audioItems = null;
        }
        if (videoItems != null) {
            videoItems.clear();
            videoItems = null;
        }
        ((VLCVideoView) playerView).release();
    }

    @Override
    public void stopPlayer() {
        ((VLCVideoView) playerView).stopPlayback();
    }

    @Override
    public void refreshLayout() {
        ((VLCVideoView) playerView).refreshSurfaces();
    }

    @Override
    public void seekTo(long positionMs) {
        ((VLCVideoView) playerView).seekTo(positionMs);
    }

    @Override
    public void updateInfo() {
        // Re-applies the saved scale mode, defaulting to 1, and syncs the button icon to the same
        // index.
        int scaleType = PreferenceHelper.getInt(this, "vlc_cale_type", 1);
        applyScaleType(scaleType);
        binding.controls.scaleButton.setImageResource(SharedConstants.scaleIcons[scaleType]);
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        ((VLCVideoView) playerView).setPlaybackSpeed(speed);
    }

    @Override
    public void onCastStateChanged(boolean castActive) {
        // Hides the track-info menu item while casting, since track choice here only affects the
        // local VLC view.
        super.onCastStateChanged(castActive);
        if (optionsMenu != null) {
            optionsMenu.findItem(R.id.action_track_info).setVisible(!castActive);
        }
    }

    @Override
    public void loadMedia(VideoModel videoModel) {
        // Any exception while loading the media is printed and leads to `handleUpNavigation`,
        // which leaves the player.
        try {
            if (optionsMenu != null) {
                optionsMenu.findItem(R.id.action_information).setVisible(!videoModel.isRemote());
                optionsMenu.findItem(R.id.action_file_download).setVisible(false);
            }
            VLCVideoView vlcVideoView = (VLCVideoView) playerView;
            String uri = videoModel.getUri();
            // Stops the current playback before the user agent and the new source are set.
            vlcVideoView.stopPlayback();

            vlcVideoView.setUserAgent("ObraLix", buildUserAgent(uri));

            // URIs starting with "content" go through `setVideoPath`. Any other URI gets an
            // HTTP(S) subtitle attached as a slave before `setVideoURI`, so the subtitle is
            // registered before the new source is set.
            if (uri.startsWith("content")) {
                vlcVideoView.setVideoPath(uri);
            } else {
                String subtitleUrl = videoModel.getSubtitleUrl();
                if (subtitleUrl != null && subtitleUrl.startsWith("http")) {
                    vlcVideoView.setAddSlave(subtitleUrl);
                }
                vlcVideoView.setVideoURI(Uri.parse(uri));
            }
            // An open track dialog still lists the previous media's rows, so it is closed here.
            if (trackInfoDialog != null && trackInfoDialog.isShowing()) {
                trackInfoDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleUpNavigation();
        }
    }

    @Override
    public void showTrackInfo() {
        if (trackInfoDialog != null && trackInfoDialog.isShowing()) {
            trackInfoDialog.dismiss();
        }
        // Inflates a fresh layout on every call. Rows are re-added from the cached lists, and each
        // entry's `checkBox` is repointed to the new row.
        DialogAudioSubtitleBinding dialogBinding = DialogAudioSubtitleBinding.inflate(LayoutInflater.from(this), binding.rootLayout, false);
        boolean hasVideo = populateVideoTracks(dialogBinding);
        boolean hasAudio = populateAudioTracks(dialogBinding);
        boolean hasSubtitles = populateSubtitleTracks(dialogBinding);
        // Each populate call hides its own section when it has no tracks. When all three are
        // empty, a toast is shown and no dialog is created.
        if (!hasVideo && !hasAudio && !hasSubtitles) {
            showLongToastRes(R.string.info_no_track_info);
            return;
        }

        // construct a dialog builder
        AlertDialogBuilder builder = createDialogWithView(
                R.style.MyDialogTrackInfoTheme, 0, R.string.title_done, 0);
        builder.setView(dialogBinding.getRoot());
        builder.setCancelable(true);

        // create and show the dialog
        trackInfoDialog = builder.show();
    }

    /**
     * Returns true only when at least one audio row was added. An exception makes it return false,
     * which the caller treats as no audio tracks.
     */
    private boolean populateAudioTracks(final DialogAudioSubtitleBinding dialogBinding) {
        try {
            final VLCVideoView vlcVideoView = (VLCVideoView) playerView;
            IMedia.Track[] tracks = vlcVideoView.getAudioTracks();
            if (!audioTracksLoaded) {
                // Builds the list only on first use. The entry whose id equals the current audio
                // track id starts selected.
                audioItems = buildTrackList(tracks, R.string.format_audio_track, vlcVideoView.getCurrentAudioTrackId());
                audioTracksLoaded = true;
            }
            if (audioItems == null || audioItems.isEmpty()) {
                dialogBinding.audioSection.setVisibility(View.GONE);
                return false;
            }
            for (final TrackEntry entry : audioItems) {
                final View audioView = addTrackRow(dialogBinding.audioList, entry.label, entry.isSelected());
                // The checkbox must be stored before any click can happen, because
                // `clearSelection` unchecks every entry through this field.
                entry.checkBox = audioView.findViewById(R.id.cb_selected);
                audioView.findViewById(R.id.layout_root).setOnClickListener(v -> {
                    clearSelection(audioItems);
                    entry.checkBox.setChecked(true);
                    entry.selected = true;
                    vlcVideoView.selectAudioTrack(entry.track.id);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Works like the audio version, but the row click is handled by a listener object instead of a
     * lambda.
     */
    private boolean populateSubtitleTracks(final DialogAudioSubtitleBinding dialogBinding) {
        try {
            final VLCVideoView vlcVideoView = (VLCVideoView) playerView;
            IMedia.Track[] tracks = vlcVideoView.getSubtitleTracks();
            if (!subtitleTracksLoaded) {
                subtitleItems = buildTrackList(tracks, R.string.format_caption, vlcVideoView.getCurrentSubtitleTrackId());
                subtitleTracksLoaded = true;
            }
            if (subtitleItems == null || subtitleItems.isEmpty()) {
                dialogBinding.captionSection.setVisibility(View.GONE);
                return false;
            }
            for (final TrackEntry entry : subtitleItems) {
                final View subtitleView = addTrackRow(dialogBinding.captionList, entry.label, entry.isSelected());
                entry.checkBox = subtitleView.findViewById(R.id.cb_selected);
                // Subtitle rows go through a listener class that ends in selectSubtitleEntry. It
                // does the same steps as the audio and video click handlers.
                subtitleView.findViewById(R.id.layout_root).setOnClickListener(new VlcControlClickListener(this, entry, vlcVideoView));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Works like the audio version for video tracks, switching through `selectVideoTrack`.
     */
    private boolean populateVideoTracks(final DialogAudioSubtitleBinding dialogBinding) {
        try {
            final VLCVideoView vlcVideoView = (VLCVideoView) playerView;
            IMedia.Track[] tracks = vlcVideoView.getVideoTracks();
            if (!videoTracksLoaded) {
                videoItems = buildTrackList(tracks, R.string.format_video_track, vlcVideoView.getCurrentVideoTrackId());
                videoTracksLoaded = true;
            }
            if (videoItems == null || videoItems.isEmpty()) {
                dialogBinding.videoSection.setVisibility(View.GONE);
                return false;
            }
            for (final TrackEntry entry : videoItems) {
                final View videoView = addTrackRow(dialogBinding.videoList, entry.label, entry.isSelected());
                entry.checkBox = videoView.findViewById(R.id.cb_selected);
                videoView.findViewById(R.id.layout_root).setOnClickListener(v -> {
                    clearSelection(videoItems);
                    entry.checkBox.setChecked(true);
                    entry.selected = true;
                    vlcVideoView.selectVideoTrack(entry.track.id);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Unchecks every entry in the list and clears its flag, so that only the row clicked next ends
     * up selected. Every entry needs a non-null `checkBox`.
     */
    private void clearSelection(ArrayList<TrackEntry> items) {
        for (final TrackEntry entry : items) {
            entry.checkBox.setChecked(false);
            entry.selected = false;
        }
    }

    /**
     * Returns null rather than an empty list when there are no tracks. The callers check for both
     * null and empty.
     */
    private ArrayList<TrackEntry> buildTrackList(IMedia.Track[] tracks, int stringResId, String currentId) {
        if (tracks == null || tracks.length == 0) {
            return null;
        }
        ArrayList<TrackEntry> entries = new ArrayList<>();
        for (IMedia.Track track : tracks) {
            entries.add(createTrackItem(track, stringResId, currentId));
        }
        return entries;
    }

    private TrackEntry createTrackItem(IMedia.Track track, int stringResId, String currentId) {
        String title = track.name;
        // A track with no name gets a label from the given format string resource, with the track
        // id inserted.
        if (title == null || TextUtils.isEmpty(title)) {
            title = String.format(getString(stringResId), "#" + track.id + "1");
        }
        // The initial selection is decided by matching the track id to the player's current id.
        // `TextUtils.equals` also treats two nulls as equal.
        TrackEntry f = new TrackEntry(track, TextUtils.equals(track.id, currentId));
        f.label = title;
        return f;
    }

    /**
     * Static helper for the subtitle row listener. It clears the activity's subtitle selection,
     * checks this row and switches the view to its track.
     */
    public static void selectSubtitleEntry(ObraLixVLCPlayerActivity activity, ObraLixVLCPlayerActivity.TrackEntry item, VLCVideoView vlcVideoView, View view) {
        activity.clearSelection(activity.subtitleItems);
        item.checkBox.setChecked(true);
        item.selected = true;
        vlcVideoView.selectSubtitleTrack(item.track.id);
    }

    /**
     * Pairs a VLC track with its display label, its selected state and the checkbox of the row
     * currently shown. `checkBox` is replaced each time the dialog is rebuilt.
     */
    class TrackEntry {
        IMedia.Track track;
        boolean selected;
        String label;
        CheckBox checkBox;

        TrackEntry(IMedia.Track track, boolean selected) {
            this.track = track;
            this.selected = selected;
        }

        boolean isSelected() {
            return selected;
        }
    }
}
