package app.sequence;

import java.util.Iterator;

/**
 * A lazily iterated series of values; each iterator() call starts an iteration.
 */
public interface Sequence<T> {
    Iterator<T> iterator();
}
