/*
 * Forwards each checked change of a switch to a callback, paired with the service the listener was
 * created for.
 */
package net.gardaro.samfpagomovil.main.servicios.model

import android.widget.CompoundButton

class ServicioCheckedListener(
    val onAction: (Servicio, Boolean) -> Unit,
    private val servicio: Servicio
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        onAction(servicio, isChecked)
    }
}
