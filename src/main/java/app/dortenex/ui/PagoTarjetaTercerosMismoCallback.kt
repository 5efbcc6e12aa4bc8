/*
 * Holds the observer and callback bodies of the same-bank third-party card payment fragment, one
 * instance per index, and picks the body to run by that index. Each call writes into the
 * fragment's binding, view model or host activity. Error cases 2 and 7 pass the error to
 * MainActivity.manejarError, along with a new instance with index 3 or 4 that logs the error and
 * shows a dialog. Case 5 drives the activity's progress indicator, case 6 opens the beneficiary
 * directory, and the default case resets the form before posting a newly chosen beneficiary.
 */
package app.dortenex.ui

import android.util.Log
import app.dialog.DialogHelper
import app.extensions.clearText
import androidx.navigation.fragment.findNavController
import app.resources2.BoolRes
import app.resources2.ResourceIds
import app.resources2.StringResources
import androidx.fragment.app.FragmentActivity as DialogHost
import app.ui.binding.SameBankCardPaymentBinding
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTercerosMismoFragment
import net.gardaro.samfpagomovil.main.dortenex.viewmodel.PagoTarjetasViewModel

// El índice elige cuál de los observadores o callbacks del fragmento se ejecuta
class PagoTarjetaTercerosMismoCallback(
    private val fragment: PagoTarjetaTercerosMismoFragment,
    private val index: Int
) : Function1<Any?, Unit> {
    /**
     * p1 is untyped, so each branch casts it to the type its index expects. Pairing an instance
     * with the wrong source throws ClassCastException. Only cases 0 and 5 cast to nullable types,
     * so only they accept null.
     */
    override fun invoke(p1: Any?) {
        when (index) {
            0 -> run {
                // A null beneficiary leaves the form untouched. A loaded one fills the card
                // number, name, identification type and number, and disables each of these fields
                // so the saved data stays fixed.
                val loadedBeneficiario = p1 as Beneficiario?
                if (loadedBeneficiario != null) {
                    val numeroTarjeta = loadedBeneficiario.numeroTarjetaDeCredito
                    val beneficiarioNombre = loadedBeneficiario.nombre
                    val beneficiarioIdentificacion = loadedBeneficiario.identificacion

                    fragment.binding.etNumeroTarjeta.setText(numeroTarjeta)
                    fragment.binding.tilNumeroTarjeta.isEnabled = false

                    // When this flag is true the name is not copied from the beneficiary, but the
                    // name field is still disabled below.
                    if (!fragment.resources.getBoolean(BoolRes.consultar_beneficiario_terceros_mismo_banco)) {
                        fragment.binding.etNombre.setText(beneficiarioNombre)
                    }
                    fragment.binding.tilNombre.isEnabled = false

                    // The spinner is set to the beneficiary's identification type before it is
                    // locked.
                    fragment.binding.spinnerTipoIdentificacion.seleccionarItem(beneficiarioIdentificacion.tipo)
                    fragment.binding.spinnerTipoIdentificacion.isEnabled = false

                    fragment.binding.etIdentificacion.setText(beneficiarioIdentificacion.valor)
                    fragment.binding.tilIdentificacion.isEnabled = false
                }
            }
            1 -> run {
                val pagoTarjeta = p1 as PagoTarjeta
                // Case 1 receives the built payment and passes it to the fragment's confirmation
                // step.
                fragment.confirmarPago(pagoTarjeta)
            }
            2 -> run {
                // The lambda given to manejarError runs case 3 on whatever error it receives.
                val error = p1 as SAMFException
                (fragment.mainListener as MainActivity).manejarError(error) { PagoTarjetaTercerosMismoCallback(fragment, 3)(it) }
            }
            3 -> run {
                val error = p1 as SAMFException
                // The dialog key is the tag followed by a fixed suffix, and it goes to
                // showSamfError together with the error.
                val message = "${PagoTarjetaTercerosMismoFragment.TAG}:error_verificar_tarjeta_cedula"
                Log.e(PagoTarjetaTercerosMismoFragment.TAG, error.toString(), error)
                DialogHelper.showSamfError(fragment.mainListener, message, error)
            }
            4 -> run {
                val error = p1 as SAMFException
                // The key includes the payment type's metodo, so each method gets its own key: a
                // metodo value m yields TAG:error_beneficiarios_m.
                val message = "${PagoTarjetaTercerosMismoFragment.TAG}:error_beneficiarios_${fragment.tipoPago.metodo}"
                Log.e(PagoTarjetaTercerosMismoFragment.TAG, error.toString(), error)
                DialogHelper.showSamfError(fragment.mainListener, message, error)
            }
            5 -> run {
                // A null loading state does nothing. Any state that is not loading hides the
                // progress indicator, even for request types that never showed it.
                val cargando = p1 as Cargando?
                if (cargando != null) {
                    val mainListener = fragment.mainListener
                    if (cargando.isCargando) {
                        // Only NOMBRE_BENEFICIARIO and CARGAR_DIRECTORIO show a message. A
                        // tipoSolicitud that is not this enum makes the cast throw.
                        when (cargando.tipoSolicitud as PagoTarjetasViewModel.TipoSolicitud) {
                            PagoTarjetasViewModel.TipoSolicitud.NOMBRE_BENEFICIARIO -> (mainListener as MainActivity)
                                .mostrarProgreso(fragment.getString(StringResources.main_progress_consultando_datos))
                            PagoTarjetasViewModel.TipoSolicitud.CARGAR_DIRECTORIO -> (mainListener as MainActivity)
                                .mostrarProgreso(fragment.getString(StringResources.main_progress_cargando_directorio))
                            else -> {}
                        }
                    } else {
                        (mainListener as MainActivity).ocultarProgreso()
                    }
                }
            }
            6 -> run {
                val listaBeneficiarios = p1 as List<Beneficiario>
                // An empty list shows an info dialog instead of navigating, so the directory
                // screen is never opened without entries.
                if (listaBeneficiarios.isNotEmpty()) {
                    // The bundle stores parcelables as an array, so the list is copied into one
                    // under the key beneficiarios. ingresoDesdeBottomNav is set to false for this
                    // entry path.
                    val beneficiarios = listaBeneficiarios.toTypedArray<Beneficiario>()
                    val navController = fragment.findNavController()
                    val directorioBeneficiariosArgs = android.os.Bundle()
                    directorioBeneficiariosArgs.putParcelableArray("beneficiarios", beneficiarios)
                    directorioBeneficiariosArgs.putBoolean("ingresoDesdeBottomNav", false)
                    navController.navigate(ResourceIds.action_irDirectorioBeneficiarios, directorioBeneficiariosArgs, null)
                } else {
                    DialogHelper.showInfo(
                        fragment.mainListener,
                        "${PagoTarjetaTercerosMismoFragment.TAG}:error_sin_beneficiarios",
                        fragment.getString(StringResources.directorio_beneficiarios_error_sin_beneficiarios_titulo),
                        fragment.getString(StringResources.directorio_beneficiarios_error_sin_beneficiarios_texto)
                    )
                }
            }
            7 -> run {
                val error = p1 as SAMFException
                (fragment.mainListener as MainActivity).manejarError(error) { PagoTarjetaTercerosMismoCallback(fragment, 4)(it) }
            }
            else -> run {
                // The default case means a beneficiary was chosen from the directory. Each field
                // is re-enabled, its error cleared and its text emptied, so nothing from the
                // previous beneficiary remains.
                val beneficiario = p1 as Beneficiario

                // The origin account is only cleared of its error, because it keeps its selection.
                fragment.binding.tilCuentaOrigen.isErrorEnabled = false

                fragment.binding.tilNumeroTarjeta.isEnabled = true
                fragment.binding.tilNumeroTarjeta.isErrorEnabled = false
                fragment.binding.etNumeroTarjeta.clearText()

                fragment.binding.tilNombre.isEnabled = true
                fragment.binding.tilNombre.isErrorEnabled = false
                fragment.binding.etNombre.clearText()

                fragment.binding.spinnerTipoIdentificacion.isEnabled = true
                // Position 0 resets the identification type, since a spinner has no text or error
                // flag to clear.
                fragment.binding.spinnerTipoIdentificacion.setSelectedPosition(0)

                fragment.binding.tilIdentificacion.isEnabled = true
                fragment.binding.tilIdentificacion.isErrorEnabled = false
                fragment.binding.etIdentificacion.clearText()

                fragment.binding.tilConcepto.isEnabled = true
                fragment.binding.tilConcepto.isErrorEnabled = false
                fragment.binding.etConcepto.clearText()

                fragment.binding.tilMonto.isEnabled = true
                fragment.binding.tilMonto.isErrorEnabled = false
                fragment.binding.etMonto.clearText()

                // postValue hands the value to the main thread later, so observers of beneficiario
                // see it only after this call returns and the fields have already been cleared.
                fragment.pagoTarjetasViewModel.beneficiario.postValue(beneficiario)
            }
        }
    }

}

/** The form's views under the names this callback gives them. */
private val SameBankCardPaymentBinding.tilCuentaOrigen get() = cuentaOrigenSpinner
private val SameBankCardPaymentBinding.tilNumeroTarjeta get() = tarjetaPagarLayout
private val SameBankCardPaymentBinding.etNumeroTarjeta get() = tarjetaPagarField
private val SameBankCardPaymentBinding.tilNombre get() = nombreBeneficiarioLayout
private val SameBankCardPaymentBinding.etNombre get() = nombreBeneficiarioField
private val SameBankCardPaymentBinding.spinnerTipoIdentificacion get() = tipoIdentificacionSpinner
private val SameBankCardPaymentBinding.tilIdentificacion get() = identificacionLayout
private val SameBankCardPaymentBinding.etIdentificacion get() = identificacionField
private val SameBankCardPaymentBinding.tilConcepto get() = descripcionLayout
private val SameBankCardPaymentBinding.etConcepto get() = descripcionField
private val SameBankCardPaymentBinding.tilMonto get() = montoLayout
private val SameBankCardPaymentBinding.etMonto get() = montoField
