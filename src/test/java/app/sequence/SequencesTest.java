/*
 * Tests two sequence helpers. The first wraps an iterator in a sequence that can be iterated once
 * and that toList drains. The second is TransformingSequence, which applies its mapping only as
 * each element is pulled.
 */
package app.sequence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class SequencesTest {

    @Test
    public void asSequenceIsOnceOnlyAndToListDrainsIt() {
        Sequence once = IteratorSequences.asSequence(Arrays.asList(1, 2, 3).iterator());
        // toList consumes the sole iterator, so a second iterator() call throws
        // IllegalStateException with the checked message.
        assertEquals(Arrays.asList(1, 2, 3), SequenceUtilsKt.toList(once));
        try {
            once.iterator();
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("This sequence can be consumed only once.", expected.getMessage());
        }
        // An empty source yields the shared empty list itself, and a single element yields the
        // singleton-list class rather than a general list.
        assertSame(Collections.emptyList(), SequenceUtilsKt.toList(IteratorSequences.asSequence(Collections.emptyIterator())));
        List single = SequenceUtilsKt.toList(IteratorSequences.asSequence(Collections.singleton("x").iterator()));
        assertEquals(Collections.singletonList("x").getClass(), single.getClass());
    }

    @Test
    public void transformingSequenceMapsLazilyAndRefusesRemove() {
        List<Integer> calls = new ArrayList<>();
        Sequence<Integer> source = () -> Arrays.asList(1, 2).iterator();
        TransformingSequence<Integer, String> mapped = new TransformingSequence<>(source, n -> {
            calls.add(n);
            return "#" + n;
        });
        Iterator<String> it = mapped.iterator();
        // Creating the iterator has run the mapping on nothing yet; each next applies it to
        // exactly one element, as calls records.
        assertEquals(Collections.emptyList(), calls);
        assertEquals("#1", it.next());
        assertEquals(Arrays.asList(1), calls);
        try {
            // remove is refused with UnsupportedOperationException, and the iterator still yields
            // the second element afterwards.
            it.remove();
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        assertEquals("#2", it.next());
        assertEquals(false, it.hasNext());
    }
}
