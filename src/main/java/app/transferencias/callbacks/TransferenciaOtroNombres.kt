/*
 * Gives the transfer form for a third party at another bank, and its validation callback, the
 * names they call members by. Each is a one-line forward to a member of a view model, view, model
 * companion or dialog helper. Navigation directions are built here by hand: one to the
 * confirmation and one to the beneficiary directory, which carries a Bundle. The fragment's
 * binding and view models are looked up again on every access, through requireView and
 * ViewModelProvider, so they work only while the fragment is attached and has a view.
 */
package app.transferencias.callbacks

import android.os.Bundle
import android.text.TextWatcher
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavDirections
import app.dialog.DialogHelper
import app.extensions.parseAmount as aMonto
import app.resources2.ResourceIds
import com.google.android.material.textfield.TextInputEditText
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import app.ui.binding.TransferenciaInmediataTercerosOtroBinding as FragmentTransferenciaInmediataTercerosOtroBinding
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaInmediataTercerosOtroFragment
import net.gardaro.samfpagomovil.main.transferencias.viewmodel.TransferenciasViewModel
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser as Parser
import net.gardaro.samfpagomovil.comun.model.CardNumberTextWatcher as NumeroTextWatcher
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher as MontoTextWatcher

/*
 * The immediate transfer to a third party at another bank (TransferenciaInmediataTercerosOtroFragment
 * and TransferenciaOtroCallback) comes from another version of the app: these are the names it uses
 * for members the build holds under other names, each pointed at that member.
 */

/** Safe-Args directions of the form: the confirmation, and the directory of its beneficiaries. */
object TransferenciaInmediataTercerosOtroFragmentDirections {
    /**
     * Hands the transfer to ConfirmarTransferenciaInmediataTercerosOtroAction, and that object is
     * the direction returned.
     */
    fun confirmarTransferenciaInmediataTercerosOtroAction(datosTransferencia: Transferencia): NavDirections =
        ConfirmarTransferenciaInmediataTercerosOtroAction(datosTransferencia)

    /**
     * An anonymous NavDirections whose actionId and arguments are set once, when the object is
     * made, so each call builds one new Bundle.
     */
    fun gotoDirectorioAction(tipo: Transferencia.Tipo, beneficiarios: Array<Beneficiario>?): NavDirections = object : NavDirections {
        override val actionId = ResourceIds.action_irDirectorioBeneficiarios
        override val arguments = Bundle().apply {
            // A null array is stored as a null value under "beneficiarios", so the directory finds
            // the key in either case.
            putParcelableArray("beneficiarios", beneficiarios)
            // Always false on this path.
            putBoolean("ingresoDesdeBottomNav", false)
        }
    }
}

/**
 * Forwards the field and the flag unchanged to the card-number watcher and returns it typed only
 * as a TextWatcher.
 */
fun CardNumberTextWatcher(campo: TextInputEditText, clearFocusOnAux: Boolean): TextWatcher = NumeroTextWatcher(campo, clearFocusOnAux)

/**
 * Forwards the field, the fraction-digit count and the amount predicate unchanged to the decimal
 * watcher.
 */
fun DecimalTextWatcher(campo: EditText, maxFractionDigits: Int, validarMontoMaximo: (BigDecimal) -> Boolean): TextWatcher =
    MontoTextWatcher(campo, maxFractionDigits, validarMontoMaximo)

fun ClipboardParser(tag: String, formato: Parser.Formato, idCampo: Int) = Parser(tag, formato, idCampo)

/**
 * Writes the capture state straight into the fragment's estadoCaptura property.
 */
fun ClipboardParserFragment.cambiarEstadoCaptura(estado: ClipboardParserFragment.EstadoCaptura) {
    estadoCaptura = estado
}

/**
 * This name and getLimiteServicio both call limiteServicioBolivares with the same method, so they
 * always give the same limit.
 */
fun BancaMovilActivityViewModel.limiteServicioMetodo(metodo: String) = limiteServicioBolivares(metodo)

fun BancaMovilActivityViewModel.getLimiteServicio(metodo: String) = limiteServicioBolivares(metodo)

