package unnamed;

/** Stand-in for Google Mobile Ads' video controller of a native ad's media. */
public abstract class AdVideoController {
    public abstract boolean hasVideoContent();

    public abstract void setLifecycleCallbacks(LifecycleCallbacks callbacks);

    public abstract static class LifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
