package unnamed;

import com.pelnotix.mediaplayer.R;

/**
 * App constants.
 */
public final class AppConstants {
    /** Badge of each membership level, level 1 first (as array_members). */
    public static final int[] MEMBER_ICONS = {R.drawable.ic_member_1, R.drawable.ic_member_2, R.drawable.ic_member_3};
}
