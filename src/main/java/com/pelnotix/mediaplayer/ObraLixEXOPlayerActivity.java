/*
 * Plays one VideoModel at a time with ExoPlayer inside an activity built on
 * BaseVideoPlayerActivity. loadMedia throws away the previous player, decides whether a VAST ad is
 * due, builds a new player (optionally capped to a maximum video size), and builds a source chain.
 * That chain runs from an HTTP, local or decrypting data source, through a DASH, HLS or
 * progressive source with optional DRM, then an optional merged subtitle, and finally an optional
 * ads wrapper. The player's state changes are passed on to the base class as started, complete or
 * failed. A track dialog lists video, audio and text tracks read from the current player and
 * caches them until releasePlayer. Choices in the dialog are applied through
 * TrackSelectionParameters.
 */
package com.pelnotix.mediaplayer;

import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.pelnotix.mediaplayer.model.VideoModel;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import unnamed.SharedConstants;
import unnamed.Logger;
import unnamed.EncryptedSourceFactory;
import unnamed.DrmHelper;
import unnamed.DialogAudioSubtitleBinding;
import unnamed.AdsLoaderHelper;
import unnamed.FileUtils;
import unnamed.AlertDialogBuilder;
import unnamed.PreferenceHelper;

/**
 * Registers itself as the ad event and ad error listener on the ads loader that setupVastAds
 * builds, so ad lifecycle changes reach onAdEvent and onAdError.
 */
public class ObraLixEXOPlayerActivity extends BaseVideoPlayerActivity implements AdEvent.AdEventListener, AdErrorEvent.AdErrorListener {

    /**
     * Null between releasePlayer and the next loadMedia, so every control method checks it before
     * use.
     */
    private ExoPlayer player;
    /**
     * Kept so releasePlayer can detach exactly the listener that addPlayerListener registered.
     */
    private Player.Listener playerListener;
    /**
     * Non-null only after setupVastAds decided an ad is due. Its presence alone makes
     * buildMediaItem attach an ads configuration, which wrapWithAdsSource later turns into an
     * AdsMediaSource.
     */
    private AdsLoaderHelper adsLoader;
    /**
     * Window cached by isLiveStream from the first non-empty timeline and cleared in
     * releasePlayer, so it lasts for one player.
     */
    private Timeline.Window window;

    /**
     * Counts loads in this activity instance; 0 marks the first load, which shouldShowVastAd
     * treats differently from later playlist loads. releasePlayer never resets it.
     */
    private long adCounter = 0L;

    /**
     * Every-n-th-video frequency for playlist ads, read once in createPlayerView. A value of 0
     * turns that rule off.
     */
    private long vastFrequency = 0L;
    /**
     * Frequency for an ad on the first load, tested against a click count that is kept in
     * preferences across launches. A value of 0 turns it off.
     */
    private long startVastFrequency = 0L;

    /**
     * Filled lazily on the first dialog for each player and kept so that checked states survive
     * when the dialog is reopened. They are null until then, and null again after releasePlayer.
     */
    private ArrayList<TrackOption> captionTracks = null;
    private ArrayList<TrackOption> audioTracks = null;
    private ArrayList<TrackOption> videoTracks = null;

    /**
     * Set after the first collection attempt, even when it found nothing, so the tracks are
     * gathered at most once per player. releasePlayer clears them.
     */
    private boolean captionTracksLoaded;
    private boolean audioTracksLoaded;
    private boolean videoTracksLoaded;

    private DrmHelper drmHelper;

    /**
     * Makes sure onPlaybackStarted runs once per player, not on every return to ready after
     * buffering or seeking.
     */
    private boolean readyReported;

    /**
     * Kept so that a second dialog or a new load can dismiss the one already showing.
     */
    private AlertDialog trackDialog;

    // Player resize modes: fill, zoom, fixed width, fit
    public static final int[] resizeModes = {
            AspectRatioFrameLayout.RESIZE_MODE_FILL,
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
            AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH,
            AspectRatioFrameLayout.RESIZE_MODE_FIT};

    /**
     * Left empty because the player is built per video in loadMedia instead.
     */
    @Override
    public void setupPlayer() {
    }

    /**
     * Track option row class to keep track of audio/video/subtitle track index
     */
    private class TrackOption {
        /**
         * Together with trackIndex, this names the single track that a click overrides to. Both
         * stay unset for a disable row.
         */
        TrackGroup trackGroup;
        int trackIndex;
        /**
         * Text shown in the dialog row, either the format's label or a numbered fallback from
         * fillTrackInfo.
         */
        String label;
        /**
         * Set only for text tracks, where it also becomes the preferred text language on
         * selection.
         */
        String language;
        /**
         * Player-side group info, used only to seed the checked state.
         */
        Tracks.Group trackGroupInfo;

        /**
         * Rebound each time the dialog is built, because the rows are inflated again on every
         * opening.
         */
        CheckBox checkBox;
        /**
         * Marks the appended row that turns the whole track type off rather than overriding a
         * track.
         */
        boolean isDisableOption;
        /**
         * The option's own selection flag, which outlives the dialog's views so a reopened dialog
         * shows the last choice.
         */
        boolean checked = false;

