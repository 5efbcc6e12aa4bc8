/*
 * Handles every event of the third-party immediate charge form through one function object whose
 * idx picks the role. The roles are submit handler, loading-state observer, beneficiary list and
 * selection handlers, error handlers, confirmation navigation and bank-name formatter. Each
 * instance reads and writes the views and view models of the fragment it wraps, so calls such as
 * requireActivity and findNavController need that fragment attached with a view. On submit the
 * form is validated and errors are marked, then a Cobro is built and passed to
 * handleMetodoAprobacion. The phone method first goes through a mobile-payment parameter query.
 * Error roles 3 and 8 give their fallback to new instances with idx 10 and 9, which log and show a
 * dialog.
 */
package app.cobro.inmediato

import android.content.Context
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.extensions.parseAmount
import app.extensions.safeNavigate2
import app.resources2.DimenIds
import app.resources2.StringResources
import app.ui.binding.CobroInmediatoTercerosBinding
import com.google.android.material.textfield.TextInputEditText
import java.math.BigDecimal
import net.gardaro.samfpagomovil.comun.model.Banco
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.model.Moneda
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import net.gardaro.samfpagomovil.main.cobros.view.CobroInmediatoTercerosFragment
import net.gardaro.samfpagomovil.main.cobros.viewmodel.CobrosViewModel
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.talnetor.model.OrigenDatosTalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.ParcelableWrapper
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.TalneTorActivityViewModel
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

/**
 * A plain (Any?) -> Any? function, so one class can be handed to any observer or listener. The idx
 * given at construction fixes which branch of invoke runs for its whole life, and value must have
 * the type that branch casts to. A wrong type throws ClassCastException.
 */
class CobroInmediatoTercerosCallback(val fragment: CobroInmediatoTercerosFragment, val idx: Int) : (Any?) -> Any? {

