package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jetradarmobile.snowfall.SnowfallView;

/**
 * The main screen's decoration: the snow effect when the "allow_effect" preference is set.
 */
public final class SnowEffectManager {
    private static final SnowEffectManager INSTANCE = new SnowEffectManager();

    public static SnowEffectManager getInstance() {
        return INSTANCE;
    }

    /** Shows and starts the snow in its container when allowed; else hides and stops it. */
    public void attachEffect(Activity activity, ViewGroup effectContainer, SnowfallView snowfall) {
        boolean on = PreferenceHelper.getBoolean(activity, "allow_effect");
        effectContainer.setVisibility(on ? View.VISIBLE : View.GONE);
        snowfall.setVisibility(on ? View.VISIBLE : View.GONE);
        if (on) {
            snowfall.restartFalling();
        } else {
            snowfall.stopFalling();
        }
    }
}