fun BancaMovilActivityViewModel.transferenciaValidada(transferencia: Transferencia) = esOperacionReciente(transferencia)

fun BancaMovilActivityViewModel.getBancosOperacionInmediata(cobro: Boolean, metodo: InstrumentoInmediato.Metodo?) =
    bancosOperacionInmediata(cobro, metodo)

/**
 * bancoTransferencia is passed to the cobro parameter.
 */
fun BancaMovilActivityViewModel.indiceBancoOperacion(codigo: String?, metodo: InstrumentoInmediato.Metodo?, bancoTransferencia: Boolean) =
    indiceBancoOperacion(codigo, metodo, cobro = bancoTransferencia)

fun BancaMovilActivityViewModel.validateOrWarnDialog(serviceType: TipoServicio, servicePrefix: String, host: FragmentActivity, onReady: () -> Unit) =
    verificarServicio(serviceType, servicePrefix, host, onReady)

/**
 * This name and tiposPermitidos both call obtenerLista with the same firma, so they give the same
 * list.
 */
fun Identificacion.Tipo.Companion.tiposParaFirma(firma: Int) = obtenerLista(firma)

fun Identificacion.Tipo.Companion.tiposPermitidos(firma: Int) = obtenerLista(firma)

fun InstrumentoInmediato.Cuenta.Companion.desdeNumero(numero: String, isInmediata: Boolean) = create(numero, isInmediata)

fun CustomMaterialSpinnerDropdown.getSelectedString() = selectedString

/**
 * Selecting is done by containsObject with the given object, and its result is handed back.
 */
fun CustomMaterialSpinnerDropdown.selectItem(objeto: Any) = containsObject(objeto)

/** Set only: the dropdown keeps no position of its own to read back. */
var CustomMaterialSpinnerDropdown.selectedPosition: Int
    get() = throw UnsupportedOperationException("selectedPosition is set only")
    set(posicion) = setSelectedPosition(posicion)

/**
 * A companion-level form of the instance call: the selection is read from the dropdown passed in,
 * as peekItemSeleccionado below does too.
 */
fun CustomMaterialSpinnerDropdown.Companion.requireItemSeleccionado(dropdown: CustomMaterialSpinnerDropdown) = dropdown.requireItemSeleccionado()

fun CustomMaterialSpinnerDropdown.Companion.peekItemSeleccionado(dropdown: CustomMaterialSpinnerDropdown) = dropdown.peekItemSeleccionado()

/**
 * Fills DatosSpinner's second argument with null, so callers give only the list and its label
 * function.
 */
fun <T> CustomMaterialSpinnerDropdown.Companion.DatosSpinner(listaObjetos: List<T>, etiqueta: (T) -> String) =
    CustomMaterialSpinnerDropdown.DatosSpinner(listaObjetos, null, etiqueta)

fun Usuario.isInvitado() = isInvitado

fun Usuario.isPersonaJuridica() = isPersonaJuridica

val CuentaBancaria.saldoDisponible get() = getSaldoDisponible()

/**
 * Parses through the parseAmount extension from app.extensions, imported here as aMonto.
 */
fun parseAmount(texto: String) = texto.aMonto()

fun MainActivity.showProgressMessage(texto: String) = showProgress(texto)

/**
 * The callback is wrapped in a new lambda before it reaches MainActivity.handleError, so a
 * callback with any result type fits.
 */
fun MainActivity.handleError(error: SAMFException, alCerrar: (SAMFException) -> Any?) = handleError(error) { alCerrar(it) }

fun DialogHelper.showErrorDialog(host: FragmentActivity, tag: String, titulo: String, mensaje: String) = showError(host, tag, mensaje)

fun DialogHelper.showWarningDialog(host: FragmentActivity, tag: String, mensaje: String) = showWarning(host, tag, mensaje)

fun DialogHelper.showExceptionDialog(host: FragmentActivity, tag: String, error: SAMFException) = showSamfError(host, tag, error)

/* The form's own members that the callbacks reach from outside it. */

val TransferenciaInmediataTercerosOtroFragment.Companion.TAG get() = "TransferenciaInmediataTercerosOtroFragment"

