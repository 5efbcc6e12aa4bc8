package net.gardaro.samfpagomovil.main.talnetor.view

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.auth.PagoRapidoAuthorization
import app.tortalix.crear.CrearTortaLixFragmentArgs
import crearpagofrecuente.CrearTortaLixFragmentDirections
import delegates.HostActivityDelegate
import delegates.viewBinding
import app.dialog.DialogHelper
import extensions.clearText
import extensions.getParcelableCompat
import extensions.hideKeyboard
import extensions.setOnClick
import java.util.UUID
import net.gardaro.samfpagomovil.R
import timeout.BaseFragmentInteractionListener
import net.gardaro.samfpagomovil.comun.model.Autorizacion
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.databinding.FragmentCrearTortaLixBinding
import net.gardaro.samfpagomovil.login.LoginActivity
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.PagosFrecuentesViewModel
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import app.coroutines2.ActionHandler
import app.coroutines2.TalneTorP2pViewModel
import activacion.handlers.MultiPermissionContract

class CrearTortaLixFragment : Fragment() {

    val bancaMovilViewModel: BancaMovilActivityViewModel by activityViewModels()

    val talneTorViewModel: TalneTorP2pViewModel by activityViewModels()

    val pagosFrecuentesViewModel: PagosFrecuentesViewModel by viewModels()
    val passkeysViewModel: PasskeysViewModel by viewModels()

    val args: CrearTortaLixFragmentArgs by navArgs()

    val binding: FragmentCrearTortaLixBinding by viewBinding()
    val hostActivity: BaseFragmentInteractionListener by HostActivityDelegate(BaseFragmentInteractionListener::class.java)

    /**
     * Navigates only when every requested permission is granted; any denial leaves the screen
     * unchanged.
     */
    val permissionLauncher =
        registerForActivityResult(MultiPermissionContract(2)) { permisos ->
            if (permisos.values.all { it }) {
                findNavController().navigate(
                    CrearTortaLixFragmentDirections.actionCrearTortaLixFragmentToQrTortaLixFragment()
                )
            }
        }

    val contactLauncher =
        registerForActivityResult(MultiPermissionContract(4)) { permisos ->
            if (permisos.values.all { it }) {
                findNavController().navigate(
                    CrearTortaLixFragmentDirections.actionCrearTortaLixFragmentToSelectorEliminatorContactoFragment()
                )
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_crear_pago_frecuente, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Focus moving to the root means no field is being edited, so the keyboard is hidden.
        binding.root.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) hideKeyboard()
        }

        // A null tortaLix means creating a new one, with contact and QR pickers; otherwise
        // the header is hidden and the form is filled from the argument.
        if (args.tortaLix == null) {
            binding.contactsButton.setOnClick {
                contactLauncher.launch(arrayOf(Manifest.permission.READ_CONTACTS))
            }
            binding.qrButton.setOnClick {
                permissionLauncher.launch(arrayOf(Manifest.permission.CAMERA))
            }
        } else {
            binding.headerGroup.visibility = View.GONE
        }

        binding.identificationTypeSpinner.run {
            setDatosSpinner(
                CustomMaterialSpinnerDropdown.DatosSpinner(
                    items = Identificacion.Tipo.items(Identificacion.Tipo.FIRMA_PERSONAL),
                    onItemSelectedActions = { tipo -> tipo.toString() },
                )
            )
            // The bank list depends on whether the identification type is juridical, so every type
            // change rebuilds it.
            setOnItemSelectedListener {
                cargarBancoSpinner()
            }
        }

        // Must run after the identification spinner has data, because esJuridico requires a
        // selected item.
        cargarBancoSpinner()

        args.tortaLix?.run {
            mostrarDatos(telefono, codigoBanco, identificacion, alias)
        }

        binding.confirmButton.setOnClick {
            // Creates directly only when passkeys cannot validate this operation; otherwise
            // creation waits for the passkey, biometric or password results handled below.
            if (!passkeysViewModel.puedeValidarOperacion(this)) {
                pagosFrecuentesViewModel.crearTortaLix(
                    usuarioVerificado = talneTorViewModel.usuario,
                    tortaLix = tortaLixSeleccionado(),
                    formularioCompleto = true,
                    autorizacion = null,
                )
            }
        }