        /**
         * Starts checked when the player currently selects any track of this group, so the dialog
         * opens showing what is playing.
         */
        TrackOption(Tracks.Group track) {
            trackGroupInfo = track;
            checked = trackGroupInfo != null && trackGroupInfo.isSelected();
        }

        boolean isChecked() {
            return checked;
        }

        /**
         * Disable rows carry only a label; checked stays false, so such a row only shows as chosen
         * after being clicked.
         */
        public TrackOption(String label, boolean isDisable) {
            this.label = label;
            isDisableOption = isDisable;
        }
    }

    /**
     * Function to build audio tracks selection dropdown
     *
     * @param dialogBinding dialog binding object
     * @return true if there are audio tracks, false otherwise
     */
    private boolean bindAudioTracks(DialogAudioSubtitleBinding dialogBinding) {
        // Builds the option list once per player, then inflates a fresh row for every option on
        // each call, binding each row's checkbox back onto its option.
        try {
            if (!audioTracksLoaded) {
                // Returns null when the player has no track groups yet, and an empty list when
                // none are audio. Both end in the hidden section below.
                audioTracks = collectTracks(C.TRACK_TYPE_AUDIO, R.string.format_audio_track);

                // Add disable audio track
                if(audioTracks != null && audioTracks.size() > 0) {
                    // Appended last, so the disable row sits under the real tracks. It is only
                    // added when at least one real track exists.
                    audioTracks.add(new TrackOption(getString(R.string.title_disable_audio_track), true));
                }

                audioTracksLoaded = true;
            }

            if (audioTracks != null && !audioTracks.isEmpty()) {
                for (TrackOption track : audioTracks) {
                    View view = addTrackRow(dialogBinding.audioList, track.label, track.isChecked());
                    track.checkBox = view.findViewById(R.id.cb_selected);

                    // The click handler clears every audio row, checks this one, then pushes new
                    // parameters to the player; the visual state and the player state change
                    // together.
                    view.findViewById(R.id.layout_root).setOnClickListener(v -> {
                        // Clear previous selection
                        clearSelections(audioTracks);

                        // Select this track
                        track.checkBox.setChecked(true);
                        track.checked = true;

                        // Apply audio track selection via track selector params
                        TrackSelectionParameters.Builder parametersBuilder = player.getTrackSelectionParameters().buildUpon();
                        // Disabling leaves any earlier override in place. Selecting a track
                        // re-enables the audio type and adds an override for its group, which
                        // replaces an earlier override on that same group.
                        if (track.isDisableOption) {
                            parametersBuilder.setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, true);
                        } else {
                            parametersBuilder.setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false)
                                    .addOverride(new TrackSelectionOverride(track.trackGroup, track.trackIndex));
                        }
                        // The player re-runs track selection from these parameters, which then
                        // shows up in getCurrentTracks.
                        player.setTrackSelectionParameters(parametersBuilder.build());
                    });
                }

                // True means this section has rows, and showTrackInfo uses that to decide whether
                // a dialog is worth showing.
                return true;
            } else {
                // No audio options, so the whole section is removed from the dialog layout.
                dialogBinding.audioSection.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure while building is logged and reported as no tracks.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Function to build caption tracks selection dropdown
     *
     * @param dialogBinding dialog binding object
     * @return true if there are caption tracks, false otherwise
     */
    private boolean bindCaptionTracks(DialogAudioSubtitleBinding dialogBinding) {
        // Works like bindAudioTracks, but for text tracks, with its own cache, flag and disable
        // row.
        try {
            if (!captionTracksLoaded) {
                // Text tracks pass fillTrackInfo only when they have both a MIME type and a
                // language, so unlabelled captions do not appear.
                captionTracks = collectTracks(C.TRACK_TYPE_TEXT, R.string.format_caption);
                // Add disable caption
                if(captionTracks != null && captionTracks.size() > 0) {
                    captionTracks.add(new TrackOption(getString(R.string.title_disable_caption), true));
                }
                captionTracksLoaded = true;
            }

            if (captionTracks != null && !captionTracks.isEmpty()) {
                for (TrackOption track : captionTracks) {
                    // Add track row
                    View view = addTrackRow(dialogBinding.captionList, track.label, track.isChecked());
                    track.checkBox = view.findViewById(R.id.cb_selected);

                    view.findViewById(R.id.layout_root).setOnClickListener(v -> {
                        // Clear previous selection
                        clearSelections(captionTracks);

                        // Select this caption
                        track.checkBox.setChecked(true);
                        track.checked = true;

                        // Apply subtitle caption selection via track selector params
                        TrackSelectionParameters.Builder parametersBuilder = player.getTrackSelectionParameters()
                                .buildUpon();
                        // Besides the override, selecting a caption also sets its language as the
                        // preferred text language. The disable row only turns the text type off
                        // and keeps the earlier preference.
                        if (track.isDisableOption) {
                            parametersBuilder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true);
                        } else {
                            parametersBuilder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                                    .addOverride(new TrackSelectionOverride(track.trackGroup, track.trackIndex))
                                    .setPreferredTextLanguage(track.language) // Set preferred language
                            ;
                        }
                        player.setTrackSelectionParameters(parametersBuilder.build());
                    });

                }

                return true;
            } else {
                // Hidden when no caption option was collected, including when the player has no
                // tracks yet.
                dialogBinding.captionSection.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Errors are logged and the section counts as empty.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Helper to collect information about a track group
     *
     * @param group        track group
     * @param nameId       name format
     * @param hasLang      if tracks are based on language
     * @param trackOptions track option
     * @return track option object
     */
    private TrackOption fillTrackInfo(TrackGroup group, int nameId, boolean hasLang, TrackOption trackOptions) {
        // The first usable track in the group wins, and the rest of the group is not offered. When
        // hasLang is set and no track has both Format.sampleMimeType and Format.language, null is
        // returned and the group is skipped.
        for (int i = 0; i < group.length; i++) {
            // Formats are read by index within this one group; the first one that passes the
            // checks is used.
            Format format = group.getFormat(i);
            if (hasLang) {
                if (format.sampleMimeType == null || TextUtils.isEmpty(format.sampleMimeType)) {
                    continue;
                }

                if (format.language == null || TextUtils.isEmpty(format.language)) {
                    continue;
                }
            }

            String trackName = format.label;
            // String.format fills the resource's argument with i + 1, and the count is within the
            // group, not across groups. Two unlabelled groups whose first track is index 0 are
            // both numbered 1; a group whose first usable track is index 2 is numbered 3.
            trackOptions.label = TextUtils.isEmpty(trackName) ?
                    String.format(getString(nameId), i + 1) : trackName;

            if (hasLang) {
                // The language is stored only for text, where bindCaptionTracks later passes it to
                // setPreferredTextLanguage.
                trackOptions.language = format.language;
            }
            trackOptions.trackGroup = group;
            trackOptions.trackIndex = i;
            // Returns the same object it was given, now filled. The caller's constructor has
            // already set its checked state.
            return trackOptions;
        }

        return null;
    }

    /**
     * Function to build video tracks selection dropdown
     *
     * @param dialogBinding dialog binding object
     * @return true if there are video tracks, false otherwise
     */
    private boolean bindVideoTracks(DialogAudioSubtitleBinding dialogBinding) {
        // Works like the other binders, but with no disable row, because video cannot be turned
        // off from this dialog.
        try {
            if (!videoTracksLoaded) {
                videoTracks = collectTracks(C.TRACK_TYPE_VIDEO, R.string.format_video_track);
                videoTracksLoaded = true;
            }

            if (videoTracks != null && !videoTracks.isEmpty()) {
                for (TrackOption trackOption : videoTracks) {
                    // Add track row
                    View view = addTrackRow(dialogBinding.videoList, trackOption.label, trackOption.isChecked());

                    trackOption.checkBox = view.findViewById(R.id.cb_selected);

                    view.findViewById(R.id.layout_root).setOnClickListener(clickedView -> {
                        // Clear previous selection
                        clearSelections(videoTracks);

                        trackOption.checkBox.setChecked(true);
                        trackOption.checked = true;

                        TrackSelectionParameters.Builder parametersBuilder = player.getTrackSelectionParameters().buildUpon();

                        // Apply the selected track
                        parametersBuilder.addOverride(new TrackSelectionOverride(trackOption.trackGroup, trackOption.trackIndex));
                        player.setTrackSelectionParameters(parametersBuilder.build());
                    });

                }
                return true;
            } else {
                dialogBinding.videoSection.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Used only when the license is an inline value: not empty, not starting with http, and
     * containing a colon. URL licenses are instead carried by the MediaItem's DRM configuration in
     * buildMediaItem.
     */
    private void configureDrm(MediaSource.Factory factory, VideoModel video) {
        UUID uuid = FileUtils.getDrmUuid(video.getDrmType());

        String drmKey = video.getDrmLicense();
        if (drmKey != null && !TextUtils.isEmpty(drmKey) &&  !drmKey.startsWith("http") && drmKey.contains(":")) {
            // The provider runs when the source needs a session manager. Each call releases the
            // previous DrmHelper before making a new one, so only one helper is alive at a time.
            factory.setDrmSessionManagerProvider(item -> {
                if (drmHelper != null) {
                    drmHelper.release();
                    drmHelper = null;
                }

                drmHelper = new DrmHelper(drmKey);
                DefaultDrmSessionManager.Builder builder = new  DefaultDrmSessionManager.Builder();
                // Multi-session is on, and whether clear content also goes through DRM sessions is
                // left to the helper.
                builder.setMultiSession(true)
                        .setUseDrmSessionsForClearContent(drmHelper.getClearContentOption());
                builder.setUuidAndExoMediaDrmProvider(uuid, FrameworkMediaDrm.DEFAULT_PROVIDER);
                // The helper is passed as the media DRM callback, so it answers key requests from
                // the inline license instead of a network license server.
                return builder.build(drmHelper);
            });
        }

    }

    /**
     * The URI is always set. DRM and ads settings are added only when they apply.
     */
    private MediaItem buildMediaItem(VideoModel video) {
        String mediaUri = video.getUri();
        Uri uri = Uri.parse(mediaUri);

        MediaItem.Builder itemBuilder = new MediaItem.Builder()
                .setUri(uri);

        // The scheme UUID comes from the video's DRM type. A license URI and its request headers
        // are set only when the license starts with http; otherwise the configuration carries only
        // the UUID.
        if (video.isDrmProtected()) {
            UUID uuid = FileUtils.getDrmUuid(video.getDrmType());
            String drmKey = video.getDrmLicense();

            boolean acquireLicense = false;
            if (drmKey != null && !TextUtils.isEmpty(drmKey)) {
                acquireLicense = true;
            }

            MediaItem.DrmConfiguration.Builder drmBuilder = new MediaItem.DrmConfiguration.Builder(uuid);
            if (acquireLicense && drmKey.startsWith("http")) {
                drmBuilder.setLicenseUri(drmKey);

                HashMap<String, String> requestHeaders = video.getDrmLicenseHeaders();
                if (requestHeaders != null && !requestHeaders.isEmpty()) {
                    drmBuilder.setLicenseRequestHeaders(requestHeaders);
                }
            }

            itemBuilder.setDrmConfiguration(drmBuilder.build());

            // Sets the DASH MIME type explicitly for protected DASH items, so the type does not
            // have to be guessed from the URI.
            if(video.isDash()) {
                itemBuilder.setMimeType("application/dash+xml");
            }

        }

        // The tag is read again from the same preference that setupVastAds checked, which only
        // built the loader when the tag started with http.
        if(adsLoader != null) {
            String adTagUri = PreferenceHelper.getString(this, "vast_tag_url");
            itemBuilder.setAdsConfiguration(new MediaItem.AdsConfiguration.Builder(Uri.parse(adTagUri)).build());
        }

        return itemBuilder.build();
    }

    /**
     * <p>Returns a new {@link MediaSource} for the given video.
     *
     */
    private MediaSource buildMediaSource(VideoModel video) {
        MediaSource mediaSource = null;
        try {
            String mediaUri = video.getUri();
            String userAgent = buildUserAgent(mediaUri);

            DataSource.Factory dataSourceFactory = buildDataSourceFactory(video);

            MediaItem mediaItem = buildMediaItem(video );

            MediaSource.Factory mediaSourceFactory = null;

            // DASH is chosen only when the data source factory is the plain HTTP one, which
            // buildDataSourceFactory returns just for remote, unencrypted videos. Any other DASH
            // input falls through to the type check below.
            if (video.isDash() && dataSourceFactory instanceof DefaultHttpDataSource.Factory) {
                // This is a DASH MPD stream
                DefaultDashChunkSource.Factory dataFactory = new DefaultDashChunkSource.Factory(dataSourceFactory);
                // The manifest uses its own HTTP factory, carrying the user agent and redirects
                // but not the referer headers. Segments go through dataSourceFactory, which
                // carries those headers.
                DefaultHttpDataSource.Factory manifestDataSourceFactory = new DefaultHttpDataSource.Factory()
                        .setAllowCrossProtocolRedirects(true) // Allow cross-protocol redirects (HTTP to HTTPS)
                        .setUserAgent(userAgent);

                mediaSourceFactory = new DashMediaSource.Factory(dataFactory, manifestDataSourceFactory);

                // DRM has to be configured before createMediaSource, because the source takes its
                // session manager provider from the factory at creation.
                configureDrm(mediaSourceFactory, video);

                mediaSource = mediaSourceFactory.createMediaSource(mediaItem);
            } else {
                // Only HLS and other (progressive) types build a source. DRM is configured for DASH
                // and HLS only, never for the progressive path.
                int type = getContentType(mediaUri);

                if (type == C.CONTENT_TYPE_HLS) {
                    mediaSourceFactory = new HlsMediaSource.Factory(dataSourceFactory);

                    configureDrm(mediaSourceFactory, video);

                    mediaSource = mediaSourceFactory.createMediaSource(mediaItem);
                } else if (type == C.CONTENT_TYPE_OTHER) {
                    // Progressive files are parsed with the library's default set of container
                    // extractors.
                    mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory());

                    mediaSource = mediaSourceFactory.createMediaSource(mediaItem);
                }
            }

            // A side-loaded subtitle is merged in as an extra text track group, which
            // collectTracks can then list.
            MediaSource subtitleSource = buildSubtitleSource(video, dataSourceFactory);
            if (subtitleSource != null) {
                mediaSource = new MergingMediaSource(mediaSource, subtitleSource);
            }

            // The factory is passed along so that AdsMediaSource can build sources for the ad
            // media with the same factory type.
            if (mediaSource != null) {
                // Wrap with AdsMediaSource if VAST
                return wrapWithAdsSource(mediaItem, mediaSource, mediaSourceFactory);
            }
        } catch (Exception e) {
            // On failure the method returns whatever source had been built so far, possibly null.
            e.printStackTrace();
        }

        return mediaSource;
    }

    /**
     * Only http(s) subtitle URLs are used; anything else, or a null factory, gives no subtitle.
     */
    private MediaSource buildSubtitleSource(VideoModel video, DataSource.Factory dataSourceFactory) {
        if(dataSourceFactory == null)
            return null;
        String subUrl = video.getSubtitleUrl();
        if (subUrl != null && subUrl.startsWith("http")) {
            // Build subtitle
            Uri subtitleUri = Uri.parse(subUrl);
            // The default selection flag lets the track selector pick this text track without a
            // user choice.
            MediaItem.SubtitleConfiguration subtitle = new MediaItem.SubtitleConfiguration.Builder(subtitleUri)
                    .setMimeType(video.getSubtitleMimeType())
                    .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                    .build();

            // Unset time as duration
            return new SingleSampleMediaSource.Factory(dataSourceFactory).createMediaSource(subtitle, C.TIME_UNSET);
        }
        return null;
    }

    /**
     * shouldShowVastAd runs before the premium check, so its counters advance even for premium
     * users.
     */
    private void setupVastAds() {
        // Skip ads if user is premium
        boolean adToShow = shouldShowVastAd();

        if (isPremium() || !adToShow) {
            return;
        }

        // Local ads tag URL
        String adTagUri = PreferenceHelper.getString(this, "vast_tag_url");

        // The loader exists only with an http tag, so a later Uri.parse in buildMediaItem always
        // gets a usable string.
        if(adTagUri != null && adTagUri.startsWith("http")) {
            adsLoader = new AdsLoaderHelper.Builder(this)
                    .setAdErrorListener(this)
                    .setAdEventListener(this)
                    .build();

            // Set default resize mode persistent
            PreferenceHelper.putInt(this, "exo_cale_type", 2);

            setResizeMode(2);

            int[] modes = SharedConstants.scaleIcons;
            // Keeps the scale button icon on the same index as the forced mode.
            binding.controls.scaleButton.setImageResource(modes[2]);
        }
    }

    /**
     * The HTTP factory carries the user agent from buildUserAgent and allows http-to-https
     * redirects. Other factories wrap it.
     */
    private DataSource.Factory buildDataSourceFactory(VideoModel video ) {
        String mediaUri = video.getUri();
        String userAgent = buildUserAgent(mediaUri);
        DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent) // Custom UA
                .setAllowCrossProtocolRedirects(true)
                .setTransferListener(null);


        // Referer headers become default properties sent on every request made through this
        // factory, segments included.
        HashMap<String, String> requestHeaders = video.getRefererHeaders();
        if (requestHeaders != null && !requestHeaders.isEmpty()) {
            factory.setDefaultRequestProperties(requestHeaders);
        }

        // Local paths and file URIs are read through DefaultDataSource, which hands links on to the
        // HTTP factory.
        DataSource.Factory upstream = video.isRemote() ? factory : new DefaultDataSource.Factory(this, factory);

        // Every "enc_" in the license is removed, not just a leading one. That factory becomes
        // the upstream of the decrypting one.
        if(video.isEncrypted()) {
            // For example, "enc_k1enc_" becomes "k1".
            String salt = video.getDrmLicense().replace("enc_", "");
            EncryptedSourceFactory.Factory encFactory = new EncryptedSourceFactory.Factory().setKey(salt);
            encFactory.setUpstreamFactory(upstream);

            return encFactory;
        }
        return upstream;
    }

    /**
     * Reads the player's current tracks, so the result depends on how far preparation has got when
     * the dialog opens.
     */
    private ArrayList<TrackOption> collectTracks(int trackType, int nameId) {
        ImmutableList<Tracks.Group> trackGroups = player.getCurrentTracks()
                .getGroups();

        // Null here, unlike an empty list, means the player has reported no groups at all. The
        // binders treat the two the same way.
        if(trackGroups.isEmpty()) {
            return null;
        }

        boolean hasLang = trackType == C.TRACK_TYPE_TEXT;
        // Only text tracks require Format.sampleMimeType and Format.language to be non-empty.
        ArrayList<TrackOption> tracks = new ArrayList<>();

        for (Tracks.Group group : trackGroups) {
            // Group type
            int type = group.getType();
            // Groups of other types are skipped, so each call yields at most one option per group
            // of the asked type.
            if (type != trackType) {
                continue;
            }

            // Prepare track info
            TrackOption trackOptions = fillTrackInfo(group.getMediaTrackGroup(), nameId, hasLang, new ObraLixEXOPlayerActivity.TrackOption(group));

            if(trackOptions != null) {
                tracks.add(trackOptions);
            }

        }

        return tracks;
    }

    /**
     * Build a track selector limited to the max video size given in the DRM scheme, if any
     */
    private TrackSelector buildTrackSelector(VideoModel video) {
        try {
            String videoSize = video.getDrmType();

            if(videoSize != null && videoSize.contains("x")) {
                // Splits on runs of underscores and takes the second part. For "abc_1280x720" that
                // gives "1280x720", so width 1280 and height 720 become the maximum video size.
                String[] parts = videoSize.split("\\_+");

                if(parts.length >= 2) {
                    String value = parts[1];

                    String[] dimensions = value.split("x");
                    // TextUtils.isDigitsOnly accepts an empty string, so "abc_x720" gets here and
                    // parseInt("") throws. The catch below then returns null, as it also does for
                    // values too large for int.
                    if (dimensions.length >= 2 && TextUtils.isDigitsOnly(dimensions[0]) && TextUtils.isDigitsOnly(dimensions[1])) {
                        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
                        int width = Integer.parseInt(dimensions[0]);
                        int height = Integer.parseInt(dimensions[1]);
                        trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoSize(width, height));

                        return trackSelector;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Get content type with validation
     */
    private int getContentType(String uri) {
        // Check for M3U8 in URL
        if (uri != null && uri.toLowerCase().contains(".m3u8")) {
            return C.CONTENT_TYPE_HLS;
        }

        return Util.inferContentType(Uri.parse(uri));
    }

    /**
     * Decides whether an ad is due and advances the counters as a side effect, so it must be
     * called once per load.
     */
    private boolean shouldShowVastAd() {
        boolean adToShow = false;

        // The first load counts persisted clicks. With startVastFrequency 3, the counts 1, 2 and 3
        // give an ad only on 3, and then on 6 and so on.
        if (adCounter == 0) {
            long clickCount = PreferenceHelper.getLong(this, "start_vast_click") + 1L;
            PreferenceHelper.putLong(this, "start_vast_click", clickCount);

            // Now check if the video is at the start vast frequency interval
            if(startVastFrequency > 0 && (clickCount % startVastFrequency == 0)) {
                adToShow = true;
            }

            adCounter++;

        } else if(playlist != null && playlist.size() >= 4) {
            adCounter++;

            // Show VAST ad on every n-th video
            if (adCounter > 0 && vastFrequency > 0 && adCounter % vastFrequency == 0) {
                adToShow = true;
            }
        }

        return adToShow;
    }

    /**
     * Resets readyReported before the new player reports any state, so the first ready of each
     * player is announced.
     */
    private void addPlayerListener() {
        readyReported = false;
        playerListener = new Player.Listener() {

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if(playbackState == Player.STATE_ENDED) {
                    // Only ended is completion (an error goes idle after onPlayerError), and only
                    // the first ready of this player counts as started, not those after a seek.
                    onPlaybackComplete();
                } else if(playbackState == Player.STATE_READY && !readyReported) {
                    readyReported = true;
                    onPlaybackStarted();
                }
            }

            @Override
            public void onPlayerError(final PlaybackException e) {
                Logger.log("FLIX", "=======>EXO onPlayerError e =" +e.getMessage());

                // The base class gets failure notice only; the player itself is left for
                // releasePlayer to clean up.
                onPlaybackFailed();
            }
        };

        player.addListener(playerListener);
    }

    /**
     * Clear previous selections
     */
    private void clearSelections(ArrayList<TrackOption> tracks) {
        // Every option's checkBox has been bound by the binder loop before any row can be clicked.
        for (TrackOption track : tracks) {
            track.checkBox.setChecked(false);
            track.checked = false;
        }
    }

    /**
     * Wraps the source only when buildMediaItem attached an ads configuration; otherwise it
     * returns the source unchanged.
     */
    private MediaSource wrapWithAdsSource(MediaItem mediaItem, MediaSource mediaSource, MediaSource.Factory mediaSourceFactory) {
        try {
            MediaItem.LocalConfiguration localConfiguration = mediaItem.localConfiguration;
            if (localConfiguration != null && localConfiguration.adsConfiguration != null) {
                MediaItem.AdsConfiguration adsConfiguration = localConfiguration.adsConfiguration;

                // The provider returns the field; the local variable below shadows it from here
                // on.
                AdsLoader.Provider adsLoaderProvider = config -> adsLoader;
                StyledPlayerView adsLoaderView = (StyledPlayerView) playerView;

                AdsLoader adsLoader = adsLoaderProvider.getAdsLoader(adsConfiguration);
                if (adsLoader == null) {
                    // The item carries an ads configuration but no loader is available, so content
                    // plays without ads.
                    Logger.log("FLIX", "===>Playing media without ads, as no AdsLoader was provided.");
                    return mediaSource;
                }
                // Without an explicit ads id, the key combines media id, URI and tag URI, so the
                // same content with the same tag maps to the same id.
                Object adsId = adsConfiguration.adsId != null ? adsConfiguration.adsId : ImmutableList.of(mediaItem.mediaId, mediaItem.localConfiguration.uri, adsConfiguration.adTagUri);

                // The player view serves as the ad view provider, which is why the view is cast to
                // StyledPlayerView.
                return new AdsMediaSource(
                        mediaSource,
                        new DataSpec(adsConfiguration.adTagUri),
                        adsId,
                        mediaSourceFactory,
                        adsLoader,
                        adsLoaderView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return mediaSource;
    }

    @Override
    public void setMuted(boolean isMuted){
        if (player != null) {
            // Mute is done through player volume, 0 or 1, not by disabling audio tracks.
            float volume = isMuted ? 0.0f : 1.0f;
            player.setVolume(volume);
        }
    }

    @Override
    public String buildUserAgent(String url) {
        // Order: the current video's own agent, then a fixed browser agent for http URLs, then the
        // base class. It checks currentVideo, not the URL's video.
        if(currentVideo != null && currentVideo.hasUserAgent()) {
            return currentVideo.getUserAgent();
        }
        else if (url != null && url.toLowerCase().startsWith("http")) {
            return "Mozilla/5.0 (Linux; Android 12) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/127.0.0.0 Mobile Safari/537.36";
        }

        return super.buildUserAgent(url);
    }

    @Override
    public View createPlayerView() {
        // Returning false notifies the activity of the touch and still lets the event reach views
        // below.
        binding.touchOverlay.setOnTouchListener((v, event) -> {
            onUserInteraction();
            return false;
        });

        // Both frequencies are read only here, so changes to these preferences take effect with
        // the next player view.
        vastFrequency = PreferenceHelper.getLong(this, "freq_vast_tag_url");
        startVastFrequency = PreferenceHelper.getLong(this, "freq_start_vast_tag_url");

        // Build a view
        StyledPlayerView view = new StyledPlayerView(this);

        // Set default subtitle size
        SubtitleView subtitleView = view.getSubtitleView();
        if (subtitleView != null) {
            // The subtitle size is fixed at 22 sp, so it does not follow the system caption size.
            subtitleView.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0F);
        }

        // The built-in controller is off; the activity's own binding.controls drive playback.
        view.setUseController(false);

        return view;
    }

    @Override
    public long getCurrentPosition(){
        if(player != null) {
            return player.getCurrentPosition();
        }

        return 0;
    }

    @Override
    public long getDuration(){
        if(player != null) {
            return player.getDuration();
        }

        return 0;
    }

    @Override
    public boolean isLiveStream() {
        if (player != null) {
            // Cache window to avoid multiple calls
            Timeline.Window win = window;
            if (win != null) {
                return win.isLive();
            }

            Timeline timeline = player.getCurrentTimeline();
            if (!timeline.isEmpty()) {
                win = timeline.getWindow(player.getCurrentMediaItemIndex(), new Timeline.Window());
                window = win;
                return win.isLive();
            }
        }
        return false;
    }

    @Override
    public boolean isPlayerActive() {
        if(player != null) {
            // isPlaying is false while paused or buffering, even if the player is set to play when
            // ready.
            return player.isPlaying();
        }

        return false;
    }

    @Override
    public void toggleScale() {
        // Cycles the saved index, wrapping at the icon array's length: from 2 it goes to 3, and
        // with four icons 3 goes to 0. setResizeMode indexes resizeModes with the same value, so
        // both arrays must stay the same length.
        int mode = PreferenceHelper.getInt(this, "exo_cale_type", 2);

        mode++;

        int[] modes = SharedConstants.scaleIcons;
        if (mode >= modes.length) {
            mode = 0;
        }
        PreferenceHelper.putInt(this, "exo_cale_type", mode);
        setResizeMode(mode);

        binding.controls.scaleButton.setImageResource(modes[mode]);
    }

    @Override
    public void pausePlayer() {
        if(player != null) {
            player.pause();
        }
    }

    @Override
    public void startPlayer() {
        if(player != null) {
            player.play();
        }
    }

    @Override
    public void releasePlayer() {
        // Clears the caches first so the next dialog collects tracks from the new player.
        try {
            // Reset track load flags
            audioTracksLoaded = false;
            captionTracksLoaded = false;
            videoTracksLoaded = false;

            if (videoTracks != null) {
                videoTracks.clear();
                videoTracks = null;
            }

            // Remove caption tracks
            if (captionTracks != null) {
                captionTracks.clear();
                captionTracks = null;
            }

            // Remove audio tracks
            if (audioTracks != null) {
                audioTracks.clear();
                audioTracks = null;
            }

            // The ads loader is detached from the player before either one is released.
            if (adsLoader != null) {
                adsLoader.setPlayer(null);

                adsLoader.release();
                adsLoader = null;
            }

            // Release player if needed
            if (player != null) {
                // The listener is removed before stop and release, so tearing down the player
                // reports no state changes to the base class.
                if (playerListener != null) {
                    player.removeListener(playerListener);
                    playerListener = null;
                }

                player.stop();

                player.release();
                window = null;
                // Detach player from the view
                ((StyledPlayerView) playerView).setPlayer(null);
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopPlayer() {
        // Stopping is a full release, so playback can only resume through another loadMedia.
        releasePlayer();
    }

    /**
     * Posted 100 ms later on the view, so the change runs after pending layout. mode must be 0 to
     * 3, the indexes of resizeModes.
     */
    public  void setResizeMode(int mode) {
        if(playerView != null) {
            playerView.postDelayed(() -> ((StyledPlayerView) playerView).setResizeMode(resizeModes[mode]), 100);
        }
    }

    @Override
    public void refreshLayout() {
        // Reapplies the saved mode, defaulting to 2, without touching the scale icon.
        int defMode = PreferenceHelper.getInt(this, "exo_cale_type", 2);
        setResizeMode(defMode);
    }

    @Override
    public void seekTo(long milli) {
        // Position in milliseconds within the current item; ignored when there is no player.
        if(player != null)
             player.seekTo(milli);
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        // Ad errors are only logged; nothing else changes here.
        Logger.log("FLIX", "=====>onAdError=" +adErrorEvent.getError());
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        try {
            if (adEvent != null) {
                Logger.log("FLIX", "=====>adEvent=" + adEvent.getType());
                switch (adEvent.getType()) {
                    // While an ad is loaded, the controls are hidden and the touch overlay takes
                    // input. isExiting is a base-class flag that this handler raises.
                    case LOADED:
                        // AdEvent.LOADED will be fired when ads are ready to be played.
                        isExiting = true;

                        binding.controlsLayout.setVisibility(View.GONE);
                        binding.touchOverlay.setVisibility(View.VISIBLE);

                        Logger.log("FLIX", "=====>Ad Fetch LOADED");

                        break;

                    // After all ads, the controls come back, the overlay goes away and isExiting
                    // drops.
                    case ALL_ADS_COMPLETED:
                        isExiting = false;

                        Logger.log("FLIX", "=====>Ad Fetch ALL_ADS_COMPLETED");

                        binding.controlsLayout.setVisibility(View.VISIBLE);
                        binding.touchOverlay.setVisibility(View.GONE);

                        break;

                    // Pausing raises isExiting without changing view visibility; resuming leaves
                    // it as it was.
                    case PAUSED:
                        isExiting = true;

                        Logger.log("FLIX", "=====>Ad Fetch PAUSED");

                        break;

                    case RESUMED:
                        Logger.log("FLIX", "=====>Ad Fetch RESUMED");

                        break;

                    case AD_BREAK_FETCH_ERROR:
                        Logger.log("FLIX", "=====>Ad Fetch Error. Resuming content.");

                        break;

                    default:
                        break;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.menu_exo_player, menu);
            // Kept in the base class's optionsMenu field for later updates.
            optionsMenu = menu;
            // Set share visibility
            menu.findItem(R.id.action_share).setVisible(!hideShare);

            // The route item is shown only when a castHelper exists.
            if (castHelper != null) {
                castHelper.setupRouteMenuItem(menu, R.id.action_route_menu_item);
            } else {
                menu.findItem(R.id.action_route_menu_item).setVisible(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns true even after a failure, so the menu is still shown.
        return true;
    }

    @Override
    public void showTrackInfo() {
        // Any open dialog is dismissed first, because its rows are rebuilt from the cached
        // options.
        if (trackDialog != null && trackDialog.isShowing()) {
            trackDialog.dismiss();
        }

        DialogAudioSubtitleBinding dialogBinding = DialogAudioSubtitleBinding.inflate(LayoutInflater.from(this), binding.rootLayout, false);
        // All three binders run before the check, so each section is either filled or hidden. With
        // no player, collectTracks throws, each binder returns false, and the toast is shown.
        boolean hasVideo = bindVideoTracks(dialogBinding);
        boolean hasAudio = bindAudioTracks(dialogBinding);
        boolean hasCaptions = bindCaptionTracks(dialogBinding);

        if (hasVideo || hasAudio || hasCaptions) {
            // Only the confirm button is given a label; choices take effect as soon as a row is
            // clicked.
            AlertDialogBuilder builder = createDialogWithView(R.style.MyDialogTrackInfoTheme, 0, R.string.title_done, 0);
            builder.setView(dialogBinding.getRoot());
            builder.setCancelable(true);
            trackDialog = builder.show();
        } else {
            showLongToastRes(R.string.info_no_track_info);
        }
    }

    @Override
    public void updateInfo(){
        // Set default aspect ratio
        int defMode = PreferenceHelper.getInt(this, "exo_cale_type", 2);

        // Applies the saved resize mode and, unlike refreshLayout, also syncs the scale icon to
        // it.
        setResizeMode(defMode);

        int[] modes = SharedConstants.scaleIcons;
        binding.controls.scaleButton.setImageResource(modes[defMode]);
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        try {
            // Speeds of zero or below are ignored.
            if (player != null && speed > 0.0F) {
                // The single-argument PlaybackParameters keeps pitch at 1, so 1.5 plays faster
                // without raising pitch.
                player.setPlaybackParameters(new PlaybackParameters(speed));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadMedia(VideoModel video) {
        // Releasing first resets the track caches and the ads loader. setupVastAds then recreates
        // the loader before buildMediaItem checks for it.
        releasePlayer();

        setupVastAds();

        try {
            boolean isContentUri = false;
            // Content URIs skip buildMediaSource and use the player's default source handling, so
            // no headers, DRM, subtitle or ads are added.
            if(video.getUri() != null && video.getUri().startsWith("content")) {
                // This is a content URI
                isContentUri = true;
            }

            TrackSelector trackSelector = buildTrackSelector(video);
            if (trackSelector != null) {
                player = new ExoPlayer.Builder(this)
                        .setTrackSelector(trackSelector)
                        .build();
            } else {
                player = new ExoPlayer.Builder(this).build();
            }

            // The ads loader is bound to the new player before any media is set on it.
            if (adsLoader != null) {
                // Add ima ad loader
                adsLoader.setPlayer(player);
            }

            // Add listeners
            addPlayerListener();
            // Each player starts at full volume, so the saved mute is applied to every new one.
            setMuted(PreferenceHelper.getBoolean(this, "is_volume_off"));

            if(isContentUri) {
                MediaItem mediaItem = MediaItem.fromUri(video.getUri());

                player.setMediaItem(mediaItem);
            } else {
                MediaSource mediaSource = buildMediaSource(video);
                // Passing true resets the position to the source's default start.
                player.setMediaSource(mediaSource, true);
            }

            // Attach player
            ((StyledPlayerView) playerView).setPlayer(player);

            // Play-when-ready is set before prepare, so playback starts as soon as the first
            // frames are ready.
            player.setPlayWhenReady(true);
            player.prepare();

            // A dialog still open from the earlier player is closed, because its rows point at
            // options from that player.
            if (trackDialog != null && trackDialog.isShowing()) {
                trackDialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during setup leaves the screen through handleUpNavigation.
            handleUpNavigation();
        }
    }
}
