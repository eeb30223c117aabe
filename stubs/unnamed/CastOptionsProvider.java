// Stand-in for the Cast SDK's OptionsProvider (here named CastOptionsProvider).
package unnamed;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;

import java.util.List;

public interface CastOptionsProvider {
    CastOptions getCastOptions(Context context);

    List<CastSessionProvider> getAdditionalSessionProviders(Context context);
}