        binding.cancelButton.setOnClick {
            DialogHelper.showConfirm(
                hostActivity as FragmentActivity,
                "$TAG:dialog_cancelar_creacion_pf_tag",
                getString(R.string.crear_pago_frec_cancelar)
            )
        }
        // The button stays disabled only while a request is in progress; a null value counts as
        // idle.
        pagosFrecuentesViewModel.solicitud.observe(viewLifecycleOwner) { enProceso ->
            binding.confirmButton.isEnabled = enProceso != true
        }

        // These authorization observers and result listeners are registered only when the host is
        // LoginActivity, so under any other host confirmation depends on the direct path above.
        if (hostActivity is LoginActivity) {
            pagosFrecuentesViewModel.accion.observe(viewLifecycleOwner, ActionHandler(
                onEnviarTeclas = { _ -> true },
                onProcederAccion = { _ ->
                    passkeysViewModel.tenerEnCuentaPasskeys(
                        usuario = talneTorViewModel.usuario,
                        tortaLix = tortaLixSeleccionado(),
                    )
                }
            ))

            passkeysViewModel.validarOperacionResultadoView.observe(viewLifecycleOwner,
                ActionHandler(onEnviarTeclas = { _ -> true }, onProcederAccion = { result ->
                    if (result == null || result.error != null) {
                        // Any failed or missing validation result unlocks authorization before
                        // showing the error, so the user can confirm again.
                        pagosFrecuentesViewModel.sendInputKey(PagosFrecuentesViewModel.InputKey.DESBLOQUEAR_AUTORIZACION)
                        val mensaje =
                            result?.error ?: getString(R.string.operacion_no_autorizada)

                        DialogHelper.showError(hostActivity as FragmentActivity, message = mensaje)
                    } else {
                        pagosFrecuentesViewModel.crearTortaLix(
                            usuarioVerificado = talneTorViewModel.usuario,
                            tortaLix = tortaLixSeleccionado(),
                            formularioCompleto = true,
                            autorizacion = result.autorizacion
                        )
                    }
                }))
        }

        pagosFrecuentesViewModel.crear.observe(viewLifecycleOwner, ActionHandler(
            onEnviarTeclas = { _ -> true },
            onProcederAccion = { result -> result.consume?.resolve() }))

        // Only in create mode, a non-null index reloads the banks and clears the form; edit mode
        // keeps its prefilled, locked fields.
        if (args.tortaLix == null) {
            talneTorViewModel.indice.observe(viewLifecycleOwner) {
                if (it != null) {
                    cargarBancoSpinner()
                    limpiarFormulario()
                }
            }
        }

