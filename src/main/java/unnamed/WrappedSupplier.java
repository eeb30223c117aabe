/*
 * Supplies the value of a ValueSource, calling getValue on each get() instead of keeping the first
 * result.
 */
package unnamed;

public final class WrappedSupplier implements Factory {
    private final ValueSource source;

    private WrappedSupplier(ValueSource h) {
        source = h;
    }

    public static WrappedSupplier of(ValueSource h) {
        return new WrappedSupplier(h);
    }

    @Override
    public final Object get() {
        return source.getValue();
    }
}
