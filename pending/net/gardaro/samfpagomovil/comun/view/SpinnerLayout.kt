/*
 * A vertical compound view that wraps a Spinner with a bordered background and an error label. Its
 * look is driven by three state properties, and changing habilitado or errorHabilitado redraws
 * through updateVisualState. Initial values come from XML styled attributes, and optional entries
 * build a simple ArrayAdapter. Instance state for the view and its children is packed into one
 * SpinnerLayoutSavedState, and the default per-child dispatch is blocked, so children are saved
 * and restored only through that object.
 */
package net.gardaro.samfpagomovil.comun.view

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.children
import databinding.SpinnerLayoutBinding
import net.gardaro.samfpagomovil.R
import widget.SpinnerChangeListener
import widget.SpinnerLayoutSavedState

class SpinnerLayout(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    // region VIEW Variables con UI & BINDING
    private val binding = SpinnerLayoutBinding.inflate(LayoutInflater.from(context), this)
    // endregion


    // region Propiedades STATE

    var habilitado: Boolean = true
        set(value) {
            field = value
            updateVisualState()
        }

    var errorHabilitado: Boolean = false
        set(value) {
            field = value
            updateVisualState()
        }

    var textoError: CharSequence = ""
        get() = if (errorHabilitado) field else ""
        set(value) {
            field = value
            // Non-blank text forces error mode on, which also redraws. Blank text neither clears
            // error mode nor redraws, so the label keeps showing its previous text until the next
            // redraw.
            if (value.isNotBlank()) {
                errorHabilitado = true
            }
        }
    // endregion


    val spinner: Spinner
        get() = binding.spinner

    init {
        orientation = VERTICAL

        // Attributes are applied through the setters, so each one redraws. A non-blank textoError
        // from XML turns error mode on even if errorHabilitado is false there.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpinnerLayout)

        habilitado = typedArray.getBoolean(R.styleable.SpinnerLayout_habilitado, habilitado)
        errorHabilitado =
            typedArray.getBoolean(R.styleable.SpinnerLayout_errorHabilitado, errorHabilitado)
        // getText returns null when the attribute is absent, so the current value is kept.
        textoError = typedArray.getText(R.styleable.SpinnerLayout_textoError) ?: textoError

        // Without entries, no adapter is attached and the caller must supply one.
        typedArray.getTextArray(R.styleable.SpinnerLayout_entries)?.let {
            val adapter =
                ArrayAdapter(context, android.R.layout.simple_spinner_item, it)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding.spinner.adapter = adapter
        }

        typedArray.recycle()
        // This final redraw runs after the adapter is attached.
        updateVisualState()
    }

    override fun onSaveInstanceState(): Parcelable? {
        // If the superclass saves nothing, this view saves nothing either, and its children are
        // not saved.
        val superState = super.onSaveInstanceState() ?: return null
        return SpinnerLayoutSavedState(superState).apply {
            textoError = ""

            habilitado = this@SpinnerLayout.habilitado
            errorHabilitado = this@SpinnerLayout.errorHabilitado
            // This value is read through the getter, so it is stored as empty whenever error mode
            // is off.
            textoError = this@SpinnerLayout.textoError

            // Children save into a private SparseArray keyed by their ids. This is the only place
            // they are saved, because dispatchSaveInstanceState is overridden.
            val childrenStates = SparseArray<Parcelable>()
            for (child in children) {
                child.saveHierarchyState(childrenStates)
            }
            hierarchyState = childrenStates
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {

        // The state must be the object built by onSaveInstanceState; any other type makes the cast
        // throw.
        val ss = state as SpinnerLayoutSavedState
        super.onRestoreInstanceState(ss.superState)

        ss.hierarchyState?.let { hierarchyState ->
            for (child in children) {
                child.restoreHierarchyState(hierarchyState)
            }
        }

        // Children are restored before the properties, so the redraws triggered by these setters
        // apply colours to the restored selection.
        habilitado = ss.habilitado
        errorHabilitado = ss.errorHabilitado
        textoError = ss.textoError
    }

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        // Freezing only this view keeps identical child ids in several SpinnerLayouts from
        // overwriting each other in the shared container.
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    /**
     * There are three visual states. Disabled overrides error and shows a gray border, hint text
     * and no label. Enabled with error shows the error border, error text colour, and the label
     * when its text is non-blank. Enabled without error shows a gray border, normal text colour
     * and no label.
     */
    fun updateVisualState() {
        if (habilitado) {
            binding.spinner.isEnabled = true
            binding.backgroundLayout.apply {
                isEnabled = true
                if (errorHabilitado) {
                    ViewCompat.setBackground(
                        this,
                        ContextCompat.getDrawable(context, R.drawable.layout_borde_error)
                    )
                    // selectedView is null until the spinner has laid out a selected item. In that
                    // case a SpinnerChangeListener is added to colour it later, with type 2 here,
                    // 0 in the normal branch and 1 in the disabled branch.
                    binding.spinner.selectedView?.let {
                        (it as TextView).setTextColor(
                            ContextCompat.getColor(binding.spinner.context, R.color.editTextBordeTextoError)
                        )
                    } ?: binding.spinner.addOnLayoutChangeListener(
                        SpinnerChangeListener(binding.spinner, spinnerViewType = 2)
                    )
                    binding.errorTextView.apply {
                        text = textoError
                        // In error mode with blank text, for example "  ", only the red border
                        // appears and the label stays GONE.
                        visibility = if (textoError.isNotBlank()) VISIBLE else GONE
                    }
                } else {
                    ViewCompat.setBackground(
                        this,
                        ContextCompat.getDrawable(context, R.drawable.layout_borde_gris)
                    )
                    binding.spinner.selectedView?.let {
                        (it as TextView).setTextColor(
                            ContextCompat.getColor(binding.spinner.context, R.color.spinnerText)
                        )
                    } ?: binding.spinner.addOnLayoutChangeListener(
                        SpinnerChangeListener(binding.spinner, spinnerViewType = 0)
                    )
                    binding.errorTextView.apply {
                        text = ""
                        visibility = GONE
                    }
                }
            }
        } else {
            binding.backgroundLayout.apply {
                isEnabled = false
                ViewCompat.setBackground(
                    this,
                    ContextCompat.getDrawable(context, R.drawable.layout_borde_gris)
                )
            }
            binding.spinner.apply {
                isEnabled = false
                selectedView?.let {
                    (it as TextView).setTextColor(
                        ContextCompat.getColor(context, R.color.editTextHint)
                    )
                } ?: addOnLayoutChangeListener(
                    SpinnerChangeListener(this, spinnerViewType = 1)
                )
            }
            binding.errorTextView.apply {
                text = ""
                visibility = GONE
            }
        }
    }
}
