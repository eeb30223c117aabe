/*
 * Creates an AdService on each get call from a Context, session, config, executor, scheduled
 * executor, timer and helper drawn from its providers and from AdExecutors. Instances are made
 * only through create, whose seven same-typed arguments are matched by position.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ScheduledExecutorService;

public final class ServiceFactory implements InstanceFactory {
    private final InstanceProvider contextProvider;
    private final InstanceProvider sessionProvider;
    private final InstanceProvider configProvider;
    private final InstanceProvider executorProvider;
    private final InstanceProvider timerProvider;
    private final InstanceProvider helperProvider;

    private ServiceFactory(InstanceProvider contextProvider,
                           InstanceProvider sessionProvider,
                           InstanceProvider configProvider,
                           InstanceProvider executorProvider1,
                           InstanceProvider executorProvider2,
                           InstanceProvider timerProvider,
                           InstanceProvider helperProvider) {
        this.contextProvider = contextProvider;
        this.sessionProvider = sessionProvider;
        this.configProvider = configProvider;
        this.executorProvider = executorProvider2;
        this.timerProvider = timerProvider;
        this.helperProvider = helperProvider;
    }

    public static ServiceFactory create(InstanceProvider contextProvider,
                                        InstanceProvider sessionProvider,
                                        InstanceProvider configProvider,
                                        InstanceProvider executorProvider1,
                                        InstanceProvider executorProvider2,
                                        InstanceProvider timerProvider,
                                        InstanceProvider helperProvider) {
        return new ServiceFactory(contextProvider, sessionProvider, configProvider, executorProvider1, executorProvider2, timerProvider, helperProvider);
    }

    /**
     * Each call reads every provider again and builds a new AdService, so whether parts are shared
     * between services depends on the providers.
     */
    @Override
    public final Object get() {
        Context context = ((com.google.android.gms.internal.ads.fc) contextProvider).a();
        // The session and config providers are cast to SessionModule and ConfigFactory, so
        // providers of other kinds throw ClassCastException here.
        AdSession session = ((SessionModule) sessionProvider).provide();
        AdConfig config = ((ConfigFactory) configProvider).get();
        // The executor comes from the static AdExecutors call rather than from a provider.
        AdExecutor executor = AdExecutors.getExecutor();
        // The remaining values are untyped provider results cast to what the AdService constructor
        // takes; a provider of the wrong type fails at these casts.
        ScheduledExecutorService scheduledExecutor = (ScheduledExecutorService) executorProvider.get();
        AdTimer timer = (AdTimer) timerProvider.get();
        AdHelper helper = (AdHelper) helperProvider.get();
        return new AdService(context, session, config, executor, scheduledExecutor, timer, helper);
    }
}
