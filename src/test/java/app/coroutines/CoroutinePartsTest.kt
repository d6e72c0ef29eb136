/*
 * Exercises the coroutine parts with small fixtures: Name and Number are keyed context elements,
 * Queue keeps dispatched blocks until the test runs them, and RecordingHandler is picked up by
 * handleCoroutineException. The tests trace CombinedContext lookups and removals, a resume's path
 * through a dispatcher, the routes an unhandled exception takes, and UnInterceptedCoroutine's
 * run-once rule.
 */
package app.coroutines

import coroutines.context.CombinedContext
import coroutines.launch.UnInterceptedCoroutine
import dispatch.DispatchedContinuation
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume
import kotlin.coroutines.startCoroutine
import kotlin.coroutines.suspendCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

/**
 * Prints as the bare name, so chains read "[old, new]".
 */
data class Name(val name: String) : AbstractCoroutineContextElement(Name) {
  companion object Key : CoroutineContext.Key<Name>
  override fun toString() = name
}

data class Number(val n: Int) : AbstractCoroutineContextElement(Number) {
  companion object Key : CoroutineContext.Key<Number>
  override fun toString() = "#$n"
}

/** Found through META-INF/services; records what it is given and fails as the test asks. */
class RecordingHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key.INSTANCE), CoroutineExceptionHandler {
  /**
   * When failure is set, throws what it builds from the exception; a failure that returns its
   * argument rethrows that very exception.
   */
  override fun handleException(context: CoroutineContext, exception: Throwable) {
    handled += exception
    failure?.let { throw it(exception) }
  }

  /**
   * Static, since the service loader, not the test, makes the instance.
   */
  companion object {
    val handled = ArrayList<Throwable>()
    var failure: ((Throwable) -> Throwable)? = null
  }
}

class CoroutinePartsTest {
  private val old = Name("old")
  private val one = Number(1)
  private val new = Name("new")
  private val chain = CombinedContext(CombinedContext(old, one), new)

  @Test
  fun combinedContextFindsTheNewestAndDropsOneKeepingOrder() {
    // old and new share the Name key; the outermost element is checked first, so lookup finds new,
    // and removing Name drops only new.
    assertSame(new, chain[Name])
    assertSame(one, chain[Number])
    assertEquals(CombinedContext(old, one), chain.minusKey(Name))
    assertEquals("[old, new]", chain.minusKey(Number).toString())
    // An absent key returns the chain itself; removing from a pair returns the survivor, not a
    // one-element chain.
    assertSame(chain, chain.minusKey(ContinuationInterceptor))
    assertSame(one, CombinedContext(old, one).minusKey(Name))
    assertEquals("[old, #1, new]", chain.toString())
    // fold starts at the innermost element, so elements come out in the order they were added.
    assertEquals(listOf(old, one, new), chain.fold(emptyList<CoroutineContext.Element>()) { acc, e -> acc + e })
    assertEquals(3, chain.size)
    // Equality and hash ignore element order.
    assertEquals(CombinedContext(one, old), CombinedContext(old, one))
    assertEquals(CombinedContext(one, old).hashCode(), CombinedContext(old, one).hashCode())
    assertNotEquals(CombinedContext(old, one), chain)
    assertNotEquals(CombinedContext(old, one), CombinedContext(new, one))
  }

  @Test
  fun aDispatcherIsFoundByBothKeysAndGetsEveryResume() {
    val queue = Queue()
    val context = queue + old
    assertSame(queue, context[ContinuationInterceptor])
    // Found under both keys; removing either empties it, while an unrelated key leaves it as is.
    assertSame(queue, context[CoroutineDispatcher.Companion])
    assertSame(EmptyCoroutineContext, queue.minusKey(CoroutineDispatcher.Companion))
    assertSame(EmptyCoroutineContext, queue.minusKey(ContinuationInterceptor))
    assertSame(queue, queue.minusKey(Name))
    assertEquals("Queue@" + Integer.toHexString(System.identityHashCode(queue)), queue.toString())

    var resume: Continuation<Int>? = null
    var result: Result<Int>? = null
    // Starting queues the first step as task 0; running it stops at suspendCoroutine and saves
    // resume; resume(41) goes through DispatchedContinuation and queues task 1, so result stays
    // null until task 1 gives 41 + 1 = 42.
    suspend { suspendCoroutine<Int> { resume = it } + 1 }.startCoroutine(Continuation(context) { result = it })
    assertEquals(1, queue.tasks.size)
    queue.tasks[0].run()
    resume!!.resume(41)
    assertEquals(2, queue.tasks.size)
    assertNull(result)
    queue.tasks[1].run()
    assertEquals(42, result!!.getOrThrow())

    // Release marks what interceptContinuation gave out; a continuation it never gave out fails
    // with ClassCastException.
    val given = queue.interceptContinuation(Continuation<Int>(context) {}) as DispatchedContinuation<*>
    queue.releaseInterceptedContinuation(given)
    assertTrue(given.released)
    try {
      queue.releaseInterceptedContinuation(Continuation<Int>(context) {})
      fail()
    } catch (expected: ClassCastException) {
    }
  }

