package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

/** The options the VLC player is created with. */
public final class VlcOptionsProvider {
    public static ArrayList<String> getOptions(Context context) {
        return new ArrayList<>(Arrays.asList("--network-caching=1500", "--http-reconnect", "--audio-time-stretch",
                "--no-sub-autodetect-file"));
    }
}
