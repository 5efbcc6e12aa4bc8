/*
 * Shows the receipt for a finished operation that arrives in the navigation arguments, and offers
 * follow-up actions. onCreateView stacks a body layout chosen by the operation's runtime type
 * inside a shared frame. onViewCreated then fills the status header, the common rows and the
 * type-specific rows, and wires the accept, download and share buttons. The accept button either
 * closes the receipt or, when buildBeneficiario yields a beneficiary and the user checks the box,
 * navigates on with it. A single flag, saved in the instance state, makes the success vibration
 * fire once per result across recreations.
 */
package net.gardaro.samfpagomovil.main.operaciones.view

import android.content.Context
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.activity.result.contract.ActivityResultContracts
import android.content.ClipData
import android.content.ClipboardManager
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import app.extensions.safeNavigate2
import viewbinding.viewBinding
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.main.productos.model.detectarTipo
import app.extensions.formatAccount20
import app.extensions.formatAmount
import app.extensions.formatCardNumber
import app.extensions.formatPhone
import app.extensions.setOnClick as onClick
import app.extensions.replaceRegex
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato.Cuenta
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato.Metodo
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato.Telefono
import app.ui.binding.OperationReceiptBinding as FragmentReciboOperacionBinding
import app.ui.binding.ReciboCobroBinding
import app.ui.binding.ReciboExchangeBinding
import app.ui.binding.ReciboPagoServicioBinding
import app.ui.binding.ReciboPagoTarjetaBinding
import app.ui.binding.ReciboTransferenciaBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.productos.model.Tarjeta
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia
import operaciones.ReciboCompartirViewModel
import app.dialog.AppUtils

/**
 * The lifecycle callbacks depend on their order. onCreate handles only the vibration, onCreateView
 * must attach the type-specific body before onViewCreated binds to it, and onSaveInstanceState
 * keeps the one piece of mutable state.
 */
class ReciboOperacionFragment: Fragment() {

  companion object {
    /**
     * Besides tagging log lines, TAG prefixes the saved-state key below, so that key is specific
     * to this class.
     */
    val TAG: String = ReciboOperacionFragment::class.java.simpleName

    /**
     * Bundle key for vibracionRealizada. onSaveInstanceState writes it and onCreate reads it back.
     */
    private val KEY_VIBRACION_REALIZADA = "${TAG}:vibracion_realizada"
  }

  /**
   * Holds the ResultadoOperacion and the notificarVibracion flag. onCreate, onCreateView,
   * onViewCreated and the accept handler all read it, so every callback sees the same result.
   */
  val resultadoState by navArgs<ReciboOperacionFragmentArgs>()

  /**
   * Binds the outer frame only. Rows of the per-type body are reached through
   * binding.contentLayout, either by id or by binding a Recibo*Binding over it.
   */
  val binding by viewBinding<FragmentReciboOperacionBinding>()
  /**
   * requireActivity throws IllegalStateException when the fragment is detached. It is read here
   * only from lifecycle callbacks and click lambdas, which run while the fragment is attached.
   */
  val hostActivity: FragmentActivity get() = requireActivity()

  /**
   * Activity-scoped, so it is the same instance the activity's other fragments get. Here it is
   * only asked for the current user when deciding whether to offer the beneficiary checkbox.
   */
  private val bancaMovilViewModel by activityViewModels<BancaMovilActivityViewModel>()

  /**
   * Fragment-scoped. Its compartiendo and estado LiveData are observed at the end of onViewCreated
   * and report the progress and outcome of the download and share actions.
   */
  val operacionViewModel by viewModels<ReciboCompartirViewModel>()

  /**
   * Becomes true as soon as the vibration has been requested for this result. onSaveInstanceState
   * stores it, so a rotation does not vibrate again.
   */
  private var vibracionRealizada = false

