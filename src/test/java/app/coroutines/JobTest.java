/*
 * Checks, with reflective proxy jobs, how Job.Defaults.invokeOnCompletion fills in defaults chosen
 * by mask bits and how JobCancellationException compares, hashes and prints.
 */
package app.coroutines;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.lang.reflect.Proxy;

import kotlin.jvm.functions.Function1;

import org.junit.Test;

public class JobTest {
    /**
     * Equal only to itself, hash 42, and "job" for every other method, toString included, which is
     * why the text ends job=job.
     */
    private static final Job JOB = (Job) Proxy.newProxyInstance(Job.class.getClassLoader(), new Class<?>[] {Job.class},
            (proxy, method, args) -> method.getName().equals("equals") ? (Object) (proxy == args[0])
                    : method.getName().equals("hashCode") ? (Object) 42 : "job");

    /**
     * The proxy copies the first three arguments of the call it gets; the result is those two
     * flags and whether the handler passed through unchanged.
     */
    private static Object[] call(boolean onCancelling, boolean invokeImmediately, int mask) {
        Function1<Throwable, kotlin.Unit> handler = error -> kotlin.Unit.INSTANCE;
        Object[] seen = new Object[3];
        Job job = (Job) Proxy.newProxyInstance(Job.class.getClassLoader(), new Class<?>[] {Job.class}, (proxy, method, args) -> {
            System.arraycopy(args, 0, seen, 0, 3);
            return null;
        });
        Job.Defaults.invokeOnCompletion(job, onCancelling, invokeImmediately, handler, mask, null);
        return new Object[] {seen[0], seen[1], seen[2] == handler};
    }

    @Test
    public void invokeOnCompletionMaskBitsPutTheDefaultsInPlace() {
        // Bit 0 puts the default false in place of onCancelling and bit 1 the default true in
        // place of invokeImmediately, so mask 3 turns (true, false) into (false, true).
        assertArrayEquals(new Object[] {true, false, true}, call(true, false, 0));
        assertArrayEquals(new Object[] {false, false, true}, call(true, false, 1));
        assertArrayEquals(new Object[] {true, true, true}, call(true, false, 2));
        assertArrayEquals(new Object[] {false, true, true}, call(true, false, 3));
    }

    @Test
    public void jobCancellationExceptionComparesMessageJobAndCauseAndHasNoTrace() {
        IllegalStateException cause = new IllegalStateException("cause");
        JobCancellationException first = new JobCancellationException("gone", cause, JOB);
        assertEquals(first, new JobCancellationException("gone", cause, JOB));
        assertNotEquals(first, new JobCancellationException("other", cause, JOB));
        assertNotEquals(first, new JobCancellationException("gone", null, JOB));
        // hashCode is (message * 31 + job) * 31 + cause, a null cause adding 0; equality looks at
        // message, job and cause.
        assertEquals(("gone".hashCode() * 31 + JOB.hashCode()) * 31 + cause.hashCode(), first.hashCode());
        assertEquals(("gone".hashCode() * 31 + JOB.hashCode()) * 31, new JobCancellationException("gone", null, JOB).hashCode());
        assertEquals(0, first.getStackTrace().length);
        assertEquals(cause, first.getCause());
        assertEquals(first.getClass().getName() + ": gone; job=job", first.toString());
    }
}
