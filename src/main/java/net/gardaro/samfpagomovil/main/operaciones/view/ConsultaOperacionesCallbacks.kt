/*
 * Handles the query screen's callbacks, with a fixed case index choosing the action. Case 0
 * validates the form and starts a query. Case 1 shows or hides the activity's progress indicator.
 * Case 2 renders the selected filter. Case 3 either navigates to the results or shows a no-results
 * dialog. Case 4 hands a SAMFException to the activity, passing a case 5 instance as the
 * follow-up, and every other index logs the error and shows an error dialog. Each case casts the
 * invoke argument to its own expected type, so an instance must only receive that type.
 */
package net.gardaro.samfpagomovil.main.operaciones.view

import android.util.Log
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import app.extensions.getHtmlText as getHtmlString
import app.dialog.DialogHelper
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.operaciones.model.ConsultaOperaciones
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio

class ConsultaOperacionesCallbacks(
    val fragment: ConsultaOperacionesFragment,
    val caseIndex: Int
) : Function1<Any?, Unit> {
    override fun invoke(valor: Any?) {
        when (caseIndex) {
            0 -> with(fragment) {
                // Verificación de inputs
                val errorTipo = binding.typeRadioGroup.checkedRadioButtonId == -1
                // errorTipo is true when checkedRadioButtonId is -1, which RadioGroup reports when
                // no button is checked; each message stays an empty string unless its error is
                // present.
                val mensajeTipo = if (errorTipo) {
                    getString(R.string.consulta_operaciones_tipo_radio_error_no_seleccionado)
                } else {
                    ""
                }
                // A null filter and a blank filter both count as no date or month chosen.
                val errorFecha = consultaViewModel.filter.value.isNullOrBlank()
                val mensajeFecha = if (errorFecha) {
                    getString(R.string.consulta_operaciones_tipo_fecha_error_no_seleccionada)
                } else {
                    ""
                }

                // Visibility is set on every pass, so an error shown on an earlier attempt is
                // hidden once it is corrected; the text is only written for errors that are
                // present.
                binding.operationTypeErrorText.isVisible = errorTipo
                binding.intervalErrorText.isVisible = errorFecha

                if (errorTipo) {
                    binding.operationTypeErrorText.text = mensajeTipo
                }
                if (errorFecha) {
                    binding.intervalErrorText.text = mensajeFecha
                }

                // Si no hay errores de validación
                if (!errorTipo && !errorFecha) {
                    // Reached only when a button is checked. An id other than the four known
                    // radios makes error() throw IllegalStateException.
                    val tipo = when (binding.typeRadioGroup.checkedRadioButtonId) {
                        R.id.consultaOperacionesRadioP2P -> ConsultaOperaciones.Tipo.PAGO_MOVIL
                        R.id.consultaOperacionesRadioBMN -> ConsultaOperaciones.Tipo.BANCA_MOVIL_NACIONAL
                        R.id.consultaOperacionesRadioBME -> ConsultaOperaciones.Tipo.BANCA_MOVIL_EXTRANJERA
                        R.id.consultaOperacionesRadioBP -> ConsultaOperaciones.Tipo.BANESCO_PAGOS
                        else -> error("Radio Button no v\u00e1lido")
                    }
                    // For mobile payment, the CPPM command runs first through the banking view
                    // model, with ConsultaOperacionesTipoAction case 0 as its action; the other
                    // three types query directly.
                    if (tipo == ConsultaOperaciones.Tipo.PAGO_MOVIL) {
                        bancaMovilViewModel.ejecutarComandoSinAccion(
                            TipoServicio.PAGO_MOVIL,
                            "CPPM",
                            mainActivity as FragmentActivity,
                            accion = ConsultaOperacionesTipoAction(fragment, tipo, 0),
                        )
                    } else {
                        consultarOperaciones(tipo)
                    }
                }
            }

            1 -> with(fragment) {
                // A null value is ignored and leaves the progress indicator as it is.
                val loading = valor as Boolean?
                if (loading != null) {
                    if (loading) {
                        // Mostrar cargando
                        val mensajeCargando = getString(R.string.main_progress_cargando)
                        (mainActivity as MainActivity).mostrarProgreso(mensajeCargando)
                    } else {
                        // Ocultar cargando
                        (mainActivity as MainActivity).ocultarProgreso()
                    }
                }
            }

            2 -> with(fragment) {
                // A present filter is formatted by the view model. Otherwise the same HTML
                // template gets the empty-selection string, so the label is always filled in.
                val value = valor as String?
                binding.dateSelectedText.text = if (!value.isNullOrBlank()) {
                    getHtmlString(
                        R.string.consulta_operaciones_fecha_seleccionada,
                        consultaViewModel.formatearFiltro(resources, value)
                    )
                } else {
                    getHtmlString(
                        R.string.consulta_operaciones_fecha_seleccionada,
                        getString(R.string.consulta_operaciones_fecha_seleccionada_vacio)
                    )
                }
            }

            3 -> with(fragment) {
                // A value that is not a ConsultaOperaciones throws ClassCastException here.
                val consultaOperaciones = valor as ConsultaOperaciones
                if (consultaOperaciones.listaOperaciones.isNotEmpty()) {
                    val destino = ActionIrListaConsultaOperaciones(consultaOperaciones)
                    (mainActivity as MainActivity).ocultarProgreso()
                    findNavController().navigate(destino)
                } else {
                    // The ":sin_operaciones" tag suffix keeps this dialog apart from the error
                    // dialog below, which uses the same fragment TAG.
                    DialogHelper.showConfirm(
                        host = mainActivity as FragmentActivity,
                        tag = ConsultaOperacionesFragment.TAG + ":sin_operaciones",
                        title = getString(R.string.consulta_operaciones_error_sin_operaciones_titulo),
                        message = getString(R.string.consulta_operaciones_error_sin_operaciones_texto),
                    )
                }
            }

            4 -> with(fragment) {
                // The activity receives the error together with a new case 5 callback, which lands
                // in the else branch below.
                val error = valor as SAMFException
                (mainActivity as MainActivity).manejarError(error, ConsultaOperacionesCallbacks(fragment, 5))
            }

            else -> with(fragment) {
                // Reached for index 5 and any other unlisted index; the value must be a
                // SAMFException.
                val exceptionObj = valor as SAMFException
                Log.e(ConsultaOperacionesFragment.TAG, exceptionObj.toString(), exceptionObj)

                DialogHelper.showSamfError(
                    mainActivity as FragmentActivity,
                    ConsultaOperacionesFragment.TAG + ":error_consulta_operaciones",
                    exceptionObj,
                )
            }
        }
    }
}
