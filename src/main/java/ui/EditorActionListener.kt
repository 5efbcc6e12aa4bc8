package ui

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout

/**
 * Editor action of a [TextInputLayout]'s field: "done" hides the keyboard and takes the focus off
 * the field; other actions keep their default handling.
 */
class EditorActionListener(private val layout: TextInputLayout) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            (v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(v.windowToken, 0)
            layout.clearFocus()
        }
        return false
    }
}
