package app.sequence;

import java.util.Iterator;

import runtime.Preconditions;

public class IteratorSequences extends Preconditions {
    public static final Sequence asSequence(Iterator it) {
        Preconditions.checkArgumentNotNull(it, "<this>");
        Sequence sequence = new IteratorSequence(it);
        // A freshly built IteratorSequence is never a ConstrainedOnceSequence, so this always
        // wraps it.
        return sequence instanceof ConstrainedOnceSequence ? sequence : new ConstrainedOnceSequence(sequence);
    }
}
