/*
 * Reports an uncaught coroutine exception by offering it to every loaded handler, and then always
 * to the current thread's uncaught exception handler. A handler that throws does not stop the
 * loop; its failure goes straight to the thread's handler.
 */
package app.coroutines;

import kotlin.coroutines.CoroutineContext;

import app.sequence.IteratorSequences;
import app.sequence.SequenceUtilsKt;

import kotlin.ExceptionsKt;

import loader.HandlerLoader;

import java.util.List;

public final class CoroutineExceptionHandlerImplKt {
    /**
     * Filled once, when the class initialises.
     */
    public static final List<CoroutineExceptionHandler> handlers = SequenceUtilsKt.toList(IteratorSequences.asSequence(HandlerLoader.load()));

    public static final void handleCoroutineException(CoroutineContext context, Throwable exception) {

        for (CoroutineExceptionHandler handler : handlers) {

            try {
                handler.handleException(context, exception);
            } catch (Throwable error) {
                Thread thread = Thread.currentThread();
                Thread.UncaughtExceptionHandler uncaughtHandler = thread.getUncaughtExceptionHandler();
                Throwable ex;
                // A handler that rethrows the same exception has it reported as is; any other
                // failure is wrapped, with the original exception added as suppressed.
                if (exception == error) {
                    ex = exception;
                } else {
                    ex = new RuntimeException("Exception while trying to handle coroutine exception", error);
                    ExceptionsKt.addSuppressed(ex, exception);
                }

                uncaughtHandler.uncaughtException(thread, ex);
            }

        }

        Thread thread = Thread.currentThread();

        // attach the context for diagnostics, then hand the exception to the thread's handler
        try {
            // If the context cannot be attached, the failure is passed to
            // CoroutineDebug.createFailure and the report still goes ahead.
            ExceptionsKt.addSuppressed(exception, new DiagnosticContextException(context));
        } catch (Throwable error) {
            CoroutineDebug.createFailure(error);
        }

        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);

    }
}
