package unnamed;

import com.warkiz.widget.IndicatorSeekBar;

/**
 * Receives the drags of an IndicatorSeekBar.
 */
public interface SeekChangeListener {
    void onSeeking(com.warkiz.widget.SeekParams params);

    void onStartTracking(IndicatorSeekBar seekBar);

    void onStopTracking(IndicatorSeekBar seekBar);
}
