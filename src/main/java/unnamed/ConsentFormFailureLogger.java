/*
 * Consent form loader callback that logs the message of each failed form load as an error under
 * the UserMessagingPlatform tag.
 */
package unnamed;

import android.util.Log;

public final class ConsentFormFailureLogger implements ConsentFormLoader.ConsentFormCallback {
    @Override
    public final void onConsentFormLoadFailure(FormLoadError formError) {
        Log.e("UserMessagingPlatform", "Failed to load and cache a form, error=" + formError.getMessage());
    }
}
