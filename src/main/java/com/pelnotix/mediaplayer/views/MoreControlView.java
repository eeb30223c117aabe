/*
 * Player control strip that inflates a row of buttons into this RelativeLayout and handles their
 * clicks. Shuffle, repeat and volume-off states live in PreferenceHelper under "is_Shuffle",
 * "repeat_type" and "is_volume_off". Each click reads the stored value, writes the next one and
 * redraws its button, and setup reads the same keys for the initial look. Orientation requests,
 * caption clicks, volume changes and speed picks go to the OnMoreViewListener when one is set.
 * Every constructor calls setUpView, which must run first because it assigns the button fields.
 */
package com.pelnotix.mediaplayer.views;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.pelnotix.mediaplayer.R;

import unnamed.AppUtils;
import unnamed.PreferenceHelper;

/**
 * This class contains the all user interactions in expanded view state..
 */
public class MoreControlView extends RelativeLayout implements View.OnClickListener {


    /**
     * SPEED_LABELS and SPEED_VALUES are parallel: index i of one names index i of the other, so
     * both must keep the same length and order; index 3 is the 1.0x entry used by resetSpeed.
     */
    protected static final String[] SPEED_LABELS = {"0.25x", "0.5x", "0.75x", "1.0x", "1.25x", "1.5x", "2x"};
    protected static final float[] SPEED_VALUES = {0.25f, 0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f};
    private Context context;

    // All control layout
    private LinearLayout controlsLayout;

    // All child views
    private AppCompatImageView repeatButton,volumeButton;
    private AppCompatImageView shuffleButton;
    private AppCompatTextView moreButton;
    private AppCompatTextView speedButton;

    // false mean landscape and true mean portrait.
    private boolean portrait = true;
    /**
     * Starts portrait. toggleOrientation and resetOrientation overwrite it with ActivityInfo
     * SCREEN_ORIENTATION_* constants.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    // primitive variable to check state of view
    private boolean moreExpanded = false;

    /**
     * Only ever set from SPEED_VALUES entries or 1.0f, so the exact float comparison in
     * showSpeedDialog finds a match.
     */
    private float playbackSpeed = 1.0f;

    // On listeners
    private OnMoreViewListener listener;

    public MoreControlView(Context context) {
        super(context);
        setUpView(context);
    }

