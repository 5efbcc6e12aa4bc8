/*
 * Turns a dropdown text field into a single-choice spinner over a list of Item values held by a
 * SpinnerLabelAdapter. setItems builds that adapter and selects position 0. selectByData and
 * selectPosition then move the adapter's selectedPosition, write the chosen item's label into the
 * field with an ellipsis cut to the text width, and call customOnItemClickListener with null
 * views, that position and id -1. The selection state lives only in the adapter, so every query
 * returns null or -1 until setItems or setSimpleItems has installed a SpinnerLabelAdapter.
 */
package net.gardaro.samfpagomovil.comun.view

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.widget.AdapterView
import androidx.annotation.Keep
import com.google.android.material.R
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import ui.SpinnerItemClickListener
import app.ui2.SpinnerLabelAdapter

class CustomSpinnerTextView(
    context: Context, attrs: AttributeSet?
) : MaterialAutoCompleteTextView(context, attrs) {
    /**
     * isSeleccionado is declared outside the data-class constructors, so equality, and with it
     * indexOf, compares only the subclass and datos, never the flag.
     */
    sealed class Item {
        abstract val datos: Any
        var isSeleccionado: Boolean = false

        @Keep
        data class Objeto <T : Any> (override val datos: T) : Item()
        @Keep
        data class Header (override val datos: String) : Item()
    }
    /**
     * Read once from the simpleItemLayout attribute; it is used only when setItems builds an
     * adapter, so a later change affects only the next setItems.
     */
    var itemLayout = DEFAULT_ITEM_LAYOUT

    init {
        onItemClickListener = SpinnerItemClickListener(this)
        val array =
            context.obtainStyledAttributes(attrs, R.styleable.MaterialAutoCompleteTextView)
        itemLayout = array.getResourceId(
            R.styleable.MaterialAutoCompleteTextView_simpleItemLayout,
            DEFAULT_ITEM_LAYOUT
        )
        array.recycle()
    }

    /**
     * Returning false keeps the label out of saved instance state, so after a restore the text
     * comes back only through a new selection call.
     */
    override fun getFreezesText() = false

    /**
     * Any adapter that is not a SpinnerLabelAdapter is treated the same as no adapter: a warning
     * is logged and callers fall back to -1 or null.
     */
    private val customAdapter: SpinnerLabelAdapter? get() {
        return when (val adapter = adapter) {
            null -> {
                Log.w(TAG, "Adapter no inicializado")
                null
            }
            is SpinnerLabelAdapter -> {
                adapter
            }
            else -> {
                Log.w(TAG, "Adapter no inicializado")
                null
            }
        }
    }
    private fun setTextoElipsis(text: CharSequence?) {
        // Width left for text. Example: 300 px wide with 20 px compound padding on each side gives
        // 260 px. Before the first measure this is 0 or less, so the full text is set without
        // clipping.
        val wd = measuredWidth - compoundPaddingLeft - compoundPaddingRight
        // Passing false as the filter argument keeps the new label from filtering the dropdown
        // list.
        setText(
            if (wd > 0)
                TextUtils.ellipsize(
                    text,
                    paint,
                    wd.toFloat(),
                    TextUtils.TruncateAt.END
                )
            else text,
            false
        )
    }

    fun selectByData(objeto: Item.Objeto<*>): Int {
        val adapter = customAdapter ?: return -1
        val data = adapter.items
        // Matching is by equal datos, so with duplicate data the first such item wins.
        data.firstOrNull { it.datos == objeto.datos }.let { item ->
            // An object the list lacks leaves the selection, its label and flags as they are.
            if (item == null) return -1
            // Flags and redraw are touched only when the item is not already both flagged and at
            // selectedPosition. Otherwise every flag is cleared so exactly one item stays marked.
            if (!item.isSeleccionado || data.indexOf(item) != adapter.selectedPosition) {
                data.forEach { it.isSeleccionado = false }
                item.isSeleccionado = true
                adapter.selectedPosition = data.indexOf(item)
                adapter.notifyDataSetChanged()
            }
        }
        // Runs even when the selection did not change, so the label is rewritten and the listener
        // fires on every successful call.
        return data.getOrNull(
            adapter.selectedPosition
        )?.let {
            setTextoElipsis(adapter.labelFor(it))
            customOnItemClickListener?.onItemClick(
                null, null, adapter.selectedPosition, -1
            )
            adapter.selectedPosition
        } ?: -1
    }
    fun indexOfItem(item: Item): Int = customAdapter?.items?.indexOf(item) ?: -1

    /**
     * The position is stored without a range check and without updating isSeleccionado flags.
     * Example: selectPosition(5) on three items keeps selectedPosition 5, leaves the text as it is
     * and returns null.
     */
    fun selectPosition(position: Int): Item? {
        val adapter = customAdapter ?: return null
        adapter.selectedPosition = position
        return adapter.items.getOrNull(
            adapter.selectedPosition
        ).also {
            it?.let {
                item -> setTextoElipsis(adapter.labelFor(item))
                customOnItemClickListener?.onItemClick(
                    null, null, adapter.selectedPosition, -1
                )
            }
        }
    }
    fun setItems(items: List<Item>?, labelFactory: ((Any?) -> CharSequence)) {
        setAdapter(
            SpinnerLabelAdapter(
                context = context,
                layoutResId = itemLayout,
                backgroundColor = simpleItemSelectedColor,
                rippleColor = simpleItemSelectedRippleColor,
                items = items.orEmpty(),
                labelFactory = labelFactory
            )
        )
        // Selects the first entry. On an empty or null list this returns null and sets no label.
        selectPosition(0)
    }
    /**
     * Null when there is no SpinnerLabelAdapter or when selectedPosition is outside the list.
     */
    internal val itemSeleccionado: Item? get() {
        val adapter = customAdapter ?: return null
        val data = adapter.items
        return data.getOrNull(
            adapter.selectedPosition
        )
    }
    internal val posicionItemSeleccionado: Int get() {
        return customAdapter?.selectedPosition ?: -1
    }
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // The dropdown opens only when focus arrives by forward traversal, such as the keyboard's
        // next action, not on other focus moves.
        if (focused && direction == FOCUS_FORWARD) showDropDown()
    }

    companion object {
        @JvmField
        val DEFAULT_ITEM_LAYOUT = R.layout.mtrl_auto_complete_simple_item
        private const val TAG = "CustomSpinnerTextView"
    }
    /**
     * Called by both selection methods with null parent and view and id -1, so implementations can
     * rely only on the position.
     */
    internal var customOnItemClickListener: AdapterView.OnItemClickListener? = null

    override fun setSimpleItems(stringArray: Array<String>) {
        // Each string becomes an Objeto labelled by its own text, so a string array still goes
        // through SpinnerLabelAdapter and the selection logic.
        setItems(stringArray.map { Item.Objeto(it) }, { "$it" })
    }
}
