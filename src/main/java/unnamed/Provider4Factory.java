/*
 * Provider that builds a new CompositeService on each get call. It pulls a value from each of its
 * four sources in fixed order and casts each to the type the service needs.
 */
package unnamed;

import java.util.Map;

public final class Provider4Factory implements Provider {
  private final ProviderSource internalAdSource;
  private final ProviderSource settingsSource;
  private final ProviderSource mapSource;
  private final ProviderSource encoderSource;

  private Provider4Factory(ProviderSource internalAdSource, ProviderSource settingsSource, ProviderSource mapSource, ProviderSource encoderSource) {
    this.internalAdSource = internalAdSource;
    this.settingsSource = settingsSource;
    this.mapSource = mapSource;
    this.encoderSource = encoderSource;
  }

  /**
   * Sources are stored as given; none is read until get runs.
   */
  public static Provider4Factory of(ProviderSource internalAdSource, ProviderSource settingsSource, ProviderSource mapSource, ProviderSource encoderSource) {
    return new Provider4Factory(internalAdSource, settingsSource, mapSource, encoderSource);
  }

  @Override
  public final Object get() {
    // A source whose value has another type makes its cast throw ClassCastException, and no
    // service is built.
    com.google.android.gms.internal.ads.f1 internalAd = (com.google.android.gms.internal.ads.f1) internalAdSource.get();
    ServiceSettings settings = (ServiceSettings) settingsSource.get();
    Map map = (Map) mapSource.get();
    ServiceEncoder encoder = (ServiceEncoder) encoderSource.get();
    return new CompositeService(internalAd, settings, map, encoder);
  }
}
