package app.coroutines;

import kotlin.ResultKt;

final class CoroutineDebug {
    private CoroutineDebug() {
    }

    /**
     * The object's identity hash in hex, as toString shows it.
     */
    static String hexAddress(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }

    /**
     * Wraps the error as a failed kotlin.Result value.
     */
    static Object createFailure(Throwable error) {
        return ResultKt.createFailure(error);
    }
}
