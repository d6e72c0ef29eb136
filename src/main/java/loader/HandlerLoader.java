package loader;

import app.coroutines.CoroutineExceptionHandler;

import java.util.Iterator;
import java.util.ServiceLoader;

public final class HandlerLoader {
    private HandlerLoader() {
    }

    /**
     * The CoroutineExceptionHandlers named in META-INF/services files on the class path.
     */
    public static Iterator<CoroutineExceptionHandler> load() {
        return ServiceLoader.load(CoroutineExceptionHandler.class, CoroutineExceptionHandler.class.getClassLoader()).iterator();
    }
}
