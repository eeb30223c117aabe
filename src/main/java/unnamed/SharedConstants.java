package unnamed;

import android.Manifest;
import android.os.Build;

import com.pelnotix.mediaplayer.R;

/**
 * Constants shared by the lists and players.
 */
public interface SharedConstants {
    /** List positions that get an ad row. */
    int[] AD_POSITIONS = {3, 12};

    /** Scale-mode icons: fill, zoom, fixed width, fit. */
    int[] scaleIcons = {R.drawable.ic_scale_fill, R.drawable.ic_scale_zoom,
            R.drawable.ic_scale_width, R.drawable.ic_scale_fit};

    String[] STORAGE_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_MEDIA_VIDEO}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
