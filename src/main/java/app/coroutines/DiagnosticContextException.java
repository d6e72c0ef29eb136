package app.coroutines;

import kotlin.coroutines.CoroutineContext;

/**
 * Carries the coroutine context to the uncaught-exception handler as a suppressed exception; its
 * message is the context.
 */
public final class DiagnosticContextException extends RuntimeException {
    public final transient CoroutineContext context;

    public DiagnosticContextException(CoroutineContext context) {
        super(String.valueOf(context));
        this.context = context;
    }
}