        if (hostActivity is LoginActivity) {
            // El resultado de passkeys pide el método alterno o trae el UUID de la passkey usada
            parentFragmentManager.setFragmentResultListener(
                PasskeysViewModel.REQUEST_KEY, viewLifecycleOwner
            ) { _, bundle ->
                if (bundle.getBoolean(PasskeysViewModel.ALTERNATIVE_KEY)) {
                    // The result listeners chain the fallbacks: passkey alternative leads to
                    // biometrics, the biometric result leads to password, and each success creates
                    // the payment with its own Autorizacion.
                    PagoRapidoAuthorization.authorizeWithBio(this)
                } else if (bundle.containsKey(PasskeysViewModel.RESULT_KEY)) {
                    pagosFrecuentesViewModel.crearTortaLix(
                        usuarioVerificado = talneTorViewModel.usuario,
                        tortaLix = tortaLixSeleccionado(),
                        formularioCompleto = true,
                        autorizacion = Autorizacion.Passkey(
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

            parentFragmentManager.setFragmentResultListener(
                PagoRapidoAuthorization.BIO_REQUEST_KEY, viewLifecycleOwner
            ) { _, _ ->
                PagoRapidoAuthorization.authorizeWithPassword(this)
            }

            // The password result arrives on childFragmentManager, unlike the passkey and
            // biometric results on parentFragmentManager, so this listener must stay on the child
            // manager.
            childFragmentManager.setFragmentResultListener(
                PagoRapidoAuthorization.PASSWORD_REQUEST_KEY, viewLifecycleOwner
            ) { _, bundle ->
                pagosFrecuentesViewModel.crearTortaLix(
                    usuarioVerificado = talneTorViewModel.usuario,
                    tortaLix = tortaLixSeleccionado(),
                    formularioCompleto = true,
                    autorizacion = bundle.getParcelableCompat(
                        PagoRapidoAuthorization.RESULT_KEY, Autorizacion.Login::class.java
                    ),
                )
            }
        }
    }

    fun cargarBancoSpinner() {
        // The current bank is read before setDatosSpinner replaces the items, which would lose the
        // selection; with no bank selected, the first position is chosen.
        val bancoActual =
            (binding.bankSpinner.peekItemSeleccionado() as? CustomSpinnerTextView.Item.Objeto<*>)?.let {
                it.datos as? Banco
            }

        binding.bankSpinner.setDatosSpinner(
            talneTorViewModel.crearDatosSpinner(
                esJuridico = esJuridico(),
            )
        )

        if (bancoActual != null) {
            binding.bankSpinner.containsObject(bancoActual)
        } else {
            binding.bankSpinner.setSelectedPosition(0)
        }
    }

    /**
     * Resets every spinner to its first item and clears field errors so a new entry starts from
     * the defaults.
     */
    fun limpiarFormulario() {
        binding.run {
            aliasLayout.isErrorEnabled = false
            aliasField.clearText()
            phoneCodeSpinner.setSelectedPosition(0)
            phoneLayout.isErrorEnabled = false
            phoneField.clearText()
            identificationTypeSpinner.setSelectedPosition(0)
            identificationLayout.isErrorEnabled = false
            identificationField.clearText()
            bankSpinner.setSelectedPosition(0)
            bankSpinner.isErrorEnabled = false
        }
    }

    fun mostrarDatos(
        telefono: String,
        codigoBanco: String?,
        identificacion: Identificacion?,
        alias: String?,
    ) {
        alias?.run {
            binding.aliasField.setText(this)
        }

        // Splits the stored phone by the configured area-code length; with a length of 4,
        // "04121234567" gives "0412" for the spinner and "1234567" for the field.
        resources.getInteger(R.integer.codigo_area_len).run {
            binding.phoneCodeSpinner.containsObject(telefono.take(this))
            binding.phoneCodeSpinner.isEnabled = false
            binding.phoneField.setText(telefono.drop(this))
            binding.phoneLayout.isEnabled = false
        }

        identificacion?.run {
            binding.identificationTypeSpinner.containsObject(tipo)
            binding.identificationTypeSpinner.isEnabled = false

            // Banks are reloaded after the identification type is set and before indiceBanco is
            // used, so the index refers to the list for that person type.
            cargarBancoSpinner()

            binding.identificationField.setText(valor)
            binding.identificationLayout.isEnabled = false
        }

        val isBancoActual = codigoBanco?.let { banco ->
            if (esJuridico()) talneTorViewModel.indiceBanco(
                codigoBanco = banco, esPersonaJuridica = true
            )
            else talneTorViewModel.indiceBanco(
                codigoBanco = banco, esPersonaJuridica = false
            )
        } ?: 0

        // Index 0 counts as no match: the bank spinner stays enabled, and if a bank code was given
        // the inactive-bank warning is shown.
        if (isBancoActual != 0) {
            binding.bankSpinner.run {
                setSelectedPosition(isBancoActual)
                isEnabled = false
            }
        } else if (codigoBanco != null) {
            DialogHelper.showWarning(
                hostActivity as FragmentActivity,
                "$TAG:dialog_banco_inactivo_pf_tag",
                getString(R.string.crear_pago_frec_error_banco_inactivo)
            )
        }
    }

    /**
     * Throws if no identification type is selected or the selected item is not an
     * Identificacion.Tipo.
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

        return tipo.tipoPersona == Identificacion.TipoPersona.JURIDICO
    }

    /**
     * Builds the payment from the form and throws, like esJuridico, when the identification or
     * bank selection is missing or of the wrong type.
     */
    fun tortaLixSeleccionado(): TortaLix {
        // Only the alias is trimmed; the phone and identification text are used as typed.
        val aliasInput = binding.aliasField.text.toString().trim()

        // Area code and number are concatenated without a separator, the reverse of the split in
        // mostrarDatos.
        val telefonoInput =
            "${binding.phoneCodeSpinner.getSelectedString()}${binding.phoneField.text}"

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

        return TortaLix(
            alias = aliasInput,
            telefono = telefonoInput,
            identificacion = identificacionInput,
            codigoBanco = bancoInput.codigo
        )
    }

    companion object {
        const val TAG = "CrearTortaLixFragment"
    }
}
