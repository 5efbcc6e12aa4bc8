/*
 * Builds and runs a form for one TortaLix entry (alias, phone, identification type and number,
 * bank), either blank or filled from a navigation argument with its known fields locked. Taps, QR
 * origin events and the view models' LiveData results go to CrearTortaLixCallback with an integer
 * code, and tortaLixSeleccionado turns the current widget state into a TortaLix. The bank list
 * depends on the selected identification type, so the type spinner must hold data before
 * cargarBancoSpinner or esJuridico run. Under LoginActivity, the passkey, biometric and password
 * fragment results all end in crearAutorizado, which asks PagosFrecuentesViewModel to create the
 * entry with that Autorizacion.
 */
package net.gardaro.samfpagomovil.main.talnetor.view

import android.os.Build
import android.os.Bundle
import androidx.core.os.BundleCompat
import app.auth.PagoRapidoAuthorization
import java.util.UUID
import net.gardaro.samfpagomovil.comun.model.Autorizacion
import net.gardaro.samfpagomovil.comun.model.EstadoResolucion
import net.gardaro.samfpagomovil.login.LoginActivity
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import app.tortalix.crear.CrearTortaLixCallback
import app.tortalix.crear.CrearTortaLixFragmentArgs
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.extensions.clearText
import app.extensions.setOnClick
import net.gardaro.samfpagomovil.R
import timeout.BaseFragmentInteractionListener
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.model.TipoPersona
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import app.ui.binding.CreateFrequentPaymentBinding as FragmentCrearTortaLixBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.PagosFrecuentesViewModel
import app.coroutines2.TalneTorP2pViewModel

/**
 * Owns no form state of its own: every value is read back from the bound views when needed, and
 * outcomes are handed to CrearTortaLixCallback by numeric code.
 */
class CrearTortaLixFragment : Fragment() {

    /**
     * activityViewModels scopes these to the host activity, so the same instances are shared with
     * other fragments of that activity.
     */
    val bancaMovilViewModel: BancaMovilActivityViewModel by activityViewModels()

    val talneTorViewModel: TalneTorP2pViewModel by activityViewModels()

    /**
     * viewModels scopes these to this fragment, so their state ends with it.
     */
    val pagosFrecuentesViewModel: PagosFrecuentesViewModel by viewModels()
    val passkeysViewModel: PasskeysViewModel by viewModels()

    val args: CrearTortaLixFragmentArgs by navArgs()

