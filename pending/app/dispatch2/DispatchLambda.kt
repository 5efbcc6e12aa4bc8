/*
 * Routes one-argument callbacks through a single class: the kind fixed at construction picks one
 * branch in invoke, which casts the stored target and the call argument to that branch's types and
 * acts on them. Many branches are click handlers that close a dialog or navigate from a fragment.
 * The others build serialization descriptors, capture or store JSON nodes, set up or prune
 * preferences, toggle loading UI, validate and submit a same-owner transfer form, or write request
 * fields. Only kind and target are held, and neither changes after construction. Side-effect
 * branches return Unit, kinds 6, 13, 17, 26 and 27 return a built value, and kind 19 returns null.
 */
package app.dispatch2

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.fragment.app.setFragmentResult
import app.appdialog.DialogAction
import app.base.BaseActivity
import app.data.SamfAuthGateway
import app.datastore.AppDataStore
import app.extensions.Extensiones
import app.json.JsonNode
import app.json.JsonParams
import app.json.JsonParamsBuilder
import app.json.encoding.TreeEncoder
import app.navhost.NavHostSupport
import app.navigation.ActionIdDirections
import app.navigation.NavEntry
import app.navigation.fragment.EntryObserver
import app.navigation.fragment.FragmentEntryNavigator
import app.qr.QrScanViewModel
import app.recents.RecentItemsStore
import app.resources2.ResourceIds
import app.resources2.StringResources
import app.serialization.BaseClassSerializer
import app.serialization.descriptors.DescriptorBuilder
import app.serialization.descriptors.DescriptorKind
import app.serialization.descriptors.ElementDescriptor
import app.serialization.internal.SingletonSerializer
import app.serialization.internal.TextSerializer
import app.tasks.PendingTask
import app.tasks.TaskSource
import timeout.InactivityWarningDialog
import timeout.TimeoutActivity
import app.transferencias.callbacks.ActionConfirmarTransferenciaTitularMismo
import app.ui.binding.MultiLayoutBinding
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.dialog.RecentOperationDialog
import com.google.android.gms.internal.measurement.DescriptorBuilders
import com.google.android.gms.internal.measurement.JsonParamWriter
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import java.math.BigDecimal
import kotlin.jvm.internal.Ref
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.activacion.ActivacionActivity
import net.gardaro.samfpagomovil.activacion.view.ActivacionBienvenidaFragment
import net.gardaro.samfpagomovil.activacion.view.ActivacionOnlineExitosaFragment
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.Contador
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.comun.model.Monto
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.comun.view.CustomSpinnerTextView
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.ResultadoTalneTor
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioNetunoFragment
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioSarenFragment
import net.gardaro.samfpagomovil.main.passkeys.view.PasskeyLlaveCreadaFragment
import net.gardaro.samfpagomovil.main.passkeys.view.PasskeyOnboardingFirstFragment
import net.gardaro.samfpagomovil.main.passkeys.view.PasskeyUltimoRechazoFragment
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.view.CuentasProductosFragment
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import net.gardaro.samfpagomovil.main.transferencias.view.TransferenciaTitularMismoFragment

/**
 * Shared single-argument callback; [kind] selects which handler runs on [target].
 */
class DispatchLambda(val kind: Int, val target: Any?) : (Any?) -> Any? {

  /**
   * Fixes kind 7, so invoking this instance runs the branch that finishes the given task with a
   * null result for whatever throwable is passed.
   */
  constructor(task: PendingTask, source: TaskSource) : this(7, task)

