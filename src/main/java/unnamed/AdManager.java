package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * An activity's ads: a banner in a container, an interstitial before an action, a rewarded ad.
 * This base has no ad network: banner containers stay hidden and every action runs at once.
 */
public class AdManager {
    protected final Activity activity;
    private final String adUnitId;

    public AdManager(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    /** The native-ad unit the lists load their ad rows from. */
    public String getAdUnitId() {
        return adUnitId;
    }

    /** Puts a banner (a medium rectangle when medium) in the container. */
    public void attach(ViewGroup container, boolean medium) {
        container.setVisibility(View.GONE);
    }

    /** Runs the action, after an interstitial when one is due (always when force). */
    public void show(boolean force, Action action) {
        if (action != null) {
            action.run();
        }
    }

    public void loadRewardedAd(AdListener listener) {
    }

    public boolean isRewardedAdReady() {
        return false;
    }

    public void showRewardedAd(AdListener listener) {
        listener.onAdFailed();
    }

    public void destroy() {
    }
}