/**
 * Returns what requireActivity returns, typed as FragmentActivity rather than MainActivity, and
 * throws IllegalStateException when the fragment is not attached.
 */
fun TransferenciaInmediataTercerosOtroFragment.requireMainActivity() = requireActivity()

/**
 * Binds the current view each time it is read, so no binding outlives its view. Reading it before
 * the view exists or after it is destroyed throws, because requireView has no view then.
 */
val TransferenciaInmediataTercerosOtroFragment.binding get() = FragmentTransferenciaInmediataTercerosOtroBinding.bind(requireView())

/**
 * Scoped to the activity, so every fragment of the same activity that reads this gets the same
 * view model instance.
 */
val TransferenciaInmediataTercerosOtroFragment.viewModel get() = ViewModelProvider(requireActivity())[BancaMovilActivityViewModel::class.java]

/**
 * Scoped to the parent fragment, so the form shares TransferenciasViewModel with its parent.
 * requireParentFragment throws when the form is not nested inside another fragment.
 */
val TransferenciaInmediataTercerosOtroFragment.transferenciasViewModel get() = ViewModelProvider(requireParentFragment())[TransferenciasViewModel::class.java]

/**
 * Fixed to INMEDIATA_TERCEROS_OTRO_BANCO for every instance.
 */
val TransferenciaInmediataTercerosOtroFragment.tipo get() = Transferencia.Tipo.INMEDIATA_TERCEROS_OTRO_BANCO

fun TransferenciaInmediataTercerosOtroFragment.getSelectedMetodo() = metodoSeleccionado()

fun TransferenciaInmediataTercerosOtroFragment.updateBancoDropdown(isVisible: Boolean, ordenante: InstrumentoInmediato.Metodo?) =
    updateBancoDropdown(useDropdownRestore = isVisible, metodo = ordenante)

/* The form's views under the names the validation (TransferenciaOtroCallback) gives them. */

val FragmentTransferenciaInmediataTercerosOtroBinding.txtMetodoOperacion get() = metodoSpinner
/**
 * Each alias returns a view the layout binding already holds. The txt names give the fields and
 * spinners, and the container names give the layouts, for example txtMonto is montoField and
 * containerMonto is montoLayout.
 */
val FragmentTransferenciaInmediataTercerosOtroBinding.txtCuentaOrigen get() = cuentaOrigenSpinner
val FragmentTransferenciaInmediataTercerosOtroBinding.txtBanco get() = bancoDestinoSpinner
val FragmentTransferenciaInmediataTercerosOtroBinding.txtNombreBeneficiario get() = nombreBeneficiarioField
val FragmentTransferenciaInmediataTercerosOtroBinding.containerNombreBeneficiario get() = nombreBeneficiarioLayout
val FragmentTransferenciaInmediataTercerosOtroBinding.txtTipoIdentificacion get() = tipoIdentificacionSpinner
val FragmentTransferenciaInmediataTercerosOtroBinding.txtIdentificacion get() = identificacionField
val FragmentTransferenciaInmediataTercerosOtroBinding.containerIdentificacion get() = identificacionLayout
val FragmentTransferenciaInmediataTercerosOtroBinding.txtNumeroCuenta get() = cuentaDestinoField
val FragmentTransferenciaInmediataTercerosOtroBinding.containerNumeroCuenta get() = cuentaDestinoLayout
val FragmentTransferenciaInmediataTercerosOtroBinding.txtCodigoTelefono get() = codigoTelefonoSpinner
val FragmentTransferenciaInmediataTercerosOtroBinding.txtNumeroTelefono get() = numeroTelefonoField
val FragmentTransferenciaInmediataTercerosOtroBinding.containerNumeroTelefono get() = numeroTelefonoLayout
val FragmentTransferenciaInmediataTercerosOtroBinding.txtMonto get() = montoField
val FragmentTransferenciaInmediataTercerosOtroBinding.containerMonto get() = montoLayout
val FragmentTransferenciaInmediataTercerosOtroBinding.txtDescripcion get() = descripcionField
val FragmentTransferenciaInmediataTercerosOtroBinding.containerDescripcion get() = descripcionLayout
