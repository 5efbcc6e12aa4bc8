/*
 * Item decoration that spreads a fixed gap evenly across grid columns, reading each item's column
 * from its span index and giving every item bottom spacing.
 */
package app.ui2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class GridSpacingDecoration(
    val spanCount: Int,
    spacing: Float
) : RecyclerView.ItemDecoration() {

    val spacing: Int
    
    init {
        this.spacing = spacing.toInt()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position: Int = parent.getChildAdapterPosition(view)
        val column: Int = when (val layoutParams = view.layoutParams) {
            is StaggeredGridLayoutManager.LayoutParams -> layoutParams.spanIndex
            is GridLayoutManager.LayoutParams -> layoutParams.spanIndex
            else -> 0
        }
        // Items in the first row also get spacing above them.
        if (position < spanCount) {
            outRect.top = spacing
        }
        // Left shrinks and right grows with the column, so adjacent sides add up to spacing: with
        // 3 spans and spacing 30, column 0 gets 30/10, column 1 gets 20/20 and column 2 gets
        // 10/30.
        outRect.left = spanCount.minus(column).times(spacing).div(spanCount)
        outRect.right = column.plus(1).times(spacing).div(spanCount)
        outRect.bottom = spacing
    }
}
