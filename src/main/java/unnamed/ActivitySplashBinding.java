/*
 * Minimal binding for activity_splash. It keeps only the inflated root, which stays detached until
 * a screen uses it through getRoot.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import com.pelnotix.mediaplayer.R;

/**
 * Views of activity_splash.
 */
public final class ActivitySplashBinding implements ViewBindingHolder {
    private final View root;

    private ActivitySplashBinding(View root) {
        this.root = root;
    }

    public static ActivitySplashBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, and no child views are looked up.
        return new ActivitySplashBinding(inflater.inflate(R.layout.activity_splash, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
