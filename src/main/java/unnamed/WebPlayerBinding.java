/*
 * Inflates the web player layout without a parent and looks up its web view, progress view and
 * lock overlay parts once, exposing them as final fields.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.pelnotix.mediaplayer.R;

/**
 * The views of the web player (activity_web_player).
 */
public final class WebPlayerBinding implements ViewBindingHolder {
    private final View root;
    public final View container, progressView, lockLayout, lockTouchBlocker, unlockButton;
    public final WebView webView;

    private WebPlayerBinding(View root) {
        this.root = root;
        container = root.findViewById(R.id.web_container);
        webView = root.findViewById(R.id.web_view);
        progressView = root.findViewById(R.id.progress_view);
        lockLayout = root.findViewById(R.id.lock_layout);
        lockTouchBlocker = root.findViewById(R.id.lock_touch_blocker);
        unlockButton = root.findViewById(R.id.btn_web_unlock);
    }

    public static WebPlayerBinding inflate(LayoutInflater inflater) {
        // With a null parent, LayoutInflater ignores the root element's layout_ attributes, and
        // the view stays unattached until the caller adds it somewhere.
        return new WebPlayerBinding(inflater.inflate(R.layout.activity_web_player, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
