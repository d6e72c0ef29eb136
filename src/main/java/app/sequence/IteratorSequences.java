/*
 * asSequence rejects a null iterator, wraps it in an IteratorSequence, and returns that wrapped in
 * a ConstrainedOnceSequence unless it already is one.
 */
package app.sequence;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public class IteratorSequences {
    public static final Sequence asSequence(Iterator it) {
        Intrinsics.checkNotNullParameter(it, "<this>");
        Sequence sequence = new IteratorSequence(it);
        return sequence instanceof ConstrainedOnceSequence ? sequence : new ConstrainedOnceSequence(sequence);
    }
}
