package net.gardaro.samfpagomovil.main.bribera.view

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import delegates.FragmentViewBindingDelegate
import extensions.clearText
import extensions.setOnClick
import java.math.BigDecimal
import kotlin.properties.ReadOnlyProperty
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParserFragment
import net.gardaro.samfpagomovil.comun.model.DecimalTextWatcher
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.comun.model.listaValores
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import app.ui.binding.DialogDeudaNetunoBinding
import net.gardaro.samfpagomovil.databinding.FragmentPagoServicioNetunoBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.bribera.model.CuentaNetuno
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import app.dialog.AppUtils

class PagoServicioNetunoFragment : ClipboardParserFragment() {
    private val bancaMovilViewModel: BancaMovilActivityViewModel by activityViewModels()
    private val bribeRaViewModel: BribeRaViewModel by viewModels()

    // El binding se obtiene invocando por reflexión el método estático de enlace de la clase generada
    private val binding: FragmentPagoServicioNetunoBinding by FragmentPagoServicioNetunoBinding::class.java
        .getMethod("a", View::class.java)
        .let { metodoBind ->
            FragmentViewBindingDelegate(this) { view ->
                metodoBind.invoke(null, view) as FragmentPagoServicioNetunoBinding
            }
        }

    /**
     * The host activity is looked up on each access and must implement
     * OnFragmentInteractionListenerMain, or the cast throws.
     */
    private val mainActivity: OnFragmentInteractionListenerMain by ReadOnlyProperty<Fragment, OnFragmentInteractionListenerMain> { fragment, _ ->
        fragment.requireActivity() as OnFragmentInteractionListenerMain
    }

