/*
 * Lazy mapping sequence: each iterator() call opens a fresh iterator on the source and applies
 * transform to each element as next() is called. Nothing is computed or cached ahead of time, and
 * remove() is refused.
 */
package app.sequence;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;

public final class TransformingSequence<T, R> implements Sequence<R> {
    public final Sequence<T> sequence;
    public final Function1<T, R> transform;

    public TransformingSequence(Sequence<? extends T> sequence, Function1<? super T, ? extends R> transform) {
        // These unchecked casts only widen the wildcards, since the source only produces T values
        // and transform only consumes them.
        this.sequence = (Sequence<T>) sequence;
        this.transform = (Function1<T, R>) transform;
    }

    @Override
    public Iterator<R> iterator() {
        return new Iterator<R>() {
            public final Iterator<T> iterator = TransformingSequence.this.sequence.iterator();

            @Override
            public R next() {
                // transform runs again on every traversal, once for each element fetched.
                return TransformingSequence.this.transform.invoke(this.iterator.next());
            }

            @Override
            public boolean hasNext() {
                return this.iterator.hasNext();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        };
    }
}
