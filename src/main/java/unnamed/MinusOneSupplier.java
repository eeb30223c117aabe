/*
 * Shared stateless supplier whose get always returns -1, boxed as an Integer.
 */
package unnamed;

public final class MinusOneSupplier implements ValueSupplier {
	public static final MinusOneSupplier INSTANCE = new MinusOneSupplier();

	private MinusOneSupplier() {}

	@Override
	public final Object get() {
		return -1;
	}
}
