/*
 * Base class for dispatchers that act as the continuation interceptor of a coroutine context.
 * Subclasses supply dispatch; the class wraps each intercepted continuation in a
 * DispatchedContinuation tied to itself, and casts it back to release it. Lookups by get and
 * minusKey accept both the plain interceptor key and polymorphic keys built on it, such as
 * Companion, so either kind of key finds or removes this dispatcher.
 */
package app.coroutines;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.coroutines.AbstractCoroutineContextElement;
import coroutines.context.AbstractContextKey;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import dispatch.DispatchedContinuation;

/**
 * Registers under ContinuationInterceptor.Key, so a lookup by that key in a context finds
 * this dispatcher.
 */
public abstract class CoroutineDispatcher extends AbstractCoroutineContextElement implements ContinuationInterceptor {
   /**
    * Polymorphic key whose base is ContinuationInterceptor.Key, so get(Companion) on a context
    * returns the dispatcher cast to CoroutineDispatcher.
    */
   public static final Key Companion = new Key((DefaultConstructorMarker)null);

   public CoroutineDispatcher() {
      super(ContinuationInterceptor.Key);
   }

   /**
    * Returns this for ContinuationInterceptor.Key, or for a matching polymorphic key whose cast
    * succeeds; any other key yields null. For Companion, baseKey equals the own key, so safeCast
    * runs on this.
    */
   @Override
   public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
      Intrinsics.checkNotNullParameter(key, "key");
      CoroutineContext.Element element = null;
      if (key instanceof AbstractContextKey) {
         AbstractContextKey polymorphicKey = (AbstractContextKey) key;
         CoroutineContext.Key ownKey = getKey();
         Intrinsics.checkNotNullParameter(ownKey, "key");
         // a polymorphic key matches when it is this dispatcher's key or is based on it
         if (ownKey == polymorphicKey || polymorphicKey.baseKey == ownKey) {
            CoroutineContext.Element cast = (CoroutineContext.Element) polymorphicKey.safeCast.invoke(this);
            if (cast instanceof CoroutineContext.Element) {
               element = cast;
            }
         }
      } else if (ContinuationInterceptor.Key == key) {
         element = this;
      }
      return (E) element;
   }

   /**
    * Mirrors get: the dispatcher removes itself, leaving the empty context, only when get would
    * find it; for any other key it returns itself unchanged.
    */
   @Override
   public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
      Intrinsics.checkNotNullParameter(key, "key");
      if (key instanceof AbstractContextKey) {
         AbstractContextKey polymorphicKey = (AbstractContextKey) key;
         CoroutineContext.Key ownKey = getKey();
         Intrinsics.checkNotNullParameter(ownKey, "key");
         if (!(ownKey == polymorphicKey || polymorphicKey.baseKey == ownKey) || polymorphicKey.tryCast(this) == null) {
            return this;
         }
      } else if (ContinuationInterceptor.Key != key) {
         return this;
      }
      return EmptyCoroutineContext.INSTANCE;
   }

   public abstract void dispatch(CoroutineContext context, Runnable block);

   /**
    * True for every dispatcher except Unconfined instances; subclasses may override this to skip
    * dispatch in more cases.
    */
   public boolean isDispatchNeeded(CoroutineContext context) {
      return !(this instanceof Unconfined);
   }

   /**
    * The continuation must be one made by interceptContinuation; any other type fails with
    * ClassCastException.
    */
   @Override
   public final void releaseInterceptedContinuation(Continuation<?> continuation) {
      ((DispatchedContinuation)continuation).release();
   }

   @Override
   public final <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation) {
      return new DispatchedContinuation<>(this, continuation);
   }

   public String toString() {
      return this.getClass().getSimpleName() + '@' + CoroutineDebug.hexAddress(this);
   }

   public static final class Key extends AbstractContextKey<ContinuationInterceptor, CoroutineDispatcher> {
      public Key(DefaultConstructorMarker marker) {
         super(ContinuationInterceptor.Key, DispatcherCast.INSTANCE);
      }
   }
}
