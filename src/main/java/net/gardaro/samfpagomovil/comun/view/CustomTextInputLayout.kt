/*
 * Wraps a text input box so custom XML attributes set its enabled state, error state and error
 * text. The box background color follows those two states, every EditText child gets an
 * EditorActionListener, and focus on the layout passes to the inner EditText with the soft
 * keyboard shown. setError switches error display on for non-blank text and off otherwise, which
 * recolors the box through setErrorEnabled.
 */
package net.gardaro.samfpagomovil.comun.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.resources2.ColorRes
import net.gardaro.samfpagomovil.R
import ui.EditorActionListener
import com.google.android.material.textfield.TextInputLayout

class CustomTextInputLayout(
    context: Context, attrs: AttributeSet?
) : TextInputLayout(context, attrs) {
    init {
        // Order matters: a non-blank textoError is applied last and turns error display on even
        // when errorHabilitado is false.
        context.obtainStyledAttributes(attrs, R.styleable.CustomTextInputLayout).also {
            isEnabled = it.getBoolean(
                R.styleable.CustomTextInputLayout_habilitado, isEnabled
            )
            isErrorEnabled = it.getBoolean(
                R.styleable.CustomTextInputLayout_errorHabilitado, isErrorEnabled
            )
            it.getText(R.styleable.CustomTextInputLayout_textoError)?.let { text ->
                error = text
            }
            it.recycle()
        }
    }
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        if (child is EditText) {
            // Attached to each EditText as it is added, with this layout passed in.
            child.setOnEditorActionListener(EditorActionListener(this))
        }
    }
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Focus on the layout itself is handed to the EditText, and the keyboard is requested
        // implicitly, so the user can type at once.
        if (focused) {
            editText?.let {
                it.requestFocus()
                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Enabled with error gives the error color, enabled without error gives transparent, and
        // disabled gives the disabled color. setErrorEnabled uses the same rule, so whichever
        // setter runs last leaves a consistent color.
        boxBackgroundColor =
            if (enabled && isErrorEnabled)
                context.getColor(ColorRes.editTextBackgroundError)
            else if (enabled) Color.TRANSPARENT
            else context.getColor(ColorRes.editTextBackgroundDisabled)
    }
    override fun setError(errorText: CharSequence?) {
        super.setError(errorText)
        // Null, empty or blank text switches error display off. Example: setError(" ") on an
        // enabled box gives a transparent background.
        isErrorEnabled = !errorText.isNullOrBlank()
    }
    override fun setErrorEnabled(enabled: Boolean) {
        super.setErrorEnabled(enabled)
        boxBackgroundColor =
            if (enabled && isEnabled)
                context.getColor(ColorRes.editTextBackgroundError)
            else if (isEnabled) Color.TRANSPARENT
            else context.getColor(ColorRes.editTextBackgroundDisabled)
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