    /**
     * Every branch returns Unit except the fallback branch, which returns a bank name String.
     * Callers that need the name must build the instance with an idx outside 0..10.
     */
    override fun invoke(value: Any?): Any? {
        return when (idx) {
            // Submit branch: value is ignored. All fields are checked before any is marked, so one
            // tap shows every error at once, not only the first.
            0 -> with(this.fragment) {
                // Read once so the amount limit lookup and the guest warning key use the same
                // charge type.
                val tipoCobro = this.tipoCobro

                // Validar spinner Cuenta destino
                val (spinnerCobro, spinnerCobroError) =
                    if (binding.spinnerCuentaDestino.hasNoSelection()) {
                        // In each pair the first element is true when the field FAILS, despite
                        // names such as ...Valido. The second element is the message to show, or
                        // empty when there is no error.
                        true to getString(
                            StringResources.cobro_inmediato_terceros_spinner_cuenta_destino_error_no_seleccionada
                        )
                    } else {
                        false to ""
                    }
                // Validar spinner Metodo
                val (spinnerMetodoOper, spinnerMetodoOperError) =
                    if (binding.spinnerMetodoOper.hasNoSelection()) {
                        true to getString(
                            StringResources.cobro_inmediato_terceros_spinner_metodo_cobro_error_no_seleccionado
                        )
                    } else {
                        false to ""
                    }
                // With no method selected, metodo stays null. Both method-specific checks below
                // are then skipped and only the method spinner error is shown.
                val metodo = if (spinnerMetodoOper) null else this.getSelectedMetodo()

                // Validar spinner Metodo Aprobacion
                val (spinnerMetodoAprobacion, spinnerMetodoAprobacionError) = if (binding.spinnerMetodoAprobacion.hasNoSelection()) {
                    true to getString(
                        StringResources.cobro_inmediato_terceros_spinner_metodo_aprobacion_error_no_seleccionado
                    )
                } else {
                    false to ""
                }

                // Validar spinner Banco Origen
                val (spinnerBancoOrigen, spinnerBancoOrigenError) = if (binding.spinnerBancoOrigen.hasNoSelection()) {
                    true to getString(
                            StringResources.cobro_inmediato_terceros_spinner_banco_origen_error_no_seleccionado
                    )
                } else {
                    false to ""
                }

                // Validar nombre deudor
                val nombreDeudor = binding.editNombreDeudor.text.toString()
                // Blank is checked before the pattern, so an empty name gets the "empty" message,
                // not the "invalid characters" one.
                val (nombreDeudorValido, nombreDeudorError) = when {
                    nombreDeudor.isBlank() -> true to getString(
                        StringResources.cobro_inmediato_terceros_edittext_nombre_deudor_error_vacio
                    )
                    !AppUtils.NAME_PATTERN.matches(nombreDeudor) -> true to getString(
                        StringResources.cobro_inmediato_terceros_edittext_nombre_deudor_error_caracteres_invalidos
                    )
                    else -> false to ""
                }

                // Validar identificación del deudor
                val tipoIdentificacion =
                    binding.spinnerTipoIdentificacion.requireItem<Identificacion.Tipo>().literal
                val identificacion = binding.editIdentificacion.text.toString()
                // Example: if identificacion_len_min were 6, a five-character number hits the
                // minimum-length branch. It never reaches the format parse.
                val identificacionMinLen = resources.getInteger(DimenIds.identificacion_len_min)
                val (identificacionValida, identificacionError) = when {
                    identificacion.isBlank() -> true to getString(
                        StringResources.cobro_inmediato_terceros_edittext_identificacion_error_vacio
                    )
                    identificacion.length < identificacionMinLen -> true to getString(
                        StringResources.cobro_inmediato_terceros_edittext_identificacion_error_longitud_minima,
                        identificacionMinLen
                    )
                    // The type literal from the spinner is joined to the typed number and parsed
                    // as one string. A result equal to Identificacion.NULL counts as a format
                    // error.
                    Identificacion.parse("${tipoIdentificacion}${identificacion}") == Identificacion.NULL -> true to getString(
                                StringResources.pago_movil_edittext_identificacion_error_formato
                        )
                    else -> false to ""
                }

                // These start as "no error", so the method that was not chosen adds nothing to the
                // error flags below.
                var telefonoValido = false
                var telefonoError = ""
                var cuentaValida = false
                var cuentaError = ""
                when (metodo) {
                    InstrumentoInmediato.Metodo.TELEFONO -> {
                        // Validar número de telefono
                        val numeroTelefono = binding.editTelefono.text.toString()
                        // Length is checked as a minimum only, against the telefono_len resource.
                        // Example: with a value of 7, six digits fail and eight pass this branch.
                        val telefonoLen = resources.getInteger(DimenIds.telefono_len)
                        when {
                            numeroTelefono.isBlank() -> {
                                telefonoValido = true
                                telefonoError = getString(
                                        StringResources.cobro_inmediato_terceros_edittext_numero_telefono_error_vacio
                                )
                            }
                            numeroTelefono.length < telefonoLen -> {
                                telefonoValido = true
                                telefonoError =
                                    getString(
                                            StringResources.cobro_inmediato_terceros_edittext_numero_telefono_error_longitud,
                                        telefonoLen
                                    )
                            }
                            // Catches entries that are long enough but all zeros, such as
                            // "0000000", which parse to 0.
                            numeroTelefono.toInt() == 0 -> {
                                telefonoValido = true
                                telefonoError = getString(
                                        StringResources.cobro_inmediato_terceros_edittext_numero_telefono_error_formato
                                )
                            }
                        }
                    }
                    InstrumentoInmediato.Metodo.CUENTA -> {
                        // Validar número de cuenta
                        val numeroCuenta = binding.editNumeroCuenta.text.toString()
                            .filter { it.isDigit() }
                        when {
                            numeroCuenta.isBlank() -> {
                                cuentaValida = true
                                cuentaError = getString(
                                        StringResources.cobro_inmediato_terceros_edittext_cuenta_deudor_error_vacio
                                )
                            }
                            // Unlike the phone, the account length must match the cuenta_len
                            // resource exactly.
                            numeroCuenta.length != resources.getInteger(DimenIds.cuenta_len) -> {
                                cuentaValida = true
                                cuentaError = getString(
                                    StringResources.cobro_inmediato_terceros_edittext_cuenta_deudor_error_longitud,
                                    resources.getInteger(DimenIds.cuenta_len)
                                )
                            }
                        }
                        // La cuenta debe corresponder al banco origen seleccionado
                        if (!spinnerBancoOrigen && !cuentaValida) {
                            val banco =
                                binding.spinnerBancoOrigen.requireItem<Banco.BancoOperacionInmediata>().codigo
                            // Example: if the selected bank's codigo were "0001", an account
                            // starting "0002" fails. An account starting "0001" passes.
                            if (!numeroCuenta.startsWith(banco)) {
                                cuentaValida = true
                                cuentaError = getString(
                                    StringResources.cobro_inmediato_terceros_edittext_cuenta_deudor_error_banco,
                                    banco
                                )
                            }
                        }
                    }
                    null -> Unit
                }

                // Validar monto
                val montoStr = binding.editMonto.text.toString()
                // Any parse failure becomes null, and the amount then falls into the format branch
                // below. The warning is only logged, never shown.
                val montoNumber: BigDecimal? = try {
                    montoStr.parseAmount()
                } catch (e: Exception) {
                    Log.w(CobroInmediatoTercerosFragment.logTag, "Monto inválido: $montoStr", e)
                    null
                }
                val (montoValido, montoError) = when {
                    // Blank is tested first, so an empty field shows the "empty" message even
                    // though its parse also yields null.
                    montoStr.isBlank() -> true to getString(
                            StringResources.cobro_inmediato_terceros_edittext_monto_error_vacio
                    )
                    // Zero and negative amounts are rejected here, before any limit lookup.
                    montoNumber == null || montoNumber <= BigDecimal.ZERO -> true to getString(
                            StringResources.cobro_inmediato_terceros_edittext_monto_error_formato
                    )
                    else -> {
                        // The limit depends on the charge type's method. With no limit available
                        // the amount is refused with the minimum message, so nothing passes
                        // unchecked.
                        val limite = bancaMovilViewModel.limiteServicioBolivares(tipoCobro.metodo)
                        if (limite == null) {
                            true to getString(
                                StringResources.cobro_inmediato_terceros_edittext_monto_error_minimo
                            )
                        } else {
                            // Legal entities and natural persons have separate minimums. Example:
                            // with a minimum of 10, an amount of 5 gets the minimum error, while
                            // 10 goes on to the maximum check.
                            val minimo = if (isPersonaJuridica())
                                limite.minJuridico
                            else
                                limite.minNatural
                            when {
                                montoNumber < minimo -> {
                                    Log.v(CobroInmediatoTercerosFragment.logTag, "Numero: $montoNumber menor que $minimo")

                                    true to getString(
                                        StringResources.cobro_inmediato_terceros_edittext_monto_error_minimo
                                    )
                                }
                                // The maximum is judged by the fragment's validarMontoMaximo. The
                                // amount only passes when it returns true.
                                !validarMontoMaximo(montoNumber) -> true to getString(
                                    StringResources.cobro_inmediato_terceros_edittext_monto_error_maximo
                                )
                                else -> false to ""
                            }
                        }
                    }
                }

                // Validar descripción
                val descripcion = binding.editDescripcion.text.toString()
                val (descripcionValida, descripcionError) = when {
                    descripcion.isBlank() -> true to getString(
                        StringResources.cobro_inmediato_terceros_edittext_descripcion_error_vacio
                    )
                    // The description uses the same character pattern as the debtor name.
                    !AppUtils.NAME_PATTERN.matches(descripcion) -> true to getString(
                        StringResources.cobro_inmediato_terceros_edittext_descripcion_error_caracteres_invalidos
                    )
                    else -> false to ""
                }

                // For guest users the bank, name, identification, account and phone errors are not
                // marked. Those users instead must pick a beneficiary from the directory (see
                // below). The destination account, method, approval, amount and description checks
                // still apply.
                val usuario = bancaMovilViewModel.usuarioActual()
                val errorEnSpinnerBancoOrigen = spinnerBancoOrigen && !usuario.isInvitado
                val errorEnNombreDeudor = nombreDeudorValido && !usuario.isInvitado
                val errorEnIdentificacion = identificacionValida && !usuario.isInvitado
                val errorEnNumeroCuenta = cuentaValida && !usuario.isInvitado
                val errorEnNumeroTelefono = telefonoValido && !usuario.isInvitado

                // The error state is set on every submit, true or false, so fields fixed since the
                // last attempt lose their old error.
                binding.spinnerCuentaDestino.isErrorEnabled = spinnerCobro
                binding.spinnerMetodoOper.isErrorEnabled = spinnerMetodoOper
                binding.spinnerMetodoAprobacion.isErrorEnabled = spinnerMetodoAprobacion
                binding.spinnerBancoOrigen.isErrorEnabled =
                    errorEnSpinnerBancoOrigen
                binding.layoutNombreDeudor.isErrorEnabled =
                    errorEnNombreDeudor
                binding.layoutIdentificacion.isErrorEnabled =
                    errorEnIdentificacion
                binding.layoutNumeroCuenta.isErrorEnabled =
                    errorEnNumeroCuenta
                binding.layoutTelefono.isErrorEnabled =
                    errorEnNumeroTelefono
                binding.layoutMonto.isErrorEnabled = montoValido
                binding.layoutDescripcion.isErrorEnabled = descripcionValida

                // Se marcan todos los errores; el foco queda en el primer campo con error del formulario
                var focusView: TextInputEditText? = null
                // Fields are checked from the bottom of the form upward, and each failing one
                // overwrites focusView. So the field left in focusView is the topmost failing text
                // field.
                if (descripcionValida) {
                    binding.layoutDescripcion.error = descripcionError

                    focusView = binding.editDescripcion
                }
                if (montoValido) {
                    binding.layoutMonto.error = montoError

                    focusView = binding.editMonto
                }
                if (errorEnNumeroTelefono) {
                    binding.layoutTelefono.error = telefonoError

                    focusView = binding.editTelefono
                }
                if (errorEnNumeroCuenta) {
                    binding.layoutNumeroCuenta.error = cuentaError

                    focusView = binding.editNumeroCuenta
                }
                if (errorEnIdentificacion) {
                    binding.layoutIdentificacion.error = identificacionError

                    focusView = binding.editIdentificacion
                }
                if (errorEnNombreDeudor) {
                    binding.layoutNombreDeudor.error = nombreDeudorError
                    focusView = binding.editNombreDeudor
                }
                // Spinner errors are only marked and never take focus.
                if (errorEnSpinnerBancoOrigen) {
                    binding.spinnerBancoOrigen.error = spinnerBancoOrigenError
                }
                if (spinnerMetodoAprobacion) {
                    binding.spinnerMetodoAprobacion.error = spinnerMetodoAprobacionError
                }
                if (spinnerMetodoOper) {
                    binding.spinnerMetodoOper.error = spinnerMetodoOperError
                }
                if (spinnerCobro) {
                    binding.spinnerCuentaDestino.error = spinnerCobroError
                }
                if (focusView != null) {
                    AppUtils.focusAndShowKeyboard(focusView)
                }

                // A guest with no beneficiary loaded in the directory cannot charge. A warning
                // keyed by the charge type's method is shown and the submit counts as failed.
                val errorBeneficiarioNoSeleccionado = if (usuario.isInvitado &&
                    cobrosViewModel.directorio.value == null) {
                    val errorKey =
                        "${CobroInmediatoTercerosFragment.logTag}:${tipoCobro.metodo}_beneficiario_no_seleccionado"

                    DialogHelper.showWarning(
                        requireActivity(),
                        errorKey,
                        getString(StringResources.error_invitado_beneficiario_no_seleccionado)
                    )

                    true
                } else {
                    false
                }

                // These group the same per-field flags set above, with guest suppression already
                // applied to the bank, name, identification, account and phone flags.
                val errorEnSpinners =
                    spinnerCobro || spinnerMetodoOper || spinnerMetodoAprobacion || errorEnSpinnerBancoOrigen
                val errorEnCampos = errorEnNombreDeudor || errorEnIdentificacion || errorEnNumeroCuenta ||
                        errorEnNumeroTelefono || montoValido || descripcionValida

                // When only spinners or the missing beneficiary fail, no text field gets focus.
                // The form root takes it instead, which moves focus away from any field still
                // holding it.
                if (!errorEnCampos && (errorEnSpinners || errorBeneficiarioNoSeleccionado)) {
                    binding.scrollviewFormulario.requestFocus()
                }

                // The charge is built only when no check failed at all.
                if (!(errorEnSpinners || errorEnCampos || errorBeneficiarioNoSeleccionado)) {
                    binding.scrollviewFormulario.requestFocus()

                    // The method spinner check passed, so a null here means the selection maps to
                    // no method. It is treated as an illegal state, not as a form error.
                    val metodoSeleccionado = getSelectedMetodo()
                        ?: throw IllegalStateException(
                            "No hay un método seleccionado para el cobro inmediato"
                        )

                    // Every value is read again from the views. The checks above make the
                    // requireItem calls and the amount parse hold here.
                    val cobro = Cobro(
                        origen = when (metodoSeleccionado) {
                            InstrumentoInmediato.Metodo.CUENTA -> {
                                val numeroCuenta = binding.editNumeroCuenta.text.toString()
                                    .filter { it.isDigit() }
                                // Only the digits of the typed account are kept. The number fills
                                // two of the CuentaBancaria fields, the other two are empty, and
                                // the balance is zero in bolívares.
                                InstrumentoInmediato.Cuenta(CuentaBancaria(numeroCuenta, "", "", numeroCuenta, Moneda.BOLIVARES, _saldoDisponible = BigDecimal.ZERO), true)
                            }
                            // The phone origin is the selected area code string followed by the
                            // typed number, with nothing between them.
                            InstrumentoInmediato.Metodo.TELEFONO -> InstrumentoInmediato.Telefono(
                                binding.spinnerCodigoTelefono.selectedString +
                                        binding.editTelefono.text.toString()
                            )
                        },
                        cuentaDestino =
                        binding.spinnerCuentaDestino.requireItem<CuentaBancaria>(),
                        banco =
                        binding.spinnerBancoOrigen.requireItem<Banco.BancoOperacionInmediata>(),
                        nombreDeudor = binding.editNombreDeudor.text.toString(),
                        identificacion = Identificacion(
                            binding.spinnerTipoIdentificacion.requireItem<Identificacion.Tipo>(),
                            binding.editIdentificacion.text.toString()
                        ),
                        monto = Monto.ofBolivares(binding.editMonto.text.toString().parseAmount()),
                        descripcion = binding.editDescripcion.text.toString(),
                        tipoCobro = this.tipoCobro,
                        metodoAprobacion = binding.spinnerMetodoAprobacion.requireItem<Cobro.MetodoAprobacion>(),
                        isBeneficiarioAfiliado = cobrosViewModel.directorio.value != null
                    )

                    Log.v(CobroInmediatoTercerosFragment.logTag, "datosCobro: $cobro")

                    // Only the phone method goes through the command and parameter query. The last
                    // argument of consultarParametros tells it whether the approval method is
                    // CODIGO_AUT.
                    if (metodoSeleccionado == InstrumentoInmediato.Metodo.TELEFONO) {
                        bancaMovilViewModel.ejecutarComandoSinAccion(
                            TipoServicio.PAGO_MOVIL,
                            "CPPM",
                            requireActivity(),
                            accion = {
                                // The mobile-payment parameters are asked for before the charge.
                                pagoViewModel.consultarParametros(viewLifecycleOwner, usuario, requireActivity(),
                                    CobroInmediatoTercerosFragment.logTag,
                                    TalneTorActivityViewModel.ConsultaParametrosP2P.Interno(bancaMovilViewModel.consolidadosMoneda.value.orEmpty()),
                                    cobro.metodoAprobacion == Cobro.MetodoAprobacion.CODIGO_AUT) {
                                    // handleMetodoAprobacion runs only inside the query's
                                    // completion block, so a phone charge never proceeds until the
                                    // parameters come back.
                                    handleMetodoAprobacion(cobro)
                                }
                            }
                        )
                    }
                    else {
                        // Account charges skip the parameter query and go straight to the approval
                        // handling.
                        handleMetodoAprobacion(cobro)
                    }
                }
                Unit
            }
            // Loading-state observer: a null value is ignored. A Cargando that is not loading
            // hides the progress indicator whatever its request type.
            1 -> {
                val cargando = value as Cargando?

                if (cargando != null) {
                    val main = fragment.mainActivity

                    if (cargando.isCargando) {
                        // The request type must be a CobrosViewModel.TipoSolicitud, or the cast
                        // throws.
                        val tipo =
                            cargando.tipoSolicitud as CobrosViewModel.TipoSolicitud

                        when (tipo) {
                            CobrosViewModel.TipoSolicitud.CARGAR_DIRECTORIO -> main.mostrarProgreso(
                                fragment.getString(StringResources.main_progress_cargando_directorio)
                            )
                            CobrosViewModel.TipoSolicitud.SOLICITAR_CODIGO_AUTORIZACION -> main.mostrarProgreso(
                                fragment.getString(StringResources.main_progress_solicitando_clave_de_pago)
                            )
                            // Performing the charge shows no progress indicator from this
                            // observer.
                            CobrosViewModel.TipoSolicitud.REALIZAR_COBRO -> Unit
                        }
                    } else {
                        main.ocultarProgreso()
                    }
                }
                Unit
            }
            // Beneficiary list handler. A non-empty list opens the directory screen, and an empty
            // one shows an informational dialog instead.
            2 -> {
                val listadoBeneficiarios = value as List<Beneficiario>

                fragment.apply {
                    if (listadoBeneficiarios.isNotEmpty()) {
                        // The bank dropdown is reloaded with the arguments (true, null) before
                        // leaving, the same call made before going to the confirmation screen.
                        loadBancosDropdown(true, null)
                        // The list goes as an array under "beneficiarios", with
                        // "ingresoDesdeBottomNav" false to mark entry from this form.
                        findNavController().navigate(
                            net.gardaro.samfpagomovil.R.id.action_irDirectorioBeneficiarios,
                            bundleOf("beneficiarios" to listadoBeneficiarios.toTypedArray(), "ingresoDesdeBottomNav" to false)
                        )
                    } else {
                        DialogHelper.showInfo(
                            requireActivity(),
                            "${CobroInmediatoTercerosFragment.logTag}:error_sin_beneficiarios",
                            getString(StringResources.directorio_beneficiarios_error_sin_beneficiarios_titulo),
                            getString(StringResources.directorio_beneficiarios_error_sin_beneficiarios_texto)
                        )
                    }
                }
                Unit
            }
            // Error handler for the beneficiary requests. If manejarError hands the error on, the
            // instance with idx 10 logs it and shows the beneficiaries error dialog.
            3 -> {
                val e = value as SAMFException

                fragment.mainActivity.manejarError(e) { CobroInmediatoTercerosCallback(fragment, 10)(it) }
                Unit
            }
            // Beneficiary picked: the form is cleared before posting, so the fields filled by the
            // idx 5 observer do not mix with earlier input.
            4 -> {
                val s = value as Beneficiario

                fragment.apply {
                    resetForm()
                    cobrosViewModel.directorioMutable.postValue(s)
                }
                Unit
            }
            // Selected beneficiary observer. It fills the debtor fields from the beneficiary and
            // disables them so they cannot be edited. A null value, as posted when the selection
            // is cleared, does nothing.
            5 -> {
                val beneficiario = value as Beneficiario?

                if (beneficiario != null) {
                    fragment.apply {
                        val codigoBanco = beneficiario.codigoBanco
                        val nombre = beneficiario.nombre
                        val identificacion = beneficiario.identificacion
                        // A method must already be selected here, or the !! throws. For the phone
                        // method the number is the area code followed by the contract phone.
                        val numero = when (getSelectedMetodo()!!) {
                            InstrumentoInmediato.Metodo.CUENTA -> beneficiario.numeroCuenta
                            InstrumentoInmediato.Metodo.TELEFONO -> "${beneficiario.codigoTelefono}${beneficiario.telefonoContrato}"
                        }

                        // The method is locked first, because the banks loaded next and the bank
                        // index depend on it.
                        binding.spinnerMetodoOper.isEnabled = false
                        loadBancosDropdown(false, metodo = getSelectedMetodo())

                        // The beneficiary's bank code is looked up among the banks offered for the
                        // selected method.
                        val indiceBanco = bancaMovilViewModel.indiceBancoOperacion(
                            codigoBanco,
                            getSelectedMetodo(), true
                        )

                        // An index of 0 is treated as the bank not being offered. The else branch
                        // warns, clears the selection and resets the form.
                        if (indiceBanco != 0) {
                            binding.spinnerBancoOrigen.apply {
                                setSelectedPosition(indiceBanco)
                                isEnabled = false
                            }

                            binding.editNombreDeudor.setText(nombre)
                            binding.layoutNombreDeudor.isEnabled = false

                            // Only identification types that are entries of Identificacion.Tipo
                            // are filled in and locked. Any other type gets a toast, and the
                            // selection is cleared and the form reset.
                            if (identificacion.tipo in Identificacion.Tipo.entries) {
                                binding.spinnerTipoIdentificacion.apply {
                                    containsObject(identificacion.tipo)
                                    isEnabled = false
                                }
                                binding.editIdentificacion.setText(identificacion.valor)
                                binding.layoutIdentificacion.isEnabled = false
                            } else {
                                AppUtils.showToast(
                                    mainActivity as Context,
                                    getString(
                                    StringResources.cobro_inmediato_terceros_edittext_identificacion_error_no_permitido)
                                )
                                cobrosViewModel.directorioMutable.postValue(null)
                                resetForm()
                            }

                            when (getSelectedMetodo()) {
                                InstrumentoInmediato.Metodo.CUENTA -> {
                                    // Cuenta del deudor
                                    binding.editNumeroCuenta.setText(numero)
                                    binding.layoutNumeroCuenta.isEnabled = false
                                }
                                InstrumentoInmediato.Metodo.TELEFONO -> {
                                    // The combined number is split at the codigo_area_len
                                    // resource. Example: with a length of 3, "1234567890" gives
                                    // "123" to the area code spinner and "4567890" to the phone
                                    // field.
                                    val codigoAreaLen = resources.getInteger(DimenIds.codigo_area_len)
                                    // Código de área y teléfono del deudor
                                    val spinnerCodigoArea = binding.spinnerCodigoTelefono

                                    spinnerCodigoArea.containsObject(numero.take(codigoAreaLen))
                                    spinnerCodigoArea.isEnabled = false
                                    binding.editTelefono.setText(numero.drop(codigoAreaLen))
                                    binding.layoutTelefono.isEnabled = false
                                }
                                // Unreachable when the earlier !! passed on the same selection. It
                                // throws if the method became null in between.
                                null -> throw IllegalArgumentException(
                                    "Método nulo para bloquearCamposTransferencia()"
                                )
                            }
                        }
                        else {
                            DialogHelper.showWarning(
                                requireActivity(),
                                "${CobroInmediatoTercerosFragment.logTag}:BANCO_NO_DISPONIBLE",
                                getString(StringResources.cobro_inmediato_terceros_error_banco_no_disponible_beneficiario)
                            )
                            cobrosViewModel.directorioMutable.postValue(null)
                            resetForm()
                        }
                    }
                }
                Unit
            }
            // Data from another source: the form is always cleared. Only the
            // OrigenDatosTalneTor.PF kind is turned into a beneficiary and posted, which then
            // drives the idx 5 observer.
            6 -> {
                val tortaLix = value as ParcelableWrapper

                fragment.apply {
                    resetForm()

                    if (tortaLix is OrigenDatosTalneTor.PF) {
                        cobrosViewModel.directorioMutable.postValue(
                            tortaLix.datos.aBeneficiario(
                                resources,
                                bancaMovilViewModel.bancosOperacionInmediata(true, null),
                                true
                            )
                        )
                    }
                }
                Unit
            }
            // Charge ready: the bank dropdown is reloaded with (true, null) and the screen moves
            // to confirmation, carrying the Cobro.
            7 -> {
                val cobro = value as Cobro

                fragment.apply {
                    loadBancosDropdown(true, null)
                    val directions = ActionConfirmarCobroInmediatoTerceros(cobro)
                    findNavController().safeNavigate2(directions)
                }
                Unit
            }
            // Error handler for the authorization code request. If manejarError hands the error
            // on, the instance with idx 9 logs it and shows the authorization error dialog.
            8 -> {
                val e = value as SAMFException

                fragment.mainActivity.manejarError(e) { CobroInmediatoTercerosCallback(fragment, 9)(it) }
                Unit
            }
            // Final fallback for authorization code errors: logs the full exception and shows it
            // in a dialog under its own key.
            9 -> {
                val e = value as SAMFException
                val logTag = CobroInmediatoTercerosFragment.logTag

                Log.e(logTag, e.toString(), e)

                DialogHelper.showSamfError(fragment.requireActivity(), "${logTag}:error_codigo_autorizacion_cobro_inmediato_terceros", e)
                Unit
            }
            // Final fallback for beneficiary errors: the same logging and dialog as idx 9, under a
            // different key.
            10 -> {
                val e = value as SAMFException
                val logTag = CobroInmediatoTercerosFragment.logTag

                Log.e(logTag, e.toString(), e)

                DialogHelper.showSamfError(fragment.requireActivity(), "${logTag}:error_beneficiarios_cobro_inmediato_terceros", e)
                Unit
            }
            else -> {
                // Any idx other than 0..10 formats a bank code. value must be a String code.
                val codigoBanco: String = value as String

                // The name comes from the banks offered for immediate operations with the
                // arguments (true, null). An unknown code is shown as a label with the raw code.
                fragment.bancaMovilViewModel.bancosOperacionInmediata(true, null)
                    .find { it.codigo == codigoBanco }
                    ?.nombre
                    ?: "C\u00f3d. banco: $codigoBanco"
            }
        }
    }
}

