/*
 * Sequence over one existing iterator: iterator() returns the same instance on every call, so the
 * elements can be walked only once and any later walk finds the iterator already advanced.
 */
package app.sequence;

import java.util.Iterator;

public final class IteratorSequence implements Sequence<Object> {
    public final Iterator iterator;

    public IteratorSequence(Iterator it) {
        this.iterator = it;
    }

    @Override
    public Iterator<Object> iterator() {
        return this.iterator;
    }
}
