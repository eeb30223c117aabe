/*
 * Package-private final subclass of VariantBase that adds no members of its own.
 */
package unnamed;

final class EmptyVariant extends VariantBase {}
