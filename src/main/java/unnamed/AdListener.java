package unnamed;

/**
 * Hears what a rewarded ad shown by the AdManager does.
 */
public interface AdListener {
    void onAdShown();

    void onAdLoaded();

    void onAdFailed();

    /** The ad closed; success tells whether its reward was earned. */
    void onAdFinished(boolean success);

    void onAdDismissed();
}
