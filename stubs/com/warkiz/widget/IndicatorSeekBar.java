// Stand-in for IndicatorSeekBar (com.warkiz.widget, not served): a 0-100 seek bar view that reports drags to its listener.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.SeekChangeListener;

public class IndicatorSeekBar extends View {
    private SeekChangeListener listener;
    private float progress;

    public IndicatorSeekBar(Context context) {
        super(context);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekChangeListener(SeekChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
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
            listener.onSeeking(new d(this, getProgress()));
        } else if (action == MotionEvent.ACTION_UP) {
            listener.onStopTracking(this);
        }
        return true;
    }
}