    private val tipo = PagoServicio.Tipo.NETUNO

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pago_servicio_netuno, container, false)
    }

    /**
     * Both conditions only ever disable capture, and neither re-enables it. The state is set
     * before super.onResume() so the base class already sees it when it resumes.
     */
    override fun onResume() {
        val invitado = bancaMovilViewModel.usuarioActual().isInvitado
        if (invitado) {
            Log.w(TAG, "Captura del clipboard deshabilitada por usuario invitado.")
            cambiarEstadoCaptura(ClipboardParserFragment.EstadoCaptura.DESHABILITADA)
        }
        if (bribeRaViewModel.beneficiarioSeleccionado.value != null) {
            Log.i(TAG, "Captura del clipboard deshabilitada por beneficiario seleccionado.")
            cambiarEstadoCaptura(ClipboardParserFragment.EstadoCaptura.DESHABILITADA)
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.pagoServicioNetunoLayout.setOnFocusChangeListener { _: View?, hasFocus: Boolean ->
            if (hasFocus) {
                binding.pagoServicioNetunoCuentaSpinnerDropdown.setErrorEnabled(false)
                binding.pagoServicioNetunoIdentificacionLayout.setErrorEnabled(false)
            }
        }
        binding.pagoServicioNetunoCuentaSpinnerDropdown.setDatosSpinner(
            bancaMovilViewModel.dropdownDatos(BancaMovilActivityViewModel.TipoDropdown.CuentasNacionales)
        )
        binding.pagoServicioNetunoCuentaSpinnerDropdown.setOnItemSelectedListener(object : CustomSpinnerTextView.Listener {
            override fun onItemSeleccionado(position: Int, item: CustomSpinnerTextView.Item) {
                binding.pagoServicioNetunoCuentaSpinnerDropdown.setErrorEnabled(false)
            }
        })

        val usuario = bancaMovilViewModel.usuarioActual()

        // Electronic-payment users working in national currency do not get the accounts button;
        // everyone else fetches accounts on demand.
        if (usuario.isPagoElectronico && !bancaMovilViewModel.esMonedaExtranjera()) {
            binding.pagoServicioNetunoTextoInstruccion.setText(getString(R.string.operaciones_texto_instruccion_pago_electronico_nacional))
            binding.pagoServicioNetunoBotonCuentasOperaciones.visibility = View.GONE
        } else {
            binding.pagoServicioNetunoBotonCuentasOperaciones.setOnClick {
                bancaMovilViewModel.consultarCuentasFetchCuentas(
                    resources,
                    usuario
                )
            }
            // Se avisa en el help text si es un usuario invitado
            if (usuario.isInvitado) {
                binding.pagoServicioNetunoTextoInstruccion.setText(getString(R.string.operaciones_texto_instruccion_invitado))
            }
        }

        binding
            .pagoServicioNetunoTipoIdentificacionSpinnerDropdown.setDatosSpinner(
                CustomMaterialSpinnerDropdown.DatosSpinner(
                    items = tiposIdentificacion
                ) { obj: Any? ->
                    (obj as Identificacion.Tipo).literal.toString()
                }
            )
        binding.pagoServicioNetunoTipoIdentificacionSpinnerDropdown.setOnItemSelectedListener(object : CustomSpinnerTextView.Listener {
            override fun onItemSeleccionado(position: Int, item: CustomSpinnerTextView.Item) {
                binding.pagoServicioNetunoIdentificacionLayout.setErrorEnabled(false)
                binding.pagoServicioNetunoIdentificacionField.clearText()
            }
        })

        binding.pagoServicioNetunoBotonConsultar.setOnClick { obtenerDeuda(usuario) }
        actualizarEstadoCampos()

        // Observers
        bribeRaViewModel.posicionCuentaOrigen.observe(viewLifecycleOwner) { index: Int ->
            binding.pagoServicioNetunoCuentaSpinnerDropdown.setSelectedPosition(index)
        }
        // The tag check keeps a second dialog from being stacked when the LiveData delivers its
        // last value again to a new observer, as happens when the view is recreated while the
        // dialog is still open.
        val onDeuda: (Monto) -> Unit = { montoDisponible ->
            val tagDialogo = DeudaNetunoDialogFragment::class.java.simpleName
            if (childFragmentManager.findFragmentByTag(tagDialogo) == null) {
                DeudaNetunoDialogFragment
                    .nuevaInstancia(
                        montoDisponible.bigDecimal(),
                        bribeRaViewModel.cuentasNetuno.value
                    )
                    .show(childFragmentManager, tagDialogo)
            }
        }
        val onDeudaError: (Throwable) -> Unit = {
            AppUtils.showToast(
                requireContext(),
                getString(R.string.pago_servicio_netuno_consulta_deuda_error)
            )
            bribeRaViewModel.resetResultadoDeuda()
        }
        bribeRaViewModel.resultadoDeuda.observe(
            viewLifecycleOwner,
            LiveDataObserver { resultado: Result<Monto> -> resultado.fold(onDeuda, onDeudaError) }
        )
        bancaMovilViewModel.errorCounterView.observe(
            viewLifecycleOwner,
            LiveDataObserver { restablecer: Boolean ->
                if (restablecer) {
                    restablecerCampos()
                }
            }
        )
        // When a beneficiary is selected, its identification type and number fill the form. Field
        // enablement is then recalculated whether or not a beneficiary is present.
        bribeRaViewModel.beneficiarioSeleccionado.observe(viewLifecycleOwner) { cuenta: CuentaNetuno? ->
            if (cuenta != null) {
                binding.pagoServicioNetunoTipoIdentificacionSpinnerDropdown.containsObject(cuenta.identificacion.tipo)
                binding.pagoServicioNetunoIdentificacionField.setText(cuenta.identificacion.numero)
            }
            actualizarEstadoCampos()
        }
        val onPagoServicio: (PagoServicio) -> Unit = {
            restablecerCampos()
        }
        val onPagoServicioError: (Throwable) -> Unit = {
            AppUtils.showToast(
                requireContext(),
                getString(R.string.pago_servicio_netuno_pago_deuda_error)
            )
            bribeRaViewModel.resetResultadoPagoServicio()
        }
        bribeRaViewModel.resultadoPagoServicio.observe(
            viewLifecycleOwner,
            LiveDataObserver { resultado: Result<PagoServicio> -> resultado.fold(onPagoServicio, onPagoServicioError) }
        )
        // The dialog is shown on childFragmentManager and posts its result to its
        // parentFragmentManager, which is this fragment's childFragmentManager, so the listener
        // must be registered here under the same REQUEST_KEY_DEUDA. Scoping it to
        // viewLifecycleOwner drops it when the view is destroyed.
        childFragmentManager.setFragmentResultListener(REQUEST_KEY_DEUDA, viewLifecycleOwner) { _, datosDeuda ->
            val montoSeleccionado = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                datosDeuda.getSerializable(MONTO_KEY, BigDecimal::class.java)
            } else {
                datosDeuda.getSerializable(MONTO_KEY) as? BigDecimal
            })!!
            val selectedCuenta =
                BundleCompat.getParcelable(datosDeuda, CUENTA_KEY, CuentaNetuno::class.java)!!
            val descripcion = datosDeuda.getString(DESCRIPCION_KEY)!!
            // A source account must still be selected when the dialog result arrives; a non-Objeto
            // item or non-CuentaBancaria data throws instead of building a payment.
            val itemSeleccionado = binding.pagoServicioNetunoCuentaSpinnerDropdown.requireItemSeleccionado()
            if (itemSeleccionado !is CustomSpinnerTextView.Item.Objeto) {
                throw ClassCastException("El item seleccionado no es un Objeto")
            }
            val datos = itemSeleccionado.datos
            if (datos !is CuentaBancaria) {
                throw IllegalArgumentException("Tipo de dato incompatible: CuentaBancaria")
            }
            val pg = PagoServicio(
                datos,
                selectedCuenta.numero,
                selectedCuenta.identificacion,
                Monto.ofBolivares(montoSeleccionado),
                bundleOf(PagoServicio.DATA_ADICIONAL_CUENTA_NETUNO to selectedCuenta),
                descripcion,
                tipo,
                bribeRaViewModel.beneficiarioSeleccionado.value != null
            )
            Log.v(TAG, "datosPagoServicio: $pg")
            findNavController()
                .navigate(PagoServicioNetunoFragmentDirections.actionConfirmarPagoServicioNetuno(pg))
        }
    }

    override fun getClipboardParsers(): List<ClipboardParser> {
        return listOf(
            ClipboardParser(
                IDENTIFICACION_KEY,
                ClipboardParser.Formato.IDENTIFICACION,
                R.id.pagoServicioNetunoIdentificacionField
            )
        )
    }

    override fun onClipboardValue(idTag: String, valor: String) {
        if (IDENTIFICACION_KEY == idTag) {
            // The first character of the clipboard value selects the identification type by its
            // literal, and the remainder becomes the number. valor must not be empty, because
            // first() throws on an empty string. Values whose first character matches no allowed
            // type, including passports, only show an error toast.
            val tipoEncontrado = tiposIdentificacion
                .firstOrNull { tipoIdentificacion -> tipoIdentificacion.literal == valor.first() }
            if (tipoEncontrado != null) {
                binding.pagoServicioNetunoTipoIdentificacionSpinnerDropdown.containsObject(tipoEncontrado)
                binding.pagoServicioNetunoIdentificacionField.setText(valor.drop(1))
            } else {
                AppUtils.showToast(
                    mainActivity as Context,
                    getString(R.string.pago_servicio_netuno_edittext_identificacion_error_no_permitido)
                )
            }
        } else {
            Log.e(TAG, "Id $idTag no definido")
        }
    }

    /**
     * Both fields are enabled first and then actualizarEstadoCampos disables them again for
     * guests. Keep that call last, or guests would regain editing.
     */
    private fun restablecerCampos() {
        binding.pagoServicioNetunoCuentaSpinnerDropdown.setErrorEnabled(false)
        binding.pagoServicioNetunoTipoIdentificacionSpinnerDropdown.isEnabled = true
        binding.pagoServicioNetunoTipoIdentificacionSpinnerDropdown.setSelectedPosition(0)
        binding.pagoServicioNetunoIdentificacionLayout.isEnabled = true
        binding.pagoServicioNetunoIdentificacionLayout.setErrorEnabled(false)
        binding.pagoServicioNetunoIdentificacionField.clearText()
        actualizarEstadoCampos()
    }

    /**
     * Guests may not edit the identification type or number.
     */
    private fun actualizarEstadoCampos() {
        val habilitar = !bancaMovilViewModel.usuarioActual().isInvitado
        binding.pagoServicioNetunoTipoIdentificacionSpinnerDropdown.isEnabled = habilitar
        binding.pagoServicioNetunoIdentificacionLayout.isEnabled = habilitar
    }

    /**
     * Both spinners must hold an Objeto item of the expected type, or the casts throw. The
     * identification number is sent exactly as typed.
     */
    private fun obtenerDeuda(usuario: Usuario) {
        val cuentaOrigen = (binding.pagoServicioNetunoCuentaSpinnerDropdown.requireItemSeleccionado()
                as CustomSpinnerTextView.Item.Objeto).datos as CuentaBancaria
        val tipoIdentificacion = (binding.pagoServicioNetunoTipoIdentificacionSpinnerDropdown.requireItemSeleccionado()
                as CustomSpinnerTextView.Item.Objeto).datos as Identificacion.Tipo
        bribeRaViewModel
            .consultarDeuda(
                resources,
                usuario,
                cuentaOrigen,
                tipoIdentificacion,
                binding.pagoServicioNetunoIdentificacionField.text.toString()
            )
    }

    /**
     * Arguments must come from nuevaInstancia. A missing account list or maximum amount makes the
     * !! below throw.
     */
    class DeudaNetunoDialogFragment : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val cuentas: List<CuentaNetuno> = BundleCompat.getParcelableArrayList(
                requireArguments(),
                DEUDA_KEY,
                CuentaNetuno::class.java
            )!!
            val montoMaximo: BigDecimal =
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requireArguments().getSerializable(
                        MONTO_MAXIMO_KEY,
                        BigDecimal::class.java
                    )
                } else {
                    requireArguments().getSerializable(MONTO_MAXIMO_KEY) as? BigDecimal
                })!!
            val binding: DialogDeudaNetunoBinding =
                DialogDeudaNetunoBinding.inflate(layoutInflater)

            // Yields null for text that is not a plain decimal: "12.50" gives 12.50, while "abc"
            // or "1,5" give null.
            val parsearMonto: (String) -> BigDecimal? = { texto -> texto.toBigDecimalOrNull() }
            // El monto a pagar debe ser positivo y no exceder el monto máximo
            val montoValido: (BigDecimal) -> Boolean = { monto ->
                monto.signum() > 0 && monto <= montoMaximo
            }
            binding.dialogDeudaNetunoCuentaNetunoSpinnerDropdown.setOnItemSelectedListener(
                object : CustomSpinnerTextView.Listener {
                    override fun onItemSeleccionado(position: Int, item: CustomSpinnerTextView.Item) {
                        val cuenta = (item as CustomSpinnerTextView.Item.Objeto).datos as CuentaNetuno
                        binding.dialogDeudaNetunoSaldoCuenta.text =
                            getString(R.string.dialog_deuda_netuno_etiqueta_saldo) +
                                getString(R.string.texto_espacios) +
                                cuenta.saldo
                    }

                    override fun onNothingSelected() {
                        binding.dialogDeudaNetunoSaldoCuenta.text =
                            getString(R.string.dialog_deuda_netuno_etiqueta_saldo) +
                                getString(R.string.texto_espacios) +
                                getString(R.string.guion)
                    }
                })
            // The first entry of the dummy array is shown until an account is picked, so the array
            // must not be empty.
            val stringCuentasDummy: Array<String> =
                binding.dialogDeudaNetunoCuentaNetunoSpinnerDropdown.resources
                    .getStringArray(R.array.lista_cuentas_dummy)
            binding.dialogDeudaNetunoCuentaNetunoSpinnerDropdown.setDatosSpinner(
                CustomMaterialSpinnerDropdown.DatosSpinner(
                    items = cuentas,
                    datoSeleccionadoDefault = stringCuentasDummy.first(),
                    parser = { obj: Any -> (obj as CuentaNetuno).numero })
            )
            // Any checked id other than the total button counts as a custom amount.
            binding.dialogDeudaNetunoMontoRadioGroup.setOnCheckedChangeListener { _, id: Int ->
                val montoOtro = id != R.id.dialogDeudaNetunoMontoTotal
                binding.dialogDeudaNetunoTextViewErrorMontoRadio.visibility = View.GONE
                binding.dialogDeudaNetunoMontoOtroLayout.isEnabled = montoOtro
                if (!montoOtro) {
                    binding.dialogDeudaNetunoMontoOtroLayout.setErrorEnabled(false)
                    binding.dialogDeudaNetunoMontoOtroField.clearText()
                }
            }
            // The watcher accepts zero while the user is typing. Zero is rejected later by
            // montoValido when the user accepts.
            binding.dialogDeudaNetunoMontoOtroField.addTextChangedListener(
                DecimalTextWatcher(binding.dialogDeudaNetunoMontoOtroField, 2) { monto: BigDecimal ->
                    monto.signum() >= 0
                }
            )
            binding.botonAceptarDialogDeudaNetuno.setOnClick {
                val checkedId = binding.dialogDeudaNetunoMontoRadioGroup.checkedRadioButtonId
                if (checkedId == View.NO_ID) {
                    binding.dialogDeudaNetunoTextViewErrorMontoRadio.visibility = View.VISIBLE
                    return@setOnClick
                }
                val cuenta = (binding.dialogDeudaNetunoCuentaNetunoSpinnerDropdown.requireItemSeleccionado()
                        as CustomSpinnerTextView.Item.Objeto).datos as CuentaNetuno
                val montoSeleccionado: BigDecimal? = if (checkedId == R.id.dialogDeudaNetunoMontoTotal) {
                    // The total comes from the account balance through BigDecimal.valueOf(double),
                    // which goes through Double.toString (12.5 gives 12.5). It is still checked
                    // against the maximum, so a balance above the maximum is rejected.
                    BigDecimal.valueOf(cuenta.saldo)
                } else {
                    parsearMonto(binding.dialogDeudaNetunoMontoOtroField.text.toString())
                }
                // The error is shown on the custom-amount field even when the total option was
                // chosen.
                if (montoSeleccionado == null || !montoValido(montoSeleccionado)) {
                    binding.dialogDeudaNetunoMontoOtroLayout.setError(getString(R.string.pago_servicio_netuno_monto_error))
                    return@setOnClick
                }
                parentFragmentManager.setFragmentResult(
                    REQUEST_KEY_DEUDA,
                    bundleOf(
                        MONTO_KEY to montoSeleccionado,
                        CUENTA_KEY to cuenta,
                        DESCRIPCION_KEY to binding.dialogDeudaNetunoDescripcionField.text.toString()
                    )
                )
                dismiss()
            }
            binding.botonCancelarDialogDeudaNetuno.setOnClick {
                // Cancelling sends no fragment result, so the parent neither navigates nor builds
                // a payment.
                requireDialog().cancel()
            }
            return MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.dialog_deuda_netuno_titulo)
                .setView(binding.root)
                .create()
        }

        companion object {
            val DEUDA_KEY: String = DeudaNetunoDialogFragment::class.java.simpleName + ":deuda_key"
            val MONTO_MAXIMO_KEY: String = DeudaNetunoDialogFragment::class.java.simpleName + ":monto_maximo_key"

            /**
             * A null cuentas becomes an empty list. A null montoMaximo is stored as null and makes
             * onCreateDialog throw.
             */
            fun nuevaInstancia(
                montoMaximo: BigDecimal?,
                cuentas: List<CuentaNetuno>?
            ): DeudaNetunoDialogFragment {
                val instancia = DeudaNetunoDialogFragment()
                val args = Bundle()
                args.putSerializable(MONTO_MAXIMO_KEY, montoMaximo)
                args.putParcelableArrayList(DEUDA_KEY, ArrayList(cuentas.orEmpty()))
                instancia.setArguments(args)
                return instancia
            }
        }
    }

    companion object {
        private val TAG: String? = PagoServicioNetunoFragment::class.java.simpleName
        /**
         * Keys are prefixed with the class name to keep them distinct from other fragment results
         * and bundle entries.
         */
        private val REQUEST_KEY_DEUDA: String = TAG + ":dialog_deuda_netuno_request"
        private val MONTO_KEY: String = TAG + ":dialog_deuda_netuno_monto"
        private val CUENTA_KEY: String = TAG + ":dialog_deuda_netuno_cuenta"
        private val DESCRIPCION_KEY: String = TAG + ":dialog_deuda_netuno_descripcion"
        private val IDENTIFICACION_KEY: String = TAG + ":clipboard_identificacion"

        /**
         * The list is rebuilt on every access and always excludes PASAPORTE, which limits both the
         * spinner and clipboard matching.
         */
        private val tiposIdentificacion: List<Identificacion.Tipo>
            get() = Identificacion.Tipo.listaValores()
                .filter { tipo: Identificacion.Tipo -> tipo != Identificacion.Tipo.PASAPORTE }
    }
}
