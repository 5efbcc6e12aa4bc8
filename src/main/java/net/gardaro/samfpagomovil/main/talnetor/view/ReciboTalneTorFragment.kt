/*
 * Shows the receipt of a mobile payment passed in the navigation arguments, and picks the icon,
 * title colour and visible fields and buttons from the result's status and exitoso flag. onCreate
 * vibrates once on a successful result when notificarVibracion is set. The vibration flag survives
 * recreation through the saved-state bundle under VIBRATION_DONE_KEY. onViewCreated fills the
 * views and hands download, share, progress, file outcome and errors to ReciboTalneTorCallback by
 * branch number 1 to 5. Branches 3 to 5 are fed by ReciboCompartirViewModel's LiveData, and Accept
 * either opens the frequent-payment form for the payee or goes back.
 */
package net.gardaro.samfpagomovil.main.talnetor.view

import android.content.Context
import android.os.Bundle
import android.os.VibrationEffect
import app.extensions.safeNavigate2
import app.tortalix.crear.ActionCrearTortaLixReciboTalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix
import android.os.Vibrator
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.core.text.toSpanned
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import app.dialog.AppUtils
import android.content.ClipData
import android.content.ClipboardManager
import androidx.navigation.fragment.findNavController
import app.extensions.formatPhone
import app.extensions.maskAccount
import app.extensions.setOnClick
import app.tortalix.crear.ReciboTalneTorFragmentArgs
import app.tortalix.crear.ReciboTalneTorCallback
import net.gardaro.samfpagomovil.error.model.SAMFException
import operaciones.ReciboCompartirViewModel
import net.gardaro.samfpagomovil.R
import timeout.BaseFragmentInteractionListener
import app.ui.binding.ReciboTalneTorBinding as FragmentReciboTalneTorBinding
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import app.coroutines2.TalneTorP2pViewModel
import app.dialog.AppUtils as Vibraciones

class ReciboTalneTorFragment : Fragment() {
    /**
     * Scoped to the activity, so this fragment reads the same instance as the activity's other
     * fragments; its bancoPorDefecto supplies the issuing bank's name.
     */
    private val sessionViewModel: TalneTorP2pViewModel by activityViewModels()
    private val argumentos: ReciboTalneTorFragmentArgs by navArgs()
    /**
     * Binds requireView() again on every access, so it only works while the view exists; reading
     * it before onCreateView returns or after the view is destroyed throws IllegalStateException.
     */
    val binding: FragmentReciboTalneTorBinding
        get() = FragmentReciboTalneTorBinding.bind(requireView())
    /**
     * Throws ClassCastException if the hosting activity does not implement
     * BaseFragmentInteractionListener; the same object is also cast to Context for system
     * services, drawables and colours.
     */
    val hostActivity: BaseFragmentInteractionListener
        get() = requireActivity() as BaseFragmentInteractionListener

    /**
     * Becomes true once the success vibration has fired; onSaveInstanceState writes it and
     * onCreate reads it back, so recreation after a rotation does not vibrate again.
     */
    private var vibracionRealizada = false

