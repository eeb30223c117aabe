/*
 * Binding for activity_main. The root must be the DrawerLayout, and the navigation view is found
 * inside it. The content_main views are found by a nested class, starting from the content view
 * rather than the whole root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.pelnotix.mediaplayer.R;

/**
 * Views of activity_main: the drawer, its navigation view and the main content.
 */
public final class ActivityMainBinding implements ViewBindingHolder {
    public final DrawerLayout drawerLayout;
    public final NavigationView navigationView;
    public final ContentMainBinding content;

    private ActivityMainBinding(View root) {
        // The cast requires the layout's top element to be a DrawerLayout.
        drawerLayout = (DrawerLayout) root;
        navigationView = root.findViewById(R.id.navigation_view);
        // Views below are looked up only under the content view, so ids outside it are not found.
        content = new ContentMainBinding(root.findViewById(R.id.content));
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return new ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false));
    }

    @Override
    public View getRoot() {
        return drawerLayout;
    }

    /** Views of content_main. */
    public static final class ContentMainBinding {
        /**
         * Wraps the snowfall view in a lambda-based ViewBindingHolder whose getRoot returns that
         * view.
         */
        public final ViewBindingHolder snowfallBinding;
        public final FloatingActionButton playLastFab;
        public final ViewGroup effectContainer;
        public final View homeContainer;
        public final View backgroundContainer;
        public final View searchContainer;
        public final ViewGroup loadingBar;

        ContentMainBinding(View root) {
            View snowfall = root.findViewById(R.id.snowfall);
            // The local captured by the lambda is fixed at binding time, so the holder keeps
            // returning the same view.
            snowfallBinding = () -> snowfall;
            playLastFab = root.findViewById(R.id.play_last_fab);
            effectContainer = root.findViewById(R.id.effect_container);
            homeContainer = root.findViewById(R.id.home_container);
            backgroundContainer = root.findViewById(R.id.background_container);
            // The container where ObraLixFragmentActivity pushes fragments.
            searchContainer = root.findViewById(R.id.search_container);
            // The id that showBannerAds passes to setOverlayVisible.
            loadingBar = root.findViewById(R.id.loading_bar);
        }
    }
}
