/*
 * Provider that builds a new SignalRequestFactory on every get call, pulling each of its five
 * dependencies from its own source at that moment. create and the private constructor only store
 * the sources, so nothing is resolved until get runs. Each call yields a separate factory, while
 * the dependencies are whatever their sources return.
 */
package unnamed;

import com.google.android.gms.internal.ads.f1;
import com.google.android.gms.internal.ads.zzgdc;

import java.util.Map;

public final class ProviderFactory implements Provider {
    private final ProviderSource appUuidProvider;
    private final ProviderSource encoderProvider;
    private final ProviderSource executorProvider;
    private final ProviderSource signalServiceProvider;
    private final ProviderSource watermarkProvider;

    private ProviderFactory(ProviderSource appUuidProvider, ProviderSource encoderProvider, ProviderSource executorProvider, ProviderSource signalServiceProvider, ProviderSource watermarkProvider) {
        this.appUuidProvider = appUuidProvider;
        this.encoderProvider = encoderProvider;
        this.executorProvider = executorProvider;
        this.signalServiceProvider = signalServiceProvider;
        this.watermarkProvider = watermarkProvider;
    }

    public static ProviderFactory create(ProviderSource appUuidProvider, ProviderSource encoderProvider, ProviderSource executorProvider, ProviderSource signalServiceProvider, ProviderSource watermarkProvider) {
        return new ProviderFactory(appUuidProvider, encoderProvider, executorProvider, signalServiceProvider, watermarkProvider);
    }

    @Override
    public final Object get() {
        // Argument order must match the SignalRequestFactory constructor: app UUID, encoder,
        // executor, signal service map, watermark. Each result is cast to the expected type, so a
        // source yielding another type throws ClassCastException here. The map is passed raw,
        // without type checks on its entries.
        return new SignalRequestFactory((f1) this.appUuidProvider.get(), (RequestEncoder) this.encoderProvider.get(), (zzgdc) this.executorProvider.get(), (Map) this.signalServiceProvider.get(), (Encoder) this.watermarkProvider.get());
    }
}
