/*
 * Unmuted unless set; the library defaults to muted.
 */
package unnamed;

/** Stand-in for Google Mobile Ads' video options of native ads. */
public class AdVideoOptions {
    public final boolean startMuted;

    AdVideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static class Builder {
        private boolean startMuted;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public AdVideoOptions build() {
            return new AdVideoOptions(startMuted);
        }
    }
}