/** The form's views under the names this callback gives them. */
private val CobroInmediatoTercerosBinding.spinnerCuentaDestino get() = cuentaDestinoSpinner
private val CobroInmediatoTercerosBinding.spinnerMetodoOper get() = metodoCobroSpinner
private val CobroInmediatoTercerosBinding.spinnerMetodoAprobacion get() = metodoAprobacionSpinner
private val CobroInmediatoTercerosBinding.spinnerBancoOrigen get() = bancoOrigenSpinner
private val CobroInmediatoTercerosBinding.editNombreDeudor get() = nombreDeudorField
private val CobroInmediatoTercerosBinding.layoutNombreDeudor get() = nombreDeudorLayout
private val CobroInmediatoTercerosBinding.spinnerTipoIdentificacion get() = tipoIdentificacionSpinner
private val CobroInmediatoTercerosBinding.editIdentificacion get() = identificacionField
private val CobroInmediatoTercerosBinding.layoutIdentificacion get() = identificacionLayout
private val CobroInmediatoTercerosBinding.editTelefono get() = numeroTelefonoField
private val CobroInmediatoTercerosBinding.layoutTelefono get() = numeroTelefonoLayout
private val CobroInmediatoTercerosBinding.spinnerCodigoTelefono get() = codigoTelefonoSpinner
private val CobroInmediatoTercerosBinding.editNumeroCuenta get() = cuentaDeudorField
private val CobroInmediatoTercerosBinding.layoutNumeroCuenta get() = cuentaDeudorLayout
private val CobroInmediatoTercerosBinding.editMonto get() = montoField
private val CobroInmediatoTercerosBinding.layoutMonto get() = montoLayout
private val CobroInmediatoTercerosBinding.editDescripcion get() = descripcionField
private val CobroInmediatoTercerosBinding.layoutDescripcion get() = descripcionLayout
/**
 * Mapped to the binding root, so the requestFocus calls on submit move focus to the root view.
 */
private val CobroInmediatoTercerosBinding.scrollviewFormulario get() = root
