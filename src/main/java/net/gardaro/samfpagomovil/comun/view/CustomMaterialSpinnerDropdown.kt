/*
 * Wraps a CustomSpinnerTextView inside a TextInputLayout so that it works as a dropdown picker.
 * Styled attributes set the first error text, a list of plain string entries, and whether focus
 * moves on after a choice. setDatosSpinner replaces the list with objects wrapped as items,
 * optionally led by a header. On an item click, the listener gets the selected item's data, and
 * focus then goes down to the next view or is cleared with the keyboard hidden. Error and enabled
 * changes swap the inner view's border and text colour, and saved state carries the selected
 * position plus the children's states.
 */
package net.gardaro.samfpagomovil.comun.view

import android.content.Context
import android.graphics.Rect
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.view.children
import app.dialog.AppUtils
import net.gardaro.samfpagomovil.R
import app.ui.binding.CustomMaterialSpinnerDropdownBinding
import app.ui2.OnSpinnerItemSelectedListener
import app.ui2.SavedSelectionState
import com.google.android.material.textfield.TextInputLayout

class CustomMaterialSpinnerDropdown(
    context: Context,
    attrs: AttributeSet?
) : TextInputLayout(context, attrs, R.attr.customSpinnerDropdownStyle) {
    /**
     * Inflated with this layout as parent, so the bound views become its children; spinnerTextView
     * is the inner view that every selection call goes through.
     */
    private val binding: CustomMaterialSpinnerDropdownBinding = CustomMaterialSpinnerDropdownBinding.inflate(LayoutInflater.from(this.context), this)
    private val spinnerTextView = binding.customSpinnerTextView

    /**
     * Set by either setOnItemSelectedListener overload and called only from the click listener set
     * in init, so setSelectedPosition does not trigger it.
     */
    var onItemSelectedListener: OnSpinnerItemSelectedListener? = null

    /** Receiver of the static-style calls of another version's screens (app/transferencias/callbacks/TransferenciaOtroNombres.kt). */
    companion object {}

    /**
     * Stays true unless the enfocarSiguiente attribute sets it otherwise; it decides where focus
     * goes after a click.
     */
    private var focusNext = true

    // Stays false while the superclass constructor runs, so the overrides below skip styling then
    private val styled = true

    val itemSeleccionadoONull: CustomSpinnerTextView.Item?
        get() = spinnerTextView.itemSeleccionado

    /**
     * Throws instead of returning null; the click listener in init reads it, so a click must leave
     * an item selected.
     */
    private val itemSeleccionado: CustomSpinnerTextView.Item
        get() = itemSeleccionadoONull ?: throw NullPointerException("No hay un item seleccionado.")

    /**
     * A Header counts as no selection, so a list led by a header with that row selected reports
     * true.
     */
    fun hasNoSelection(): Boolean {
        val item = itemSeleccionadoONull
        return item == null || item is CustomSpinnerTextView.Item.Header
    }

    /** Selects the item holding [objeto]; false when the list has none. */
    fun containsObject(objeto: Any): Boolean {
        return spinnerTextView.selectByData(CustomSpinnerTextView.Item.Objeto(objeto)) != -1
    }

    fun setSelectedPosition(position: Int) {
        spinnerTextView.selectPosition(position)
    }

    /** The selected item, or null when nothing is selected. */
    fun peekItemSeleccionado(): CustomSpinnerTextView.Item? = itemSeleccionadoONull

    /** The selected item; throws when nothing is selected. */
    fun requireItemSeleccionado(): CustomSpinnerTextView.Item = itemSeleccionado

    fun setOnItemSelectedListener(listener: (Any) -> Unit) {
        onItemSelectedListener = OnSpinnerItemSelectedListener { _, item -> listener(item) }
    }

    /** The object of the item selected, or null when nothing (or the header) is selected. */
    @Suppress("UNCHECKED_CAST")
    fun <T> peekItem(): T? = (itemSeleccionadoONull as? CustomSpinnerTextView.Item.Objeto<*>)?.datos as T?

    fun <T> requireItem(): T = peekItem<T>() ?: throw NullPointerException("No hay un item seleccionado.")

    /**
     * Same result as hasNoSelection.
     */
    fun sinSeleccion() = hasNoSelection()

    fun seleccionarPosicion(position: Int) = setSelectedPosition(position)

    /** A listener of the spinner and the item chosen; what it returns is not used. */
    fun setOnItemSelectedListener(listener: (CustomMaterialSpinnerDropdown, Any) -> Boolean) {
        onItemSelectedListener = OnSpinnerItemSelectedListener { spinner, item -> listener(spinner, item) }
    }

    /**
     * The index is found by comparing a new Item.Objeto wrapper against the list, so the lookup
     * depends on how those wrappers compare.
     */
    fun seleccionarItem(objeto: Any) = setSelectedPosition(spinnerTextView.indexOfItem(CustomSpinnerTextView.Item.Objeto(objeto)))

    /**
     * Returns an empty string when nothing is selected, but throws ClassCastException when a
     * Header or a non-String object is selected.
     */
    val selectedString: String
        get() {
            val item = itemSeleccionadoONull ?: return ""
            return (item as? CustomSpinnerTextView.Item.Objeto<*>)?.datos as? String
                ?: throw ClassCastException("El item seleccionado no es un String")
        }

    /**
     * Input for setDatosSpinner: labelFactory turns each object into the text shown, and a
     * non-null elementoHeader is placed before the objects.
     */
    @Keep
    data class DatosSpinner<T>(
        val listaObjetos: List<T>,
        val elementoHeader: String? = null,
        val labelFactory: (T) -> String
    )

    /**
     * Values fall back to the customSpinnerDropdownStyle theme attribute and then to
     * SpinnerDropdownStyle; recycle releases the array, so every read must come before it.
     */
    init {
        // init styled attributes
        with(
            context.obtainStyledAttributes(
                attrs,
                R.styleable.CustomMaterialSpinnerDropdown,
                R.attr.customSpinnerDropdownStyle,
                R.style.SpinnerDropdownStyle
            )
        ) {
            // The error is set only when the attribute is present, and setError then switches
            // error mode on through the override below.
            getText(R.styleable.CustomMaterialSpinnerDropdown_textoError)?.let { textoError ->
                error = textoError
            }
            getTextArray(R.styleable.CustomMaterialSpinnerDropdown_entries)?.let { array ->
                spinnerTextView.setSimpleItems(array.map(CharSequence::toString).toTypedArray())
            }
            // The current value, true, is the default when the attribute is missing.
            focusNext =
                getBoolean(R.styleable.CustomMaterialSpinnerDropdown_enfocarSiguiente, focusNext)
            recycle()
        }

        /**
         * The user's listener runs before any focus move, with the data of the item that the inner
         * view reports as selected.
         */
        spinnerTextView.customOnItemClickListener = AdapterView.OnItemClickListener { parent, _, _, _ ->
            onItemSelectedListener?.let { it.onItemSelected(this, itemSeleccionado.datos) }
            if (focusNext) {
                parent?.let {
                    // If the next view below takes focus and is an EditText, the soft keyboard is
                    // shown for it; if it refuses focus, or no such view exists, this layout drops
                    // focus and hides the keyboard.
                    focusSearch(View.FOCUS_DOWN)?.apply {
                        if (requestFocus()) {
                            if (this is EditText) {
                                context.getSystemService(Context.INPUT_METHOD_SERVICE)
                                    .let { it as InputMethodManager }
                                    .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
                            }
                        } else {
                            this@CustomMaterialSpinnerDropdown.clearFocus()
                            AppUtils.hideKeyboardFor(this@CustomMaterialSpinnerDropdown)
                        }
                    } ?: run {
                        clearFocus()
                        AppUtils.hideKeyboardFor(this@CustomMaterialSpinnerDropdown)
                    }
                }
            } else {
                clearFocus()
                AppUtils.hideKeyboardFor(this@CustomMaterialSpinnerDropdown)
            }
        }
        /**
         * Lets a touch focus this layout, which onFocusChanged then passes on to the inner view.
         */
        isFocusableInTouchMode = true
    }

    /**
     * Only this view's own state goes through the container; the children's states travel inside
     * SavedSelectionState.
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        dispatchFreezeSelfOnly(container)
    }

    /**
     * The state must be the SavedSelectionState built by onSaveInstanceState, or the cast throws;
     * the selection is restored before the children get their states back.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        with(state as SavedSelectionState) {
            super.onRestoreInstanceState(superState)
            this@CustomMaterialSpinnerDropdown.setSelectedPosition(selectedPosition)
            childStates?.let { states ->
                children.forEach { child ->
                    child.restoreHierarchyState(states)
                }
            }
        }
    }

    /**
     * All children save into one shared SparseArray, keyed by their view ids.
     */
    override fun onSaveInstanceState(): Parcelable {
        return SavedSelectionState(super.onSaveInstanceState()!!).apply {
            selectedPosition = spinnerTextView.posicionItemSeleccionado
            childStates = SparseArray<Parcelable>().also { states ->
                children.forEach { child ->
                    child.saveHierarchyState(states)
                }
            }
        }
    }

    /**
     * An empty list is logged as a warning but still applied, which leaves only the header if one
     * is given; two objects with header "Seleccione" give three items, with the header at position
     * 0.
     */
    fun <T : Any> setDatosSpinner(datosSpinner: DatosSpinner<T>) {
        val items = datosSpinner.listaObjetos.let { objetos ->
            objetos.ifEmpty {
                Log.w(javaClass.simpleName, "Lista vacía")
                emptyList()
            }.map { objeto -> CustomSpinnerTextView.Item.Objeto(objeto) }
        }.run {
            datosSpinner.elementoHeader
                ?.let { header ->
                    listOf(CustomSpinnerTextView.Item.Header(header)) + this
                }
                ?: this
        }

        // The cast erases T so the factory fits the inner view's signature; nothing checks the
        // argument type until the factory is called.
        spinnerTextView
            .setItems(
                items,
                @Suppress("UNCHECKED_CAST")
                (datosSpinner.labelFactory as (Any?) -> CharSequence)
            )
    }

    /**
     * The red border needs both enabled and error mode on; disabling always restores the grey
     * border and the normal text colour.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (!styled) return
        spinnerTextView.apply {
            if (enabled && this@CustomMaterialSpinnerDropdown.isErrorEnabled) setEditTextError(this)
            else setEditTextNoError(this)
        }
    }

    /**
     * A null or blank text turns error mode off, so setError("") clears the red border as well as
     * the message.
     */
    override fun setError(errorText: CharSequence?) {
        super.setError(errorText)
        if (!styled) return
        setErrorEnabled(errorText.isNullOrBlank().not())
    }

    /**
     * Checks the inner view's enabled state, not this layout's, before choosing the error or grey
     * styling.
     */
    override fun setErrorEnabled(enabled: Boolean) {
        super.setErrorEnabled(enabled)
        if (!styled) return
        if (spinnerTextView.isEnabled && enabled) {
            setEditTextError(spinnerTextView)
        } else {
            setEditTextNoError(spinnerTextView)
        }

    }

    private fun setEditTextError(editText: CustomSpinnerTextView) {
        editText.background = editText.context.getDrawable(R.drawable.layout_borde_error)
        editText.setTextColor(editText.context.getColor(R.color.editTextBordeTextoError))
    }

    private fun setEditTextNoError(editText: CustomSpinnerTextView) {
        editText.background = editText.context.getDrawable(R.drawable.layout_borde_gris)
        editText.setTextColor(
            ContextCompat.getColor(
                editText.context,
                R.color.edittext_texto
            )
        )
    }

    /**
     * Mejorar usando arboles de navegación
     */
    override fun onFocusChanged(
        gainFocus: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        // On gaining focus this layout hands it to the inner view, so focus ends up on the
        // dropdown itself.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (styled && gainFocus) {
            spinnerTextView.run {
                requestFocus(View.FOCUS_FORWARD)
            }
        }
    }
}
