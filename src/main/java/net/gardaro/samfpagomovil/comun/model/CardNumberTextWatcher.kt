/*
 * Reformats a card number field into dash-separated digit groups while the user types.
 * beforeTextChanged saves the old text, counts the dashes before the edit and notes whether one
 * dash alone was deleted. onTextChanged keeps only the digits and turns the edit end into a cursor
 * index within those digits. afterTextChanged rebuilds the text with dashes and restores the
 * cursor. The watcher removes itself around setText so its own change does not trigger it again.
 */
package net.gardaro.samfpagomovil.comun.model

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.google.android.material.textfield.TextInputEditText
import java.lang.ref.WeakReference

/**
 * Text watcher for numèros de tarjeta.
 */
internal class CardNumberTextWatcher(
    text: TextInputEditText,
    private val isAmex: Boolean
) : TextWatcher {

    /**
     * Weak reference, so the watcher does nothing once the view has been collected.
     */
    private val editTextRef: WeakReference<EditText> = WeakReference(text)
    private var previousText = ""
    private var digitsOnly = ""
    private var cursor = 0
    private var separatorsBeforeCursor = 0
    private var deleting = false
    /**
     * Each value is the number of digits after which a dash is inserted. For example, 16 digits
     * with longDividers become 1234-5678-9012-3456.
     */
    private val amexDividers = intArrayOf(4, 8, 10)
    private val shortDividers = intArrayOf(4, 10)
    private val longDividers = intArrayOf(4, 8, 12)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        previousText = s.toString()
        digitsOnly = previousText.filter { it.isDigit() }
        val dividers = when {
            isAmex -> amexDividers
            digitsOnly.length == 16 -> longDividers
            else -> shortDividers
        }
        val total = (dividers.size)
        // Counts the dashes that precede the edit position.
        var totalCur = 0
        // The dash for divider i sits at position dividers[i] + i in formatted text. With
        // longDividers, the dashes are at 4, 9 and 14, so start = 10 counts 2.
        for (index in 0 until total) totalCur += if (start > index + dividers[index]) 1 else 0
        separatorsBeforeCursor = totalCur
        // True when exactly one character was removed, nothing was added, and that character was a
        // dash.
        deleting = count == 1 && after == 0 && previousText[start] == '-'
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        digitsOnly = s.toString().filter { it.isDigit() }
        // Changes the edit end into an index within the digit-only string. For example, typing at
        // 9 in 1234-5678 gives 10 - 1 = 9.
        cursor = start + count - separatorsBeforeCursor
    }

    override fun afterTextChanged(s: Editable?) {
        editTextRef.get()?.let { editText ->
            editText.removeTextChangedListener(this)
            var newText = digitsOnly
            try {
                if (this.deleting) {
                    // A deleted dash would simply reappear, so the digit before it is removed
                    // instead. For example, backspace on the dash in 1234-5678 gives 1235678 with
                    // the cursor at 3.
                    newText = newText.substring(0, this.cursor - 1) + newText.substring(this.cursor)
                    --this.cursor
                }
                val dividers = when {
                    isAmex -> this.amexDividers
                    newText.length == 16 -> this.longDividers
                    else -> this.shortDividers
                }
                // Dashes are inserted from the right, so each insertion does not shift the
                // positions still to come.
                val array = if (dividers.isNotEmpty()) dividers.toList().reversed()
                else emptyList()
                for (nextDivider in array) {
                    if (newText.length > nextDivider) {
                        newText = newText.substring(
                            0,
                            nextDivider
                        ) + "-" + newText.substring(nextDivider)
                    }
                    if (this.cursor > nextDivider) ++this.cursor
                }
                editText.setText(newText)
                // Clamps the cursor to the bounds of the new text.
                when {
                    this.cursor in 0..editText.text!!.length -> editText.setSelection(this.cursor)
                    this.cursor < 0 -> editText.setSelection(0)
                    else -> editText.setSelection(editText.text!!.length)
                }

            } catch (ex: Exception) {
                // If anything fails, such as a substring index out of range, the previous text
                // comes back with the cursor at its end.
                editText.setText(this.previousText)
                editText.setSelection(editText.text?.length ?: 0)
            }
            editText.addTextChangedListener(this)
        }
    }

}