  /**
   * The Activity Result API only accepts registration before the fragment is created, which is why
   * this is a property initializer rather than a call made later.
   */
  val activityLauncher = registerForActivityResult(
    ActivityResultContracts.RequestPermission()
  ) {

  }


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The caller decides whether this receipt should vibrate at all. Without the flag neither the
    // restore nor the vibration happens.
    if (resultadoState.notificarVibracion) {
      // On first creation savedInstanceState is null, so the flag starts false. After recreation
      // it comes back with whatever value was saved.
      vibracionRealizada = savedInstanceState?.getBoolean(KEY_VIBRACION_REALIZADA) ?: false

      // Failed results never vibrate. For example, EXITOSA with the flag false vibrates and sets
      // the flag. After a rotation the restored flag is true, so the condition fails and nothing
      // repeats.
      if (resultadoState.resultadoOperacion.status != ResultadoOperacion.Status.FALLIDA && !vibracionRealizada) {
        // The flag is set before the system service is looked up, so a missing Vibrator (null from
        // getSystemService) still counts as done.
        vibracionRealizada = true
        (hostActivity as Context).getSystemService(Vibrator::class.java)
          ?.vibrate(VibrationEffect.createWaveform(AppUtils.VIBRATION_PATTERN, -1))
      }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // The frame is inflated with attachToRoot false because the fragment manager adds the returned
    // view to the container itself.
    val view = inflater.inflate(R.layout.fragment_recibo_operacion, container, false)

    // The body layout is picked from the operation's runtime type and attached into
    // contenidoReciboOperacion with attachToRoot true. That makes its rows findable from
    // onViewCreated. An operation type outside the five listed throws IllegalStateException here,
    // so onViewCreated never runs for it.
    inflater.inflate(
      when (val operacion = resultadoState.resultadoOperacion.operacion) {
        is Transferencia -> R.layout._recibo_transferencia
        is PagoTarjeta -> R.layout._recibo_pago_tarjeta
        is PagoServicio -> R.layout._recibo_pago_servicio
        is Exchange -> R.layout._recibo_exchange
        is Cobro -> R.layout._recibo_cobro
        else -> throw IllegalStateException("Layout no definido para ${operacion::class.java.simpleName}")
      },
      view.findViewById(R.id.contenidoReciboOperacion),
      true
    )

    // The outer frame is returned, not the body. The body lives inside it.
    return view
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Stores the flag so onCreate can tell, after recreation, that the vibration already happened.
    outState.putBoolean(KEY_VIBRACION_REALIZADA, vibracionRealizada)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Each of the three statuses maps to its own drawable. The when has no else branch, so a new
    // status value would not compile until it gets an icon.
    binding.statusImage.background = (hostActivity as Context).getDrawable(
      when (resultadoState.resultadoOperacion.status) {
        ResultadoOperacion.Status.EXITOSA -> R.drawable.ic_banesco_pago_exitoso
        ResultadoOperacion.Status.EN_PROCESO -> R.drawable.ic_banesco_pago_en_proceso
        ResultadoOperacion.Status.FALLIDA -> R.drawable.ic_banesco_pago_fallido
      }
    )

    binding.titleText.apply {
      // The title text and its colour both follow the status: a green day/night colour for
      // success, a secondary yellow for in progress, and a red day/night colour for failure.
      when (resultadoState.resultadoOperacion.status) {
        ResultadoOperacion.Status.EXITOSA -> {
          text = getString(R.string.recibo_operacion_titulo_status_exitosa)
          setTextColor((hostActivity as Context).getColor(R.color.verdeDayNight))
        }

        ResultadoOperacion.Status.EN_PROCESO -> {
          text = getString(R.string.recibo_operacion_titulo_status_en_proceso)
          setTextColor((hostActivity as Context).getColor(R.color.banescoAmarilloSec))
        }

        ResultadoOperacion.Status.FALLIDA -> {
          text = getString(R.string.recibo_operacion_titulo_status_fallida)
          setTextColor((hostActivity as Context).getColor(R.color.rojoDayNight))
        }
      }
    }
    binding.messageText.apply {
      // The server message is always written but shown only for FALLIDA. For the other two
      // statuses the view is GONE.
      text = resultadoState.resultadoOperacion.mensaje
      visibility = if(resultadoState.resultadoOperacion.status == ResultadoOperacion.Status.FALLIDA) View.VISIBLE else View.GONE
    }


    resultadoState.resultadoOperacion.let resultado@{ resultado ->
      fun <T : View> view(id: Int): T = binding.contentLayout.findViewById(id)

      // view<T> searches contentLayout, where the body attached in onCreateView lives. Its cast to
      // T is unchecked, so an id bound to the wrong view class fails with ClassCastException at
      // the assignment.
      view<TextView>(R.id.reciboOperacionNumeroReferencia).text = resultado.numeroReferencia

      view<TextView>(R.id.reciboOperacionBotonCopiar).let {
        // For failed results the copy button is hidden, matching the reference rows that are
        // hidden a few lines below. Otherwise the click handler copies the reference.
        if(resultado.status == ResultadoOperacion.Status.FALLIDA) it.visibility = View.GONE
        else it.onClick {
          // The reference goes to the clipboard and a message says so (ViewClickAction kind 2).
          hostActivity.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("Número de referencia", resultado.numeroReferencia))
          AppUtils.showToast(requireContext(), getString(R.string.recibo_operacion_texto_copiar_referencia, resultado.numeroReferencia))
        }
      }

      view<TextView>(R.id.reciboOperacionFechaHora).text = resultado.fechaHora

      // A failed receipt keeps only the amount and description rows of the common block. Reference
      // and date rows are hidden together with their titles.
      if(resultado.status == ResultadoOperacion.Status.FALLIDA) {
        view<View>(R.id.reciboOperacionNumeroReferenciaTitulo).visibility = View.GONE
        view<View>(R.id.reciboOperacionNumeroReferencia).visibility = View.GONE
        view<View>(R.id.reciboOperacionFechaHoraTitulo).visibility = View.GONE
        view<View>(R.id.reciboOperacionFechaHora).visibility = View.GONE
      }

      // Amount and description are common to every operation, so each body layout has to define
      // these two ids.
      view<TextView>(R.id.reciboOperacionMonto).text = resultado.operacion.monto.formateadoConMoneda()
      view<TextView>(R.id.reciboOperacionDescripcion).text = resultado.operacion.descripcion

      // This second dispatch on the same type matches the layout chosen in onCreateView, so each
      // branch can bind its own Recibo*Binding over contentLayout. An unknown type never reaches
      // here, because onCreateView already threw.
      resultadoState.resultadoOperacion.operacion.let operacion@{ operacion ->
        when (operacion) {
          is Transferencia -> {
            val transferencia = operacion
            // Binding over contentLayout works because onCreateView attached the transfer body
            // there for every Transferencia.
            val recibo = ReciboTransferenciaBinding.bind(binding.contentLayout)

            val cuentaOrigen = recibo.reciboTransferenciaCuentaOrigen
            val bancoEmisor = recibo.reciboTransferenciaBancoReceptor
            val nombreBeneficiario = recibo.reciboTransferenciaNombreBeneficiario
            val tipo = recibo.reciboTransferenciaNumeroCuentaMonedaTitulo
            val numero = recibo.reciboTransferenciaNumeroCuentaMoneda
            val metodo = recibo.reciboTransferenciaMetodoInmediata
            val metodoTitulo = recibo.reciboTransferenciaMetodoInmediataTitulo

            // Only immediate transfers get their method row made visible. The !! assumes those
            // transfers always carry destino.metodo and throws NullPointerException if not.
            if(transferencia.isInmediata) {
              metodoTitulo.visibility = View.VISIBLE
              metodo.visibility = View.VISIBLE
              metodo.text = getString(transferencia.destino.metodo!!.idDescripcion)
            }

            cuentaOrigen.text = transferencia.cuentaOrigen.formateadoUsuario()
            bancoEmisor.text = transferencia.banco.nombre
            nombreBeneficiario.text = transferencia.nombreBeneficiario
            // The destination value depends on the transfer type. An own-holder transfer within
            // the bank shows the account as formatted for the user. Other-bank transfers show the
            // number through formatAccount20. A third-party transfer within the bank in foreign
            // currency shows the currency instead of an account. Immediate transfers show either
            // the account or the phone, according to destino's subtype.
            numero.text = transferencia.tipoTransferencia.let { tipo ->
              when(tipo) {
                Transferencia.Tipo.TITULAR_BANESCO -> transferencia.cuentaDestino.formateadoUsuario()
                Transferencia.Tipo.TITULAR_OTRO_BANCO,
                Transferencia.Tipo.TERCERO_OTRO_BANCO,
                  -> transferencia.cuentaDestino.numero.formatAccount20()

                Transferencia.Tipo.TERCERO_BANESCO -> {
                  if (transferencia.isMonedaExtranjera)
                    transferencia.monto.moneda.formateada
                  else
                    transferencia.cuentaDestino.numero.formatAccount20()
                }
                Transferencia.Tipo.INMEDIATA_TITULAR_OTRO_BANCO,
                Transferencia.Tipo.INMEDIATA_TERCEROS_OTRO_BANCO,
                  -> when (transferencia.destino) {
                      is Cuenta -> transferencia.cuentaDestino.numero.formatAccount20()
                      is Telefono -> transferencia.telefonoDestino.formatPhone()
                  }

              }
            }
            // The title mirrors the value chosen above. A foreign-currency third-party transfer
            // within the bank gets the currency title, an immediate transfer gets the account or
            // phone title by destino, and every other transfer gets the destination-account title.
            tipo.text = if(transferencia.isMonedaExtranjera && transferencia.tipoTransferencia == Transferencia.Tipo.TERCERO_BANESCO) {
              getString(R.string.recibo_operacion_moneda)
            }
            else if(transferencia.isInmediata) {
              when(transferencia.destino) {
                is Cuenta -> getString(R.string.recibo_operacion_cuenta_destino)
                is Telefono -> getString(R.string.recibo_operacion_numero_telefono)
              }
            }
            else{
              getString(R.string.recibo_operacion_cuenta_destino)
            }
          }

          is PagoTarjeta -> {
            val recibo = ReciboPagoTarjetaBinding.bind(binding.contentLayout)

            val cuentaOrigen = recibo.reciboPagoTarjetaCuentaOrigen
            val bancoEmisor = recibo.reciboPagoTarjetaBancoReceptor
            val nombreBeneficiario = recibo.reciboPagoTarjetaNombreBeneficiario
            val numero = recibo.reciboPagoTarjetaNumeroTarjeta
            val tipo = recibo.reciboPagoTarjetaNumeroTarjetaTitulo

            // The source account uses its user-facing format, and the bank row shows the
            // destination bank's name.
            cuentaOrigen.text = operacion.cuentaOrigen.formateadoUsuario()
            bancoEmisor.text = operacion.banco.nombre
            nombreBeneficiario.text = operacion.nombreBeneficiario
            // Own-holder cards within the bank, prepaid included, use the card's user format.
            // Third-party and other-bank cards show the raw number through formatCardNumber. The
            // when is exhaustive, so a new card type must choose one of the two.
            numero.text = operacion.tipoPagoTarjeta.let { tipo ->
              when(tipo) {
                PagoTarjeta.Tipo.PREPAGADA_TITULAR_BANESCO,
                PagoTarjeta.Tipo.TITULAR_BANESCO -> operacion.tarjetaPagar.formateadoUsuario()
                PagoTarjeta.Tipo.TERCERO_BANESCO,
                PagoTarjeta.Tipo.TITULAR_OTRO_BANCO,
                PagoTarjeta.Tipo.TERCERO_OTRO_BANCO,
                -> operacion.tarjetaPagar.numero.formatCardNumber()
              }
            }
            // Card payments always use the same title, whatever the card type.
            tipo.text = getString(R.string.recibo_operacion_tarjeta_pagar)
          }

          is PagoServicio -> {
            val recibo = ReciboPagoServicioBinding.bind(binding.contentLayout)

            val cuentaOrigen = recibo.reciboPagoServicioCuentaOrigen
            val tipo = recibo.reciboPagoServicioNumeroTelefonoContratoTitulo
            val numero = recibo.reciboPagoServicioNumeroTelefonoContrato
            val nombre = recibo.reciboPagoServicioNombreBeneficiario

            cuentaOrigen.text = operacion.cuentaOrigen.formateadoUsuario()
            // The value title depends on the service: mobile number, landline number, line number,
            // contract number, card number, account or payment form. Each constant maps to exactly
            // one string.
            tipo.text = operacion.tipoPagoServicio.let { tipo ->
              when(tipo) {
                PagoServicio.Tipo.MOVILNET_LEGACY,
                PagoServicio.Tipo.MOVISTAR_MOVIL_PREPAGO,
                PagoServicio.Tipo.MOVILNET
                -> getString(R.string.recibo_operacion_numero_movil)
                PagoServicio.Tipo.MOVISTAR_FIJO_PREPAGO -> getString(R.string.recibo_operacion_numero_telefono)
                PagoServicio.Tipo.CANTV -> getString(R.string.recibo_operacion_numero_cantv)
                PagoServicio.Tipo.DIGITEL_PREPAGO,
                PagoServicio.Tipo.DIGITEL_POSTPAGO -> getString(R.string.recibo_operacion_numero_linea_digitel)
                PagoServicio.Tipo.MOVISTAR_MOVIL_POSTPAGO,
                PagoServicio.Tipo.MOVISTAR_FIJO_POSTPAGO,
                PagoServicio.Tipo.MOVISTAR_TV_PREPAGO,
                PagoServicio.Tipo.MOVISTAR_TV_POSTPAGO,
                PagoServicio.Tipo.ELECTRICIDAD
                  -> getString(R.string.recibo_operacion_numero_contrato)
                PagoServicio.Tipo.SIMPLE_TV -> getString(R.string.recibo_operacion_tarjeta_simpletv)
                PagoServicio.Tipo.NETUNO -> getString(R.string.recibo_operacion_cuenta_netuno)
                PagoServicio.Tipo.INTER_PREPAGO,
                PagoServicio.Tipo.INTER_POSTPAGO
                  -> getString(R.string.confirmar_pago_servicio_codigo_inter)
                PagoServicio.Tipo.SAREN -> getString(R.string.confirmar_pago_servicio_planilla_saren)
              }
            }
            // Phone-like services pass numeroTelefonoContrato through formatPhone, turning a null
            // into an empty string first. Contract-like services show the value unformatted, and a
            // null there leaves the TextView blank.
            numero.text = when(operacion.tipoPagoServicio) {
              PagoServicio.Tipo.MOVILNET_LEGACY,
              PagoServicio.Tipo.MOVISTAR_MOVIL_PREPAGO,
              PagoServicio.Tipo.MOVISTAR_FIJO_PREPAGO,
              PagoServicio.Tipo.CANTV,
              PagoServicio.Tipo.MOVILNET,
              PagoServicio.Tipo.DIGITEL_PREPAGO,
              PagoServicio.Tipo.DIGITEL_POSTPAGO -> operacion.numeroTelefonoContrato.orEmpty().formatPhone()

              PagoServicio.Tipo.MOVISTAR_MOVIL_POSTPAGO,
              PagoServicio.Tipo.MOVISTAR_FIJO_POSTPAGO,
              PagoServicio.Tipo.MOVISTAR_TV_PREPAGO,
              PagoServicio.Tipo.MOVISTAR_TV_POSTPAGO,
              PagoServicio.Tipo.ELECTRICIDAD,
              PagoServicio.Tipo.SIMPLE_TV,
              PagoServicio.Tipo.NETUNO,
              PagoServicio.Tipo.INTER_PREPAGO,
              PagoServicio.Tipo.INTER_POSTPAGO,
              PagoServicio.Tipo.SAREN,
                ->  operacion.numeroTelefonoContrato
            }
            // The SAREN rows are filled with safe calls, so a missing planillaSaren leaves them
            // empty. The group is made visible only for that service type.
            if(operacion.tipoPagoServicio == PagoServicio.Tipo.SAREN){
              nombre.text = operacion.planillaSaren?.nombreBeneficiario
              recibo.reciboPagoServicioIdentificacion.text = operacion.planillaSaren?.identificacion?.estilizado
              recibo.reciboPagoServicioFechaEmision.text = operacion.planillaSaren?.fechaEmision
              recibo.reciboOperacionGrupoSaren.visibility = View.VISIBLE
            }

            val desc = recibo.reciboOperacionDescripcion
            val descTitulo = recibo.reciboOperacionDescripcionTitulo
            // For the two service types in this list, the description title is replaced with a
            // line-specific string. The description text itself is handled by the when below.
            if(operacion.tipoPagoServicio in listOf(PagoServicio.Tipo.DIGITEL_PREPAGO, PagoServicio.Tipo.DIGITEL_POSTPAGO)) {
              descTitulo.text = getString(R.string.recibo_operacion_descripcion_digitel)
            }
            // Three service types carry no description. Their description row and title are
            // hidden, and the amount's bottom padding is dropped so no empty gap remains under it.
            // Every other type shows operacion.descripcion.
            when(operacion.tipoPagoServicio) {
              PagoServicio.Tipo.MOVILNET_LEGACY,
              PagoServicio.Tipo.CANTV,
              PagoServicio.Tipo.ELECTRICIDAD
                -> {
                descTitulo.visibility = View.GONE
                desc.visibility = View.GONE
                recibo.reciboOperacionMonto.apply {
                  // Only the bottom padding changes. The other three sides are passed back as they
                  // were.
                  setPadding(paddingLeft, paddingTop, paddingRight, 0)
                }
              }
              PagoServicio.Tipo.MOVISTAR_MOVIL_PREPAGO,
              PagoServicio.Tipo.MOVISTAR_FIJO_PREPAGO,
              PagoServicio.Tipo.MOVILNET,
              PagoServicio.Tipo.DIGITEL_PREPAGO,
              PagoServicio.Tipo.DIGITEL_POSTPAGO,
              PagoServicio.Tipo.MOVISTAR_MOVIL_POSTPAGO,
              PagoServicio.Tipo.MOVISTAR_FIJO_POSTPAGO,
              PagoServicio.Tipo.MOVISTAR_TV_PREPAGO,
              PagoServicio.Tipo.MOVISTAR_TV_POSTPAGO,
              PagoServicio.Tipo.SIMPLE_TV,
              PagoServicio.Tipo.NETUNO,
              PagoServicio.Tipo.INTER_PREPAGO,
              PagoServicio.Tipo.INTER_POSTPAGO,
              PagoServicio.Tipo.SAREN
                -> {
                desc.text = operacion.descripcion
              }
            }
          }

          is Exchange -> {
            // Exchange receipts have the most rows. Most of their titles depend on Exchange.Tipo,
            // and the automatic buy-sell type hides several rows and shows the beneficiary
            // instead.
            val recibo = ReciboExchangeBinding.bind(binding.contentLayout)

            val cuentaOrigen = recibo.reciboExchangeCuentaOrigen
            val tituloCuentaOrigen = recibo.reciboExchangeCuentaOrigenTitulo

            val cuentaDestino = recibo.reciboExchangeCuentaDestino
            val tituloCuentaDestino = recibo.reciboExchangeCuentaDestinoTitulo

            val metodoCambio = recibo.reciboExchangeMetodoCambio
            val tituloMetodoCambio = recibo.reciboExchangeMetodoCambioTitulo

            val descripcionOrigen = recibo.reciboExchangeDescripcionOrigen
            val descripcionOrigenTitulo = recibo.reciboExchangeDescripcionOrigenTitulo

            val descripcionDestino = recibo.reciboExchangeDescripcionDestino
            val descripcionDestinoTitulo = recibo.reciboExchangeDescripcionDestinoTitulo

            val tasaCambio = recibo.reciboExchangeTasaCambio
            val tasaCambioTitulo = recibo.reciboExchangeTasaCambioTitulo

            val montoDerivado = recibo.reciboExchangeMontoDerivado
            val montoDerivadoTitulo = recibo.reciboExchangeMontoDerivadoTitulo

            val comision = recibo.reciboExchangeComision
            val comisionTitulo = recibo.reciboExchangeComisionTitulo

            val montoTotal = recibo.reciboExchangeMontoTotal
            val montoTotalTitulo = recibo.reciboExchangeMontoTotalTitulo

            val nombreBeneficiario = recibo.reciboExchangeNombreBeneficiario
            val tituloNombreBeneficiario = recibo.reciboExchangeNombreBeneficiarioTitulo
            val identificacionBeneficiario = recibo.reciboExchangeIdentificacion
            val tituloIdentificacionBeneficiario = recibo.reciboExchangeIdentificacionTitulo

            // The exchange method's name comes from a string resource carried by servicioCambio.
            metodoCambio.text = getString(operacion.servicioCambio.nombreRes)
            // Sale and the two purchase types get their own method title. The automatic type gets
            // an empty title, and its row is hidden just below.
            tituloMetodoCambio.text = operacion.tipo.let one@{
              when(it) {
                Exchange.Tipo.VENTA -> getString(R.string.recibo_operacion_metodo_cambio_exchange_venta)
                Exchange.Tipo.COMPRA,
                Exchange.Tipo.COMPRA_CV_MESA_CAMBIO -> getString(R.string.recibo_operacion_metodo_cambio_exchange_compra)
                Exchange.Tipo.COMPRA_VENTA_AUTO -> ""
                else -> ""
              }
            }

            if(operacion.tipo == Exchange.Tipo.COMPRA_VENTA_AUTO){
              metodoCambio.visibility = View.GONE
              tituloMetodoCambio.visibility = View.GONE
            }

            cuentaOrigen.text = operacion.cuentaOrigen.formateadoUsuario()
            // Sale and the automatic type share one source-account title, while the two purchase
            // types share another.
            tituloCuentaOrigen.text = operacion.tipo.let two@{
              when(it) {
                Exchange.Tipo.VENTA,
                Exchange.Tipo.COMPRA_VENTA_AUTO -> getString(R.string.recibo_operacion_cuenta_origen_exchange_venta_cv_auto)
                Exchange.Tipo.COMPRA,
                Exchange.Tipo.COMPRA_CV_MESA_CAMBIO -> getString(R.string.recibo_operacion_cuenta_origen_exchange_compra)
                else -> ""
              }
            }

            cuentaDestino.text = operacion.cuentaDestino.formateadoUsuario()
            // Each type gets a destination-account title. For the automatic type that row is still
            // hidden right after, so its title only matters if that visibility changes.
            tituloCuentaDestino.text = operacion.tipo.let three@{
              when(it) {
                Exchange.Tipo.VENTA -> getString(R.string.recibo_operacion_cuenta_destino_exchange_venta)
                Exchange.Tipo.COMPRA,
                Exchange.Tipo.COMPRA_CV_MESA_CAMBIO -> getString(R.string.recibo_operacion_cuenta_destino_exchange_compra)
                Exchange.Tipo.COMPRA_VENTA_AUTO -> getString(R.string.recibo_operacion_cuenta_nacional_exchange_compra_venta_auto)
                else -> ""
              }
            }

            if(operacion.tipo == Exchange.Tipo.COMPRA_VENTA_AUTO){
              cuentaDestino.visibility = View.GONE
              tituloCuentaDestino.visibility = View.GONE
            }

            // For the automatic type the beneficiary's identification and name come from datosCVA.
            // The !! requires datosCVA for that type and throws NullPointerException without it.
            if(operacion.tipo == Exchange.Tipo.COMPRA_VENTA_AUTO){
              identificacionBeneficiario.visibility = View.VISIBLE
              tituloIdentificacionBeneficiario.visibility = View.VISIBLE
              identificacionBeneficiario.text = operacion.datosCVA!!.identificacionBeneficiario.estilizado
              nombreBeneficiario.visibility = View.VISIBLE
              tituloNombreBeneficiario.visibility = View.VISIBLE
              nombreBeneficiario.text = operacion.datosCVA!!.nombreBeneficiario
            }

            // The rate title depends on both type and service. For example, VENTA with MESA_CAMBIO
            // gets the desk-specific sale string, and COMPRA with MESA_CAMBIO_ORDEN_DE_COMPRA_CVA
            // gets the desk-specific purchase string. Any other service for those types gets the
            // plain string.
            tasaCambioTitulo.text = operacion.tipo.let one@{
               when(it) {
                  Exchange.Tipo.VENTA -> if (operacion.servicioCambio == Exchange.ServicioCambio.MESA_CAMBIO) {
                    getString(R.string.recibo_operacion_tasa_cambio_exchange_venta_mesa)
                  } else {
                    getString(R.string.recibo_operacion_tasa_cambio_exchange_venta)
                  }

                  Exchange.Tipo.COMPRA,
                  Exchange.Tipo.COMPRA_CV_MESA_CAMBIO -> if (operacion.servicioCambio in arrayOf(Exchange.ServicioCambio.MESA_CAMBIO, Exchange.ServicioCambio.MESA_CAMBIO_ORDEN_DE_COMPRA_CVA)) {
                    getString(R.string.recibo_operacion_tasa_cambio_exchange_compra_mesa)
                  } else {
                    getString(R.string.recibo_operacion_tasa_cambio_exchange_compra)
                  }
                  Exchange.Tipo.COMPRA_VENTA_AUTO -> getString(R.string.recibo_operacion_tasa_cambio_exchange_compra_venta_auto)
                    else -> ""
                  }
            }
            tasaCambio.text = operacion.tasaCambioFormateada

            // The automatic type hides the derived amount and commission. Every other type reads
            // oferta with !!, so an exchange without an offer throws NullPointerException here.
            if(operacion.tipo == Exchange.Tipo.COMPRA_VENTA_AUTO){
              montoDerivadoTitulo.visibility = View.GONE
              montoDerivado.visibility = View.GONE
              comisionTitulo.visibility = View.GONE
              comision.visibility = View.GONE
            } else {
              montoDerivado.text = operacion.montoDerivadoFormateado
              comision.text = operacion.oferta!!.montoComision.formateadoConMoneda()
            }

            montoTotalTitulo.text = operacion.tipo.let one@{
              when(it) {
                Exchange.Tipo.VENTA -> getString(R.string.recibo_operacion_monto_total_exchange_venta)
                Exchange.Tipo.COMPRA,
                Exchange.Tipo.COMPRA_CV_MESA_CAMBIO -> getString(R.string.recibo_operacion_monto_total_exchange_compra)
                Exchange.Tipo.COMPRA_VENTA_AUTO -> getString(R.string.recibo_operacion_monto_total_exchange_compra_venta_auto)
                else -> ""
              }
            }

            // The automatic total reads as "<origin currency> <offer total> = <destination
            // currency> <offer derived amount>", with both amounts passed through
            // formatAmount(false). Other types use the model's preformatted total.
            montoTotal.text = if(operacion.tipo == Exchange.Tipo.COMPRA_VENTA_AUTO){
              "${operacion.cuentaOrigen.moneda.formateada} ${operacion.oferta!!.montoTotal.valor.formatAmount(false)} = ${operacion.cuentaDestino.moneda.formateada} ${
                operacion.oferta!!.montoDerivado.valor.formatAmount(false)
              }"
            } else {
              operacion.montoTotalFormateado
            }


            // Each description row appears only when its unica flag is false. The text is written
            // either way.
            descripcionOrigenTitulo.visibility = if (!operacion.unicaDescripcionOrigen) View.VISIBLE else View.GONE
            descripcionOrigen.visibility = if (!operacion.unicaDescripcionOrigen) View.VISIBLE else View.GONE
            descripcionOrigen.text = operacion.descripcionOrigen

            descripcionDestinoTitulo.visibility = if (!operacion.unicaDescripcionDestino) View.VISIBLE else View.GONE
            descripcionDestino.visibility = if (!operacion.unicaDescripcionDestino) View.VISIBLE else View.GONE
            descripcionDestino.text = operacion.descripcionDestino

            // For every type except the automatic one, the description's bottom padding is
            // removed, keeping the other sides.
            if(operacion.tipo == Exchange.Tipo.COMPRA_VENTA_AUTO){
              identificacionBeneficiario.visibility = View.VISIBLE
              tituloIdentificacionBeneficiario.visibility = View.VISIBLE
              identificacionBeneficiario.text = operacion.datosCVA!!.identificacionBeneficiario.estilizado
              nombreBeneficiario.visibility = View.VISIBLE
              tituloNombreBeneficiario.visibility = View.VISIBLE
              nombreBeneficiario.text = operacion.datosCVA!!.nombreBeneficiario
            } else {
              recibo.reciboOperacionDescripcion.apply {
                setPadding(paddingLeft, paddingTop, paddingRight, 0)
              }
            }
          }

          is Cobro -> {
            // Collection receipts show the destination account, the collection and approval
            // methods, the debtor's bank, name and identification, and for third parties the
            // source instrument.
            val recibo = ReciboCobroBinding.bind(binding.contentLayout)

            val cuentaDestino = recibo.reciboCobroCuentaDestino

            cuentaDestino.text = operacion.cuentaDestino.formateadoUsuario()
            // The !! requires origen.metodo for every collection and throws NullPointerException
            // when it is null.
            recibo.reciboCobroMetodoCobro.text = getString(operacion.origen.metodo!!.idDescripcion)
            recibo.reciboCobroMetodoAprobacion.text = getString(operacion.metodoAprobacion.idDescripcion)
            recibo.reciboCobroBancoEmisor.text = operacion.banco.nombre
            recibo.reciboCobroNombreDeudor.text = operacion.nombreDeudor
            recibo.reciboCobroIdentificacion.text = operacion.identificacion.estilizado

            val instrumentoOrigenLabelView = recibo.reciboCobroInstrumentoOrigenTitulo
            // This when has no else, so Cuenta and Telefono cover every possible origen, and the
            // title always gets a value.
            instrumentoOrigenLabelView.text = when(operacion.origen) {
              is Cuenta -> getString(R.string.recibo_operacion_cuenta_origen_cobro)
              is Telefono -> getString(R.string.recibo_operacion_telefono_origen_cobro)
            }
            // Only the TERCEROS_OTRO_BANCO type fills the source instrument value. Other types
            // leave that view as the layout defines it.
            when(operacion.tipoCobro) {
              Cobro.Tipo.TERCEROS_OTRO_BANCO -> {
                val instrumentoOrigenView = recibo.reciboCobroInstrumentoOrigen
                instrumentoOrigenView.text = when(operacion.origen) {
                  is Cuenta -> operacion.cuentaOrigen.numero.formatAccount20()
                  is Telefono -> operacion.telefonoOrigen.formatPhone()
                }
              }
            }
          }
        }
      }
    }

    // beneficiario
    binding.addBeneficiaryCheckBox.isChecked = false

    // The beneficiary is built before the checkbox decision, because the decision needs it to be
    // non-null and the accept handler passes it on.
    val beneficiario = buildBeneficiario(resultadoState.resultadoOperacion)

    // All five conditions must hold: the host is MainActivity, the result did not fail, a
    // beneficiary exists, the user is not a guest, and the user is either not an
    // electronic-payment user or the operation is in foreign currency. For example, an
    // electronic-payment user with a local-currency operation gets no checkbox.
    if(hostActivity is MainActivity && resultadoState.resultadoOperacion.status != ResultadoOperacion.Status.FALLIDA && beneficiario != null && !bancaMovilViewModel.usuarioActual().isInvitado
      && (!bancaMovilViewModel.usuarioActual().isPagoElectronico || resultadoState.resultadoOperacion.operacion.isMonedaExtranjera)
    ) {

      // The box is shown unchecked, since the line before the build always clears it. The user has
      // to opt in.
      binding.addBeneficiaryCheckBox.visibility = View.VISIBLE

      binding.acceptButton.onClick {
        // Accepting with the box checked passes the built beneficiary on to the add-beneficiary
        // screen; unchecked, it only closes the receipt (ViewClickAction kind 1).
        if (binding.addBeneficiaryCheckBox.isChecked) findNavController().safeNavigate2(ActionAgregarBeneficiarioRecibo(beneficiario))
        else findNavController().popBackStack()
      }
    }
    else {
      // When the offer does not apply, the box is cleared, disabled and hidden, so no checked
      // state lingers from an earlier view.
      binding.addBeneficiaryCheckBox.apply {
        isChecked = false
        isEnabled = false
        visibility = View.GONE
      }

      // Accepting closes the receipt (ReciboOperacionFragmentHandler case 0).
      binding.acceptButton.onClick { ReciboOperacionFragmentHandler(this@ReciboOperacionFragment, 0)(null) }
    }

    // A failed result cannot be downloaded or shared, so both buttons are hidden and get no
    // handlers.
    if(resultadoState.resultadoOperacion.status == ResultadoOperacion.Status.FALLIDA) {
      binding.downloadButton.visibility = View.GONE
      binding.shareButton.visibility = View.GONE
    }
    else {
      // The image is saved, or put in the cache and shared (ReciboOperacionFragmentHandler 1, 2).
      binding.downloadButton.onClick { ReciboOperacionFragmentHandler(this@ReciboOperacionFragment, 1)(null) }

      binding.shareButton.onClick { ReciboOperacionFragmentHandler(this@ReciboOperacionFragment, 2)(null) }
    }

    // Both observers use viewLifecycleOwner, so they detach when the view is destroyed and attach
    // again with the next view, without piling up.
    operacionViewModel.apply {
      // Progress while the image is made, then its file (viewed or shared) or the error, once.
      compartiendo.observe(viewLifecycleOwner) { ReciboOperacionFragmentHandler(this@ReciboOperacionFragment, 3)(it) }
      // estado wraps its payload in a OneShotEvent that is consumed on delivery. A Pair goes to
      // case 4 and any other non-null payload to case 5, while a null from consume is dropped.
      estado.observe(viewLifecycleOwner) { evento: OneShotEvent ->
        when (val salida = evento.consume()) {
          is Pair<*, *> -> ReciboOperacionFragmentHandler(this@ReciboOperacionFragment, 4)(salida)
          null -> Unit
          else -> ReciboOperacionFragmentHandler(this@ReciboOperacionFragment, 5)(salida)
        }
      }
    }
  }

  // region < < AUX / UTILITY > >


  private fun buildBeneficiario(resultadoOperacion: ResultadoOperacion): Beneficiario? {
    // The result itself decides whether affiliating a beneficiary applies. When it does not, no
    // type-specific work is done and the checkbox stays hidden.
    if(!resultadoOperacion.requiereAfiliarBeneficiario) return null

    return when( val operacion = resultadoOperacion.operacion) {
      is Transferencia -> {
        // Transfers that carry qrUnificado never yield a beneficiary, whatever their destination
        // method.
        if (operacion.qrUnificado != null) {
          return null
        }

        // A null method means a non-immediate transfer. It is treated like an account destination
        // and keeps the transfer's currency.
        when (operacion.destino.metodo) {
          Metodo.CUENTA,
          null, // operacion de no inmediatas
          -> {
            Beneficiario(
              nombre = operacion.nombreBeneficiario,
              codigoBanco = operacion.banco.codigo,
              nombreBanco = operacion.banco.nombre,
              identificacion = operacion.identificacion,
              numeroCuenta = operacion.cuentaDestino.numero,
              tipoBeneficiario = Beneficiario.Tipo.TRANSFERENCIA,
              metodoDirectorio = operacion.tipoTransferencia.metodo,
              moneda = operacion.monto.moneda,
            )
          }
          // take and drop do not throw on short input. A phone shorter than codigo_area_len ends
          // up entirely in the prefix, leaving an empty number. Only the name goes through
          // replaceRegex with NAME_PATTERN before use.
          Metodo.TELEFONO -> {
            // el código de área va al prefijo y el resto al número
            Beneficiario(
              nombre = operacion.nombreBeneficiario.replaceRegex(AppUtils.NAME_PATTERN),
              codigoTelefono = operacion.telefonoDestino.take(resources.getInteger(R.integer.codigo_area_len)),
              telefonoContrato = operacion.telefonoDestino.drop(resources.getInteger(R.integer.codigo_area_len)),
              codigoBanco = operacion.banco.codigo,
              nombreBanco = operacion.banco.nombre,
              identificacion = operacion.identificacion,
              tipoBeneficiario = Beneficiario.Tipo.TRANSFERENCIA,
            )
          }
        }
      }

      is PagoTarjeta -> {
        // Card beneficiaries take their card type from detectarTipo applied to the number, and the
        // name is filtered with NAME_PATTERN as for phone transfers.
        Beneficiario(
          nombre = operacion.nombreBeneficiario.replaceRegex(AppUtils.NAME_PATTERN),
          codigoBanco = operacion.banco.codigo,
          nombreBanco = operacion.banco.nombre,
          identificacion = operacion.identificacion,
          numeroTarjetaDeCredito = operacion.tarjetaPagar.numero,
          tipoTarjeta = detectarTipo(operacion.tarjetaPagar.numero),
          tipoBeneficiario = Beneficiario.Tipo.PAGO_TDC,
          metodoDirectorio = operacion.tipoPagoTarjeta.metodo,
        )
      }

      is PagoServicio -> {
        // Phone-like services split the contract number into an area prefix of codigo_area_len
        // characters and the remainder. Contract-like services keep an empty prefix and the whole
        // value. A null contract becomes an empty string in both cases.
        val (codigoOperadora, telefono) = when(operacion.tipoPagoServicio) {
          PagoServicio.Tipo.MOVILNET_LEGACY,
          PagoServicio.Tipo.MOVISTAR_MOVIL_PREPAGO,
          PagoServicio.Tipo.MOVISTAR_FIJO_PREPAGO,
          PagoServicio.Tipo.CANTV,
          PagoServicio.Tipo.MOVILNET,
          PagoServicio.Tipo.DIGITEL_PREPAGO,
          PagoServicio.Tipo.DIGITEL_POSTPAGO
          -> Pair(
            operacion.numeroTelefonoContrato.orEmpty().take(resources.getInteger(R.integer.codigo_area_len)),
            operacion.numeroTelefonoContrato.orEmpty().drop(resources.getInteger(R.integer.codigo_area_len)),
          )
          PagoServicio.Tipo.MOVISTAR_MOVIL_POSTPAGO,
          PagoServicio.Tipo.MOVISTAR_FIJO_POSTPAGO,
          PagoServicio.Tipo.MOVISTAR_TV_PREPAGO,
          PagoServicio.Tipo.MOVISTAR_TV_POSTPAGO,
          PagoServicio.Tipo.ELECTRICIDAD,
          PagoServicio.Tipo.SIMPLE_TV,
          PagoServicio.Tipo.NETUNO,
          PagoServicio.Tipo.INTER_PREPAGO,
          PagoServicio.Tipo.INTER_POSTPAGO,
          PagoServicio.Tipo.SAREN
          -> Pair(
            "",
            operacion.numeroTelefonoContrato.orEmpty()
          )
        }
        // Service beneficiaries carry no name, bank or currency, only the type, identification,
        // phone or contract parts, and the directory method.
        Beneficiario(
          tipoBeneficiario = Beneficiario.Tipo.PAGO_SERVICIO,
          identificacion = operacion.identificacion,
          codigoTelefono = codigoOperadora,
          telefonoContrato = telefono,
          metodoDirectorio = operacion.tipoPagoServicio.metodo,
        )
      }

      is Exchange -> {
        // Exchange beneficiaries come from datosCVA, not from the account fields: only the
        // automatic buy-sell has one.
        operacion.datosCVA?.let { datosCVA -> Beneficiario(
          nombre = datosCVA.nombreBeneficiario,
          identificacion = datosCVA.identificacionBeneficiario,
          tipoBeneficiario = Beneficiario.Tipo.EXCHANGE,
          metodoDirectorio = operacion.metodoCambio,
          moneda = operacion.monto.moneda
        ) }
      }

      is Cobro -> {
        // A collection with no source method logs a warning and returns null, so no checkbox is
        // offered for it.
        when (operacion.origen.metodo) {
          null -> {
            Log.w(TAG, "Método de cobro no definido para beneficiario")
            null
          }

          Metodo.TELEFONO -> {
            // A phone source is split into prefix and number with codigo_area_len, just like
            // immediate transfers.
            Beneficiario(
              nombre = operacion.nombreDeudor,
              codigoTelefono = operacion.telefonoOrigen.take(resources.getInteger(R.integer.codigo_area_len)),
              telefonoContrato = operacion.telefonoOrigen.drop(resources.getInteger(R.integer.codigo_area_len)),
              codigoBanco = operacion.banco.codigo,
              nombreBanco = operacion.banco.nombre,
              identificacion = operacion.identificacion,
              tipoBeneficiario = Beneficiario.Tipo.COBRO,
              metodoDirectorio = operacion.tipoCobro.metodo,
            )
          }

          Metodo.CUENTA -> {
            // An account source stores the debtor's source account number. Both branches set
            // Beneficiario.Tipo.COBRO.
            Beneficiario(
              nombre = operacion.nombreDeudor,
              codigoBanco = operacion.banco.codigo,
              nombreBanco = operacion.banco.nombre,
              identificacion = operacion.identificacion,
              numeroCuenta = operacion.cuentaOrigen.numero,
              tipoBeneficiario = Beneficiario.Tipo.COBRO,
              metodoDirectorio = operacion.tipoCobro.metodo,
            )
          }
        }
      }

      else -> {
        // Any other operation type logs the whole result and yields no beneficiary, which also
        // keeps the checkbox hidden.
        Log.w(TAG, "No se pudo crear el beneficiario para afiliar.\nResultadoOperacion: $resultadoOperacion")
        null
      }
    }
  }

  // endregion
}
