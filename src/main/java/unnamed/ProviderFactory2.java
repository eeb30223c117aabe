/*
 * Builds a fresh AdsComponent on every get, taking one value from each of four ProviderSources in
 * a fixed order. The static create only forwards to the private constructor. Each fetched value is
 * cast to the type the constructor expects, so a source yielding the wrong type fails with
 * ClassCastException at get, not at creation.
 */
package unnamed;

public final class ProviderFactory2 implements Provider {
    private final ProviderSource fileProvider;
    private final ProviderSource settingsProvider;
    private final ProviderSource userProvider;
    private final ProviderSource configProvider;

    private ProviderFactory2(
            ProviderSource fileProvider,
            ProviderSource settingsProvider,
            ProviderSource userProvider,
            ProviderSource configProvider) {
        this.fileProvider = fileProvider;
        this.settingsProvider = settingsProvider;
        this.userProvider = userProvider;
        this.configProvider = configProvider;
    }

    public static ProviderFactory2 create(
            ProviderSource fileProvider,
            ProviderSource settingsProvider,
            ProviderSource userProvider,
            ProviderSource configProvider) {
        return new ProviderFactory2(fileProvider, settingsProvider, userProvider, configProvider);
    }

    @Override
    public final Object get() {
        return new AdsComponent(
                (com.google.android.gms.internal.ads.f1) this.fileProvider.get(),
                (AdsSettings) this.settingsProvider.get(),
                (com.google.android.gms.internal.ads.qi) this.userProvider.get(),
                (Encoder) this.configProvider.get()
        );
    }
}
