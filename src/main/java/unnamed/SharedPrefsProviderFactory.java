/*
 * Provider that builds a new PreferenceStore on each get call, backed by a fixed-name
 * SharedPreferences file from the supplied context. The context and encoder are fetched right
 * away, while the via source is handed over wrapped rather than resolved.
 */
package unnamed;

import android.content.Context;

public final class SharedPrefsProviderFactory implements Provider {
    private final ProviderSource contextProvider;
    private final ProviderSource viaProvider;
    private final ProviderSource encoderProvider;

    private SharedPrefsProviderFactory(ProviderSource contextProvider, ProviderSource viaProvider, ProviderSource encoderProvider) {
        this.contextProvider = contextProvider;
        this.viaProvider = viaProvider;
        this.encoderProvider = encoderProvider;
    }

    public static SharedPrefsProviderFactory create(ProviderSource contextProvider, ProviderSource viaProvider, ProviderSource encoderProvider) {
        return new SharedPrefsProviderFactory(contextProvider, viaProvider, encoderProvider);
    }

    @Override
    public final Object get() {
        Context context = (Context) this.contextProvider.get();
        ValueSource encoderSource = this.encoderProvider;
        // A LazyValue wraps the via source instead of calling get on it here.
        LazyValue viaOptional = LazyProviders.lazy(this.viaProvider);
        Encoder encoder = (Encoder) encoderSource.get();
        // Mode 0 is Context.MODE_PRIVATE, so the preferences file is private to the calling app.
        return new PreferenceStore(context, context.getSharedPreferences("pcvmspf2", 0), viaOptional, encoder);
    }
}
