/*
 * Holds only video options, unlike the library's fuller options.
 */
package unnamed;

/** Stand-in for Google Mobile Ads' native ad options. */
public class AdNativeOptions {
    public final AdVideoOptions videoOptions;

    AdNativeOptions(AdVideoOptions videoOptions) {
        this.videoOptions = videoOptions;
    }

    public static class Builder {
        private AdVideoOptions videoOptions;

        public Builder setVideoOptions(AdVideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public AdNativeOptions build() {
            return new AdNativeOptions(videoOptions);
        }
    }
}
