/*
 * Provider that wraps a fresh Session in a SessionHolder on each get call.
 */
package unnamed;

public final class SessionProviderWrapper implements Provider {
  private final ProviderSource provider;

  private SessionProviderWrapper(ProviderSource provider) {
    this.provider = provider;
  }

  public static SessionProviderWrapper of(ProviderSource provider) {
    return new SessionProviderWrapper(provider);
  }

  @Override
  public final Object get() {
    // The source itself is cast to SessionFactory, so it must be one.
    Session session = ((SessionFactory) provider).get();
    return new SessionHolder(session);
  }
}
