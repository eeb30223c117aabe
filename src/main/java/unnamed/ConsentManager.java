package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.pelnotix.mediaplayer.R;

/**
 * The user's consent to ads from the ad network: given until the user refuses it in showSettings
 * (kept in the "ads_consent_denied" preference). The drawer's ad-settings item opens showSettings.
 */
public final class ConsentManager {
    private static final String KEY = "ads_consent_denied";
    private final Context context;

    private ConsentManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ConsentManager getInstance(Context context) {
        return new ConsentManager(context);
    }

    public boolean canShowAds() {
        return !PreferenceHelper.getBoolean(context, KEY);
    }

    /** Asks whether ads may be shown and keeps the answer; onDone (may be null) runs after it. */
    public void showSettings(Activity activity, Action onDone) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.title_ad_settings)
                .setMessage(R.string.ads_consent_message)
                .setPositiveButton(R.string.ads_consent_allow, (d, w) -> answer(true, onDone))
                .setNegativeButton(R.string.ads_consent_deny, (d, w) -> answer(false, onDone))
                .show();
    }

    private void answer(boolean allowed, Action onDone) {
        PreferenceHelper.putBoolean(context, KEY, !allowed);
        if (onDone != null) {
            onDone.run();
        }
    }
}
