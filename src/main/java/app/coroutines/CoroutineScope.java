/*
 * Anything that exposes a coroutine context through getCoroutineContext.
 */
package app.coroutines;

import kotlin.coroutines.CoroutineContext;

public interface CoroutineScope {

    public CoroutineContext getCoroutineContext();

}
