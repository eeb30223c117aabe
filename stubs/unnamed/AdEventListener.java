package unnamed;

/** Stand-in for Google Mobile Ads' ad listener: the events of one ad. */
public abstract class AdEventListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(AdLoadError error) {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onUserEarnedReward() {
    }
}
