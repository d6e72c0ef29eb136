/*
 * Runs a suspending block with a receiver as a single-step continuation built on the internal
 * ContinuationImpl, which the file-level suppression makes reachable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines.launch

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class UnInterceptedCoroutine(
  uCont: Continuation<Any?>,
  val block: Function2<Any, Continuation<Any>, Any>,
  val receiver: Any
) : ContinuationImpl(uCont) {
  var label = 0
  public override fun invokeSuspend(result: Result<Any?>): Any? {
    // Label 0 is the first resume: a failed start result is rethrown, otherwise the block runs
    // with this as its continuation and may return a value or the suspension marker. Label 1
    // handles the block resuming this after suspending, and any later resume throws.
    when (label) {
      0 -> {
        label = 1
        result.getOrThrow()
        return block(receiver, this)
      }
      1 -> {
        label = 2
        return result.getOrThrow()
      }
      2 -> throw IllegalStateException("This coroutine had already completed")
      else -> throw IllegalStateException("This coroutine had already completed")
    }
  }
}
