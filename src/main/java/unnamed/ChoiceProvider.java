/*
 * Picks one of two instance providers each time get runs, based on the selector value in the
 * config from the third provider. Nothing is resolved until that call.
 */
package unnamed;

public final class ChoiceProvider implements Provider {
    private final ProviderSource provider1;
    private final ProviderSource provider2;
    private final ProviderSource provider3;

    private ChoiceProvider(ProviderSource provider1, ProviderSource provider2, ProviderSource provider3) {
        this.provider1 = provider1;
        this.provider2 = provider2;
        this.provider3 = provider3;
    }

    public static ChoiceProvider create(ProviderSource provider1, ProviderSource provider2, ProviderSource provider3) {
        return new ChoiceProvider(provider1, provider2, provider3);
    }

    @Override
    public final Object get() {
        // provider3 must be an AdConfigProvider; any other source makes this cast throw
        // ClassCastException.
        int selection = ((AdConfigProvider) this.provider3).getConfig().selector.value;
        // 0 is not a valid selection
        if (selection == 0) {
            throw null;
        }
        // A selection of 1 becomes 0 after the decrement and yields provider1. Any other nonzero
        // value, such as 2, yields provider2.
        if (--selection != 0) {
            return ((InstanceProvider) this.provider2).get();
        }
        return ((InstanceProvider) this.provider1).get();
    }
}
