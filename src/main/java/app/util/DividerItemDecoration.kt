/*
 * Draws one divider drawable under each attached child of a RecyclerView, spanning the list's
 * width inside its left and right padding.
 */
package app.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

class DividerItemDecoration(context: Context, drawableResId: Int) : RecyclerView.ItemDecoration() {
  /**
   * The !! throws at construction if the resource can't be loaded as a drawable.
   */
  private val divider: Drawable = context.getDrawable(drawableResId)!!
  override fun onDraw(c: Canvas, parent: RecyclerView) {
    val left = parent.paddingLeft
    val right = parent.width - parent.paddingRight
    val childCount = parent.childCount
    for (i in 0 until childCount) {
      val child = parent.getChildAt(i)
      val params = child.layoutParams as RecyclerView.LayoutParams
      // The divider starts just below the child's bottom margin and is as tall as the drawable's
      // intrinsic height.
      val top = child.bottom + params.bottomMargin
      val bottom = top + divider.intrinsicHeight
      divider.setBounds(left, top, right, bottom)
      divider.draw(c)
    }
  }
}
