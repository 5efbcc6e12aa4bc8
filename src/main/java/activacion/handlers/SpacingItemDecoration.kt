/*
 * Adds spacing around RecyclerView items, with the layout picked by mode. Mode 0 puts a gap only
 * above each item after the first. Every other mode pads the left, right and bottom of every item,
 * and adds a top gap only to the first. The Float spacing is turned into whole pixels once, at
 * construction.
 */
package activacion.handlers

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
  private val mode: Int,
  spacing: Float
) : RecyclerView.ItemDecoration() {
  private val spacing: Int

  public override fun getItemOffsets(
    outRect: Rect,
    view: View,
    parent: RecyclerView,
    state: RecyclerView.State
  ) {
    when (mode) {
      0 -> {
        val itemPosition = parent.getChildAdapterPosition(view)
        if (itemPosition != 0) {
          outRect.top = spacing
        }
      }
      1 -> {
        val itemPosition = parent.getChildAdapterPosition(view)
        with(outRect) {
          // Only the first item gets a top gap; later items sit below the previous item's bottom
          // gap, so neighbours are one spacing apart.
          if (itemPosition == 0) {
            top = spacing
          }
          left = spacing
          right = spacing
          bottom = spacing
        }
      }
      else -> {
        val itemPosition = parent.getChildAdapterPosition(view)

        with(outRect) {
          if (itemPosition == 0) {
            top = spacing
          }

          left = spacing
          right = spacing
          bottom = spacing
        }
      }
    }
  }

  init {
    // toInt drops the fraction, so 8.9 becomes 8 pixels.
    this.spacing = spacing!!.toInt()
  }
}
