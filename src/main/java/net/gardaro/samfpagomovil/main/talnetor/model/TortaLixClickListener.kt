/*
 * Turns an Int action code into a PagosFrecuentesAdapter.Accion and hands it, together with the
 * bound TortaLix, to the callback. Because it is a (View) -> Unit, it can be passed wherever a
 * click function is accepted.
 */
package net.gardaro.samfpagomovil.main.talnetor.model

import android.view.View

/**
 * A click handler bound to one TortaLix and one action code; the clicked View is ignored.
 */
class TortaLixClickListener(
    private val accionListener: ((TortaLix, PagosFrecuentesAdapter.Accion) -> Unit),
    private val tortaLix: TortaLix,
    private val tipoAccion: Int
) : (View) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") view: View) {
        // Only TIPO_ACCION_ELIMINAR yields ELIMINAR_PAGO_FRECUENTE. Any other code, such as 7,
        // yields REALIZAR_PAGO.
        when (tipoAccion) {
            TIPO_ACCION_ELIMINAR -> {
                accionListener(
                    tortaLix, PagosFrecuentesAdapter.Accion.ELIMINAR_PAGO_FRECUENTE
                )
            }
            else -> {
                accionListener(
                    tortaLix, PagosFrecuentesAdapter.Accion.REALIZAR_PAGO
                )
            }
        }
    }

    companion object {
        const val TIPO_ACCION_ELIMINAR = 0

        const val TIPO_ACCION_REALIZAR_PAGO = 1
    }
}
