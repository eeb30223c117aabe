/*
 * Exposes the default AppConfig held in DefaultConfigHolder.INSTANCE.
 */
package unnamed;

public final class DefaultConfigs {
    public static AppConfig getDefaultConfig() {
        return DefaultConfigHolder.INSTANCE;
    }
}
