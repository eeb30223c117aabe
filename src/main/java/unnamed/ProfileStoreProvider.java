/*
 * Returns the WebView ProfileStore instance when that feature is supported, and otherwise throws
 * the exception from unsupportedOperation.
 */
package unnamed;

import androidx.webkit.ProfileStore;

public final class ProfileStoreProvider {
    public static ProfileStore getProfileStore() {
        if (WebViewFeatures.PROFILE_STORE.isSupported()) {
            return ProfileStoreImpl.getInstance();
        }
        throw WebViewFeatures.unsupportedOperation();
    }
}