  @Test
  fun unconfinedResumesInPlace() {
    var result: Result<String>? = null
    // Unconfined runs the dispatched block at once, so the result is there when startCoroutine
    // returns.
    suspend { "done" }.startCoroutine(Continuation(Unconfined.INSTANCE) { result = it })
    assertEquals("done", result!!.getOrThrow())
  }

  @Test
  fun handleCoroutineExceptionRunsTheHandlersAndAlwaysReachesTheThread() {
    val thread = Thread.currentThread()
    val before = thread.uncaughtExceptionHandler
    val uncaught = ArrayList<Throwable>()
    thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> uncaught += e }
    try {
      val plain = IllegalStateException("plain")
      // Plain path: the service handler and the thread both get the exception, which carries the
      // context as a suppressed DiagnosticContextException.
      CoroutineExceptionHandlerImplKt.handleCoroutineException(chain, plain)
      assertEquals(listOf<Throwable>(plain), RecordingHandler.handled)
      assertEquals(listOf<Throwable>(plain), uncaught)
      val diagnostic = plain.suppressed.single() as DiagnosticContextException
      assertEquals(chain.toString(), diagnostic.message)

      // When the handler throws its own exception, the thread first gets a wrapper with that as
      // cause and the original suppressed, then the original itself.
      val own = IllegalArgumentException("handler")
      RecordingHandler.failure = { own }
      val second = IllegalStateException("second")
      CoroutineExceptionHandlerImplKt.handleCoroutineException(chain, second)
      val wrapped = uncaught[1]
      assertEquals("Exception while trying to handle coroutine exception", wrapped.message)
      assertSame(own, wrapped.cause)
      assertSame(second, wrapped.suppressed.single())
      assertSame(second, uncaught[2])

      // When the handler rethrows the same exception, no wrapper is made and the thread gets it
      // twice.
      RecordingHandler.failure = { it }
      val third = IllegalStateException("third")
      CoroutineExceptionHandlerImplKt.handleCoroutineException(chain, third)
      assertEquals(listOf<Throwable>(third, third), uncaught.subList(3, 5))
    } finally {
      thread.uncaughtExceptionHandler = before
      RecordingHandler.failure = null
    }
  }

  @Test
  fun unInterceptedCoroutineRunsItsBlockOncePassesItsResultOnAndRefusesMore() {
    val receivers = ArrayList<Any>()
    val done = Continuation<Any?>(EmptyCoroutineContext) {}
    // The block returns COROUTINE_SUSPENDED, which the first call passes out; the second call
    // returns the value resumed with, 7; a third call is refused.
    val coroutine = UnInterceptedCoroutine(done, { receiver, _ -> receivers += receiver; COROUTINE_SUSPENDED }, "me")
    assertSame(COROUTINE_SUSPENDED, coroutine.invokeSuspend(Result.success(Unit)))
    assertEquals(listOf<Any>("me"), receivers)
    assertEquals(7, coroutine.invokeSuspend(Result.success(7)))
    try {
      coroutine.invokeSuspend(Result.success(8))
      fail()
    } catch (expected: IllegalStateException) {
      assertEquals("This coroutine had already completed", expected.message)
    }

    val failure = IllegalStateException("handed in")
    // A failure handed to the first call is thrown as is and the block never runs, so receivers
    // keeps only "me".
    val failed = UnInterceptedCoroutine(done, { receiver, _ -> receivers += receiver }, "again")
    try {
      failed.invokeSuspend(Result.failure(failure))
      fail()
    } catch (expected: IllegalStateException) {
      assertSame(failure, expected)
    }
    assertEquals(1, receivers.size)
  }
}
