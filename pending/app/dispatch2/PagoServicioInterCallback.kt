/*
 * Routes the Inter service payment screen's callbacks by the mode fixed at construction. Mode 0
 * continues a payment. Modes 1 and 6 pass a SAMFException to MainActivity.manejarError with a new
 * instance in mode 2 or 3 as the follow-up, and those modes log and show the error under their own
 * key. Mode 4 shows or hides progress, mode 5 opens the beneficiary directory, mode 7 resets the
 * form for a chosen beneficiary, and any higher mode fills the contract from a beneficiary. Each
 * branch casts its argument to the type its mode expects, so a wrong argument type fails with a
 * ClassCastException.
 */
package app.dispatch2

import android.content.Context
import android.util.Log
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.extensions.clearText
import app.extensions.parseAmount
import app.extensions.setGroupEnabled
import app.resources2.ResourceIds
import app.resources2.StringResources
import app.util.CoreHelpers
import com.google.android.gms.internal.measurement.q1_2
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.bribera.model.DeudaInter
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioInterFragment
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import u0.A_2
import u0.a_2
import v2.e_2

/** Callbacks of PagoServicioInterFragment, selected by mode. */
internal class PagoServicioInterCallback(
    private val fragment: PagoServicioInterFragment, private val mode: Int
) : (Any?) -> Unit {
    override fun invoke(any: Any?) {
        when (mode) {
            0 -> {
                val deuda = any as DeudaInter
                // Postpaid asks for the debt through a dialog, prepaid takes the typed amount
                // directly, and any other tipoInter only gets a toast.
                when (val tipoInter = fragment.tipoInter) {
                    PagoServicio.TipoInter.POSTPAGO -> {
                        val fragmentManager = fragment.o()
                        val transaction = a_2(fragmentManager)
                        val tag = PagoServicioInterFragment.DEUDA_DIALOG_TAG
                        // The dialog is built and shown only when fragment.o().H(tag) returns null
                        // for the dialog tag; otherwise this branch does nothing.
                        if (fragment.o().H(tag) == null) {
                            transaction.c(null)
                            val itemSeleccionado = CustomMaterialSpinnerDropdown.requireItemSeleccionado(
                                fragment.binding.pagoServicioInterSpinnerCuentaOrigen
                            )
                            // The origin-account spinner must hold an Objeto wrapping a
                            // CuentaBancaria, because the dialog needs that account's available
                            // balance; anything else throws before any dialog is shown.
                            if (itemSeleccionado !is CustomSpinnerTextView.Item.Objeto) {
                                throw ClassCastException("El item seleccionado no es un Objeto")
                            }
                            if (itemSeleccionado.datos !is CuentaBancaria) {
                                throw IllegalArgumentException("Tipo de dato incompatible: CuentaBancaria")
                            }
                            val cuentaOrigen = itemSeleccionado.datos as CuentaBancaria
                            val disponible = cuentaOrigen.saldoDisponible.valor
                            // The dialog receives the debt converted with toDeudaServicio, the
                            // available balance of the origin account and the service type of
                            // tipoInter.
                            DeudaServicioDialogFactory.crear(
                                deuda.toDeudaServicio(), disponible, tipoInter.tipoServicio
                            )
                                .i0(transaction, tag)
                        }
                    }

                    PagoServicio.TipoInter.PREPAGO -> {
                        val editText = fragment.binding.pagoServicioInterEdittextMonto
                        // The typed text is parsed with parseAmount and wrapped as bolívares
                        // before continuing, so the prepaid path never shows the debt dialog.
                        val msalida = Monto.ofBolivares(editText.text.toString().parseAmount())
                        fragment.continuarPago(msalida, tipoInter)
                    }

                    else -> {
                        val contextWrapper = fragment.mainActivity as Context
                        // Fallback for any other tipoInter value: a toast naming it, with no
                        // navigation.
                        AppUtils.showToast(contextWrapper, "Acci\u00f3n de Continuar no definida para " + tipoInter)
                    }
                }
            }

            1 -> {
                val samfException = any as SAMFException
                // The error goes to MainActivity.manejarError first; the mode-2 callback passed
                // with it is what logs and shows the consultation error.
                val lifecycleOwnerViewModelStoreOwner = fragment.mainActivity
                (lifecycleOwnerViewModelStoreOwner as MainActivity).manejarError(
                    samfException, PagoServicioInterCallback(
                        fragment, 2
                    )
                )
            }

            2 -> {
                val samfException = any as SAMFException
                val tag = PagoServicioInterFragment.TAG
                Log.e(tag, samfException.toString(), samfException)
                // Mode 2 reports consultation errors under the fragment TAG plus
                // :error_consulta_inter; mode 3 below does the same for beneficiary errors under
                // :error_beneficiarios_inter.
                CoreHelpers.mostrarError(tag, ":error_consulta_inter", fragment.mainActivity as A_2, samfException)
            }

            3 -> {
                val samfException = any as SAMFException
                val tag = PagoServicioInterFragment.TAG
                Log.e(tag, samfException.toString(), samfException)
                CoreHelpers.mostrarError(tag, ":error_beneficiarios_inter", fragment.mainActivity as A_2, samfException)
            }

            4 -> {
                // A null Cargando is ignored. When isCargando is true, the message depends on the
                // request type; when it is false, the progress is hidden whatever the type.
                val cargando = any as Cargando<*>?
                if (cargando != null) {
                    val mainActivity = fragment.mainActivity
                    if (cargando.isCargando) {
                        when (cargando.tipoSolicitud as BribeRaViewModel.TipoSolicitud) {
                            BribeRaViewModel.TipoSolicitud.CARGANDO -> (mainActivity as MainActivity).showProgressMessage(
                                fragment.getString(
                                    StringResources.main_progress_cargando
                                )
                            )

                            BribeRaViewModel.TipoSolicitud.DIRECTORIO -> (mainActivity as MainActivity).showProgressMessage(
                                fragment.getString(
                                    StringResources.main_progress_cargando_directorio
                                )
                            )

                            BribeRaViewModel.TipoSolicitud.CONSULTA_DEUDA -> (mainActivity as MainActivity).showProgressMessage(
                                fragment.getString(
                                    StringResources.main_progress_consultando_deuda_servicio
                                )
                            )

                            // Paying a service shows no progress message here.
                            BribeRaViewModel.TipoSolicitud.PAGO_SERVICIO -> Unit
                        }
                    } else (mainActivity as MainActivity).hideProgress()
                }
            }

            5 -> {
                val list = any as List<Beneficiario>
                // A non-empty list navigates to the beneficiary directory, carrying the list as a
                // Parcelable array with ingresoDesdeBottomNav set to false. An empty list shows an
                // info dialog instead and does not navigate.
                if (!list.isEmpty()) {
                    val beneficiarioArr = list.toTypedArray()
                    val action_irDirectorioBeneficiarios = ResourceIds.action_irDirectorioBeneficiarios
                    val navController = e_2.n(fragment)
                    val bundle = q1_2.h(navController)
                    bundle.putParcelableArray("beneficiarios", beneficiarioArr)
                    bundle.putBoolean("ingresoDesdeBottomNav", false)
                    navController.b(action_irDirectorioBeneficiarios, bundle, null)
                } else {
                    val contextWrapper = fragment.mainActivity as A_2
                    // The dialog key joins the fragment TAG with :error_sin_beneficiarios.
                    val key = PagoServicioInterFragment.TAG + ":error_sin_beneficiarios"
                    val title =
                        fragment.getString(StringResources.directorio_beneficiarios_error_sin_beneficiarios_titulo)
                    val text =
                        fragment.getString(StringResources.directorio_beneficiarios_error_sin_beneficiarios_texto)
                    DialogHelper.showInfo(contextWrapper, key, title, text)
                }
            }

            6 -> {
                val samfException = any as SAMFException
                // Same routing as mode 1, but the follow-up is mode 3, the beneficiaries error.
                val mainActivity = fragment.mainActivity
                (mainActivity as MainActivity).manejarError(samfException, PagoServicioInterCallback(
                    fragment, 3
                ))
            }

            7 -> {
                val beneficiario = any as Beneficiario
                // Choosing a beneficiary clears the origin-account error and re-enables the
                // contract-type radio group. It also enables the contract, amount and additional
                // fields, then empties each one and clears its error before the view model is told
                // of the choice.
                fragment.binding.pagoServicioInterSpinnerCuentaOrigen.setErrorEnabled(false)

                val radioContrato = fragment.binding.pagoServicioInterTipoRadioGroup
                radioContrato.setGroupEnabled(true)

                val binding = fragment.binding.pagoServicioInterLayoutContrato
                binding.setEnabled(true)
                binding.setErrorEnabled(false)
                fragment.binding.pagoServicioInterEdittextContrato.clearText()

                val binding1 = fragment.binding.pagoServicioInterLayoutMonto
                binding1.setEnabled(true)
                binding1.setErrorEnabled(false)
                fragment.binding.pagoServicioInterEdittextMonto.clearText()

                val binding2 = fragment.binding.pagoServicioInterLayoutAdicional
                binding2.setEnabled(true)
                binding2.setErrorEnabled(false)
                fragment.binding.pagoServicioInterEdittextAdicional.clearText()

                // The contract layout, just enabled above, stays enabled only for non-guest users;
                // for a guest it ends up disabled.
                var z = !fragment.activityViewModel.usuarioActual().isInvitado()
                fragment.binding.pagoServicioInterLayoutContrato.setEnabled(z)
                fragment.getBribeRaViewModel().seleccionarBeneficiario(beneficiario)
            }

            else -> {
                // A null beneficiary changes nothing. Otherwise its telefonoContrato is written
                // into the contract field, and the radio group and the contract layout are
                // disabled so the value cannot be edited.
                val beneficiario = any as Beneficiario?
                if (beneficiario != null) {
                    val telefonoContrato = beneficiario.getTelefonoContrato()
                    val radioContrato = fragment.binding.pagoServicioInterTipoRadioGroup
                    radioContrato.setGroupEnabled(false)

                    val binding = fragment.binding.pagoServicioInterEdittextContrato
                    binding.setText(telefonoContrato)

                    fragment.binding.pagoServicioInterLayoutContrato.setEnabled(false)
                }
            }
        }
    }
}
