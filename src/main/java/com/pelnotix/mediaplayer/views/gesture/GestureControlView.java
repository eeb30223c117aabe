/*
 * Turns vertical swipes over a full-screen overlay into screen brightness or music-stream volume
 * steps, and taps into single-tap callbacks. initialize must run before touches are handled: it
 * reads the stream maximum, measures the display and inflates the overlay, which shows an icon and
 * a value during a swipe. onTouchEvent picks brightness or volume from the screen half where a
 * swipe first travels 30 px vertically, and keeps that choice until the touch ends. Each further
 * 30 px from the last anchor applies one more step through adjustBrightness or adjustVolume.
 */
package com.pelnotix.mediaplayer.views.gesture;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.pelnotix.mediaplayer.R;

import unnamed.OnSingleTapListener;

public class GestureControlView extends FrameLayout {
    private final Context context;
    private View overlayView;
    private AppCompatImageView iconView;
    private AppCompatTextView labelView;
    private AudioManager audioManager;
    /**
     * Brightness in steps from 0 to maxVolume. It stays -1 until inflateOverlay sets it.
     */
    private int brightnessLevel = -1;
    /**
     * Maximum music-stream volume. It also sets the number of brightness steps.
     */
    private int maxVolume;
    private int volumeLevel = -1;
    private boolean canControlBrightness = true;
    private boolean canControlVolume = true;
    private int halfScreenWidth;
    private int screenHeight;
    private int screenWidth;
    /**
     * 0 means no step applied yet, 1 means brightness and 2 means volume. Once set, it holds until
     * the touch ends.
     */
    private int gestureMode;
    /**
     * Anchor of the touch-down or of the last applied step.
     */
    private float touchDownX;
    private float touchDownY;
    private OnSingleTapListener touchListener;

    public GestureControlView(@NonNull final Context context) {
        super(context);
        this.context = context;
    }

    public GestureControlView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GestureControlView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Inflates the overlay hidden and caches its icon and label. It reads the current stream
     * volume, clamped at 0, and starts brightness at the top step, maxVolume. It relies on
     * initialize having set audioManager and maxVolume first, and returns null if inflation fails.
     */
    private View inflateOverlay() {
        try {
            final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                this.overlayView = inflater.inflate(R.layout.iten_gesture_controller, this, false);
                this.overlayView.setVisibility(GONE);
                this.iconView = this.overlayView.findViewById(R.id.img_gesture);
                this.labelView = this.overlayView.findViewById(R.id.tv_gesture);
                if (this.audioManager != null) {
                    this.volumeLevel = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (this.volumeLevel < 0) {
                        this.volumeLevel = 0;
                    }
                }
                this.brightnessLevel = this.maxVolume;
                return this.overlayView;
            }
        } catch (final Exception exception) {
            exception.printStackTrace();
        }

