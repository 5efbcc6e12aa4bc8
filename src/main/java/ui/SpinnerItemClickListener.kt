package ui

import android.view.View
import android.widget.AdapterView
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView

/**
 * A row picked by the user in [CustomSpinnerTextView]'s list: the row becomes the selection and
 * the spinner's own listener hears of it with the list as parent (a selection made in code passes
 * no parent).
 */
class SpinnerItemClickListener(private val spinner: CustomSpinnerTextView) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val listener = spinner.customOnItemClickListener
        spinner.customOnItemClickListener = null
        spinner.selectPosition(position)
        spinner.customOnItemClickListener = listener
        listener?.onItemClick(parent, view, position, id)
    }
}
