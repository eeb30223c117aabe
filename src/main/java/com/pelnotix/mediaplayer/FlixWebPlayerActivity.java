/*
 * Plays the video model passed in the intent by finding a direct stream URL and handing it to the
 * ExoPlayer activity, with a hidden WebView as the fallback that sniffs stream URLs from the page.
 * setupScreen reads the model, shows a black loading screen and calls resolveAndPlay. That method
 * sends .m3u8/.mpd links straight to launchExoPlayer and other links to an HTTP embed resolver,
 * whose failure loads the page in the WebView. There, request URLs and URLs reported by injected
 * script pass through onM3u8Found, which posts matching ones to the main thread. The shared
 * playbackStarted flag lets only the first candidate start the player, and a delayed task reveals
 * the page if none does.
 */
package com.pelnotix.mediaplayer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;

import com.pelnotix.mediaplayer.model.VideoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppUtils;
import unnamed.EmbedResolver;
import unnamed.Logger;
import unnamed.M3u8FoundRunnable;
import unnamed.WebPlayerBinding;

public class FlixWebPlayerActivity extends com.pelnotix.mediaplayer.ObraLixFragmentActivity<WebPlayerBinding> {

    /**
     * Source model read from the "key_model" extra and saved back under the same key.
     * getUserAgent, getReferer and launchExoPlayer all dereference it, so they rely on setupScreen
     * having found it.
     */
    private VideoModel videoModel;

    private boolean isPortrait;

    /**
     * Null until onCreateOptionsMenu runs; updateRotationIcon changes no icon and schedules no
     * reset before then.
     */
    private Menu optionsMenu;

    /**
     * Created with the constructing thread's looper. It carries the found-URL hand-offs, the 12 s
     * WebView reveal and the 3 s orientation reset, and onDestroy clears all of them.
     */
    private final Handler handler = new Handler();

    /** Set once a playable stream is found so both paths stop competing. */
    private final AtomicBoolean playbackStarted = new AtomicBoolean(false);

    /**
     * Gives control back to the sensor after a forced orientation. It is kept as one instance so
     * removeCallbacks can cancel the pending copy.
     */
    private final Runnable orientationReset = () -> setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

    @Override
    protected WebPlayerBinding createBinding() {
        return WebPlayerBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void enableFullscreen() {
        super.enableFullscreen();
    }

    @Override
    public void setupScreen() {
        super.setupScreen();

        Intent intent = getIntent();
        if (intent != null) {
            videoModel = intent.getParcelableExtra("key_model");
            // Without a model there is nothing to play, so the activity finishes before any UI is
            // set up.
            if (videoModel == null) {
                handleUpNavigation();
                return;
            }
        }
        setupToolbarWithColor(Color.TRANSPARENT, true);
        setActionBarTitle(!TextUtils.isEmpty(videoModel.getTitle()) ? videoModel.getTitle() : getString(R.string.app_name));
        // Returning true consumes every touch, so while lockLayout is shown only the unlock button
        // reacts.
        binding.lockTouchBlocker.setOnTouchListener((view, motionEvent) -> true);
        binding.unlockButton.setOnClickListener(v -> {
            // Leaves immersive mode and shows the action bar again.
            setSystemBarsVisible(true);
            binding.lockLayout.setVisibility(View.GONE);
        });

        // The loading state comes first so the WebView stays invisible while the playback path is
        // still being chosen.
        showLoadingState();
        resolveAndPlay();
    }

    @Override
    public boolean handleUpNavigation() {
        finish();
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateRotationIcon(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_web_player,menu);
        optionsMenu = menu;
        return true;
    }

    @Override
    protected void onDestroy() {
        // Drops the pending reveal, orientation reset and found-URL runnables so none of them runs
        // against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        // release resources :: free ram
        super.onDetachedFromWindow();
        binding.webView.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_rotate) {
            toggleOrientation();
        } else if (item.getItemId() == R.id.action_lock) {
            binding.lockLayout.setVisibility(View.VISIBLE);
            // Enters immersive mode and hides the action bar.
            this.setSystemBarsVisible(false);
        }
        // Both menu actions still fall through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("key_model", videoModel);
    }