    /**
     * Each access binds the current root view again, so this is only usable between onViewCreated
     * and the view's destruction; requireView throws outside that window.
     */
    val binding: FragmentCrearTortaLixBinding get() = FragmentCrearTortaLixBinding.bind(requireView())
    /**
     * The cast throws ClassCastException if the host activity does not implement
     * BaseFragmentInteractionListener.
     */
    val hostActivity: BaseFragmentInteractionListener get() = requireActivity() as BaseFragmentInteractionListener
    val host get() = hostActivity

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_crear_pago_frecuente, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Focus landing on the root (tapping outside a field) closes the soft keyboard.
        binding.root.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) AppUtils.hideKeyboard(requireActivity())
        }

        // A null tortaLix means creating a new one; otherwise (from a receipt) the header is
        // hidden and the form is filled from the argument. The QR scan's payee comes back to
        // CrearTortaLixCallback 6; the contact picker of the header (9) is not joined yet.
        if (args.tortaLix != null) {
            // With an entry given, the header group is gone, so neither QR nor contacts is
            // offered.
            binding.headerGroup.visibility = View.GONE
        } else {
            binding.contactsButton.visibility = View.GONE
            // Code 7 goes to CrearTortaLixCallback on each QR tap.
            binding.qrButton.setOnClick { CrearTortaLixCallback(this@CrearTortaLixFragment, 7)(this) }
            // Only a non-null value from consume() reaches callback code 6, so an event already
            // taken is ignored.
            talneTorViewModel.origenDatos.observe(viewLifecycleOwner) { evento -> evento.consume()?.let { CrearTortaLixCallback(this, 6)(it) } }
        }

        // The type spinner is filled first because cargarBancoSpinner and esJuridico read its
        // selection.
        binding.identificationTypeSpinner.run {
            setDatosSpinner(
                CustomMaterialSpinnerDropdown.DatosSpinner(
                    Identificacion.Tipo.obtenerLista(Identificacion.Tipo.FIRMA_PERSONAL),
                    labelFactory = { tipo: Identificacion.Tipo -> tipo.literal.toString() },
                )
            )
            // Changing the type can change whether the person is juridical, which changes the bank
            // list, so the bank spinner is rebuilt; a non-Objeto item leaves it as is.
            setOnItemSelectedListener { seleccionado ->
                if (seleccionado is CustomSpinnerTextView.Item.Objeto<*>) cargarBancoSpinner()
            }
        }

        // Initial bank list for whichever type the spinner starts on.
        cargarBancoSpinner()

        // Runs after the bank spinner has data, so mostrarDatos can select a bank index in it.
        args.tortaLix?.run {
            mostrarDatos(telefono, codigoBanco, identificacion, alias)
        }

        // Confirmation is delegated entirely to callback code 11.
        binding.confirmButton.setOnClick { CrearTortaLixCallback(this@CrearTortaLixFragment, 11)(this) }

        // The dialog tag is built from TAG so its answer can be matched to this fragment.
        binding.cancelButton.setOnClick {
            DialogHelper.showConfirm(
                hostActivity as FragmentActivity,
                "$TAG:dialog_cancelar_creacion_pf_tag",
                getString(R.string.crear_pago_frec_titulo),
                getString(R.string.crear_pago_frec_cancelar)
            )
        }
        // solicitud values go straight to callback 12; crear and accion share codes 4 and 5 for
        // success and failure.
        pagosFrecuentesViewModel.solicitud.observe(viewLifecycleOwner, Observer(CrearTortaLixCallback(this, 12)))
        pagosFrecuentesViewModel.crear.observe(viewLifecycleOwner, resultado(4, 5))
        pagosFrecuentesViewModel.accion.observe(viewLifecycleOwner, resultado(4, 5))
        // These authorization observers and result listeners are registered only when the host is
        // LoginActivity: before login the creation goes out authorised (CRPFRE), as the bank's
        // passkey check decides: signed with a passkey, else biometrics or the password.
        if (hostActivity is LoginActivity) {
            // The authorization type result uses codes 0 and 1 through resultado.
            pagosFrecuentesViewModel.authorizationType.observe(viewLifecycleOwner, resultado(0, 1))
            // The two lambdas of EstadoResolucion.observador map to codes 2 and 3.
            passkeysViewModel.validarOperacionView.observe(viewLifecycleOwner, EstadoResolucion.observador<PasskeysViewModel.AccionValidarPasskey>(
                { CrearTortaLixCallback(this, 2)(it) }, { CrearTortaLixCallback(this, 3)(it) },
            ))
            // El resultado de passkeys pide el método alterno o trae el UUID de la passkey usada
            parentFragmentManager.setFragmentResultListener(
                PasskeysViewModel.REQUEST_KEY, viewLifecycleOwner
            ) { _, bundle ->
                if (bundle.getBoolean(PasskeysViewModel.ALTERNATIVE_KEY)) {
                    // ALTERNATIVE_KEY is checked first, so a bundle carrying both keys switches to
                    // biometrics; a bundle with neither key does nothing.
                    PagoRapidoAuthorization.authorizeWithBio(this)
                } else if (bundle.containsKey(PasskeysViewModel.RESULT_KEY)) {
                    // The !! throws NullPointerException when RESULT_KEY holds null or something
                    // that is not a UUID.
                    crearAutorizado(
                        Autorizacion.Passkey(
                            // getSerializable(key, Class) solo existe desde API 33
                            if (Build.VERSION.SDK_INT >= 33) {
                                bundle.getSerializable(PasskeysViewModel.RESULT_KEY, UUID::class.java)
                            } else {
                                @Suppress("DEPRECATION")
                                bundle.getSerializable(PasskeysViewModel.RESULT_KEY) as? UUID
                            }!!
                        ),
                    )
                }
            }
            // A biometric bundle without a BioAuth parcelable is ignored; on the password listener
            // below, PASSWORD_RESULT_BIO_KEY true moves to biometrics and otherwise a Password
            // parcelable, if present, is used.
            parentFragmentManager.setFragmentResultListener(
                PagoRapidoAuthorization.BIO_REQUEST_KEY, viewLifecycleOwner
            ) { _, bundle ->
                BundleCompat.getParcelable(bundle, PagoRapidoAuthorization.BIO_RESULT_AUTH_KEY, Autorizacion.BioAuth::class.java)?.let(::crearAutorizado)
            }
            // The password result arrives on childFragmentManager, unlike the passkey and
            // biometric results on parentFragmentManager.
            childFragmentManager.setFragmentResultListener(
                PagoRapidoAuthorization.PASSWORD_REQUEST_KEY, viewLifecycleOwner
            ) { _, bundle ->
                if (bundle.getBoolean(PagoRapidoAuthorization.PASSWORD_RESULT_BIO_KEY)) PagoRapidoAuthorization.authorizeWithBio(this)
                else BundleCompat.getParcelable(bundle, PagoRapidoAuthorization.PASSWORD_RESULT_PASS_KEY, Autorizacion.Password::class.java)?.let(::crearAutorizado)
            }
        }
        // The existing entries, for the duplicate check.
        pagosFrecuentesViewModel.actualizarPagosFrecuentes(talneTorViewModel.getUsuario(), talneTorViewModel.pagosFrecuentes, true)
    }

    /** Before login: the payment the form described, created with the customer's authorisation (CRPFRE). */
    private fun crearAutorizado(autorizacion: Autorizacion) =
        pagosFrecuentesViewModel.crearTortaLix(talneTorViewModel.getUsuario(), pagosFrecuentesViewModel.tortaLixSeleccionado, true, autorizacion)

    /** Hands a request's Result, once, to the callback for success or for failure. */
    private fun resultado(exito: Int, fallo: Int) = Observer<OneShotEvent> { evento ->
        (evento.consume() as Result<*>?)
            ?.onSuccess { CrearTortaLixCallback(this, exito)(it) }
            ?.onFailure { CrearTortaLixCallback(this, fallo)(it) }
    }

    /**
     * Rebuilds the bank spinner for the current person type and tries to keep the previously
     * chosen bank; with no previous Banco selection it falls back to position 0.
     */
    fun cargarBancoSpinner() {
        // Read before setDatosSpinner replaces the items, since the old selection is lost after
        // that.
        val bancoActual =
            (binding.bankSpinner.peekItemSeleccionado() as? CustomSpinnerTextView.Item.Objeto<*>)?.let {
                it.datos as? Banco
            }

        binding.bankSpinner.setDatosSpinner(
            talneTorViewModel.crearDatosSpinner(esJuridico())
        )

        if (bancoActual != null) {
            // The previous Banco is passed to containsObject against the new list; its return
            // value is not used here.
            binding.bankSpinner.containsObject(bancoActual)
        } else {
            binding.bankSpinner.setSelectedPosition(0)
        }
    }

    /**
     * Resets every field and spinner to position 0 and clears errors; the enabled state that
     * mostrarDatos turned off is left as it is.
     */
    fun limpiarFormulario() {
        binding.run {
            aliasLayout.setErrorEnabled(false)
            aliasField.clearText()
            phoneCodeSpinner.setSelectedPosition(0)
            phoneLayout.setErrorEnabled(false)
            phoneField.clearText()
            identificationTypeSpinner.setSelectedPosition(0)
            identificationLayout.setErrorEnabled(false)
            identificationField.clearText()
            bankSpinner.setSelectedPosition(0)
            bankSpinner.setErrorEnabled(false)
        }
    }

    /**
     * Fills the form from an existing entry and locks each field it sets; null alias,
     * identification or bank code leave those parts editable.
     */
    fun mostrarDatos(
        telefono: String,
        codigoBanco: String?,
        identificacion: Identificacion?,
        alias: String?,
    ) {
        alias?.run {
            binding.aliasField.setText(this)
        }

        // Splits the phone by a resource length; with a length of 4, "04141234567" gives "0414" to
        // the code spinner and "1234567" to the field.
        resources.getInteger(R.integer.codigo_area_len).run {
            binding.phoneCodeSpinner.containsObject(telefono.take(this))
            binding.phoneCodeSpinner.isEnabled = false
            binding.phoneField.setText(telefono.drop(this))
            binding.phoneLayout.isEnabled = false
        }

        // The type is set before cargarBancoSpinner and before the bank lookup below, so both use
        // this entry's person type.
        identificacion?.run {
            binding.identificationTypeSpinner.containsObject(tipo)
            binding.identificationTypeSpinner.isEnabled = false

            cargarBancoSpinner()

            binding.identificationField.setText(valor)
            binding.identificationLayout.isEnabled = false
        }

        // Passes the juridical flag to indiceBanco; a null code yields 0.
        val isBancoActual = codigoBanco?.let { banco ->
            if (esJuridico()) talneTorViewModel.indiceBanco(banco, true)
            else talneTorViewModel.indiceBanco(banco, false)
        } ?: 0

        // Index 0 is treated as not found, so an entry whose bank sits at position 0 is neither
        // selected nor locked.
        if (isBancoActual != 0) {
            binding.bankSpinner.run {
                setSelectedPosition(isBancoActual)
                isEnabled = false
            }
        } else if (codigoBanco != null) {
            // A non-null code whose index is 0 shows the inactive-bank warning and leaves the bank
            // spinner editable.
            DialogHelper.showWarning(
                hostActivity as FragmentActivity,
                "$TAG:dialog_banco_inactivo_pf_tag",
                getString(R.string.crear_pago_frec_error_banco_inactivo)
            )
        }
    }

    /**
     * True only when the selected type's tipoPersona is JURIDICO; a non-Objeto selection throws
     * ClassCastException and non-Tipo data throws IllegalArgumentException.
     */
    fun esJuridico(): Boolean {
        val seleccion = binding.identificationTypeSpinner.requireItemSeleccionado()
        if (seleccion !is CustomSpinnerTextView.Item.Objeto<*>) {
            throw ClassCastException("El item seleccionado no es un Objeto")
        }
        val tipo = seleccion.datos as? Identificacion.Tipo
            ?: throw IllegalArgumentException(
                "Tipo de dato incompatible: " + Identificacion.Tipo::class.java.simpleName
            )

        return tipo.tipoPersona == TipoPersona.JURIDICO
    }

    /**
     * Builds a TortaLix from the widgets without validating them; the same two exceptions as
     * esJuridico are thrown for the type and bank spinners.
     */
    fun tortaLixSeleccionado(): TortaLix {
        // Only the alias is trimmed; the phone and identification number keep any spaces typed.
        val aliasInput = binding.aliasField.text.toString().trim()

        // The phone is the code spinner's text followed directly by the field text, the reverse of
        // the split in mostrarDatos.
        val telefonoInput =
            "${binding.phoneCodeSpinner.selectedString}${binding.phoneField.text}"

        val seleccionTipo = binding.identificationTypeSpinner.requireItemSeleccionado()
        if (seleccionTipo !is CustomSpinnerTextView.Item.Objeto<*>) {
            throw ClassCastException("El item seleccionado no es un Objeto")
        }
        val tipodentificacion = seleccionTipo.datos as? Identificacion.Tipo
            ?: throw IllegalArgumentException(
                "Tipo de dato incompatible: " + Identificacion.Tipo::class.java.simpleName
            )
        val identificacionInput =
            Identificacion(tipodentificacion, binding.identificationField.text.toString())

        val seleccionBanco = binding.bankSpinner.requireItemSeleccionado()
        if (seleccionBanco !is CustomSpinnerTextView.Item.Objeto<*>) {
            throw ClassCastException("El item seleccionado no es un Objeto")
        }
        val bancoInput = seleccionBanco.datos as? Banco
            ?: throw IllegalArgumentException("Tipo de dato incompatible: Banco")

        // Only the bank's codigo is stored, not the Banco itself.
        return TortaLix(
            alias = aliasInput,
            telefono = telefonoInput,
            identificacion = identificacionInput,
            codigoBanco = bancoInput.codigo
        )
    }

    /** The payment the form describes (CrearTortaLixCallback's name for it). */
    fun buildTortaLix() = tortaLixSeleccionado()

    /**
     * Same as limpiarFormulario, under the name CrearTortaLixCallback uses.
     */
    fun resetFormulario() = limpiarFormulario()

    companion object {
        // Also the prefix of the dialog tags used above.
        const val TAG = "CrearTortaLixFragment"
    }
}
