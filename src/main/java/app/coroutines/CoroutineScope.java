package app.coroutines;

import coroutines.context.CoroutineContext;

public interface CoroutineScope {

    /**
     * The single member; each implementation supplies the context its scope carries.
     */
    public CoroutineContext getCoroutineContext();

}