    /**
     * Pre-checks the current speed by exact float match against SPEED_VALUES; for example 1.25f
     * gives index 4, and if nothing matches, selected stays -1 and no item is checked.
     */
    private void showSpeedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.DialogTransparent);
        builder.setTitle(R.string.title_select_playback_speed);
        int selected = -1;
        for (int i = 0; i < SPEED_VALUES.length; i++) {
            if (SPEED_VALUES[i] == playbackSpeed) {
                selected = i;
                break;
            }
        }
        builder.setSingleChoiceItems(SPEED_LABELS, selected, (dialog, which) -> {
            // Picking which = 5 stores 1.5f and shows "1.5x"; the listener then hears the new
            // speed and the dialog closes.
            playbackSpeed = SPEED_VALUES[which];
            speedButton.setText(SPEED_LABELS[which]);
            if (listener != null) {
                listener.onSpeedChanged(playbackSpeed);
            }
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * Maps 1 to the repeat-one icon and 2 to repeat-all, both with the active background; 0 or any
     * other value shows repeat-all with the normal background.
     */
    private void updateRepeatIcon(int repeatType) {
        if (repeatType == 1) {
            repeatButton.setImageResource(R.drawable.ic_repeat_one_36dp);
            repeatButton.setBackgroundResource(R.drawable.circle_bg_bt_active);
        } else if (repeatType == 2) {
            repeatButton.setImageResource(R.drawable.ic_repeat_all_36dp);
            repeatButton.setBackgroundResource(R.drawable.circle_bg_bt_active);
        } else {
            repeatButton.setImageResource(R.drawable.ic_repeat_all_36dp);
            repeatButton.setBackgroundResource(R.drawable.circle_bg_bt);
        }
    }

    private void updateShuffleIcon(boolean isShuffle) {
        // Only the background marks shuffle state; the icon image stays the same.
        shuffleButton.setBackgroundResource(isShuffle ? R.drawable.circle_bg_bt_active : R.drawable.circle_bg_bt);
    }

    private void updateVolumeIcon(boolean isVolumeOff) {
        volumeButton.setBackgroundResource(isVolumeOff ? R.drawable.circle_bg_bt_active : R.drawable.circle_bg_bt);
        // Also notifies the listener, but during construction it is still null, so the initial
        // volume state drawn in setup is not reported.
        if (listener != null) {
            listener.onVolumeChanged(isVolumeOff);
        }
    }

    private void setUpView(Context context){
        this.context = context;
        // Inflated with attachToRoot false so it can be added below with wrap-content
        // RelativeLayout params.
        controlsLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_more_control,this,false);
        // First button orientation button
        AppCompatImageView orientationButton = controlsLayout.findViewById(R.id.btn_rotate_screen);
        orientationButton.setOnClickListener(this);

        shuffleButton =  controlsLayout.findViewById(R.id.btn_shuffle);
        shuffleButton.setOnClickListener(this);

        repeatButton =  controlsLayout.findViewById(R.id.btn_repeat);
        repeatButton.setOnClickListener(this);

        volumeButton =  controlsLayout.findViewById(R.id.btn_volume);
        volumeButton.setOnClickListener(this);

        moreButton = controlsLayout.findViewById(R.id.btn_show_more);
        moreButton.setOnClickListener(this);

        speedButton = controlsLayout.findViewById(R.id.btn_speed);
        speedButton.setOnClickListener(this);

        controlsLayout.findViewById(R.id.btn_caption).setOnClickListener(this);

        boolean isRtlLayout = AppUtils.isRtl();

        // The chevron points right in LTR and left in RTL; setMoreControlsVisible(false) at the
        // end sets the same collapsed chevron.
        moreButton.setText(Html.fromHtml(context.getString(isRtlLayout ? R.string.icon_chevron_left : R.string.icon_chevron_right)));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(controlsLayout,params);

        // initially set view for this control
        updateRepeatIcon(PreferenceHelper.getInt(context, "repeat_type"));
        updateShuffleIcon(PreferenceHelper.getBoolean(context, "is_Shuffle"));
        updateVolumeIcon(PreferenceHelper.getBoolean(context, "is_volume_off"));

        setMoreControlsVisible(false);
    }

    public boolean isPortrait(){
        return portrait;
    }

    public void setPortrait(boolean portrait){
        this.portrait = portrait;
    }

    /**
     * Chooses landscape while portrait is true and portrait otherwise, but does not change
     * portrait itself; only setPortrait does, so repeated calls request the same orientation until
     * it is updated.
     */
    public void toggleOrientation(){
        if (portrait){
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        if (listener!=null){
            listener.onOrientationChanged(orientation);
        }
    }

    /**
     * Resets the stored value and its label. The listener is not told.
     */
    public void resetSpeed() {
        playbackSpeed = 1.0f;
        // Index 3 of SPEED_LABELS is "1.0x", matching the 1.0f above.
        speedButton.setText(SPEED_LABELS[3]);
    }

    public void resetOrientation() {
        // SENSOR lets the system follow the device's rotation again instead of a fixed
        // orientation.
        orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        if (listener!=null){
            listener.onOrientationChanged(orientation);
        }
    }

    public void setMoreControlsVisible(boolean visible){
        int childCount = controlsLayout.getChildCount();
        // With seven children, indices 3, 4 and 5 are shown or hidden while 0, 1, 2 and 6 are left
        // alone.
        for (int i = 0 ; i < childCount ; i++){
            // The first three children and the last one always stay visible
            if (i>2 && i!=(childCount-1)){
                controlsLayout.getChildAt(i).setVisibility(visible? View.VISIBLE:View.GONE);
            }
        }

        boolean isRtlLayout = AppUtils.isRtl();
        // Expanded uses left and collapsed uses right; in RTL the two string resources are swapped
        // so the chevron is mirrored.
        int right = !isRtlLayout ? R.string.icon_chevron_right : R.string.icon_chevron_left;
        int left = !isRtlLayout ? R.string.icon_chevron_left : R.string.icon_chevron_right;
        // change status of more button
        moreButton.setText(Html.fromHtml(getContext().getString(visible ? left : right)));
    }



    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_rotate_screen){
            toggleOrientation();

        } else if (id == R.id.btn_shuffle) {
            // Reads, flips and writes back the stored flag before redrawing, so the preference is
            // the only source of shuffle state.
            boolean isShuffle = !PreferenceHelper.getBoolean(context, "is_Shuffle");
            PreferenceHelper.putBoolean(context, "is_Shuffle", isShuffle);
            updateShuffleIcon(isShuffle);

        } else if (id == R.id.btn_repeat) {
            // Cycles 0 to 1 to 2 and back to 0; any stored value of 2 or more wraps to 0, for
            // example 2 + 1 = 3 becomes 0.
            int repeat = PreferenceHelper.getInt(context, "repeat_type") + 1;
            if (repeat > 2) {
                repeat = 0;
            }
            PreferenceHelper.putInt(context, "repeat_type", repeat);
            updateRepeatIcon(repeat);

        } else if (id == R.id.btn_show_more){
            // Flipped before the call, so the first tap expands.
            moreExpanded = !moreExpanded;
            setMoreControlsVisible(moreExpanded);

        } else if (id == R.id.btn_caption) {
            if (listener != null) {
                listener.onCaptionClicked();
            }
        } else if (id == R.id.btn_speed) {
            showSpeedDialog();

        }else if (id == R.id.btn_volume){
            // volumeOff holds the new "volume off" state, so true means the sound is off.
            boolean volumeOff = !PreferenceHelper.getBoolean(context, "is_volume_off");
            PreferenceHelper.putBoolean(context, "is_volume_off", volumeOff);
            updateVolumeIcon(volumeOff);
        }
    }

    /**
     * A null listener is allowed; every callback site checks for null first.
     */
    public void setOnMoreViewListener(OnMoreViewListener listener){
        this.listener = listener;
    }

    public MoreControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpView(context);
    }

    public MoreControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpView(context);
    }

    /**
     * Orientation values are ActivityInfo SCREEN_ORIENTATION constants (portrait, landscape or
     * sensor); isVolumeOff true means sound off; speed is one of SPEED_VALUES.
     */
    public interface OnMoreViewListener{
        void onOrientationChanged(int orientation);

        void onCaptionClicked();

        void onVolumeChanged(boolean isVolumeOff);

        void onSpeedChanged(float speed);
    }


}
