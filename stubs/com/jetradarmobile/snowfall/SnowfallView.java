package com.jetradarmobile.snowfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for the android-snowfall view: a plain view that only keeps whether it is falling. */
public class SnowfallView extends View {
    private boolean falling = true;

    public SnowfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Restarts the snowfall. */
    public void restartFalling() {
        falling = true;
        invalidate();
    }

    /** Stops the snowfall. */
    public void stopFalling() {
        falling = false;
        invalidate();
    }

    public boolean isFalling() {
        return falling;
    }
}
