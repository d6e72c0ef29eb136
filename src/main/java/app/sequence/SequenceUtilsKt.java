/*
 * toList drains the sequence's iterator into an ArrayList in iteration order and returns
 * Lists.optimizeReadOnly of that list. An empty sequence passes an empty list on, and a
 * single-pass sequence is used up.
 */
package app.sequence;

import collections.Lists;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SequenceUtilsKt extends IteratorSequences {
    public static final List toList(Sequence sequence) {
        ArrayList list = new ArrayList();
        Iterator it = sequence.iterator();
        while (it.hasNext()) {
            list.add(it.next());
        }
        return Lists.optimizeReadOnly(list);
    }
}