    private void updateRotationIcon(Configuration newConfig) {
        if (newConfig == null) return;
        try {
            isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
            if (optionsMenu != null) {
                // Portrait shows the fullscreen icon and landscape the exit icon, matching what
                // the next rotate tap will switch to.
                int iconRes = isPortrait
                        ? R.drawable.ic_baseline_fullscreen_24
                        : R.drawable.ic_baseline_fullscreen_exit_24;
                optionsMenu.findItem(R.id.action_rotate).setIcon(iconRes);
                // After any configuration change, once the menu exists, the sensor takes over
                // again 3 s later.
                scheduleOrientationReset();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Public entry point: starts ExoPlayer with the given stream URL.
     */
    public static void playVideoUrl(FlixWebPlayerActivity activity, String url) {
        // Goes through launchExoPlayer, so the once-only guard and the empty-URL check still
        // apply.
        activity.launchExoPlayer(url);
    }

    static void notifyM3u8Found(FlixWebPlayerActivity activity, String url) {
        // Entry point for both the script bridge and the request interceptor; filtering happens in
        // onM3u8Found.
        activity.onM3u8Found(url);
    }

    // ---------------------------------------------------------------------
    // WebView fallback
    // ---------------------------------------------------------------------

    private class M3u8Bridge {
        /**
         * JavascriptInterface methods run on a WebView background thread, which is why the URL is
         * passed on through onM3u8Found's handler post rather than used here.
         */
        @JavascriptInterface
        public void onFound(String url) {
            notifyM3u8Found(FlixWebPlayerActivity.this, url);
        }
    }

    private void loadWebPage(String url) {
        try {
            binding.webView.setBackgroundColor(Color.BLACK);
            // enable JavaScript, wide viewport and autoplaying media
            WebSettings webSettings = binding.webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setMediaPlaybackRequiresUserGesture(false);
            // The same agent is sent to the resolver and stored on the player model, so the page
            // and the later stream requests present one identity.
            webSettings.setUserAgentString(getUserAgent());
            webSettings.setDomStorageEnabled(true);

            // Hooks fetch/XHR and scans <video> tags, reporting .m3u8 URLs to the bridge.
            final String injectJs =
                    "(function(){try{function R(u){try{if(u&&(''+u).indexOf('.m3u8')>-1){FlixM3u8.onFound(''+u);}}catch(e){}}var of=window.fetch;if(of){window.fetch=function(){try{R(arguments[0]&&arguments[0].url?arguments[0].url:arguments[0]);}catch(e){}return of.apply(this,arguments);};}var oo=XMLHttpRequest.prototype.open;XMLHttpRequest.prototype.open=function(m,u){try{R(u);}catch(e){}return oo.apply(this,arguments);};var vs=document.querySelectorAll('video');for(var i=0;i<vs.length;i++){R(vs[i].src);}}catch(e){}})();";

            // The name "FlixM3u8" must match the object the injected script calls.
            binding.webView.addJavascriptInterface(new M3u8Bridge(), "FlixM3u8");
            binding.webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String pageUrl) {
                    super.onPageFinished(view, pageUrl);
                    // Runs each time a page finishes. The hooks only catch fetch/XHR calls made
                    // after this point, and the video scan sees only the src values present now.
                    view.evaluateJavascript(injectJs, null);
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    try {
                        if (request != null && request.getUrl() != null) {
                            // Called on a background thread for every resource the page loads;
                            // onM3u8Found keeps only stream-like URLs.
                            notifyM3u8Found(FlixWebPlayerActivity.this, request.getUrl().toString());
                        }
                    } catch (Exception ignored) {
                    }
                    // Returning the superclass result lets the WebView load each request normally,
                    // so sniffing never alters the page.
                    return super.shouldInterceptRequest(view, request);
                }
            });
            binding.webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    Logger.log("FLIX","====>intertesital newProgress="+newProgress);

                }
            });

            binding.webView.loadUrl(url);
            // Safety net: if still nothing played, reveal the page.
            handler.postDelayed(this::showWebView, 12000);
        } catch (Exception e) {
            e.printStackTrace();
            handleUpNavigation();
        }
    }

    // ---------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------

    /** Called from WebView threads; hands stream URLs over to the main thread. */
    private void onM3u8Found(String url) {
        if (url == null) return;
        String u = url.toLowerCase();
        if (u.contains(".m3u8") || u.contains("master.txt")) {
            handler.post(new M3u8FoundRunnable(this, url));
        }
    }

    private void launchExoPlayer(String rawUrl) {
        // An empty URL returns before the flag is touched, so a later candidate can still win.
        if (TextUtils.isEmpty(rawUrl)) return;
        // Run once only (both the http path and WebView stream interceptor may call this).
        if (!playbackStarted.compareAndSet(false, true)) return;
        try {
            // The player gets a fresh model with only id, title (the app name when the title is
            // empty), stream URI, engine, agent and referer.
            VideoModel video = new VideoModel(videoModel.getId(), !TextUtils.isEmpty(videoModel.getTitle()) ? videoModel.getTitle() : getString(R.string.app_name));
            video.setUri(rawUrl);
            video.setVidCore("exo");
            video.setUserAgent(getUserAgent());
            if (videoModel.hasReferer()) {
                video.setReferer(videoModel.getReferer());
            } else {
                String referer = getReferer(videoModel.getUri());
                if (!TextUtils.isEmpty(referer)) {
                    video.setReferer("Referer=" + referer + "|Origin=" + referer);
                }
            }
            ArrayList<VideoModel> playlist = new ArrayList<>();
            playlist.add(video);
            Intent intent = new Intent(this, ObraLixEXOPlayerActivity.class);
            intent.putParcelableArrayListExtra("list_model", playlist);
            intent.putExtra("index_model", 0);
            intent.putExtra("hidden_share", true);
            startActivity(intent);
            // Finishing after the start means Back from the player does not return to this loader.
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Fall back to the WebView page
            playbackStarted.set(false);
            loadWebPage(videoModel.getUri());
        }
    }

    private void resolveAndPlay() {
        try {
            final String url = videoModel.getUri();
            // An empty URL shows the play-error toast and a missing connection shows the
            // no-internet toast; both finish the activity.
            if (TextUtils.isEmpty(url) || !AppUtils.isNetworkAvailable(this)) {
                showShortToastRes(TextUtils.isEmpty(url) ? R.string.info_play_video_error : R.string.info_lose_internet);
                handleUpNavigation();
                return;
            }
            // Keep loader on until ExoPlayer or WebView takes over.
            binding.progressView.setVisibility(View.VISIBLE);
            // direct stream links go straight to ExoPlayer
            if (isStreamUrl(url)) {
                launchExoPlayer(url);
                return;
            }

            final String userAgent = getUserAgent();
            // This is the model's Referer header when present, otherwise the origin of the embed
            // URL.
            final String referer = getReferer(url);
            // Try the http resolver first; fall back to the WebView when it
            // cannot find a playable file.
            new EmbedResolver().resolve(url, userAgent, referer, new EmbedResolver.Callback() {
                @Override
                public void onFailure(String reason) {
                    Logger.log("FLIX", "====>embed http resolve failed: " + reason + " -> fallback WebView");
                    openInWebViewFallback(FlixWebPlayerActivity.this, url);
                }

                @Override
                public void onResolved(String directUrl) {
                    playResolvedUrl(FlixWebPlayerActivity.this, directUrl);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            handleUpNavigation();
        }
    }

    private static boolean isStreamUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String lowered = url.toLowerCase();
        return lowered.contains(".m3u8") || lowered.contains(".mpd");
    }

    static void openInWebViewFallback(final FlixWebPlayerActivity activity, final String url) {
        activity.loadWebPage(url);
    }

    static void playResolvedUrl(final FlixWebPlayerActivity activity, final String directUrl) {
        activity.launchExoPlayer(directUrl);
    }

    private String getUserAgent() {
        // The model's agent wins when it is non-empty; otherwise a fixed mobile Chrome agent is
        // used.
        return !TextUtils.isEmpty(videoModel.getUserAgent())
                ? videoModel.getUserAgent()
                : "Mozilla/5.0 (Linux; Android 12) AppleWebKit/537.36 "
                + "(KHTML, like Gecko) Chrome/127.0.0.0 Mobile Safari/537.36";
    }

    /**
     * Only the exact key "Referer" in the header map is used, and only when hasReferer is true and
     * the value is non-empty; otherwise the origin of u is returned.
     */
    private String getReferer(String u) {
        if (videoModel.hasReferer()) {
            HashMap<String, String> headers = videoModel.getRefererHeaders();
            String refererKey = "Referer";
            if (headers != null && !TextUtils.isEmpty(headers.get(refererKey))) return headers.get(refererKey);
        }
        return getOriginFromUrl(u);
    }

    private String getOriginFromUrl(String u) {
        try {
            Uri uri = Uri.parse(u);
            if (uri.getScheme() == null || uri.getHost() == null) return null;
            return uri.getScheme() + "://" + uri.getHost() + "/";
        } catch (Exception ignored) {
        }
        return null;
    }

    private void enableImmersiveUi() {
        // force activity into fullscreen mode
        try {
            android.view.View decorView = getWindow().getDecorView();
            // The LAYOUT flags draw content behind the bars and the HIDE/FULLSCREEN flags hide
            // them; IMMERSIVE lets an edge swipe bring them back.
            int uif =
                    android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            android.view.View.SYSTEM_UI_FLAG_FULLSCREEN |
                            android.view.View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uif);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void disableImmersiveUi() {
        // exit fullscreen mode
        try {
            android.view.View decorView = getWindow().getDecorView();
            // The LAYOUT flags are kept so content stays laid out behind the bars and does not
            // jump when the hide flags are dropped.
            int uif =
                    android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            decorView.setSystemUiVisibility(uif);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true shows the system bars and action bar, and false hides both.
     */
    private void setSystemBarsVisible(boolean visible) {
        ActionBar actionBar = getSupportActionBar();
        if (!visible) {
            enableImmersiveUi();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else {
            disableImmersiveUi();
            if (actionBar != null) {
                actionBar.show();
            }
        }
    }

    private void showLoadingState() {
        try {
            binding.container.setBackgroundColor(Color.BLACK);
            binding.webView.setBackgroundColor(Color.BLACK);
            // INVISIBLE keeps the WebView's layout and lets it load while showing nothing but the
            // black container.
            binding.webView.setVisibility(View.INVISIBLE);
            binding.progressView.setVisibility(View.VISIBLE);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) actionBar.hide();
        } catch (Exception ignored) {
        }
    }

    private void showWebView() {
        // Once playback has started or the activity is finishing, the page is never revealed
        // behind the launching player.
        if (playbackStarted.get() || isFinishing()) return;
        try {
            binding.progressView.setVisibility(View.GONE);
            binding.webView.setVisibility(View.VISIBLE);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) actionBar.show();
        } catch (Exception ignored) {
        }
    }

    private void toggleOrientation() {
        // The current orientation is read from the configuration, since isPortrait is only set after
        // the first change.
        setRequestedOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The forced orientation holds only until the scheduled reset returns control to the
        // sensor.
        scheduleOrientationReset();
    }

    private void scheduleOrientationReset() {
        // Only a pending reset is replaced; the 12 s WebView reveal stays scheduled.
        handler.removeCallbacks(orientationReset);
        // Repeated requests push the reset back: taps at 0 s and 2 s give a single reset at 5 s.
        handler.postDelayed(orientationReset, 3000);
    }
}
