/*
 * Declares two named Play services features, each with a version number, and groups them in one
 * array with ADS_ID first.
 */
package unnamed;

import com.google.android.gms.common.Feature;

public final class AdFeatures {
    public static final Feature ADS_ID_FEATURE = new Feature("ADS_ID", 2L);
    public static final Feature MAKE_REQUEST_FEATURE = new Feature("MAKE_REQUEST_WITH_SIGNALS", 1L);
    public static final Feature[] FEATURES = new Feature[]{ADS_ID_FEATURE, MAKE_REQUEST_FEATURE};
}
