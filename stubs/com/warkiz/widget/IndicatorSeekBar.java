// Stand-in for IndicatorSeekBar (com.warkiz.widget, not served): a 0-100 seek bar view that draws its track and
// filled part and reports drags to its listener.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.SeekChangeListener;

public class IndicatorSeekBar extends View {
    private SeekChangeListener listener;
    private float progress;
    private final Paint track = new Paint(), filled = new Paint();

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(0xFF9E9E9E);
        filled.setColor(0xFFFF6F00);
    }

    public void setOnSeekChangeListener(SeekChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public void setProgress(float progress) {
        // Progress is clamped to a fixed 0 to 100 range; the library's bar takes min and max from
        // its attributes and setMin and setMax.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getHeight() / 3f, bottom = getHeight() - top;
        canvas.drawRect(0, top, getWidth(), bottom, track);
        canvas.drawRect(0, top, getWidth() * progress / 100f, bottom, filled);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) return false;
        setProgress(event.getX() * 100f / getWidth());
        if (listener == null) return true;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            listener.onStartTracking(this);
        } else if (action == MotionEvent.ACTION_MOVE) {
            listener.onSeeking(new SeekParams(this, getProgress()));
        } else if (action == MotionEvent.ACTION_UP) {
            listener.onStopTracking(this);
        }
        return true;
    }
}
