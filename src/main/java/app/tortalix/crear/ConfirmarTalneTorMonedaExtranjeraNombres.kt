package app.tortalix.crear

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.dialog.AppUtils
import app.dialog.DialogHelper
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.main.talnetor.model.ResultadoTalneTor
import operaciones.ReciboCompartirViewModel
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import net.gardaro.samfpagomovil.main.talnetor.view.ConfirmarTalneTorMonedaExtranjeraFragment
import timeout.BaseFragmentInteractionListener

/*
 * The names ConfirmarTalneTorHandler, ConfirmarTalneTorMonedaExtranjeraFragment and
 * ReciboTalneTorCallback call members by, joined to the members that do that work.
 */

/**
 * What the foreign-currency confirmation does once the session allows it (kind 1): keeps the
 * payment for the recent-duplicate check and pays it, signed with the device's token (PMCV).
 */
@Suppress("UNUSED_PARAMETER")
fun ConfirmarTalneTorAction(kind: Int, fragment: ConfirmarTalneTorMonedaExtranjeraFragment): () -> Unit = {
    fragment.cuentasViewModel.guardarPago(fragment.args.datosPago, true)
    fragment.talneTorViewModel.realizarPago(fragment.cuentasViewModel.getUsuario(), fragment.args.datosPago)
}

fun BancaMovilActivityViewModel.validarServicio(
    servicio: TipoServicio, codigo: String, host: FragmentActivity, callback: (() -> Unit)? = null,
): Boolean = ejecutarComandoSinAccion(servicio, codigo, host, accion = callback)

fun PasskeysViewModel.validarPasskey(usuario: Usuario?, payload: PayloadSAMF, silencioso: Boolean) =
    validarOperacion(checkNotNull(usuario), payload, silencioso)

fun PasskeysViewModel.finalizarSolicitud(tipo: PasskeysViewModel.TipoSolicitud) = solicitar(tipo)

fun BaseFragmentInteractionListener.mostrarError(error: SAMFException, alCerrar: (SAMFException) -> Unit) = handleError(error, alCerrar)

fun BaseFragmentInteractionListener.mostrarProgreso(mensaje: String) = showProgress(mensaje)

fun BaseFragmentInteractionListener.ocultarProgreso() = hideProgress()

/** Hides the progress once the payment's outcome is in. */
fun BaseFragmentInteractionListener.toastear() = hideProgress()

val Cargando.activo: Boolean get() = isCargando

val Cargando.tipo: Enum<*> get() = tipoSolicitud

// The names ReciboTalneTorCallback (the mobile payment's receipt) uses.

fun BaseFragmentInteractionListener.showProgressMessage(mensaje: String) = showProgress(mensaje)

/**
 * The receipt's image: kept in the cache to be shared ([notificarSMS]) or saved among the
 * pictures, as the operations' receipts are; the issuing bank it shows is the app's own
 * ([bancoPorDefecto], string nombre_banco).
 */
@Suppress("UNUSED_PARAMETER")
fun ReciboCompartirViewModel.pagarMovil(resultadoTalneTor: ResultadoTalneTor, bancoPorDefecto: Banco, context: Context, notificarSMS: Boolean) =
    compartir(resultadoTalneTor, context, notificarSMS)

fun AppUtils.mostrarSnackbar(parent: View, mensaje: String, textoBoton: String, anclaje: LifecycleOwner, accion: View.OnClickListener) =
    showSnackbar(parent, mensaje, textoBoton, anclaje) { accion.onClick(parent) }

fun DialogHelper.showSamfError(dialogHost: FragmentActivity, key: String, error: SAMFException) = showSamfError(activity = dialogHost, tag = key, error = error)
