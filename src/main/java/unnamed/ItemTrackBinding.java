/*
 * Inflates one track row and looks up its checkbox and title once, so an adapter can keep the
 * binding and reach the views without searching again.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelnotix.mediaplayer.R;

/**
 * The views of one track row (item_track_info).
 */
public final class ItemTrackBinding implements ViewBindingHolder {
    private final View root;
    public final CheckBox checkBox;
    public final TextView titleText;

    private ItemTrackBinding(View root) {
        this.root = root;
        checkBox = root.findViewById(R.id.cb_selected);
        titleText = root.findViewById(R.id.tv_track_title);
    }

    /**
     * The constructor is private, so this is the only way to build a binding; attach is passed
     * straight to LayoutInflater.
     */
    public static ItemTrackBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new ItemTrackBinding(inflater.inflate(R.layout.item_track_info, parent, attach));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
