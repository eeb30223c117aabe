/*
 * Google Mobile Ads version of the manager. An interstitial loads when the manager is built and
 * reloads after each close. A banner is rebuilt on each attach. Rewarded ads load on request and
 * reload after each close. While an interstitial is on screen its action waits in pendingAction
 * and runs on close. Rewarded results go to the listener given to showRewardedAd.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.pelnotix.mediaplayer.R;

/**
 * Ads through Google Mobile Ads. An interstitial is due every INTERSTITIAL_EVERY actions (counted
 * in "song_count", which the main screen resets at its start) or when forced; one that has not
 * loaded lets the action run at once.
 */
public class AdMobAdManager extends AdManager {
    private static final int INTERSTITIAL_EVERY = 3;
    private AdView banner;
    private InterstitialAd interstitial;
    private RewardedAd rewarded;
    /**
     * Set only while an interstitial is showing, and cleared before the action runs.
     */
    private Action pendingAction;
    /**
     * The listener of the latest showRewardedAd call, which may differ from the one given to
     * loadRewardedAd.
     */
    private AdListener rewardListener;
    /**
     * Decides on close whether onAdFinished(true) or onAdDismissed is reported.
     */
    private boolean rewardEarned;

    public AdMobAdManager(Activity activity) {
        super(activity, activity.getString(R.string.admob_native_id));
        loadInterstitial();
    }

    public static AdRequest createRequest() {
        return new AdRequest();
    }

    private void loadInterstitial() {
        interstitial = new InterstitialAd(activity, activity.getString(R.string.admob_interstitial_id));
        interstitial.setAdListener(new AdEventListener() {
            @Override
            public void onAdClosed() {
                // The action is taken and cleared before the next interstitial loads and before it
                // runs, so it never runs twice.
                Action action = pendingAction;
                pendingAction = null;
                loadInterstitial();
                if (action != null) {
                    action.run();
                }
            }
        });
        interstitial.loadAd(createRequest());
    }

    @Override
    public void attach(ViewGroup container, boolean medium) {
        // Any earlier banner is destroyed before a new one takes its place.
        destroy();
        container.removeAllViews();
        // Hidden until an ad fills it.
        container.setVisibility(View.GONE);
        banner = new AdView(activity);
        banner.setAdUnitId(activity.getString(R.string.admob_banner_id));
        // Example: at density 2.0 this gives 500 px for a medium rectangle and 100 px otherwise.
        banner.setMinimumHeight((int) (activity.getResources().getDisplayMetrics().density * (medium ? 250 : 50)));
        banner.setAdListener(new AdEventListener() {
            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
            }
        });
        container.addView(banner);
        banner.loadAd(createRequest());
    }

    @Override
    public void show(boolean force, Action action) {
        // The count rises and is stored on every show call, whether or not an ad follows.
        int count = PreferenceHelper.getInt(activity, "song_count") + 1;
        PreferenceHelper.putInt(activity, "song_count", count);
        // With INTERSTITIAL_EVERY at 3, counts 3, 6 and 9 show an ad if one has loaded. A multiple
        // of 3 reached while none has loaded is skipped, not carried over.
        if (interstitial.isLoaded() && (force || count % INTERSTITIAL_EVERY == 0)) {
            pendingAction = action;
            interstitial.show(activity);
        } else {
            // No interstitial is due or none has loaded, so the base class runs the action at
            // once.
            super.show(force, action);
        }
    }

    @Override
    public void loadRewardedAd(AdListener listener) {
        rewarded = new RewardedAd(activity, activity.getString(R.string.admob_rewarded_id));
        rewarded.setAdListener(new AdEventListener() {
            @Override
            public void onAdLoaded() {
                listener.onAdLoaded();
            }

            @Override
            public void onUserEarnedReward() {
                // The reward is only noted here; the result is reported when the ad closes.
                rewardEarned = true;
            }

            @Override
            public void onAdClosed() {
                if (rewardEarned) {
                    rewardListener.onAdFinished(true);
                } else {
                    rewardListener.onAdDismissed();
                }
                // Reloads with the original load listener, so that listener also hears when the
                // next ad loads.
                loadRewardedAd(listener);
            }
        });
        rewarded.loadAd(createRequest());
    }

    @Override
    public boolean isRewardedAdReady() {
        return rewarded != null && rewarded.isLoaded();
    }

    @Override
    public void showRewardedAd(AdListener listener) {
        if (!isRewardedAdReady()) {
            listener.onAdFailed();
            return;
        }
        rewardListener = listener;
        // Reset on each showing, so a reward from an earlier showing does not count.
        rewardEarned = false;
        // onAdShown is called before the ad is shown.
        listener.onAdShown();
        rewarded.show(activity);
    }

    @Override
    public void destroy() {
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
    }
}
