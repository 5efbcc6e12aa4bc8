package app.dispatch2

import app.extensions.launchLoadingByType
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView.Item.Objeto
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioNetunoFragment
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel

/**
 * Action 0 queries the debt for the identification entered in the fragment; any other action
 * reloads the user's data.
 *
 * @throws ClassCastException if the selected item is not an [Objeto]
 * @throws IllegalArgumentException if the data within the [Objeto] is not an [Identificacion.Tipo]
 */
class DebtQueryLambda(
    val fragment: PagoServicioNetunoFragment,
    val user: Usuario,
    val action: Int
) : Function0<Unit> {
    override fun invoke() {
        when (action) {
            0 -> {
                val viewModel = fragment.bribeRaViewModel
                val item = CustomMaterialSpinnerDropdown.requireItemSeleccionado(fragment.binding.spinner)
                // Both checks run before any request is launched, so a misconfigured spinner fails
                // here instead of sending a query.
                if (item !is Objeto) {
                    throw ClassCastException("El item seleccionado no es un Objeto")
                }
                if (item.datos !is Identificacion.Tipo) {
                    throw IllegalArgumentException("Tipo de dato incompatible: ${Identificacion.Tipo::class.java.simpleName}")
                }
                // Cannot fail: the type was checked just above.
                val tipoIdentificacion = item.datos as Identificacion.Tipo
                // The field text goes in untrimmed and unvalidated, so an empty field is sent as
                // an empty string.
                val identificacion = Identificacion(tipoIdentificacion, fragment.binding.identificationField.text.toString())
                viewModel.launchLoadingByType(viewModel.loadingState, BribeRaViewModel.TipoSolicitud.CONSULTA_DEUDA) {
                    viewModel.consultarDeuda(user, identificacion)
                }
            }
            else -> fragment.bribeRaViewModel.loadUserData(user, fragment.tipo)
        }
    }
}
