package app.dispatch2

import android.util.Log
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView

/**
 * Gives every text view of a group the smallest text size among them, so that amounts shown side
 * by side keep one size once autosizing has shrunk one of them.
 */
class SwitchAction(
    private val vistas: List<TextView>,
    private val vistaPadre: ViewGroup,
    private val nombreVistaPadre: String
) : () -> Unit {
    override fun invoke() {
        val menor = vistas.minOfOrNull { it.textSize } ?: return
        Log.v("SwitchAction", "Igualando tamaño de texto en $nombreVistaPadre: $menor px")
        vistas.forEach { it.setTextSize(TypedValue.COMPLEX_UNIT_PX, menor) }
        vistaPadre.requestLayout()
    }
}
