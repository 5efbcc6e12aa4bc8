/*
 * Keeps an EditText formatted as a grouped decimal amount while the user types, using es-VE
 * separators, at most decimalPlaces decimals and a validator that may reject a value. For each
 * edit the three TextWatcher callbacks run in order and share state through fields:
 * beforeTextChanged saves the old text and spots a deleted grouping separator, onTextChanged
 * decides whether a decimal part exists or was just typed, and afterTextChanged rewrites the text
 * and places the cursor.
 */
package net.gardaro.samfpagomovil.comun.model

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.regex.Pattern

class DecimalTextWatcher constructor(
    edittext: EditText,
    private val decimalPlaces: Int = 2,
    private val validator: (value: BigDecimal) -> Boolean = { true }
) : TextWatcher {

    private var formatting: Boolean = false
    // Held weakly so the watcher does not keep the view alive; afterTextChanged returns early once
    // it is gone.
    private val editRef = WeakReference(edittext)
    private val decimalSeparator: Char
    private val groupingSeparator: Char
    private val decimalFormat: DecimalFormat
    private val integerFormat: DecimalFormat
    private var previousText = ""
    private var hasDecimal: Boolean = false
    private var deletingGroup: Boolean = false
    private var decimalTyped: Boolean = false
    private var insertedSeparator: Boolean = false
    private var separatorPosition: Int = -1

    init {
        val symbols = DecimalFormatSymbols(Locale.forLanguageTag("es-VE"))
        decimalSeparator = symbols.decimalSeparator
        groupingSeparator = symbols.groupingSeparator
        // FLOOR truncates surplus decimals instead of rounding, and isParseBigDecimal makes parse
        // return BigDecimal so the casts below hold.
        decimalFormat = (DecimalFormat("#,###.${"#".repeat(decimalPlaces)}")).apply {
            isDecimalSeparatorAlwaysShown = true
            decimalFormatSymbols = symbols
            roundingMode = RoundingMode.FLOOR
            isParseBigDecimal = true
        }
        integerFormat = (DecimalFormat("#,###")).apply {
            decimalFormatSymbols = symbols
            roundingMode = RoundingMode.FLOOR
            isParseBigDecimal = true
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        previousText = s.toString()
        // True only when exactly one grouping separator is removed; afterTextChanged then also
        // removes the digit before it.
        deletingGroup = count == 1 && after == 0 && previousText[start] == groupingSeparator
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val textoInsertado = s.subSequence(start, start + count)
        // Text after the first grouping separator in the inserted chunk; with no separator,
        // indexOf is -1 and this starts at the insertion point.
        val textoDecimales = s.subSequence(textoInsertado.indexOf(groupingSeparator) + start + 1, s.length)
        // A single typed grouping separator acts as the decimal point unless exactly three digits
        // follow it, which would form a valid group; typing it at the end of "123" leaves zero
        // digits after it, so it counts.
        insertedSeparator = (
                count > 0
                && !textoInsertado.contains(decimalSeparator)
                && textoInsertado.count { it == groupingSeparator } == 1
                && TextUtils.isDigitsOnly(textoDecimales)
                && textoDecimales.length != 3)
        if (insertedSeparator) separatorPosition = textoInsertado.indexOf(groupingSeparator) + start
        hasDecimal = (s.contains(decimalSeparator) || insertedSeparator)
        decimalTyped = (textoInsertado.contains(decimalSeparator) || insertedSeparator)
    }

    override fun afterTextChanged(editable: Editable) {
        if (editRef.get() == null || editable.toString() == "") return
        // Detached while rewriting so setText below does not re-enter this method.
        editRef.get()?.removeTextChangedListener(this)
        try {
            if (previousText == editable.toString()) editRef.get()?.setSelection(previousText.length)
            var oldLength = editRef.get()?.text?.length ?: 0
            var selectionCursor = editRef.get()?.selectionStart ?: 0
            if (insertedSeparator) editable.replace(separatorPosition, separatorPosition + 1, decimalSeparator.toString())
            // Removes the digit left of the deleted separator and moves the cursor back to match.
            if (deletingGroup) {
                editable.delete(selectionCursor - 1, selectionCursor)
                oldLength--
                selectionCursor -= 2
            }

            var amountText = editable.toString().replace(groupingSeparator.toString(), "")
            if (!formatting && hasDecimal) {
                // Cuts surplus decimals; with 2 places, "1234,567" loses one character and becomes
                // "1234,56".
                val decimalesOriginal = amountText.substringAfter(decimalSeparator).length - decimalPlaces
                if (decimalesOriginal > 0) amountText = amountText.dropLast(decimalesOriginal)
            }
            var number = decimalFormat.parse(amountText) as BigDecimal?
            // Si el valor no es válido se vuelve al texto anterior
            if (number == null || !validator(number)) {
                // If the old text also fails to parse, the exception is caught and the old text is
                // restored.
                number = decimalFormat.parse(previousText.replace(groupingSeparator.toString(), "")) as BigDecimal?
            }

            var decimalFormatted: String
            if (!hasDecimal || formatting) {
                decimalFormatted = integerFormat.format(number)
            } else {
                decimalFormatted = decimalFormat.format(number)
                // Agregar ceros al final
                val regex = Pattern.compile("[\\d.]+,\\d*0+")
                val matcher = regex.matcher(amountText)
                if (matcher.matches()) {
                    //Lógica para devolver la cantidad a añadir de ceros al final
                    var i = amountText.length - 1
                    while (i >= 0 && amountText[i] == '0') --i
                    ++i
                    var precision = amountText.substring(i)
                    precision = "0".repeat(precision.length)
                    decimalFormatted += precision
                }
            }
            editRef.get()?.setText(decimalFormatted)

            // The cursor shifts by the change in length: "1234" with the cursor at 4 becomes
            // "1.234", so it moves to 5.
            val lengthDiff = editRef.get()?.text?.length?.minus(oldLength)?.plus(selectionCursor) ?: 0
            var newSelection: Int = lengthDiff
            if (lengthDiff < 0) newSelection = 0
            if (newSelection < 0 || newSelection > (editRef.get()?.text?.length ?: 0)) newSelection = (editRef.get()?.text?.length ?: 0)
            editRef.get()?.setSelection(newSelection)

            // After a decimal separator is typed, the cursor goes right after it.
            if (decimalTyped && !formatting) editRef.get()?.setSelection(editRef.get()?.text.toString().indexOf(decimalSeparator) + 1)
        } catch (e: Exception) {
            // On any failure the previous text is restored with the cursor at its end.
            editRef.get()?.setText(previousText)
            editRef.get()?.setSelection(editRef.get()?.text?.length ?: 0)
        }
        // Reattached here, after every path through the try, so later edits are formatted again.
        editRef.get()?.addTextChangedListener(this)
    }
}
