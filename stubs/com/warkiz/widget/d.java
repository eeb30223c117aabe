// Stand-in for IndicatorSeekBar's SeekParams (minified name d): the bar and its progress during a drag.
package com.warkiz.widget;

public class d {
    public final IndicatorSeekBar seekBar;
    public final int progress;

    public d(IndicatorSeekBar seekBar, int progress) {
        this.seekBar = seekBar;
        this.progress = progress;
    }
}
