/*
 * Ordered list of TreeElements whose equality and hash come from its contents in order. asString
 * works only on a single-element array and otherwise throws.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class TreeArray extends TreeElement implements Iterable {
    /**
     * Raw list, but add accepts only TreeElement, so the casts in get and asString hold.
     */
    private final ArrayList elements = new ArrayList();

    @Override
    public final String asString() {
        int size = this.elements.size();
        if (size == 1) {
            return ((TreeElement) this.elements.get(0)).asString();
        }
        // The 37 is the length of the message prefix; for size 3 the message reads "Array must
        // have size 1, but has size 3".
        StringBuilder sb = new StringBuilder(String.valueOf(size).length() + 37);
        sb.append("Array must have size 1, but has size ");
        sb.append(size);
        throw new IllegalStateException(sb.toString());
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else {
            return (obj instanceof TreeArray) && ((TreeArray) obj).elements.equals(this.elements);
        }
    }

    public final void add(TreeElement element) {
        this.elements.add(element);
    }

    public final int size() {
        return this.elements.size();
    }

    @Override
    public final int hashCode() {
        return this.elements.hashCode();
    }

    public final TreeElement get(int i) {
        return (TreeElement) this.elements.get(i);
    }

    @Override
    public final Iterator iterator() {
        return this.elements.iterator();
    }
}