        return null;
    }

    /**
     * Direction 2 adds a step and any other value removes one. The level is clamped to
     * 0..maxVolume and applied as a window brightness fraction. The context must be an Activity;
     * otherwise the cast throws and the exception is printed.
     */
    private void adjustBrightness(final int gestureDirection) {
        try {
            if (this.overlayView.getVisibility() != VISIBLE) {
                this.overlayView.setVisibility(VISIBLE);
                this.iconView.setImageResource(R.drawable.ic_brightness);
                // The label first shows the level before this step, then is updated again after
                // the change.
                this.labelView.setText(String.format(this.context.getString(R.string.format_brightness), String.valueOf(this.brightnessLevel)));
            }
            final WindowManager.LayoutParams attribute = ((Activity) this.context).getWindow().getAttributes();
            this.brightnessLevel += gestureDirection == 2 ? 1 : -1;
            if (this.brightnessLevel >= this.maxVolume) {
                this.brightnessLevel = this.maxVolume;
            }

            if (this.brightnessLevel < 0) {
                this.brightnessLevel = 0;
            }

            // For example, with maxVolume 15, level 6 gives 0.4, and level 0 gives 0, which is
            // raised to the 0.01 floor.
            float brightness = (((float) this.brightnessLevel) / (float) this.maxVolume);
            attribute.screenBrightness = brightness < 0.01f ? 0.01f : brightness;
            ((Activity) this.context).getWindow().setAttributes(attribute);
            this.labelView.setText(String.format(this.context.getString(R.string.format_brightness), String.valueOf(this.brightnessLevel)));
        } catch (final Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Uses the default display's size, not this view's, so touch x positions are compared against
     * the full screen width.
     */
    public void updateScreenSize() {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        final WindowManager winManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        if (winManager != null) {
            winManager.getDefaultDisplay().getMetrics(displayMetrics);
            this.screenWidth = displayMetrics.widthPixels;
            this.screenHeight = displayMetrics.heightPixels;
            this.halfScreenWidth = this.screenWidth / 2;
        }
    }

    public void hideOverlay() {
        this.overlayView.setVisibility(GONE);
    }

    /**
     * maxVolume is read before inflateOverlay uses it for brightness. Existing children are
     * removed first, so calling this again does not stack overlays.
     */
    public void initialize() {
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        if (this.audioManager != null) {
            this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        this.updateScreenSize();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.removeAllViews();

        View overlayView = this.inflateOverlay();
        if (overlayView != null) {
            addView(overlayView, params);
        }
    }

    /**
     * Direction 2 raises the volume one step and any other value lowers it. The level is clamped
     * to 0..maxVolume and set with no flags. Level 0 switches the icon and label to their mute
     * versions. For example, at 14 of 15, two upward steps give 15 and then 15 again.
     */
    public void adjustVolume(final int gestureDirection) {
        try {
            // Steps from the current system level, which the volume keys or other apps may have changed.
            this.volumeLevel = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (this.overlayView.getVisibility() != VISIBLE) {
                this.overlayView.setVisibility(VISIBLE);
                this.iconView.setImageResource(this.volumeLevel == 0 ? R.drawable.ic_video_volume_mute : R.drawable.ic_video_volume);
                this.labelView.setText(this.volumeLevel == 0 ? this.context.getString(R.string.title_mute) : String.format(this.context.getString(R.string.format_volume), String.valueOf(this.volumeLevel)));
            }
            this.volumeLevel += gestureDirection == 2 ? 1 : -1;
            if (this.volumeLevel > this.maxVolume) {
                this.volumeLevel = this.maxVolume;
            }
            if (this.volumeLevel <= 0) {
                this.volumeLevel = 0;
            }
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.volumeLevel, 0);
            this.iconView.setImageResource(this.volumeLevel == 0 ? R.drawable.ic_video_volume_mute : R.drawable.ic_video_volume);
            this.labelView.setText(this.volumeLevel == 0 ? this.context.getString(R.string.title_mute) : String.format(this.context.getString(R.string.format_volume), String.valueOf(this.volumeLevel)));
        } catch (final Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Until initialize has measured the display, every event goes to FrameLayout's default
        // handling.
        if (this.screenWidth != 0 && this.screenHeight != 0) {
            int action = event.getAction();
            // DOWN is consumed so that this view receives the following MOVE and UP events.
            if (action == MotionEvent.ACTION_DOWN) {
                this.touchDownX = event.getX();
                this.touchDownY = event.getY();
                this.gestureMode = 0;
                return true;
            } else if (action == MotionEvent.ACTION_MOVE) {
                float newMotionX = event.getX();
                float newMotionY = event.getY();
                float yChange = newMotionY - this.touchDownY;
                // Smaller moves leave the anchor in place, so a slow drag builds up until it
                // passes 30 px.
                if (Math.abs(yChange) >= 30.0f) {
                    // 1 = downward swipe (decrease), 2 = upward swipe (increase)
                    int direction = yChange > 0.0f ? 1 : 2;
                    if (this.gestureMode == 0) {
                        // The first step picks the mode from x. On a 1080 px wide screen, x 400
                        // picks brightness and x 700 picks volume. If that side is disabled, the
                        // mode stays 0 and nothing changes.
                        if (0.0f <= newMotionX && newMotionX < this.halfScreenWidth && this.canControlBrightness) {
                            this.adjustBrightness(direction);
                            this.gestureMode = 1;
                        } else if (newMotionX >= this.halfScreenWidth && newMotionX <= this.screenWidth && this.canControlVolume) {
                            this.adjustVolume(direction);
                            this.gestureMode = 2;
                        }
                    } else {
                        if (this.gestureMode == 1) {
                            this.adjustBrightness(direction);
                        } else if (this.gestureMode == 2) {
                            this.adjustVolume(direction);
                        }
                    }
                    // Re-anchors after each qualifying move, so the next step needs another 30 px.
                    this.touchDownX = event.getX();
                    this.touchDownY = event.getY();
                }
                return true;
            } else if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                // Any other action, such as a second pointer, goes to the default handling.
                return super.onTouchEvent(event);
            } else {
                this.overlayView.setVisibility(GONE);
                if (this.gestureMode == 0) {
                    float newMotionX = event.getX();
                    float newMotionY = event.getY();
                    // A tap is reported only when no step was applied and the finger ended within
                    // 5 px of the last anchor on each axis. This also runs on ACTION_CANCEL.
                    if (Math.abs(newMotionX - this.touchDownX) <= 5.0f && Math.abs(newMotionY - this.touchDownY) <= 5.0f && touchListener != null) {
                        touchListener.onSingleTap();
                    }
                }
                // Resets the mode and anchor, so the next touch chooses brightness or volume
                // afresh.
                this.gestureMode = 0;
                this.touchDownY = 0.0f;
                this.touchDownX = 0.0f;
                return true;
            }
        } else {
            return super.onTouchEvent(event);
        }
    }


    public void setCanControlBrightness(boolean canControlBrightness) {
        this.canControlBrightness = canControlBrightness;
    }

    public void setCanControlVolume(boolean canControlVolume) {
        this.canControlVolume = canControlVolume;
    }

    public void setSingleTouchListener(OnSingleTapListener touchListener) {
        this.touchListener = touchListener;
    }
}
