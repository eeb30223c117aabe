/*
 * Abstract transform over two strings, with three shared instances created once when the class
 * loads.
 */
package unnamed;

public abstract class StringTransformer {
    public static final StringTransformer DEFAULT = new DefaultStringTransformer();
    public static final StringTransformer SECONDARY = new SecondaryStringTransformer();
    public static final StringTransformer TERTIARY = new TertiaryStringTransformer();

    public StringTransformer() {
    }

    public abstract String transform(String processed, String processableValue);
}
