/*
 * Builds a new Composite on each get() by taking one value from each of five providers in a fixed
 * order and passing them to its constructor. The first, fourth and fifth are read through get()
 * and cast to their expected types. The second and third must really be a StateProvider and a
 * ValueSourceProvider, because they are read through provide(); any other Provider makes get()
 * throw ClassCastException.
 */
package unnamed;

public final class CompositeSupplier implements Factory {
    private final Provider first;
    private final Provider second;
    private final Provider third;
    private final Provider fourth;
    private final Provider fifth;

    private CompositeSupplier(Provider provider1, Provider provider2, Provider provider3, Provider provider4, Provider provider5) {
        first = provider1;
        second = provider2;
        third = provider3;
        fourth = provider4;
        fifth = provider5;
    }

    public static CompositeSupplier of(Provider provider1, Provider provider2, Provider provider3, Provider provider4, Provider provider5) {
        return new CompositeSupplier(provider1, provider2, provider3, provider4, provider5);
    }

    @Override
    public final Object get() {
        com.google.android.gms.internal.ads.ac ac1 = (com.google.android.gms.internal.ads.ac) first.get();
        State state = ((StateProvider) second).provide();
        ValueSource h = ((ValueSourceProvider) third).provide();
        Dependency dependency = (Dependency) fourth.get();
        Service service = (Service) fifth.get();

        return new Composite(ac1, state, h, dependency, service);
    }
}
