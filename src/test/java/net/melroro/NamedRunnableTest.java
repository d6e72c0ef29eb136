/*
 * Calls run directly on the test thread. The thread's name must match the formatted name inside
 * execute and be restored afterwards, including when execute throws.
 */
package net.melroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class NamedRunnableTest {

    @Test
    public void runsUnderItsNameAndRestoresTheOldOneAlsoWhenExecuteThrows() {
        Thread thread = Thread.currentThread();
        String old = thread.getName();
        // A one-element array, because the anonymous class can only capture effectively final
        // locals but must hand the seen name back.
        String[] seen = new String[1];
        new NamedRunnable("fetch %s #%d", "inbox", 3) {
            @Override
            public void execute() {
                seen[0] = Thread.currentThread().getName();
            }
        }.run();
        assertEquals("fetch inbox #3", seen[0]);
        assertEquals(old, thread.getName());
        try {
            new NamedRunnable("failing") {
                @Override
                public void execute() {
                    throw new IllegalStateException("boom");
                }
            }.run();
            // Reached only if run swallowed the exception instead of letting it propagate after
            // restoring the name.
            fail();
        } catch (IllegalStateException expected) {
            assertEquals(old, thread.getName());
        }
    }
}
