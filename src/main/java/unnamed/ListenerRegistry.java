/*
 * Joins ListenerSource and ListenerTarget, adding per-path registration and removal of
 * PathListener instances.
 */
package unnamed;

public interface ListenerRegistry extends ListenerSource, ListenerTarget {
    void addListener(String path, PathListener listener);
    void removeListener(String path, PathListener listener);
}
