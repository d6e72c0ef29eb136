/*
 * Context element that receives exceptions thrown in coroutines; its Key is used to find it in a
 * context.
 */
package app.coroutines;

import kotlin.coroutines.CoroutineContext;

import java.lang.reflect.InvocationTargetException;

public interface CoroutineExceptionHandler extends CoroutineContext.Element {

   void handleException(CoroutineContext context, Throwable exception) throws IllegalAccessException, InvocationTargetException;

   /**
    * Single shared key instance used for context lookups.
    */
   final class Key implements CoroutineContext.Key<CoroutineExceptionHandler> {
      public static final Key INSTANCE = new Key();
   }
}