    // What app/tortalix/crear/ReciboTalneTorCallback uses: the receipt's image, saved or shared, is
    // made as the operations' receipts are (ReciboCompartirViewModel).
    val talneTorViewModel: ReciboCompartirViewModel by viewModels()
    /**
     * Exposes the activity-scoped session ViewModel and the navigation arguments under other
     * names.
     */
    val talneTorP2pViewModel get() = sessionViewModel
    val reciboState get() = argumentos

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        argumentos.apply {
            if (notificarVibracion) {
                // On a first creation the bundle is null and the flag starts false; after
                // recreation the saved true value blocks a second vibration.
                vibracionRealizada = savedInstanceState?.getBoolean(VIBRATION_DONE_KEY) ?: false
                if (resultadoTalneTor.exitoso && !vibracionRealizada) {
                    // Activa el vibrador sólo una vez para notificar al usuario
                    // que su pago actual fue exitoso.
                    vibracionRealizada = true
                    (hostActivity as Context).getSystemService(Vibrator::class.java)?.run {
                        // A repeat index of -1 plays the waveform once without looping; if
                        // getSystemService returns null, the ?.run call skips the vibration
                        // silently.
                        vibrate(VibrationEffect.createWaveform(Vibraciones.VIBRATION_PATTERN, -1))
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_recibo_pago_movil, container, false)

    /**
     * Only the vibration flag is written here; everything else shown is rebuilt from the
     * navigation arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(VIBRATION_DONE_KEY, vibracionRealizada)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.run {
            val resultadoTalneTor = argumentos.resultadoTalneTor

            // Configura la imagen de estatus en la pantalla
            val context = hostActivity as Context
            // The when is used as a value, so it must cover every Status; a new value in
            // ResultadoOperacion.Status needs its own drawable here before this compiles.
            imageViewStatus.background = context.getDrawable(
                when (resultadoTalneTor.status) {
                    ResultadoOperacion.Status.EXITOSA -> R.drawable.ic_banesco_pago_exitoso
                    ResultadoOperacion.Status.EN_PROCESO -> R.drawable.ic_banesco_pago_en_proceso
                    ResultadoOperacion.Status.FALLIDA -> R.drawable.ic_banesco_pago_fallido
                }
            )
            // Configura el titulo del estatus del pago en la pantalla
            titulo.run {
                // Each status sets both the title text and its colour; the colour is resolved
                // through the activity's context.
                when (resultadoTalneTor.status) {
                    ResultadoOperacion.Status.EXITOSA -> {
                        text = getString(R.string.recibo_pago_movil_titulo_status_exitosa)
                        setTextColor((hostActivity as Context).getColor(R.color.verdeDayNight))
                    }

                    ResultadoOperacion.Status.EN_PROCESO -> {
                        text = getString(R.string.recibo_pago_movil_titulo_status_en_proceso)
                        setTextColor((hostActivity as Context).getColor(R.color.banescoAmarilloSec))
                    }

                    ResultadoOperacion.Status.FALLIDA -> {
                        text = getString(R.string.recibo_pago_movil_titulo_status_fallida)
                        setTextColor((hostActivity as Context).getColor(R.color.rojoDayNight))
                    }
                }
            }

            // Activa la notificación de sms sólo si no está explícitamente desactivada
            infoSms.visibility =
                if (resultadoTalneTor.exitoso && argumentos.notificarSMS) VISIBLE else GONE
            // The message shows only when exitoso is false, so a successful receipt never shows
            // resultadoTalneTor.mensaje.
            mensaje.run {
                text = resultadoTalneTor.mensaje
                visibility = if (resultadoTalneTor.exitoso) GONE else VISIBLE
            }
            numeroReferencia.text = resultadoTalneTor.numeroReferencia
            // On success a tap copies the reference as plain text into the clipboard; otherwise
            // the button is hidden and gets no listener.
            botonCopiar.apply {
                if (resultadoTalneTor.exitoso) {
                    setOnClick {
                        requireContext().getSystemService(ClipboardManager::class.java)
                            .setPrimaryClip(ClipData.newPlainText("Número de referencia", resultadoTalneTor.numeroReferencia))
                    }
                } else
                    visibility = GONE
            }
            fechaHora.text = resultadoTalneTor.fechaHora
            // The origin phone is masked and the destination phone is formatted.
            telefonoOrigen.text = resultadoTalneTor.talneTor.telefonoOrigen.maskAccount()
            telefonoDestino.text = resultadoTalneTor.talneTor.telefonoDestino.formatPhone()
            identificacionDestino.text =
                resultadoTalneTor.talneTor.identificacion.estilizado // Tipo y numero
            // Por defecto, el banco emisor siempre es el Banco por Defecto de la sesión utilizada
            bancoEmisorTitulo.visibility = if (resultadoTalneTor.exitoso) VISIBLE else GONE
            // Follows bancoEmisorTitulo's visibility, so it must stay after the line that sets the
            // title's visibility.
            bancoEmisor.apply {
                text = sessionViewModel.bancoPorDefecto.nombre
                visibility = if (bancoEmisorTitulo.isVisible) VISIBLE else GONE
            }
            bancoReceptor.text = resultadoTalneTor.talneTor.bancoReceptor.nombre
            monto.text = resultadoTalneTor.talneTor.monto.formateadoConMoneda()
            concepto.text = resultadoTalneTor.talneTor.concepto
            // The box is reset to unchecked on each view creation. It is shown only when the
            // payment succeeded and requiereAfiliarTortaLix is true.
            checkBoxAgregarTortaLix.apply {
                isChecked = false
                visibility =
                    if (resultadoTalneTor.exitoso && resultadoTalneTor.requiereAfiliarTortaLix)
                        VISIBLE
                    else
                        GONE
            }
            // For any result that is not exitoso, the receipt cannot be downloaded or shared.
            if (!resultadoTalneTor.exitoso) {
                botonDescargar.visibility = GONE
                botonCompartir.visibility = GONE
            }

            // Establece el comportamiento de la vista de recibo de pago móvil
            // The receipt's image is saved (1) or shared (2) by app/tortalix/crear/ReciboTalneTorCallback,
            // which shows the progress (3), then opens or shares the file (4) or shows what stopped
            // it (5). Its branch 0 is written here: with the box checked, the payee goes to the
            // frequent-payment form; otherwise the button closes the receipt.
            botonDescargar.apply {
                // Branch 1 receives the tapped button view.
                setOnClick {
                    ReciboTalneTorCallback(this@ReciboTalneTorFragment, 1)(this)
                }
            }
            botonCompartir.setOnClick {
                ReciboTalneTorCallback(this@ReciboTalneTorFragment, 2)(this)
            }
            // Both observers use viewLifecycleOwner, so they stop when the view is destroyed and
            // are registered again when it is recreated.
            talneTorViewModel.compartiendo.observe(viewLifecycleOwner) { ReciboTalneTorCallback(this@ReciboTalneTorFragment, 3)(it) }
            // A Pair from consume() goes to branch 4 and null does nothing. Any other value goes
            // to branch 5 as a SAMFException: it is passed through if it already is one, otherwise
            // it is cast to Exception and wrapped.
            talneTorViewModel.estado.observe(viewLifecycleOwner) { evento ->
                when (val salida = evento.consume()) {
                    is Pair<*, *> -> ReciboTalneTorCallback(this@ReciboTalneTorFragment, 4)(salida)
                    null -> Unit
                    else -> ReciboTalneTorCallback(this@ReciboTalneTorFragment, 5)(
                        salida as? SAMFException ?: SAMFException.fromException(context, salida as Exception)
                    )
                }
            }
            botonAceptar.setOnClick {
                // The box can only be checked while it is visible, which needs exitoso and
                // requiereAfiliarTortaLix. In every other case, including a success with the box
                // left unchecked, navigateUp leaves the receipt.
                if (resultadoTalneTor.requiereAfiliarTortaLix && checkBoxAgregarTortaLix.isChecked) {
                    // Only the recipient's identification, destination phone and bank code are
                    // copied from the paid operation; the alias starts empty.
                    val talneTor = resultadoTalneTor.talneTor
                    findNavController().safeNavigate2(ActionCrearTortaLixReciboTalneTor(
                        TortaLix("", talneTor.telefonoDestino, talneTor.identificacion, talneTor.bancoReceptor.codigo)
                    ))
                } else findNavController().navigateUp()
            }
        }
    }

    companion object {
        const val TAG = "ReciboTalneTorFragment"
        /**
         * The key becomes "ReciboTalneTorFragment:vibracion_realizada", so it stays distinct from
         * other entries in the same bundle.
         */
        const val VIBRATION_DONE_KEY = "$TAG:vibracion_realizada"
    }
}
