/*
 * Runs a full-screen video player over a playlist passed in the launching intent, and leaves the
 * media engine to subclasses through the abstract hooks such as createPlayerView, loadMedia,
 * startPlayer and pausePlayer. setupScreen reads the playlist and index, wires the controls, seek
 * bar and cast support, then calls playVideo, which resets the UI and hands the item to loadMedia.
 * Subclasses report back through onPlaybackStarted, onPlaybackComplete and onPlaybackFailed. The
 * flags isPlaying, isLive and playRequested are shared state that these callbacks,
 * togglePlayPause, setPlayPauseState and the progress loop all read and change. When a cast
 * session starts, the local player is stopped and control moves to the remote client; when the
 * session ends, the current item replays locally. Downloads started from the menu may first show
 * an ad, and the ad callbacks then clear adPending and start the download.
 */
package com.pelnotix.mediaplayer;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pelnotix.mediaplayer.model.VideoModel;
import com.pelnotix.mediaplayer.views.MoreControlView;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;
import java.util.Random;

import unnamed.AppUtils;
import unnamed.SharedConstants;
import unnamed.AdMobAdManager;
import unnamed.DownloadManager;
import unnamed.Logger;
import unnamed.SeekChangeListener;
import unnamed.CastSessionHelper;
import unnamed.DownloadAfterAdAction;
import unnamed.AndroidVersions;
import unnamed.DialogClickListener;
import unnamed.AdListener;
import unnamed.CastQueueManager;
import unnamed.ResumeAfterAdAction;
import unnamed.CastRemoteClient;
import unnamed.PreferenceHelper;
import unnamed.FileUtils;
import unnamed.AlertDialogBuilder;
import unnamed.ActivityBinding;
import unnamed.ItemTrackBinding;

