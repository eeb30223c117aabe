/*
 * Abstract base activity. Its onCreate makes the subclass's binding, sets it as content, restores
 * the fragment stack and then calls setupScreen, where subclasses build their screen. It decides
 * from the member level, the ad type and the user's consent whether an ad controller exists at
 * all. It drops that controller when the user comes back after becoming premium. Cast sessions are
 * made lazily by initCast and reported to subclasses through onCastStateChanged, and castVideo
 * sends only while a session is active. The other methods share, show info, ask for a Play review,
 * start or stop the web server service through intent actions, and push fragments that carry a
 * config model into the search container.
 */
package com.pelnotix.mediaplayer;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.pelnotix.mediaplayer.httpserver.WebServerService;
import com.pelnotix.mediaplayer.libs.activity.BaseFragmentActivity;
import com.pelnotix.mediaplayer.libs.fragment.BaseFragment;
import com.pelnotix.mediaplayer.libs.fragment.BaseFragmentConfigModel;
import com.pelnotix.mediaplayer.model.VideoModel;

import unnamed.AdManager;
import unnamed.AdMobAdManager;
import unnamed.AppStorage;
import unnamed.AppUtils;
import unnamed.CastSessionHelper;
import unnamed.CastState;
import unnamed.ConsentManager;
import unnamed.PreferenceHelper;
import unnamed.ResultCallback;
import unnamed.ViewBindingHolder;

/**
 * Base of the app's screens: inflates the screen's binding, keeps the fragment stack, and offers
 * the shared actions (cast, share, info, premium, fragments).
 */
public abstract class ObraLixFragmentActivity<T extends ViewBindingHolder> extends BaseFragmentActivity {
    /**
     * Assigned by createBinding during onCreate, so subclasses can rely on it from setupScreen
     * onward.
     */
    protected T binding;
    /**
     * Stays null until initCast builds a helper, and is released in onDestroy.
     */
    protected CastSessionHelper castHelper;
    public AppStorage prefs;
    /**
     * Set by onPause so that onResume can tell a return from the background apart from the first
     * resume after creation.
     */
    private boolean paused;

