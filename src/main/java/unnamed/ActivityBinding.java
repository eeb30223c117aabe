/*
 * Hand-written binding for activity_player. inflate makes a detached root, and the constructor
 * finds each view by id once. Playback buttons are grouped into Controls and the time bar's
 * children into TimeBar. The fields are final, so they keep the views found at inflation, and
 * getRoot is what a screen passes to setContentView.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnotix.mediaplayer.R;
import com.pelnotix.mediaplayer.views.MoreControlView;
import com.pelnotix.mediaplayer.views.gesture.GestureControlView;
import com.warkiz.widget.IndicatorSeekBar;

/**
 * The views of the player screens' layout (activity_player).
 */
public final class ActivityBinding implements ViewBindingHolder {
    /**
     * The root is cast to ViewGroup, so the layout's top element must be a ViewGroup.
     */
    public final ViewGroup rootLayout;
    public final RelativeLayout playerContainer;
    public final ImageView thumbnail;
    public final GestureControlView gestureView;
    public final View touchOverlay;
    public final View loadingView;
    public final View bufferingView;
    public final View controlsLayout;
    public final MoreControlView moreControls;
    public final TimeBar timeBar;
    public final Controls controls;
    public final ViewGroup adContainer;
    public final View lockOverlay;
    public final View unlockButton;
    /** The parent the track rows are inflated against (the root). */
    public final ViewGroup trackInfoContainer;

    private ActivityBinding(View root) {
        rootLayout = (ViewGroup) root;
        playerContainer = root.findViewById(R.id.player_container);
        thumbnail = root.findViewById(R.id.img_thumbnail);
        gestureView = root.findViewById(R.id.gesture_view);
        touchOverlay = root.findViewById(R.id.touch_overlay);
        loadingView = root.findViewById(R.id.loading_view);
        bufferingView = root.findViewById(R.id.buffering_view);
        controlsLayout = root.findViewById(R.id.controls_layout);
        moreControls = root.findViewById(R.id.more_controls);
        // TimeBar searches only inside the time_bar view, not the whole root.
        timeBar = new TimeBar(root.findViewById(R.id.time_bar));
        // Controls searches the whole root for its buttons.
        controls = new Controls(root);
        adContainer = root.findViewById(R.id.ad_container);
        lockOverlay = root.findViewById(R.id.lock_overlay);
        unlockButton = root.findViewById(R.id.btn_un_lock);
        // This is the same object as rootLayout, not a separate lookup.
        trackInfoContainer = rootLayout;
    }

    public static ActivityBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false gives a detached view tree.
        return new ActivityBinding(inflater.inflate(R.layout.activity_player, null, false));
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }

    public static final class Controls {
        /**
         * An id missing from the layout leaves its field null, because findViewById returns null
         * for it.
         */
        public final ImageView playPauseButton, nextButton, prevButton, scaleButton, lockButton;

        Controls(View root) {
            playPauseButton = root.findViewById(R.id.btn_play);
            nextButton = root.findViewById(R.id.btn_next);
            prevButton = root.findViewById(R.id.btn_prev);
            scaleButton = root.findViewById(R.id.btn_scale);
            lockButton = root.findViewById(R.id.btn_lock);
        }
    }

    public static final class TimeBar {
        /**
         * Kept so callers can show or hide the whole time bar at once.
         */
        private final View root;
        public final TextView currentTimeText, durationText;
        public final IndicatorSeekBar seekBar;

        TimeBar(View root) {
            this.root = root;
            currentTimeText = root.findViewById(R.id.tv_current_time);
            durationText = root.findViewById(R.id.tv_duration);
            seekBar = root.findViewById(R.id.seek_bar);
        }

        public View getRoot() {
            return root;
        }
    }
}
