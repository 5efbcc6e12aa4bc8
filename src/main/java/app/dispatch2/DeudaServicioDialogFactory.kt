/*
 * Builds a DeudaServicioDialogFragment with its three arguments, the debts, the maximum amount and
 * the payment type. Each is stored under the key that onCreateDialog reads back and force-unwraps,
 * so none may be left out.
 */
package app.dispatch2

import android.os.Bundle
import java.math.BigDecimal
import net.gardaro.samfpagomovil.main.bribera.model.DeudaServicio
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio

object DeudaServicioDialogFactory {

    fun crear(
        montosDeuda: DeudaServicio,
        montoMaximo: BigDecimal,
        tipoPagoServicio: PagoServicio.Tipo
    ): DeudaServicioDialogFragment =
        DeudaServicioDialogFragment().apply {
            arguments = (Bundle().apply {
                putParcelable(DeudaServicioDialogFragment.DEUDA_SERVICIO_KEY, montosDeuda)
                putSerializable(DeudaServicioDialogFragment.MONTO_MAXIMO_KEY, montoMaximo)
                putSerializable(DeudaServicioDialogFragment.TIPO_SERVICIO_KEY, tipoPagoServicio)
            })
        }
}