    protected abstract T createBinding();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first, so prefs is already set when createBinding and setupScreen run.
        prefs = new AppStorage(this);
        binding = createBinding();
        setContentView(binding.getRoot());
        // The fragment stack must exist before the saved tags are restored into it, and both steps
        // happen before setupScreen runs.
        initFragmentStack();
        restoreFragmentTags(savedInstanceState);
        setupScreen();
    }

    /**
     * Runs once the content view is set: subclasses build their screen here and call super.
     */
    public void setupScreen() {
        // Must run before loadBannerAd, which checks overlayController and shows nothing while it
        // is null (for premium users, or AdMob without consent).
        initOverlayController();
        loadBannerAd();
    }

    public void loadBannerAd() {
        if (overlayController != null && !isPremium()) {
            showBannerAds();
        }
    }

    public void showBannerAds() {
        // The loading_bar overlay's visibility follows the stored medium_ads flag.
        setOverlayVisible(R.id.loading_bar, PreferenceHelper.getBoolean(this, "medium_ads"));
    }

    /** AdMob (with the user's consent) or the ad type's native-ad unit only; no ads for premium. */
    @Override
    public AdManager createOverlayController() {
        // Example: member level 2 gives null. Level 0 with ad type "AdMob" (compared ignoring
        // case) gives an AdMobAdManager only if consent allows ads. Any other ad type gets the
        // base AdManager with the fb_native_id unit.
        if (isPremium()) {
            return null;
        }
        if (!PreferenceHelper.getAdType(this).equalsIgnoreCase("admob")) {
            return new AdManager(this, getString(R.string.fb_native_id));
        }
        return ConsentManager.getInstance(this).canShowAds() ? new AdMobAdManager(this) : null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume after onCreate sees paused as false, so it skips
        // onResumeFromBackground.
        if (paused) {
            paused = false;
            onResumeFromBackground();
        }
    }

    public void onResumeFromBackground() {
        // A purchase made meanwhile ends the ads.
        if (overlayController != null && isPremium()) {
            // The controller is destroyed and then nulled, so later null checks such as
            // loadBannerAd's treat the screen as ad-free.
            overlayController.destroy();
            overlayController = null;
        }
    }

    @Override
    protected void onDestroy() {
        // castHelper is null when initCast was never called or casting was unavailable.
        if (castHelper != null) {
            castHelper.release();
        }
        super.onDestroy();
    }

    /*----------------------------------------
     *              CAST
     *----------------------------------------*/

    public void onCastStateChanged(boolean connected) {
    }

    public void initCast() {
        // The null check keeps one helper per activity, so repeated calls do nothing.
        if (castHelper == null && AppUtils.isCastAvailable()) {
            // Started and resumed sessions both report connected as true, and an ended session
            // reports false.
            castHelper = new CastSessionHelper(this, new ResultCallback<CastState>() {
                @Override
                public void onSessionStarted(CastState session, String sessionId) {
                    onCastStateChanged(true);
                }

                @Override
                public void onSessionResumed(CastState session, boolean wasSuspended) {
                    onCastStateChanged(true);
                }

                @Override
                public void onSessionEnded(CastState session, int error) {
                    onCastStateChanged(false);
                }
            });
            castHelper.start();
        }
    }

    public void startWebServer() {
        // Start and stop go to the same service and differ only in the package-prefixed action
        // string.
        startService(new Intent(this, WebServerService.class).setAction(getPackageName() + ".action.ACTION_START"));
    }

    public void stopWebServer() {
        startService(new Intent(this, WebServerService.class).setAction(getPackageName() + ".action.ACTION_STOP"));
    }

    /**
     * Sends the video to the cast receiver; autoplay 1 starts it at once.
     */
    public void castVideo(VideoModel video, int autoplay) {
        // Nothing is sent without an active cast session, or when the video says casting should
        // stop.
        if (castHelper == null || !castHelper.isCasting() || video.shouldStopChromecast()) {
            return;
        }
        // toMediaInfo may return null, and in that case nothing is loaded on the receiver.
        com.google.android.gms.cast.MediaInfo info = video.toMediaInfo(this, buildUserAgent(video.getUri()));
        if (info != null) {
            // Only autoplay 1 maps to true; any other value loads the video without starting it.
            castHelper.getRemoteClient().load(info, autoplay == 1);
        }
    }

    public String buildUserAgent(String url) {
        // Returns the system http.agent property, or the app name when that property is unset.
        return System.getProperty("http.agent", getString(R.string.app_name));
    }

    /*----------------------------------------
     *              ACTIONS
     *----------------------------------------*/

    public void showFileInfo(VideoModel video) {
        createDialog(R.string.title_video_info, R.string.title_cancel, 0)
                .setMessage(video.getInfoText(this)).show();
    }

    public void shareVideo(VideoModel video) {
        shareFile(video.getUri());
    }

    public boolean isPremium() {
        // Any member level above 0 counts as premium.
        return PreferenceHelper.getMemberLevel(this) > 0;
    }

    public void openPremium() {
        startActivity(new Intent(this, PremiumActivity.class));
    }

    public void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(intent, getString(R.string.title_share)));
    }

    public void requestReview() {
        try {
            ReviewManager manager = ReviewManagerFactory.create(this);
            // The flow is launched only if the request succeeded and the activity is not finishing
            // by the time it completes.
            manager.requestReviewFlow().addOnCompleteListener(task -> {
                if (task.isSuccessful() && !isFinishing()) {
                    manager.launchReviewFlow(this, task.getResult());
                }
            });
        } catch (Exception e) {
            // Any exception from making the manager or requesting the flow is printed and then
            // ignored.
            e.printStackTrace();
        }
    }

    protected void enableFullscreen() {
        setTransparentSystemBars(true);
    }

    /*----------------------------------------
     *              FRAGMENTS
     *----------------------------------------*/

    public void refreshFragment(String keyword, boolean force) {
        // Only a top fragment that is a BaseFragment gets the keyword; any other top fragment is
        // left unchanged.
        if (getTopFragment() instanceof BaseFragment) {
            ((BaseFragment<?>) getTopFragment()).setKeyword(keyword, force);
        }
    }

    public void showFragment(String tag, String className, BaseFragmentConfigModel.Builder builder) {
        showFragmentWithBundle(tag, className, new Bundle(), builder);
    }

    public void showFragmentWithBundle(String tag, String className, Bundle bundle, BaseFragmentConfigModel.Builder builder) {
        // The built config is stored under configure_model; showFragment passes a new empty bundle
        // for this.
        bundle.putParcelable("configure_model", builder.build());
        // The fragment is pushed into search_container, replacing the current top fragment, whose
        // tag is passed along.
        pushFragmentReplacing(tag, R.id.search_container, className, getTopFragmentTag(), bundle);
    }
}
