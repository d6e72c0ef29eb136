package coroutines.context

import kotlin.coroutines.CoroutineContext

/**
 * A key for elements of type [E] that are stored under [baseKey]; [safeCast] tells whether an
 * element found there is an [E].
 */
abstract class AbstractContextKey<B : CoroutineContext.Element, E : B>(
  @JvmField val baseKey: CoroutineContext.Key<B>,
  @JvmField val safeCast: (element: CoroutineContext.Element) -> E?
) : CoroutineContext.Key<E> {
  fun tryCast(element: CoroutineContext.Element): E? = safeCast(element)
}
