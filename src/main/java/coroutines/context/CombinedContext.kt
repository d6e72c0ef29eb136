/*
 * Implements a coroutine context as a chain of nodes, where each node adds one element to the
 * right of a left context and the innermost left is a plain element. Lookups run from the
 * rightmost element leftward, while fold visits elements from leftmost to rightmost. minusKey
 * rebuilds only the nodes above the removed element.
 */
package coroutines.context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class CombinedContext(
  val left: CoroutineContext,
  val element: CoroutineContext.Element
) : CoroutineContext, Serializable {
  /**
   * Counts elements: 2 for this node's element and the innermost left, plus one for each nested
   * node, so CombinedContext(CombinedContext(A, B), C) gives 3.
   */
  val size: Int
    get() {
      var e = this
      var size = 2
      while (true) {
        val left = e.left
        val left2 = left as? CombinedContext ?: break
        e = left2
        size++
      }
      return size
    }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CombinedContext) return false
    if (other.size != this.size) return false
    var e = this
    while (true) {
      // Every element of this must be found, equal, under its own key in other; with sizes already
      // matched, this compares the two chains element by element.
      if (other[e.element.key] != e.element) return false
      val left = e.left
      if (left is CombinedContext) e = left
      else return other[(left as CoroutineContext.Element).key] == left
    }
  }

  override fun plus(context: CoroutineContext): CoroutineContext {
    // Adding the empty context returns this node unchanged, and anything else goes through the
    // standard CoroutineContext plus, which merges by key.
    return if (context === EmptyCoroutineContext) this else super.plus(context)
  }

  override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R) =
    operation(left.fold(initial, operation), element)

  override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
    var concat = this
    while (true) {
      // The rightmost match wins, so an element further right shadows one with the same key
      // further left.
      concat.element[key]?.let { return it }
      val left = concat.left
      if (left is CombinedContext) concat = left
      else return left[key]
    }
  }

  override fun hashCode(): Int = left.hashCode() + element.hashCode()

  override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
    // If this node's element has the key, dropping it leaves just left; otherwise the removal is
    // pushed down into left.
    element[key]?.let { return left }
    val newLeft = left.minusKey(key)
    return when {
      // Returning this when nothing changed keeps identity, and a left that became empty collapses
      // the node to its lone element.
      newLeft === left -> this
      newLeft === EmptyCoroutineContext -> element
      else -> CombinedContext(newLeft, element)
    }
  }

  /**
   * Folding from the leftmost element lists elements left to right, as "[A, B, C]".
   */
  override fun toString() = "[" + fold("") { acc, element ->
    if (acc.isEmpty()) element.toString() else "$acc, $element"
  } + "]"
}