  /**
   * Each branch casts target and p1 to the types fixed for its kind, so a kind paired with the
   * wrong objects throws ClassCastException. Kinds outside 0 to 28 all fall to the last branch,
   * which expects a ResultadoTalneTor.
   */
  override fun invoke(p1: Any?): Any? {
    // Shared Unit result for the side-effect branches, so every branch of the when yields a value
    // of type Any?.
    val unit: kotlin.Unit = kotlin.Unit
    return when (kind) {
      // Kinds 0, 1 and 2 close their debt or payroll dialog on click; the argument only has to be
      // a View.
      0 -> run {
        val dialog = target as DeudaServicioDialogFragment
        val view = p1 as View
        dialog.dismiss()
        unit
      }
      1 -> run {
        val dialog = target as PagoServicioNetunoFragment.DeudaNetunoDialogFragment
        val view = p1 as View
        dialog.dismiss()
        unit
      }
      2 -> run {
        val dialog = target as PagoServicioSarenFragment.PlanillaSarenDialogFragment
        val view = p1 as View
        dialog.dismiss()
        unit
      }
      3 -> run {
        val fragment = target as PasskeyLlaveCreadaFragment
        val v = p1 as View
        // navigateUp returns to the previous destination in the fragment's graph, so this screen
        // leaves by whatever route it was entered.
        NavHostSupport.findNavController(fragment).navigateUp()
        unit
      }
      4 -> run {
        val fragment = target as PasskeyOnboardingFirstFragment
        val v = p1 as View
        // The directions object carries only the action id, so the second onboarding step receives
        // no arguments.
        Extensiones.safeNavigate(NavHostSupport.findNavController(fragment), ActionIdDirections(ResourceIds.action_irPasskeyOnboardingSecond))
        unit
      }
      5 -> run {
        val fragment = target as PasskeyUltimoRechazoFragment
        val v = p1 as View
        NavHostSupport.findNavController(fragment).navigateUp()
        unit
      }
      6 -> run {
        val navigator = target as FragmentEntryNavigator
        val entry = p1 as NavEntry
        // Returns the new observer for this entry, built with the constant 0 as its second
        // argument, instead of Unit.
        EntryObserver(navigator, 0, entry)
      }
      7 -> run {
        val task = target as PendingTask
        val throwable = p1 as Throwable
        // Any failure ends the task with a null result; neither the throwable's type nor its
        // message is passed on.
        task.finish(null)
        unit
      }
      8 -> run {
        val serializer = target as BaseClassSerializer
        val builder = p1 as DescriptorBuilder
        // Describes a polymorphic value as two elements in order, a string type and then a value
        // whose serial name embeds the base class's simple name. For example, a base class Shape
        // gives kotlinx.serialization.Polymorphic<Shape>.
        builder.element("type", TextSerializer.descriptor)
        builder.element("value", DescriptorBuilders.build("kotlinx.serialization.Polymorphic<" + serializer.baseClass.simpleName + ">", DescriptorKind.VALUE, emptyArray<ElementDescriptor>()))
        // Copies the serializer's annotations onto the descriptor being built, after both elements
        // are declared.
        builder.annotations = serializer.annotationList
        unit
      }
      9 -> run {
        val dialog = target as CuentasProductosFragment.VencimientoClaveDialog
        val view = p1 as View
        dialog.dismiss()
        unit
      }
      10 -> run {
        val dialog = target as CuentasProductosFragment.CompartirCuentaDialog
        val view = p1 as View
        dialog.dismiss()
        unit
      }
      11 -> run {
        val viewModel = target as QrScanViewModel
        val accion = p1 as Contador.Accion
        // Only the Finish action has an effect, and every other counter action leaves the scan
        // state alone. On finish the timer is cancelled first, then the model is marked inactive,
        // and then a one-shot Unit event goes to flashSource.
        if (accion == Contador.Accion.Finish) {
          viewModel.scanTimer.cancel()
          viewModel.active = false
          viewModel.flashSource.publish(OneShotEvent(unit))
        }
        unit
      }
      12 -> run {
        val serializer = target as SingletonSerializer
        val builder = p1 as DescriptorBuilder
        // No elements are added, so the descriptor has no fields and carries only the singleton's
        // annotations, taken as they are through an unchecked cast.
        @Suppress("UNCHECKED_CAST")
        builder.annotations = serializer.annotationList as List<Annotation>
        unit
      }
      13 -> run {
        val descriptor = target as ElementDescriptor
        val index = p1 as Int
        // Formats one element as its name, a colon and the serial name of that element's
        // descriptor. For example, element 1 named amount with a descriptor named kotlin.Double
        // gives "amount: kotlin.Double".
        descriptor.elementName(index) + ": " + descriptor.elementDescriptor(index).serialName()
      }
      14 -> run {
        val encoder = target as TreeEncoder
        val node = p1 as JsonNode
        // Stores the node under the tag on top of the encoder's stack. last() throws on an empty
        // stack, so this must run while a tag is pushed, and that tag must be a String.
        encoder.putElement(node, encoder.tagStack.last() as String)
        unit
      }
      15 -> run {
        @Suppress("UNCHECKED_CAST")
        val result = target as Ref.ObjectRef<JsonNode>
        val node = p1 as JsonNode
        // Captures the node in the shared reference so the caller can read it after the callback
        // returns; a later call replaces an earlier node.
        result.element = node
        unit
      }
      16 -> run {
        // Checks all four fields before showing any error, so every faulty field is marked in a
        // single click; the transfer is built only when none of them failed.
        val fragment = target as TransferenciaTitularMismoFragment
        val view = p1 as View
        val tag = TransferenciaTitularMismoFragment.TAG
        val binding = fragment.getBinding()
        var descripcionError = ""
        val origenError: String
        val origenHasError: Boolean
        // An empty origin spinner is an error on its own; the destination is judged separately
        // below.
        if (binding.spinnerCuentaOrigen.sinSeleccion()) {
          origenError = fragment.getString(StringResources.transferencia_titular_mismo_spinner_cuenta_origen_error_no_seleccionada)
          origenHasError = true
        } else {
          origenError = ""
          origenHasError = false
        }
        val destinoError: String
        val destinoHasError: Boolean
        // The same-account comparison needs both selections, so it runs only when a destination is
        // chosen and the origin passed. If the origin failed, the destination counts as valid.
        if (binding.spinnerCuentaDestino.sinSeleccion()) {
          destinoError = fragment.getString(StringResources.transferencia_titular_mismo_spinner_cuenta_destino_error_no_seleccionada)
          destinoHasError = true
        } else if (!origenHasError) {
          val cuentaOrigenItem = CustomMaterialSpinnerDropdown.itemSeleccionado(binding.spinnerCuentaOrigen)
          // A selection that does not wrap a CuentaBancaria throws here instead of being shown as
          // a form error.
          if (cuentaOrigenItem !is CustomSpinnerTextView.Item.Objeto) {
            throw ClassCastException("El item seleccionado no es un Objeto")
          }
          if (cuentaOrigenItem.datos !is CuentaBancaria) {
            throw IllegalArgumentException("Tipo de dato incompatible: CuentaBancaria")
          }
          val cuentaOrigenCast = cuentaOrigenItem.datos as CuentaBancaria
          val cuentaDestinoItem = CustomMaterialSpinnerDropdown.itemSeleccionado(binding.spinnerCuentaDestino)
          if (cuentaDestinoItem !is CustomSpinnerTextView.Item.Objeto) {
            throw ClassCastException("El item seleccionado no es un Objeto")
          }
          if (cuentaDestinoItem.datos !is CuentaBancaria) {
            throw IllegalArgumentException("Tipo de dato incompatible: CuentaBancaria")
          }
          val cuentaDestinoCast = cuentaDestinoItem.datos as CuentaBancaria
          // Relies on CuentaBancaria's equality, so picking one account on both spinners gives the
          // same-account error.
          if (cuentaOrigenCast == cuentaDestinoCast) {
            destinoError = fragment.getString(StringResources.transferencia_titular_mismo_spinner_cuenta_destino_error_misma_cuenta)
            destinoHasError = true
          } else {
            destinoError = ""
            destinoHasError = false
          }
        } else {
          destinoError = ""
          destinoHasError = false
        }
        val montoText = binding.edittextMonto.text.toString()
        // A parse failure is logged and becomes null, which later selects the format error instead
        // of propagating.
        val monto: BigDecimal? = try {
          Extensiones.parseAmount(montoText)
        } catch (e: Exception) {
          Log.w(tag, "Monto inválido: ".plus(montoText), e)
          null
        }
        val montoError: String
        val montoHasError: Boolean
        // The checks run in order: blank, positive, limit present, minimum, maximum, then balance,
        // and the first failure decides the message. For example, text that parses to zero gets
        // the format error. With a minimum of 10, an amount of 5 gets the minimum error.
        if (montoText.isBlank()) {
          montoError = fragment.getString(StringResources.transferencia_titular_mismo_edittext_monto_error_vacio)
          montoHasError = true
        } else if (monto != null && monto.compareTo(BigDecimal.ZERO) > 0) {
          // The limit depends on the transfer method. When no limit is found, the amount is
          // rejected with the minimum message.
          val limite = BancaMovilActivityViewModel.limiteServicio(fragment.getViewModel(), fragment.tipo.metodo)
          if (limite != null) {
            // Legal entities and natural persons have separate minimums. The check is at least the
            // minimum, so an amount equal to it passes.
            val minimo = if (fragment.getViewModel().usuario().isPersonaJuridica) limite.minJuridico
            else limite.minNatural
            if (monto.compareTo(minimo) >= 0) {
              if (!fragment.validarMontoMaximo(monto)) {
                montoError = fragment.getString(StringResources.transferencia_titular_mismo_edittext_monto_error_maximo)
                montoHasError = true
              } else {
                // Unlike the earlier lookups, this one tolerates a missing or non-account
                // selection; in that case the balance check is skipped and the amount is accepted.
                val cuentaOrigenSeleccionada = (CustomMaterialSpinnerDropdown.itemSeleccionadoOrNull(binding.spinnerCuentaOrigen) as? CustomSpinnerTextView.Item.Objeto)?.let {
                  if (it.datos is CuentaBancaria) {
                    it.datos as CuentaBancaria
                  } else {
                    null
                  }
                }
                if (cuentaOrigenSeleccionada != null) {
                  val saldoDisponible = cuentaOrigenSeleccionada.saldoDisponible
                  // Only an amount strictly above the available balance fails, so an amount equal
                  // to the balance is allowed.
                  if (Extensiones.compareToMonto(monto, saldoDisponible) > 0) {
                    Log.v(tag, "Numero: ".plus(monto).plus(" mayor al saldo disponible: ")
                      .plus(saldoDisponible))
                    montoError = fragment.getString(StringResources.transferencia_titular_mismo_edittext_monto_error_saldo_insuficiente)
                    montoHasError = true
                  } else {
                    montoError = ""
                    montoHasError = false
                  }
                } else {
                  montoError = ""
                  montoHasError = false
                }
              }
            } else {
              Log.v(tag, "Numero: ".plus(monto).plus(" menor que ").plus(minimo))
              montoError = fragment.getString(StringResources.transferencia_titular_mismo_edittext_monto_error_minimo)
              montoHasError = true
            }
          } else {
            montoError = fragment.getString(StringResources.transferencia_titular_mismo_edittext_monto_error_minimo)
            montoHasError = true
          }
        } else {
          montoError = fragment.getString(StringResources.transferencia_titular_mismo_edittext_monto_error_formato)
          montoHasError = true
        }
        // The description must be non-blank and match NAME_PATTERN in full; when valid,
        // descripcionError keeps its empty initial value.
        val descripcion = binding.edittextDescripcion.text.toString()
        val descripcionHasError: Boolean
        if (descripcion.isBlank()) {
          descripcionError = fragment.getString(StringResources.transferencia_titular_mismo_edittext_descripcion_error_vacio)
          descripcionHasError = true
        } else if (AppUtils.NAME_PATTERN.matches(descripcion)) {
          descripcionHasError = false
        } else {
          descripcionError = fragment.getString(StringResources.transferencia_titular_mismo_edittext_descripcion_error_caracteres_invalidos)
          descripcionHasError = true
        }
        // The error flag is set on all four fields on every click, clearing marks from an earlier
        // attempt; messages are set only for failing fields.
        binding.spinnerCuentaOrigen.setErrorEnabled(origenHasError)
        binding.spinnerCuentaDestino.setErrorEnabled(destinoHasError)
        binding.textinputMonto.setErrorEnabled(montoHasError)
        binding.textinputDescripcion.setErrorEnabled(descripcionHasError)
        var focusView: TextInputEditText? = null
        // Description is checked before amount, so when both fail the amount field is assigned
        // last and receives focus and the keyboard.
        if (descripcionHasError) {
          binding.textinputDescripcion.setError(descripcionError)
          focusView = binding.edittextDescripcion
        }
        if (montoHasError) {
          binding.textinputMonto.setError(montoError)
          focusView = binding.edittextMonto
        }
        if (destinoHasError) {
          binding.spinnerCuentaDestino.setError(destinoError)
        }
        if (origenHasError) {
          binding.spinnerCuentaOrigen.setError(origenError)
        }
        if (focusView != null) {
          AppUtils.focusAndShowKeyboard(focusView)
        }
        // Only a spinner failed: move focus away from the text fields
        if (!montoHasError && !descripcionHasError && (origenHasError || destinoHasError)) {
          binding.rootLayout.requestFocus()
        }
        val formularioValido = !origenHasError && !destinoHasError && !montoHasError && !descripcionHasError
        if (formularioValido) {
          // Moves focus off the inputs before the accounts are read again from the spinners to
          // build the transfer.
          binding.rootLayout.requestFocus()
          val cuentaOrigen = CustomMaterialSpinnerDropdown.itemSeleccionado(binding.spinnerCuentaOrigen)
          if (cuentaOrigen !is CustomSpinnerTextView.Item.Objeto) {
            throw ClassCastException("El item seleccionado no es un Objeto")
          }
          if (cuentaOrigen.datos !is CuentaBancaria) {
            throw IllegalArgumentException("Tipo de dato incompatible: CuentaBancaria")
          }
          val cuentaOrigenBancaria = cuentaOrigen.datos as CuentaBancaria
          val cuentaDestino = CustomMaterialSpinnerDropdown.itemSeleccionado(binding.spinnerCuentaDestino)
          if (cuentaDestino !is CustomSpinnerTextView.Item.Objeto) {
            throw ClassCastException("El item seleccionado no es un Objeto")
          }
          if (cuentaDestino.datos !is CuentaBancaria) {
            throw IllegalArgumentException("Tipo de dato incompatible: CuentaBancaria")
          }
          val cuentaDestinoBancaria = cuentaDestino.datos as CuentaBancaria
          // The amount is parsed again from the field text instead of reusing the validated value.
          // The destination account is wrapped as an immediate account instrument with false as
          // its flag.
          val datos = Transferencia(
            cuentaOrigenBancaria,
            InstrumentoInmediato.Cuenta(cuentaDestinoBancaria, false),
            fragment.getViewModel().bancoOperacionInmediata(),
            fragment.getViewModel().usuario().nombreCompleto,
            fragment.getViewModel().usuario().identificacion,
            Monto.ofBolivares(Extensiones.parseAmount(binding.edittextMonto.text.toString())),
            binding.edittextDescripcion.text.toString(),
            fragment.tipo,
            true,
          )
          Log.v(tag, "datosTransferencia: ".plus(datos))
          // If the view model reports the transfer as recent, a dialog is shown instead of
          // navigating; otherwise the confirm screen receives the transfer data.
          if (fragment.getViewModel().esOperacionReciente(datos)) {
            DialogHelper.showRecentOperation(fragment.childFragmentManager, datos, Transferencia::class.java)
          } else {
            val action = ActionConfirmarTransferenciaTitularMismo(datos)
            Extensiones.safeNavigate(NavHostSupport.findNavController(fragment), action)
          }
        }
        unit
      }
      17 -> run {
        val store = target as AppDataStore
        val context = p1 as Context
        // Gives the DataStore a single migration that reads the SharedPreferences file named after
        // the store.
        listOf(SharedPreferencesMigration(context, store.name))
      }
      18 -> run {
        val activity = target as ActivacionActivity
        val estado = p1 as Cargando?
        if (estado != null) {
          if (estado.cargando) {
            when (estado.dato as ActivacionActivityViewModel.TipoSolicitud) {
              ActivacionActivityViewModel.TipoSolicitud.AUTENTICAR -> {
                activity.showProgress(activity.getString(StringResources.activacion_progress_autenticando))
              }
              ActivacionActivityViewModel.TipoSolicitud.CONSULTAR_PREGUNTAS, ActivacionActivityViewModel.TipoSolicitud.RESPONDER_PREGUNTAS -> {
                activity.showProgress(activity.getString(StringResources.activacion_progress_cargando))
              }
              ActivacionActivityViewModel.TipoSolicitud.CONSULTAR_OTP, ActivacionActivityViewModel.TipoSolicitud.VALIDAR_OTP -> {
                activity.showProgress(activity.getString(StringResources.activacion_progress_cargando))
              }
              ActivacionActivityViewModel.TipoSolicitud.SOLICITAR_ACTIVACION, ActivacionActivityViewModel.TipoSolicitud.CODIGO_FINAL -> {
                activity.showProgress(activity.getString(StringResources.activacion_progress_activando))
              }
            }
          } else {
            // When loading ends, the progress is hidden whatever the request type was.
            activity.hideProgress()
          }
        }
        unit
      }
      19 -> run {
        val store = target as RecentItemsStore
        val preferences = p1 as MutablePreferences
        val countKey = RecentItemsStore.countKey
        var cleaned = 0L
        // Only set-valued entries are touched, and other preferences are left alone. For example,
        // a set holding yesterday's and today's day keys is cut to today's key and counted, while
        // a set without today's key is removed.
        for (mutableEntry in preferences.asMap().entries) {
          if (mutableEntry.value is Set<*>) {
            @Suppress("UNCHECKED_CAST")
            val prefKey = mutableEntry.key as Preferences.Key<Set<String>>
            val timestamps = mutableEntry.value as Set<*>
            // The day key comes from the store for the current time and is what each set must
            // contain to survive.
            val keep = store.dayKey(System.currentTimeMillis())
            if (timestamps.contains(keep)) {
              // Keep only today's value for this key
              preferences[prefKey] = setOf(keep)
              cleaned++
              continue
            }
            preferences.remove(prefKey)
          }
        }

        // The count records how many sets survived; when none did, the count key is removed
        // instead of being stored as zero.
        if (cleaned == 0L) {
          preferences.remove(countKey)
        } else {
          preferences[countKey] = cleaned
        }
        null
      }
      20 -> run {
        val fragment = target as ActivacionBienvenidaFragment
        val v = p1 as View
        // Moves from the welcome screen to the EULA step of activation with no arguments.
        Extensiones.safeNavigate(NavHostSupport.findNavController(fragment), ActionIdDirections(ResourceIds.action_irEULA))
        unit
      }
      21 -> run {
        val fragment = target as ActivacionOnlineExitosaFragment
        val boton = p1 as View
        // Starts the login flow first. Then it finishes the hosting activity, read through the
        // fragment's delegated property, which must be a BaseActivity.
        Extensiones.safeNavigate(NavHostSupport.findNavController(fragment), ActionIdDirections(ResourceIds.iniciarLoginActivity))
        val host = fragment.activacionActivityDelegate.getValue(fragment, ActivacionOnlineExitosaFragment.propertyDelegates[1]) as BaseActivity
        host.finish()
        unit
      }
      22 -> run {
        val dialog = target as InactivityWarningDialog
        val boton = p1 as View
        // Sends a fragment result under the extend-session request key with a true flag; the
        // dialog does not dismiss itself here, and any listener on that key acts on it.
        dialog.setFragmentResult(TimeoutActivity.extendSessionRequestKey, bundleOf(Pair(TimeoutActivity.extendSessionKey, true)))
        unit
      }
      23 -> run {
        val binding = target as MultiLayoutBinding
        val it = p1 as Cargando?
        if (it != null) {
          // While loading, the button is hidden and the progress bar and title are shown, and
          // otherwise the reverse; a null state changes nothing.
          val cargando = it.cargando
          val customButton = binding.firstView as MaterialButton
          customButton.visibility = if (cargando) View.GONE else View.VISIBLE
          val progressBar = binding.secondView as ProgressBar
          progressBar.visibility = if (cargando) View.VISIBLE else View.GONE
          binding.title.visibility = if (cargando) View.VISIBLE else View.GONE
        }
        unit
      }
      24 -> run {
        // Kinds 24 and 25 simply close their dialog on click.
        val dialog = target as DialogAction
        val v = p1 as View
        dialog.dismiss()
        unit
      }
      25 -> run {
        val dialog = target as RecentOperationDialog
        val view = p1 as View
        dialog.dismiss()
        unit
      }
      26 -> run {
        val collection = target as AbstractCollection<*>
        // Renders an element for the collection's toString. A self-reference prints a placeholder
        // so formatting does not recurse, and a null element prints null.
        if (p1 === collection) "(this Collection)" else p1.toString()
      }
      27 -> run {
        val gateway = target as SamfAuthGateway
        val token = p1 as SAMFToken
        // The OTP values are cleared from the token, using the gateway's values, before it is
        // serialized. The second component of the pair is always null.
        token.limpiarValoresOTP(gateway.otpValues)
        Pair(gateway.serializeToken(token), null)
      }
      28 -> run {
        val talneTor = target as TalneTor
        val it = p1 as JsonParamsBuilder
        // The origin is sent as a nested object with numero and codigoProducto, while the
        // destination is a plain account-number string.
        val cuentaOrigen = JsonParamsBuilder()
        JsonParamWriter.putString(cuentaOrigen, "numero", talneTor.venta.cuentaOrigen.numero)
        JsonParamWriter.putString(cuentaOrigen, "codigoProducto", talneTor.venta.cuentaOrigen.codigoProducto)
        it.put(JsonParams(cuentaOrigen.content), "cuentaOrigen")
        JsonParamWriter.putString(it, "cuentaDestino", talneTor.venta.cuentaDestino.numero)
        JsonParamWriter.putString(it, "identificacion", talneTor.identificacion.plano)
        // The amount goes as the string from montoCompleto, and the identification in its plano
        // form.
        JsonParamWriter.putString(it, "monto", talneTor.monto.montoCompleto())
        JsonParamWriter.putString(it, "codigoBanco", talneTor.bancoReceptor.codigo)
        JsonParamWriter.putString(it, "concepto", talneTor.concepto)
        unit
      }
      else -> run {
        // Every kind not matched above, including any outside 0 to 28, writes only the reference
        // number.
        val resultado = target as ResultadoTalneTor
        val it = p1 as JsonParamsBuilder
        JsonParamWriter.putString(it, "numeroReferencia", resultado.numeroReferencia)
        unit
      }
    }
  }
}
