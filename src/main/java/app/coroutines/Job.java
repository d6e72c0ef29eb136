/*
 * Contract for a cancellable unit of work stored in a coroutine context under Key. It covers
 * attaching children, starting, cancelling and completion callbacks.
 */
package app.coroutines;

import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.functions.Function1;

import java.util.concurrent.CancellationException;

import kotlin.Unit;

public interface Job extends CoroutineContext.Element {
   /**
    * Always 0, taken from initialValue.
    */
   int INITIAL = initialValue();

   static int initialValue() {
      return 0;
   }

   CancellationException getCancellationException();

   ChildHandle attachChild(ChildJob child);

   void cancel(CancellationException cause);

   DisposableHandle invokeOnCompletion(boolean onCancelling, boolean invokeImmediately, Function1<? super Throwable, Unit> handler);

   boolean isActive();

   boolean start();

   final class Key implements CoroutineContext.Key<Job> {
      public static final Key INSTANCE = new Key();
   }

   final class Defaults {
      // bit 1 of mask selects the default for onCancelling, bit 2 the default for invokeImmediately
      public static DisposableHandle invokeOnCompletion(Job job, boolean onCancelling, boolean invokeImmediately, Function1 handler, int mask, Object marker) {
         // The marker is ignored. For example, mask 3 forces onCancelling to false and
         // invokeImmediately to true, while mask 0 passes both arguments through.
         return job.invokeOnCompletion((mask & 1) != 0 ? false : onCancelling, (mask & 2) != 0 ? true : invokeImmediately, handler);
      }
   }
}
