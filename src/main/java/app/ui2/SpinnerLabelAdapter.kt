/*
 * Array adapter for spinner items that shows Header entries as their own text and Objeto entries
 * through labelFactory, and marks one item as selected. The closed view and the drop-down rows are
 * both built by createItemView from the same layout. Only the selected item gets a colored
 * background, with a ripple when a ripple color is set. Setting selectedPosition updates each
 * item's isSeleccionado flag before the list is redrawn.
 */
package app.ui2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ColorRes
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView.Item as SpinnerItem
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView.Item.Header
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView.Item.Objeto

class SpinnerLabelAdapter(
    context: Context,
    private val layoutResId: Int,
    private val backgroundColor: Int,
    private val rippleColor: ColorStateList?,
    internal val items: List<SpinnerItem>,
    private val labelFactory: (Any?) -> CharSequence
) : ArrayAdapter<SpinnerItem>(context, layoutResId, items) {

    internal var selectedPosition = RecyclerView.NO_POSITION
        set(position) {
            if (field != position) {
                // An empty list or a position outside 0 until items.size resets the field to
                // NO_POSITION and returns early, leaving the item flags and the view as they were;
                // assigning the current value does nothing.
                if (items.isEmpty() || position < 0 || position >= items.size) {
                    field = RecyclerView.NO_POSITION
                    return
                }
                field = position
                // Exactly one item ends up flagged: for example, position 2 in a list of 4 sets
                // the flags to false, false, true, false.
                items.forEachIndexed { index: Int, entry: SpinnerItem ->
                    entry.isSeleccionado = index == position
                }
                this.notifyDataSetChanged()
            }
        }

    fun createItemView(
        inflater: LayoutInflater,
        position: Int,
        convertView_: View?,
        parent: ViewGroup,
        @LayoutRes resId: Int
    ): TextView {
        // The text color is applied only to freshly inflated views; a recycled convertView keeps
        // the color it already had.
        val convertView = convertView_ ?: inflater.inflate(resId, parent, false).apply {
            (this as TextView).setTextColor(parent.context.getColor(ColorRes.textViewColor))
        }
        val label = convertView as TextView
        val item: SpinnerItem? = getItem(position)
        val background = ColorDrawable(backgroundColor)
        val text = labelFor(item)
        label.text = text
        // Only the selected item gets a background; the ripple is added when a ripple color is set.
        label.background = if (item?.isSeleccionado == true) {
            rippleColor?.let { RippleDrawable(it, background, null) } ?: background
        } else null
        return label
    }

    /**
     * A null item, which getItem can return, yields an empty label.
     */
    fun labelFor(item: SpinnerItem?): CharSequence = when (item) {
        is Objeto<*> -> {
            val datos = item.datos
            labelFactory(datos)
        }
        is Header -> item.datos
        null -> ""
    }

    override fun getDropDownView(position: Int, convertView_: View?, parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        return createItemView(inflater, position, convertView_, parent, layoutResId)
    }

    override fun getView(position: Int, convertView_: View?, parent: ViewGroup): View {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        return createItemView(inflater, position, convertView_, parent, layoutResId)
    }
}