public abstract class BaseVideoPlayerActivity extends ObraLixFragmentActivity<ActivityBinding>
        implements View.OnClickListener, AdListener {

    /**
     * Read from the "hidden_share" intent extra, and decides whether the share menu item is shown.
     */
    protected boolean hideShare;
    protected boolean isDownload;
    /**
     * Read from the "list_model" intent extra, then cleared and set to null in onDestroy.
     */
    protected ArrayList<VideoModel> playlist;
    protected VideoModel currentVideo;
    /**
     * Index into playlist. setupScreen checks that it is in range once; playAdjacent moves it, and
     * may leave it out of range just before calling handleUpNavigation.
     */
    private int currentIndex;

    private final Random random = new Random();

    protected View playerView;

    /**
     * Each handler carries only one kind of delayed task, so removeCallbacksAndMessages(null) on
     * it cancels that kind and nothing else. onDestroy clears all five.
     */
    private final Handler progressHandler = new Handler();
    private final Handler controlsHandler = new Handler();
    private final Handler setupHandler = new Handler();
    private final Handler volumeHandler = new Handler();
    private final Handler orientationHandler = new Handler();

    /**
     * True from onPlaybackStarted until completion, failure, stop or a new playVideo. It gates the
     * progress loop and seeking, and decides whether the play button restarts the item.
     */
    private boolean isPlaying;
    protected boolean isLive;
    protected Menu optionsMenu;
    /**
     * Last requested play state. For live streams, togglePlayPause flips this value instead of
     * asking the player whether it is active.
     */
    private boolean playRequested;
    /**
     * While true, the buffering view is never shown. It is set when leaving, sharing or starting
     * the download ad, and cleared in onResumeFromBackground.
     */
    protected boolean isExiting;


    /**
     * Set while an ad from the download flow is showing. Every ad callback and every control click
     * clears it, and onPlaybackStarted pauses playback while it is set.
     */
    private boolean adPending;
    /**
     * Set when a cast session starts, so that the end of that session replays currentVideo locally
     * exactly once.
     */
    private boolean replayAfterCast;

    /**
     * Obtained shortly after casting starts so that queue changes refresh the play icon. It is
     * detached and set to null when casting ends and in onDestroy.
     */
    private CastQueueManager castQueueManager;


    /**
     * The retry button replays the item at currentIndex. Exceptions from that replay are only
     * printed.
     */
    private void showErrorDialog() {
        AlertDialogBuilder dialog = createDialog(R.string.title_info, R.string.title_try_again, R.string.title_cancel);
        dialog.setMessage(R.string.info_play_video_error);
        dialog.setPositiveButton(R.string.title_try_again, (dialogInterface, i) -> {
            try {
                playVideo(playlist.get(currentIndex));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        dialog.show();
    }

    private void setBufferingVisible(boolean visible) {
        // While casting, the local buffering view stays as it is, and the same holds while
        // exiting.
        if (castHelper != null && castHelper.isCasting() || isExiting) return;
        binding.bufferingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setLoadingVisible(boolean visible) {
        binding.loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Locking cancels any pending auto-hide and hides the controls. The overlay itself swallows
     * every touch, as set up in setupScreen.
     */
    private void setLockOverlayVisible(boolean visible) {
        binding.lockOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
        controlsHandler.removeCallbacksAndMessages(null);
        setControlsVisible(false);
    }

    /**
     * Keeps the layout flags so content stays laid out behind the bars, but drops the hide flags
     * so the status and navigation bars reappear.
     */
    private void showSystemBars() {
        try {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches ads into adContainer and passes the "medium_ads" preference to the controller. It
     * does nothing when no overlay controller exists.
     */
    @Override
    public void showBannerAds() {
        if (overlayController != null) {
            boolean mediumAds = PreferenceHelper.getBoolean(this,
                    "medium_ads");
            overlayController.attach(binding.adContainer, mediumAds);
        }
    }

    /**
     * After the base class loads its banner, also loads a rewarded ad when the "reward_ads"
     * preference is set.
     */
    @Override
    public void loadBannerAd() {
        super.loadBannerAd();
        boolean rewardAds = PreferenceHelper.getBoolean(this,
                "reward_ads");
        if (overlayController != null && rewardAds) {
            overlayController.loadRewardedAd(this);
        }
    }

    /**
     * When the player is not active and an ad controller exists, shows an ad first and leaves the
     * download to the ad callbacks. Otherwise the download starts at once.
     */
    private void startDownloadFlow() {
        if (!isPlayerActive() && overlayController != null) {
            // Hides the buffering view while the ad covers the screen. adPending then makes a
            // playback start during the ad pause again.
            isExiting = true;
            if (overlayController instanceof AdMobAdManager) {
                adPending = true;
                // On the AdMob controller, a ready rewarded ad is preferred. Otherwise the plain
                // ad is shown, and its completion runs the same path as a finished reward,
                // onAdFinished(true).
                if (overlayController.isRewardedAdReady()) {
                    overlayController.showRewardedAd(this);
                } else {
                    overlayController.show(true, () -> onAdFinished(true));
                }
            } else {
                adPending = true;
                overlayController.show(true, new ResumeAfterAdAction(this));
            }
        } else {
            downloadCurrentVideo();
        }
    }

    /**
     * Checks run in order: network, storage permission, then whether the item can be downloaded.
     * The first failing check shows a toast or opens the grant screen, and stops.
     */
    private void downloadCurrentVideo() {
        if (!AppUtils.isNetworkAvailable(this)) {
            showShortToastRes(R.string.info_lose_internet);
            return;
        }

        if (!hasStoragePermission()) {
            startActivity(new Intent(this, ObraLixGrantActivity.class));
            return;
        }

        if (currentVideo == null || !currentVideo.isDownloadable()) {
            showShortToastRes(R.string.info_download_error);
            return;
        }

        String title = getString(R.string.info_downloading_video);
        String uri = currentVideo.getDownloadUri();

        // The name is taken from the URL only when the URL yields an extension. Otherwise, or when
        // no name comes back, a generated name is used, such as "VID_12345.mp4" for a current time
        // of 12345 ms.
        String ext = MimeTypeMap.getFileExtensionFromUrl(uri);
        String name = null;
        if (ext != null && !TextUtils.isEmpty(ext)) {
            name = FileUtils.getFileNameFromUrl(uri);
        }
        if (name == null || TextUtils.isEmpty(name)) {
            name = "VID_" + System.currentTimeMillis() + ".mp4";
        }

        String userAgent = buildUserAgent(uri);

        Logger.debug("FLIX",
                "======>download mFileName=" + name + "===>getUriDownload=" + uri + "==>userAgent=" + userAgent);

        String saveDir = prefs.getDownloadPath();
        // A return value of -1 means the download did not start, so the toast appears only on
        // success.
        long downloadId = DownloadManager.startDownload(this, currentVideo, userAgent, saveDir, name, title);
        if (downloadId != -1) {
            showLongToast(String.format(getString(R.string.format_downloading_video), name));
        }
    }

    /**
     * Local items load an image from their own URI, and remote items load one fixed remote image.
     * Both are center-cropped and rounded with a radius of 200. Nothing loads when currentVideo is
     * null.
     */
    private void loadThumbnail() {
        if (currentVideo != null) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.background_transparent)
                    .priority(Priority.HIGH);
            if (!currentVideo.isRemote()) {
                Glide.with(this)
                        .load(currentVideo.getUri())
                        .apply(options)
                        .transform(new RoundedCorners(200))
                        .into(binding.thumbnail);
            } else {
                Glide.with(this)
                        .load("https://play-lh.googleusercontent.com/Gc9YHa4l9anEb14mueWoYA2aLt_mzvMp24zZtXdT54qef8boChAbTylJ1n8hUEAN=s360-rw")
                        .apply(options)
                        .transform(new RoundedCorners(200))
                        .into(binding.thumbnail);
            }
        }
    }

    /**
     * Playing starts the player and restarts the auto-hide. Pausing keeps the controls up; a live
     * stream is stopped and reset through stopPlayback instead of being paused. The buffering view
     * is shown whenever play is false.
     */
    private void setPlayPauseState(boolean play) {
        playRequested = play;
        if (play) {
            startPlayer();
            scheduleHideControls();
        } else {
            controlsHandler.removeCallbacksAndMessages(null);
            setControlsVisible(true);
            if (isLive) {
                stopPlayer();
                stopPlayback();
            } else {
                pausePlayer();
            }
        }
        setBufferingVisible(!play);
        binding.controls.playPauseButton.setImageResource(
                play ? R.drawable.ic_pause_circle_outline_24dp : R.drawable.ic_play_circle_outline_24dp);
    }

    /**
     * Reads the remote player state to pick the icon. With no cast helper nothing changes, and
     * with no remote client the play icon is shown.
     */
    private void updatePlayIcon() {
        try {
            if (castHelper == null) {
                return;
            }
            CastRemoteClient remoteClient = castHelper.getRemoteClient();
            if (remoteClient == null) {
                binding.controls.playPauseButton.setImageResource(R.drawable.ic_play_circle_outline_24dp);
                return;
            }
            int playerState = remoteClient.getPlayerState();
            // The playing and paused states choose the pause or play icon. States 4 and 5 show the
            // loading view. Any other state shows play with no loader.
            boolean isActive = (playerState == CastRemoteClient.PLAYER_STATE_PLAYING
                    || playerState == CastRemoteClient.PLAYER_STATE_PAUSED);
            if (isActive) {
                setLoadingVisible(false);
                binding.controls.playPauseButton.setImageResource(
                        playerState == CastRemoteClient.PLAYER_STATE_PLAYING ? R.drawable.ic_pause_circle_outline_24dp : R.drawable.ic_play_circle_outline_24dp
                );
            } else {
                setLoadingVisible(playerState == 5 || playerState == 4);
                binding.controls.playPauseButton.setImageResource(R.drawable.ic_play_circle_outline_24dp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Self-rescheduling one-second loop that refreshes the time bar. It stops on its own once
     * isPlaying is false, and removing progressHandler callbacks cancels the pending tick.
     */
    private void scheduleProgressUpdate() {
        progressHandler.postDelayed(() -> {
            try {
                if (isPlaying) {
                    updateProgress(getCurrentPosition());
                    scheduleProgressUpdate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 1000);
    }

    /**
     * Cancels any earlier pending hide, so the 2.5-second delay restarts on each call.
     */
    private void scheduleHideControls() {
        controlsHandler.removeCallbacksAndMessages(null);
        controlsHandler.postDelayed(() -> setControlsVisible(false), 2500);
    }

    /**
     * Three seconds after the last rotation request, asks moreControls to reset its orientation
     * choice.
     */
    private void scheduleOrientationReset() {
        orientationHandler.removeCallbacksAndMessages(null);
        orientationHandler.postDelayed(() -> binding.moreControls.resetOrientation(), 3000);
    }

    /**
     * Ignored while the loading view is up or the playlist is empty. Repeat mode 1 replays the
     * same item only when loop is true, which onPlaybackComplete passes, so the next and previous
     * buttons still step. Shuffle picks any index, possibly the current one. Otherwise the index
     * moves by direction, and mode 2 wraps it: with size 3, index 2 and direction +1, the index
     * becomes 3 and then 0. In any other mode, 3 is out of range and the screen is left.
     */
    private void playAdjacent(int direction, boolean loop) {
        try {
            if (binding.loadingView.getVisibility() != View.VISIBLE) {
                int size = playlist != null ? playlist.size() : 0;
                if (size > 0) {
                    int repeatMode = PreferenceHelper.getInt(this, "repeat_type");
                    boolean shuffle = PreferenceHelper.getBoolean(this, "is_Shuffle");
                    if (loop && repeatMode == 1) {
                        playVideo(playlist.get(currentIndex));
                        return;
                    }
                    if (shuffle) {
                        currentIndex = random.nextInt(playlist.size());
                    } else {
                        currentIndex += direction;
                        if (repeatMode == 2) {
                            if (currentIndex < 0) currentIndex = size - 1;
                            if (currentIndex >= size) currentIndex = 0;
                        }
                        if (currentIndex < 0 || currentIndex >= size) {
                            handleUpNavigation();
                            return;
                        }
                    }
                    playVideo(playlist.get(currentIndex));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-sticky immersive mode: both bars are hidden until the user swipes, and layout stays
     * stable behind them.
     */
    private void hideSystemBars() {
        try {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasStoragePermission() {
        // Returns true without checking any permissions when AndroidVersions.isScopedStorage() is true.
        if (AndroidVersions.isScopedStorage()) return true;
        return AppUtils.hasPermissions(this, SharedConstants.STORAGE_PERMISSIONS);
    }

    /**
     * While casting, only user taps are forwarded to the remote player, and other calls do
     * nothing. Locally, input is ignored while loading. If nothing is playing, for example after
     * completion or failure, currentVideo is reloaded from the start. Otherwise the state flips:
     * live streams use playRequested, and other streams use isPlayerActive.
     */
    private void togglePlayPause(boolean userInitiated) {
        try {
            if (castHelper != null && castHelper.isCasting()) {
                if (userInitiated) handlePlayRequest();
            } else {
                if (binding.loadingView.getVisibility() != View.VISIBLE) {
                    if (!isPlaying) {
                        playVideo(currentVideo);
                    } else {
                        setPlayPauseState(isLiveStream() ? !playRequested : !(isPlayerActive()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handlePlayRequest() {
        try {
            if (castHelper == null) {
                return;
            }
            CastQueueManager queueManager = CastQueueManager.getInstance(this);
            CastRemoteClient remoteClient = castHelper.getRemoteClient();
            if (queueManager.getCurrentItem() == null) {
                boolean liveMode = PreferenceHelper.getBoolean(this, "iptv_live_tv");
                if (liveMode || !isDownload || !isLive) {
                    castVideo(currentVideo, 1);
                } else {
                    showCopyrightWarning();
                }
            } else {
                remoteClient.togglePlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Landscape makes the player fill its parent. Portrait wraps its height and centers it. The ad
     * container is emptied first so showBannerAds attaches into an empty container, and the
     * orientation reset is rescheduled.
     */
    private void applyOrientation(Configuration config) {
        if (config == null) return;
        try {
            binding.moreControls.setPortrait(config.orientation == Configuration.ORIENTATION_PORTRAIT);
            if (binding.adContainer.getChildCount() > 0) {
                binding.adContainer.removeAllViews();
            }
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                binding.gestureView.updateScreenSize();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                playerView.setLayoutParams(params);
                showBannerAds();
            } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                binding.gestureView.updateScreenSize();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                playerView.setLayoutParams(params);
                showBannerAds();
            }
            scheduleOrientationReset();
            updateInfo();
            refreshLayout();
            // Applying the lock again cancels any auto-hide and keeps the controls hidden after
            // the layout refresh.
            if (binding.lockOverlay.getVisibility() == View.VISIBLE) {
                setLockOverlayVisible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Zeroes the three resume keys so a finished or failed item does not resume next time. Only
     * items with a positive id ever write these keys.
     */
    private void clearLastPosition() {
        if (currentVideo != null && currentVideo.getId() > 0) {
            PreferenceHelper.putLong(this, "last_video_id", 0L);
            PreferenceHelper.putLong(this, "last_video_time", 0L);
            PreferenceHelper.putLong(this, "last_bucket_id", 0L);
        }
    }

    /**
     * Resets only flags and UI to the stopped state and leaves the player alone. The callers here
     * call stopPlayer first.
     */
    private void stopPlayback() {
        isPlaying = false;
        isLive = false;
        playRequested = false;
        controlsHandler.removeCallbacksAndMessages(null);
        setControlsVisible(true);
        binding.controls.playPauseButton.setImageResource(R.drawable.ic_play_circle_outline_24dp);
    }

    /**
     * Every button routes to onClick, which dispatches on the view id.
     */
    private void bindControlClicks() {
        binding.unlockButton.setOnClickListener(this);
        binding.controls.playPauseButton.setOnClickListener(this);
        binding.controls.nextButton.setOnClickListener(this);
        binding.controls.prevButton.setOnClickListener(this);
        binding.controls.scaleButton.setOnClickListener(this);
        binding.controls.lockButton.setOnClickListener(this);
    }

    /**
     * Each more-control action shows the controls again and restarts their auto-hide before it
     * acts. The initial mute state comes from the "is_volume_off" preference.
     */
    private void setupMoreControls() {
        binding.moreControls.setOnMoreViewListener(new MoreControlView.OnMoreViewListener() {
            @Override
            public void onOrientationChanged(int orientation) {
                showControlsTemporarily();
                setRequestedOrientation(orientation);
            }

            @Override
            public void onCaptionClicked() {
                showControlsTemporarily();
                showTrackInfo();
            }

            @Override
            public void onVolumeChanged(boolean muted) {
                showControlsTemporarily();
                setMuted(muted);
            }

            @Override
            public void onSpeedChanged(float speed) {
                showControlsTemporarily();
                setPlaybackSpeed(speed);
            }
        });
        setMuted(PreferenceHelper.getBoolean(this, "is_volume_off"));
    }


    /**
     * The seek bar is a percentage: a position of 30000 with a duration of 120000 gives 25. A
     * duration of zero or less updates only the texts and leaves the bar unchanged, so nothing is
     * divided by zero.
     */
    private void updateProgress(long positionMs) {
        binding.timeBar.currentTimeText.setText(FileUtils.formatDuration(positionMs));
        long durationMs = getDuration();
        binding.timeBar.durationText.setText(FileUtils.formatDuration(durationMs));
        if (durationMs > 0) {
            int percent = (int) ((float) positionMs / durationMs * 100.0F);
            binding.timeBar.seekBar.setProgress(percent);
        }
    }

    /**
     * An empty URI, or a remote item while offline, leaves the screen. While casting, the item
     * goes to castVideo. Otherwise flags and the time bar are reset and loadMedia starts loading;
     * the loading view stays up until onPlaybackStarted or onPlaybackFailed hides it.
     */
    private void playVideo(VideoModel video) {
        if (TextUtils.isEmpty(video.getUri())) {
            showShortToastRes(R.string.info_play_video_error);
            handleUpNavigation();
            return;
        }
        if (!AppUtils.isNetworkAvailable(this) && video.isRemote()) {
            showShortToastRes(R.string.info_lose_internet);
            handleUpNavigation();
            return;
        }
        // Set before the cast branch, so later toggles, downloads and the thumbnail use the new
        // item either way.
        currentVideo = video;
        if (castHelper != null && castHelper.isCasting()) {
            loadThumbnail();
            setLoadingVisible(false);
            castVideo(video, 1);
            return;
        }
        // Cancels the previous item's progress loop and any pending resume seek.
        progressHandler.removeCallbacksAndMessages(null);
        binding.controls.playPauseButton.setImageResource(R.drawable.ic_play_circle_outline_24dp);
        isPlaying = false;
        isLive = false;
        setLoadingVisible(true);
        setBufferingVisible(false);
        String title = TextUtils.isEmpty(video.getTitle()) ? getString(R.string.app_name) : video.getTitle();
        setActionBarTitle(title);
        binding.timeBar.durationText.setText("00:00");
        binding.timeBar.currentTimeText.setText("00:00");
        binding.timeBar.seekBar.setProgress(0);
        playRequested = false;
        loadMedia(video);
    }

    /**
     * The system bars follow the controls: hidden when the controls hide, shown when they show.
     */
    private void setControlsVisible(boolean visible) {
        binding.controlsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            hideSystemBars();
        } else {
            showSystemBars();
        }
    }

    /**
     * Not cancelable, and the back key is swallowed, so the positive button is the only way to
     * dismiss it.
     */
    private void showCopyrightWarning() {
        AlertDialogBuilder dialog = createDialog(R.string.title_warning, R.string.title_back, 0);
        dialog.setMessage(R.string.info_dcma_copyright);
        dialog.setCancelable(false);
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        dialog.setPositiveButton(R.string.title_back, new DialogClickListener(this));
        dialog.show();
    }


    /**
     * In landscape, the first up or back press rotates to portrait and does not leave. The many
     * error paths that call this method also rotate first when in landscape. In portrait, the
     * activity finishes, and download items clear "is_online". The method always reports the event
     * as handled.
     */
    @Override
    public boolean handleUpNavigation() {
        if (!binding.moreControls.isPortrait()) {
            binding.moreControls.toggleOrientation();
            scheduleOrientationReset();
        } else {
            if (isDownload) {
                PreferenceHelper.putBoolean(this, "is_online", false);
            }
            isExiting = true;
            finish();
        }
        return true;
    }

    /**
     * The row is inflated against trackInfoContainer for its layout parameters but added to the
     * given container. Its root is returned so the caller can attach listeners.
     */
    public View addTrackRow(LinearLayout container, String label, boolean checked) {
        ItemTrackBinding itemBinding = ItemTrackBinding.inflate(getLayoutInflater(),
                binding.trackInfoContainer, false);
        itemBinding.checkBox.setChecked(checked);
        itemBinding.titleText.setText(label);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(itemBinding.getRoot(), params);
        return itemBinding.getRoot();
    }

    /**
     * Replaces any earlier player view. The centered, wrap-height parameters match the portrait
     * layout that applyOrientation later swaps.
     */
    protected void attachPlayerView() {
        binding.playerContainer.removeAllViews();
        playerView = createPlayerView();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        binding.playerContainer.addView(playerView, params);
    }

    @Override
    protected ActivityBinding createBinding() {
        return ActivityBinding.inflate(getLayoutInflater());
    }

    public abstract View createPlayerView();

    public abstract void setupPlayer();

    /**
     * Progress and seeking treat a value of zero or less as an unknown duration and skip the bar
     * math.
     */
    public abstract long getDuration();

    /**
     * Serves as "playing locally" when toggling, pausing, choosing the download flow and starting
     * a cast.
     */
    public abstract boolean isPlayerActive();

    public abstract boolean isLiveStream();

    public abstract long getCurrentPosition();

    public abstract void refreshLayout();

    public abstract void updateInfo();

    public abstract void pausePlayer();

    public abstract void stopPlayer();

    public abstract void startPlayer();

    public abstract void releasePlayer();

    /**
     * Input waits while loading: play/pause and next/previous are ignored until onPlaybackStarted
     * or onPlaybackFailed hides the loading view.
     */
    public abstract void loadMedia(VideoModel video);

    public abstract void seekTo(long positionMs);

    public abstract void showTrackInfo();

    public abstract void setMuted(boolean muted);

    public abstract void setPlaybackSpeed(float speed);

    public abstract void toggleScale();

    /**
     * Switches the time bar into live mode and stops the progress loop. The seek bar is disabled,
     * "live" is shown in the reset color, and the duration reads "00:00".
     */
    protected void showLiveState() {
        progressHandler.removeCallbacksAndMessages(null);
        isLive = true;
        binding.timeBar.seekBar.setEnabled(false);
        binding.timeBar.currentTimeText.setText(getString(R.string.title_live));
        binding.timeBar.currentTimeText.setTextColor(getResources().getColor(R.color.color_reset));
        binding.timeBar.durationText.setText("00:00");
    }

    /**
     * Reads the intent and validates the playlist before any UI wiring. attachPlayerView creates
     * playerView before setupPlayer, and setupPlayer runs before setupMoreControls applies the
     * mute state and before playVideo loads the first item.
     */
    @Override
    public void setupScreen() {
        super.setupScreen();
        Intent intent = getIntent();
        if (intent != null) {
            playlist = intent.getParcelableArrayListExtra("list_model");
            currentIndex = intent.getIntExtra("index_model", -1);
            hideShare = intent.getBooleanExtra("hidden_share", false);
            isDownload = intent.getBooleanExtra("is_dl", false);
        }
        int size = playlist != null ? playlist.size() : 0;
        // An empty playlist or an out-of-range index shows an error and leaves, and nothing else
        // is set up.
        if (size == 0 || currentIndex < 0 || currentIndex >= size) {
            showShortToastRes(R.string.info_play_video_error);
            handleUpNavigation();
            return;
        }
        setupToolbarWithColor(Color.TRANSPARENT, true);
        bindControlClicks();
        attachPlayerView();
        binding.timeBar.seekBar.setOnSeekChangeListener(new SeekChangeListener() {
            @Override
            public void onStartTracking(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTracking(IndicatorSeekBar seekBar) {
                try {
                    if (isPlaying) {
                        long duration = getDuration();
                        if (duration > 0L) {
                            // The progress is a percentage: 50 with a duration of 200000 seeks to
                            // 100000. A target equal to the duration, which is 100 percent, is
                            // skipped, and seeks happen only while playing.
                            long position = (int) (seekBar.getProgress() * duration / 100.0f);
                            if (position < duration) {
                                seekTo(position);
                            }
                        } else {
                            binding.timeBar.seekBar.setProgress(0.0f);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSeeking(com.warkiz.widget.SeekParams seeking) {
            }
        });
        // Cast is set up unless the item is a download whose shouldStopChromecast flag is set.
        if (!isDownload || !playlist.get(currentIndex).shouldStopChromecast()) {
            initCast();
        }
        // The lock overlay consumes every touch, so the gesture and player views beneath get none
        // while locked.
        binding.lockOverlay.setOnTouchListener((v, event) -> true);
        binding.gestureView.initialize();
        binding.gestureView.setSingleTouchListener(this::showControlsTemporarily);
        setupPlayer();
        updateInfo();
        setupMoreControls();
        playVideo(playlist.get(currentIndex));
    }

    @Override
    public void onResumeFromBackground() {
        super.onResumeFromBackground();
        isExiting = false;
    }

    /**
     * Clears the resume position, marks playback stopped and fills the bar. Download items then
     * leave the screen; others advance with loop set, so repeat-one replays the same item.
     */
    protected void onPlaybackComplete() {
        try {
            clearLastPosition();
            binding.controls.playPauseButton.setImageResource(R.drawable.ic_play_circle_outline_24dp);
            isPlaying = false;
            isLive = false;
            controlsHandler.removeCallbacksAndMessages(null);
            binding.timeBar.seekBar.setProgress(100.0f);
            // While locked, the controls stay hidden.
            if (binding.lockOverlay.getVisibility() != View.VISIBLE) {
                setControlsVisible(true);
            }
            if (isDownload) {
                handleUpNavigation();
            } else {
                playAdjacent(1, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdLoaded() {

    }

    /**
     * Resets speed and the resume position, and clears the loading view and flags. Download items
     * leave the screen, and others get the retry dialog.
     */
    protected void onPlaybackFailed() {
        try {
            binding.moreControls.resetSpeed();
            clearLastPosition();
            setLoadingVisible(false);
            binding.controls.playPauseButton.setImageResource(R.drawable.ic_play_circle_outline_24dp);
            isPlaying = false;
            isLive = false;
            if (isDownload) {
                handleUpNavigation();
            } else {
                showErrorDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the loading view, marks playback as playing and records the stream type. A live
     * stream from a download item is blocked unless the item allows live playback or the
     * "iptv_live_tv" preference is set. Otherwise the resume keys, time bar and download menu item
     * are updated, and the progress loop starts.
     */
    protected void onPlaybackStarted() {
        try {
            setLoadingVisible(false);
            isPlaying = true;
            binding.controls.playPauseButton.setImageResource(R.drawable.ic_pause_circle_outline_24dp);
            binding.moreControls.resetSpeed();
            playRequested = true;
            // playRequested was just set to true, so toggling once here halts playback while an ad
            // started from the download menu is still pending.
            if (adPending) {
                togglePlayPause(false);
            }
            setBufferingVisible(false);
            scheduleHideControls();
            boolean liveStream = isLiveStream();
            isLive = liveStream;
            if (!currentVideo.isLiveAllowed() && !PreferenceHelper.getBoolean(this, "iptv_live_tv")
                    && isDownload && liveStream) {
                setPlayPauseState(false);
                stopPlayer();
                setBufferingVisible(false);
                showCopyrightWarning();
            } else {
                if (currentVideo != null) {
                    currentVideo.setLiveVideo(liveStream);
                    if (optionsMenu != null) {
                        // The download action's visibility follows each item once it starts, using
                        // the menu kept by onCreateOptionsMenu.
                        optionsMenu.findItem(R.id.action_file_download).setVisible(currentVideo.isDownloadable());
                    }
                    if (currentVideo.getId() > 0L) {
                        // A saved position belongs to the video stored with it.
                        if (currentVideo.getId() != PreferenceHelper.getLong(this, "last_video_id")) {
                            PreferenceHelper.putLong(this, "last_video_time", 0L);
                        }
                        PreferenceHelper.putLong(this, "last_video_id", currentVideo.getId());
                        PreferenceHelper.putLong(this, "last_bucket_id", currentVideo.getBucketId());
                    }
                }
                binding.timeBar.seekBar.setEnabled(!liveStream);
                binding.timeBar.currentTimeText.setText(liveStream ? getString(R.string.title_live) : "00:00");
                binding.timeBar.currentTimeText.setTextColor(
                        getResources().getColor(liveStream ? R.color.color_reset : R.color.play_color_text));
                binding.timeBar.durationText.setText("00:00");
                // Only local, non-live items resume. A saved position of 45000 with a duration of
                // 600000 seeks there after 200 ms. The return skips the immediate loop start, so
                // exactly one progress loop begins, inside the delayed task.
                if (!liveStream && currentVideo != null && !currentVideo.isRemote()) {
                    long savedPosition = PreferenceHelper.getLong(this, "last_video_time");
                    if (savedPosition > 0L && savedPosition < getDuration()) {
                        progressHandler.postDelayed(() -> {
                            seekTo(savedPosition);
                            updateProgress(savedPosition);
                            scheduleProgressUpdate();
                        }, 200);
                        return;
                    }
                }
                scheduleProgressUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While casting, the controls stay visible with no auto-hide.
     */
    public void showControlsTemporarily() {
        controlsHandler.removeCallbacksAndMessages(null);
        setControlsVisible(true);
        if (castHelper != null && castHelper.isCasting()) {
        } else {
            scheduleHideControls();
        }
    }

    /**
     * Static entry points that call into the given activity. resumeAfterAd runs the ad-finished
     * path, downloadAfterAd goes straight to the download checks, and closeAfterDialog ignores the
     * dialog arguments and leaves.
     */
    public static void resumeAfterAd(BaseVideoPlayerActivity activity) {
        activity.onAdFinished(true);
    }

    public static void downloadAfterAd(BaseVideoPlayerActivity activity) {
        activity.downloadCurrentVideo();
    }

    public static void closeAfterDialog(BaseVideoPlayerActivity activity, DialogInterface dialogInterface, int which) {
        activity.handleUpNavigation();
    }

    /**
     * Only the AdMob controller falls back, passing a download action to applyOverlayAction.
     */
    @Override
    public void onAdFailed() {
        adPending = false;
        if (overlayController instanceof AdMobAdManager) {
            applyOverlayAction(true, new DownloadAfterAdAction(this));
        }
    }

    /**
     * Unless casting, toggles local playback without a user tap, then runs the download checks.
     */
    @Override
    public void onAdFinished(boolean success) {
        adPending = false;
        if (castHelper == null || !castHelper.isCasting()) {
            togglePlayPause(false);
        }
        downloadCurrentVideo();
    }

    @Override
    public void onAdDismissed() {
        adPending = false;
    }


    @Override
    public void onClick(View view) {
        // Any control click clears adPending, so a later playback start is not paused for an ad.
        adPending = false;
        int viewId = view.getId();
        if (viewId == R.id.btn_play) {
            togglePlayPause(true);
        } else if (viewId == R.id.btn_next) {
            playAdjacent(1, false);
        } else if (viewId == R.id.btn_prev) {
            playAdjacent(-1, false);
        } else if (viewId == R.id.btn_scale) {
            toggleScale();
        } else if (viewId == R.id.btn_lock) {
            setLockOverlayVisible(true);
        } else if (viewId == R.id.btn_un_lock) {
            setLockOverlayVisible(false);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig);
    }

    /**
     * The information item shows only for local items, and share only when not hidden. The route
     * item is set up only when a cast helper exists. The menu is kept so the download item can be
     * updated when playback starts.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.menu_player, menu);
            optionsMenu = menu;
            menu.findItem(R.id.action_information).setVisible(currentVideo != null && !currentVideo.isRemote());
            menu.findItem(R.id.action_share).setVisible(!hideShare);
            if (castHelper != null) {
                castHelper.setupRouteMenuItem(menu, R.id.action_route_menu_item);
            } else {
                menu.findItem(R.id.action_route_menu_item).setVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Detaches the queue listener and cancels every handler before releasing the player, so no
     * delayed task runs against a released player.
     */
    @Override
    protected void onDestroy() {
        CastQueueManager manager = castQueueManager;
        if (manager != null) {
            manager.setListener(null);
            castQueueManager = null;
        }
        orientationHandler.removeCallbacksAndMessages(null);
        volumeHandler.removeCallbacksAndMessages(null);
        progressHandler.removeCallbacksAndMessages(null);
        setupHandler.removeCallbacksAndMessages(null);
        controlsHandler.removeCallbacksAndMessages(null);
        releasePlayer();
        if (playlist != null) {
            playlist.clear();
            playlist = null;
        }
        super.onDestroy();
    }

    /**
     * The volume keys go to the gesture view (2 for up, 1 for down), and its overlay hides 500 ms
     * after the last press. Returning true keeps the system from handling these keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            volumeHandler.removeCallbacksAndMessages(null);
            binding.gestureView.adjustVolume(2);
            volumeHandler.postDelayed(() -> binding.gestureView.hideOverlay(), 500);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            volumeHandler.removeCallbacksAndMessages(null);
            binding.gestureView.adjustVolume(1);
            volumeHandler.postDelayed(() -> binding.gestureView.hideOverlay(), 500);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Share, information and download fall through to the superclass after acting, while track
     * info returns true at once. Sharing sets isExiting so the buffering view stays hidden.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_share) {
            isExiting = true;
            shareVideo(currentVideo);
        } else if (itemId == R.id.action_information) {
            showFileInfo(currentVideo);
        } else if (itemId == R.id.action_file_download) {
            startDownloadFlow();
        }
        if (itemId == R.id.action_track_info) {
            showTrackInfo();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position of a started item is saved, so its next start resumes there.
        if (isPlaying && !isLive && currentVideo != null && currentVideo.getId() > 0L) {
            PreferenceHelper.putLong(this, "last_video_time", getCurrentPosition());
        }
        // A live stream is stopped and its UI reset. Any other active player is toggled, which
        // pauses it because it is playing.
        if (isPlayerActive()) {
            if (isLive) {
                stopPlayer();
                stopPlayback();
                setBufferingVisible(true);
            } else {
                togglePlayPause(false);
            }
        }
    }

    /**
     * Saves a copy of the playlist and the index under the same keys as the intent extras.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (playlist != null && playlist.size() > 0) {
            outState.putParcelableArrayList("list_model", (ArrayList) playlist.clone());
            outState.putInt("index_model", currentIndex);
        }
    }


    /**
     * Starting a cast hides the local-only controls, shows the thumbnail, stops local playback and
     * starts the web server. After 300 ms it attaches the queue listener and shows the controls,
     * and casts remote items right away; local items are cast later, when the play button finds no
     * queue item. Ending a cast cancels that pending task, stops the server, replays locally if
     * this screen started the cast, and detaches the listener.
     */
    @Override
    public void onCastStateChanged(boolean casting) {
        super.onCastStateChanged(casting);
        try {
            binding.controls.scaleButton.setVisibility(casting ? View.GONE : View.VISIBLE);
            binding.controls.lockButton.setVisibility(casting ? View.GONE : View.VISIBLE);
            binding.timeBar.getRoot().setVisibility(casting ? View.GONE : View.VISIBLE);
            binding.thumbnail.setVisibility(casting ? View.VISIBLE : View.GONE);
            if (casting) {
                replayAfterCast = true;
                loadThumbnail();
                if (isPlayerActive()) {
                    stopPlayer();
                    stopPlayback();
                }
                startWebServer();
                setupHandler.postDelayed(() -> {
                    if (castQueueManager == null) {
                        castQueueManager = CastQueueManager.getInstance(this);
                        castQueueManager.setListener(() -> updatePlayIcon());
                    }
                    controlsHandler.removeCallbacksAndMessages(null);
                    setControlsVisible(true);
                    if (currentVideo != null) {
                        togglePlayPause(false);
                        updatePlayIcon();
                        if (currentVideo.isRemote()) {
                            castVideo(currentVideo, 1);
                        }
                    }
                }, 300);
            } else {
                setupHandler.removeCallbacksAndMessages(null);
                stopWebServer();
                if (replayAfterCast) {
                    playVideo(currentVideo);
                    replayAfterCast = false;
                }
                if (castQueueManager != null) {
                    castQueueManager.setListener(null);
                    castQueueManager = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
