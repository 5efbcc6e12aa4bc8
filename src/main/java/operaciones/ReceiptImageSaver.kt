/*
 * Turns a finished operation result into a PNG receipt and returns a URI for it. The runtime type
 * of the parcelable picks an offscreen layout. For general operation results, a second layout is
 * inflated into a container, and the views are then filled from the model; unsupported types throw
 * before anything is drawn. The filled root is measured at a fixed pixel width with free height,
 * laid out, drawn onto a bitmap and compressed as PNG. The image goes either to a fixed file in
 * the app cache or to a 'Mis Recibos' folder under public Pictures, through MediaStore on Android
 * 10 and later or a direct file plus media scan before.
 */
package operaciones

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.viewbinding.ViewBindings

import app.ui.binding.ReciboCobroCompartirBinding
import app.extensions.formatAccount20
import app.extensions.formatAmount
import app.extensions.formatCardNumber
import app.extensions.formatPhone
import app.extensions.maskAccount
import net.gardaro.samfpagomovil.main.talnetor.model.ResultadoTalneTor
import app.coroutines2.ScanCompletedListener
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.InstrumentoInmediato
import net.gardaro.samfpagomovil.main.cobros.model.Cobro
import net.gardaro.samfpagomovil.main.exchange.model.Exchange
import net.gardaro.samfpagomovil.main.operaciones.model.ReciboBanescoPagos
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Holds no fields, so every call builds its views, bitmap and output from its own arguments. Two
 * calls with toCache set write the same cache file, so the later image replaces the earlier one.
 */
internal object ReceiptImageSaver {
    /**
     * Builds, draws and stores one receipt. data decides the layout and content; builder is used
     * only for the one accepted type outside the two explicit branches; context supplies
     * inflation, resources and storage. toCache chooses the private cache file or the public
     * picture folder and is handed back as the pair's second member. Throws IllegalStateException
     * for an operation subtype without a layout, IllegalArgumentException for an unsupported data
     * type, NullPointerException for a required view absent from a layout, and IOException when no
     * URI could be produced.
     */
    @Suppress("NestedBlockDepth", "CyclomaticComplexMethod", "LongMethod")
    suspend fun renderReceipt(
        data: Parcelable,
        builder: ReciboCompartirViewModel,
        context: Context,
        toCache: Boolean,
    ): Pair<Uri, Boolean> {
        // Each branch must yield the root view to render plus a display file name; the name only
        // matters for the public folder, since the cache route writes under a fixed name.
        val (vista, nombreArchivo) =
            when (data) {
                is ResultadoOperacion -> {
                    // The concrete subtype of operacion is matched three times below: for the
                    // child layout, for filling fields and for the file name. Only the layout
                    // match throws on an unknown subtype; the field match would skip it and the
                    // name match would fall back to the generic label.
                    val operacion = data.operacion
                    val inflater = LayoutInflater.from(context)
                    // Inflated with no parent and never attached, so the view never reaches a
                    // window; its size comes only from the explicit measure and layout calls after
                    // the when.
                    val raiz = inflater.inflate(R.layout.compartir_recibo_operacion, null, false)
                    // The result is discarded: the call only checks that this view exists in the
                    // inflated root and throws, naming the resource, when it does not.
                    raiz.vistaRequerida<ImageView>(R.id.circulo_blanco_recibo_operacion_compartir)
                    // contenedor receives the type-specific child layout below, so all detail
                    // fields are later looked up under it rather than under raiz.
                    val contenedor = raiz.vistaRequerida<LinearLayout>(R.id.contenidoReciboOperacionCompartir)
                    val imageViewStatus = raiz.vistaRequerida<ImageView>(R.id.imageViewReciboOperacionCompartirStatus)
                    raiz.vistaRequerida<View>(R.id.recibo_operacion_compartir_separador)
                    val textViewTitulo = raiz.vistaRequerida<TextView>(R.id.reciboOperacionCompartirTitulo)
                    // The cast throws ClassCastException if the root of this layout is ever a
                    // different view group.
                    val vista = raiz as ConstraintLayout

                    // Example: a Cobro operation selects the cobro child layout; any subtype not
                    // listed stops the render here via error(), before titles or fields are
                    // touched.
                    val idLayout =
                        when (operacion) {
                            is Transferencia -> R.layout._compartir_recibo_transferencia
                            is PagoTarjeta -> R.layout._compartir_recibo_pago_tarjeta
                            is PagoServicio -> R.layout._compartir_recibo_pago_servicio
                            is Exchange -> R.layout._compartir_recibo_exchange
                            is Cobro -> R.layout._compartir_recibo_cobro
                            else -> error("Layout no definido para ${operacion.javaClass.simpleName}")
                        }
                    // attachToRoot is true, so the child layout's views become descendants of
                    // contenedor; every later lookup, and the binding in the Cobro branch,
                    // searches contenedor for them.
                    inflater.inflate(idLayout, contenedor, true)

                    // This when has no else, so it must stay exhaustive over Status; adding a
                    // status constant means updating it, the title block below and both status
                    // whens of the mobile payment branch.
                    val idIcono =
                        when (data.status) {
                            ResultadoOperacion.Status.EXITOSA -> R.drawable.ic_banesco_pago_exitoso
                            ResultadoOperacion.Status.EN_PROCESO -> R.drawable.ic_banesco_pago_en_proceso
                            ResultadoOperacion.Status.FALLIDA -> R.drawable.ic_banesco_pago_fallido
                        }
                    // The icon is set as the view's background, not its image content, so it is
                    // drawn to the view's bounds.
                    imageViewStatus.background = context.getDrawable(idIcono)

                    // Title text and color follow the same three statuses as the icon, each status
                    // with its own string and color resource.
                    when (data.status) {
                        ResultadoOperacion.Status.EXITOSA -> {
                            textViewTitulo.text = context.getString(R.string.recibo_operacion_titulo_status_exitosa)
                            textViewTitulo.setTextColor(context.getColor(R.color.verdeDayNight))
                        }

                        ResultadoOperacion.Status.EN_PROCESO -> {
                            textViewTitulo.text = context.getString(R.string.recibo_operacion_titulo_status_en_proceso)
                            textViewTitulo.setTextColor(context.getColor(R.color.banescoAmarilloSec))
                        }

                        ResultadoOperacion.Status.FALLIDA -> {
                            textViewTitulo.text = context.getString(R.string.recibo_operacion_titulo_status_fallida)
                            textViewTitulo.setTextColor(context.getColor(R.color.rojoDayNight))
                        }
                    }

                    // These four ids must exist in every child layout: findViewById returns null
                    // when one is absent, and setting text on it then throws. They are filled for
                    // all five subtypes, including Cobro, whose branch below never checks them
                    // itself.
                    contenedor.run {
                        findViewById<TextView>(R.id.reciboOperacionCompartirNumeroReferencia).text =
                            data.numeroReferencia
                        findViewById<TextView>(R.id.reciboOperacionCompartirFechaHora).text =
                            data.fechaHora
                        findViewById<TextView>(R.id.reciboOperacionCompartirMonto).text =
                            operacion.monto.formateadoConMoneda()
                        findViewById<TextView>(R.id.reciboOperacionCompartirDescripcion).text =
                            operacion.descripcion
                    }

                    // Per-type details. The Transferencia, PagoTarjeta, PagoServicio and Exchange
                    // branches first resolve every id they rely on, discarding some results, so a
                    // layout lacking any of them fails before its fields are written. The Cobro
                    // branch relies on the generated binding for the same check.
                    when (operacion) {
                        is Transferencia -> {
                            // Presence checks of the shared ids already filled above; they only
                            // throw if the transfer layout lacks them.
                            contenedor.vistaRequerida<TextView>(R.id.reciboOperacionCompartirDescripcion)
                            contenedor.vistaRequerida<TextView>(R.id.reciboOperacionCompartirDescripcionTitulo)
                            contenedor.vistaRequerida<TextView>(R.id.reciboOperacionCompartirFechaHora)
                            contenedor.vistaRequerida<TextView>(R.id.reciboOperacionCompartirMonto)
                            contenedor.vistaRequerida<TextView>(R.id.reciboOperacionCompartirNumeroReferencia)
                            val textViewBancoReceptor =
                                contenedor.vistaRequerida<TextView>(R.id.reciboTransferenciaCompartirBancoReceptor)
                            contenedor.vistaRequerida<TextView>(R.id.reciboTransferenciaCompartirBancoReceptorTitulo)
                            val textViewCuentaOrigen =
                                contenedor.vistaRequerida<TextView>(R.id.reciboTransferenciaCompartirCuentaOrigen)
                            val textViewMetodoInmediata =
                                contenedor.vistaRequerida<TextView>(R.id.reciboTransferenciaCompartirMetodoInmediata)
                            val textViewMetodoInmediataTitulo =
                                contenedor.vistaRequerida<TextView>(R.id.reciboTransferenciaCompartirMetodoInmediataTitulo)
                            val textViewNombreBeneficiario =
                                contenedor.vistaRequerida<TextView>(R.id.reciboTransferenciaCompartirNombreBeneficiario)
                            contenedor.vistaRequerida<TextView>(R.id.reciboTransferenciaCompartirNombreBeneficiarioTitulo)
                            val textViewNumeroCuentaMoneda =
                                contenedor.vistaRequerida<TextView>(R.id.reciboTransferenciaCompartirNumeroCuentaMoneda)
                            val textViewNumeroCuentaMonedaTitulo =
                                contenedor.vistaRequerida<TextView>(R.id.reciboTransferenciaCompartirNumeroCuentaMonedaTitulo)

                            val transferencia = operacion

                            // The method rows are revealed only for immediate transfers and keep
                            // their layout-defined visibility otherwise. destino.metodo must be
                            // non-null here; the !! throws NullPointerException for an immediate
                            // transfer without a method.
                            if (transferencia.isInmediata) {
                                textViewMetodoInmediataTitulo.visibility = View.VISIBLE
                                textViewMetodoInmediata.visibility = View.VISIBLE
                                textViewMetodoInmediata.text =
                                    context.resources.getString(transferencia.destino.metodo!!.idDescripcion)
                            }

                            textViewCuentaOrigen.text = transferencia.cuentaOrigen.formateadoUsuario()
                            textViewBancoReceptor.text = transferencia.banco.nombre
                            textViewNombreBeneficiario.text = transferencia.nombreBeneficiario

                            // Only a foreign-currency TERCERO_BANESCO transfer, whose value is the
                            // currency, gets the currency title. Only immediate
                            // transfers distinguish an account destination from a phone
                            // destination.
                            textViewNumeroCuentaMonedaTitulo.text =
                                when {
                                    // Branches are tried top to bottom, so a foreign-currency
                                    // transfer of this type gets the currency title even when it
                                    // is also immediate. Example: an immediate transfer with a
                                    // Telefono destino falls to the second branch and gets the
                                    // phone-number title; a non-immediate transfer of any other
                                    // kind takes the else and gets the destination-account title.
                                    transferencia.isMonedaExtranjera && transferencia.tipoTransferencia == Transferencia.Tipo.TERCERO_BANESCO -> {
                                        context.resources.getString(R.string.recibo_operacion_moneda)
                                    }
                                    transferencia.isInmediata -> {
                                        when (transferencia.destino) {
                                            is InstrumentoInmediato.Cuenta -> {
                                                context.resources.getString(
                                                    R.string.recibo_operacion_cuenta_destino,
                                                )
                                            }
                                            is InstrumentoInmediato.Telefono -> {
                                                context.resources.getString(
                                                    R.string.recibo_operacion_numero_telefono,
                                                )
                                            }
                                        }
                                    }
                                    else -> {
                                        context.resources.getString(
                                            R.string.recibo_operacion_cuenta_destino,
                                        )
                                    }
                                }

                            // The value is chosen by tipoTransferencia in an exhaustive when, so a
                            // new Tipo constant must get a branch here. The choice has to agree
                            // with the title chosen above: a currency title pairs with the
                            // currency, a phone title with a phone number.
                            textViewNumeroCuentaMoneda.text =
                                when (transferencia.tipoTransferencia) {
                                    // Only this type shows the destination through the account's
                                    // own user format; the other account cases format the raw
                                    // number with formatAccount20.
                                    Transferencia.Tipo.TITULAR_BANESCO -> transferencia.cuentaDestino.formateadoUsuario()

                                    Transferencia.Tipo.TITULAR_OTRO_BANCO, Transferencia.Tipo.TERCERO_OTRO_BANCO ->
                                        transferencia.cuentaDestino.numero.formatAccount20()

                                    Transferencia.Tipo.TERCERO_BANESCO -> {
                                        when {
                                            // Mirrors the title rule: a foreign-currency transfer
                                            // shows the formatted currency of its amount instead
                                            // of an account number.
                                            transferencia.isMonedaExtranjera -> transferencia.monto.moneda.formateada

                                            else -> transferencia.cuentaDestino.numero.formatAccount20()
                                        }
                                    }

                                    // For both immediate types destino decides the value: a Cuenta
                                    // shows the account number through formatAccount20, a Telefono
                                    // shows telefonoDestino through formatPhone. These whens over
                                    // destino have no else, so they must cover every
                                    // InstrumentoInmediato subtype.
                                    Transferencia.Tipo.INMEDIATA_TITULAR_OTRO_BANCO -> {
                                        when (transferencia.destino) {
                                            is InstrumentoInmediato.Cuenta ->
                                                transferencia.cuentaDestino.numero.formatAccount20()

                                            is InstrumentoInmediato.Telefono ->
                                                transferencia.telefonoDestino.formatPhone()
                                        }
                                    }

                                    // Same account-or-phone rule as the branch above, for the
                                    // other immediate type.
                                    Transferencia.Tipo.INMEDIATA_TERCEROS_OTRO_BANCO -> {
                                        when (transferencia.destino) {
                                            is InstrumentoInmediato.Cuenta ->
                                                transferencia.cuentaDestino.numero.formatAccount20()

                                            is InstrumentoInmediato.Telefono ->
                                                transferencia.telefonoDestino.formatPhone()
                                        }
                                    }
                                }
                        }

                        is PagoTarjeta -> {
                            contenedor.vistaRequerida<TextView>(R.id.reciboOperacionCompartirDescripcion)
                            contenedor.vistaRequerida<TextView>(R.id.reciboOperacionCompartirDescripcionTitulo)
                            contenedor.vistaRequerida<TextView>(R.id.reciboOperacionCompartirFechaHora)
                            contenedor.vistaRequerida<TextView>(R.id.reciboOperacionCompartirMonto)
                            contenedor.vistaRequerida<TextView>(R.id.reciboOperacionCompartirNumeroReferencia)
                            val textViewBancoReceptor =
                                contenedor.vistaRequerida<TextView>(R.id.reciboPagoTarjetaCompartirBancoReceptor)
                            contenedor.vistaRequerida<TextView>(R.id.reciboPagoTarjetaCompartirBancoReceptorTitulo)
                            val textViewCuentaOrigen =
                                contenedor.vistaRequerida<TextView>(R.id.reciboPagoTarjetaCompartirCuentaOrigen)
                            val textViewNombreBeneficiario =
                                contenedor.vistaRequerida<TextView>(R.id.reciboPagoTarjetaCompartirNombreBeneficiario)
                            contenedor.vistaRequerida<TextView>(R.id.reciboPagoTarjetaCompartirNombreBeneficiarioTitulo)
                            val textViewNumeroTarjeta =
                                contenedor.vistaRequerida<TextView>(R.id.reciboPagoTarjetaCompartirNumeroTarjeta)
                            val textViewNumeroTarjetaTitulo =
                                contenedor.vistaRequerida<TextView>(R.id.reciboPagoTarjetaCompartirNumeroTarjetaTitulo)

                            val pagoTarjeta = operacion

                            textViewCuentaOrigen.text = pagoTarjeta.cuentaOrigen.formateadoUsuario()
                            textViewBancoReceptor.text = pagoTarjeta.banco.nombre
                            textViewNombreBeneficiario.text = pagoTarjeta.nombreBeneficiario

                            // Every card payment type gets the same title.
                            textViewNumeroTarjetaTitulo.text =
                                context.resources.getString(R.string.recibo_operacion_tarjeta_pagar)

                            // The first two types show the card through its own user format; the
                            // remaining three format the raw number with formatCardNumber. The
                            // when has no else, so a new card type must join one of the two
                            // groups.
                            textViewNumeroTarjeta.text =
                                when (pagoTarjeta.tipoPagoTarjeta) {
                                    PagoTarjeta.Tipo.PREPAGADA_TITULAR_BANESCO, PagoTarjeta.Tipo.TITULAR_BANESCO -> {
                                        pagoTarjeta.tarjetaPagar.formateadoUsuario()
                                    }

                                    PagoTarjeta.Tipo.TERCERO_BANESCO,
                                    PagoTarjeta.Tipo.TITULAR_OTRO_BANCO,
                                    PagoTarjeta.Tipo.TERCERO_OTRO_BANCO -> {
                                        pagoTarjeta.tarjetaPagar.numero.formatCardNumber()
                                    }
                                }
                        }

                        is PagoServicio -> {
                            // Unlike the two branches above, this one keeps the description, its
                            // title and the amount views, because later steps retitle, hide or
                            // re-pad them.
                            val textViewDescripcion =
                                contenedor.vistaRequerida<TextView>(R.id.reciboOperacionCompartirDescripcion)
                            val textViewDescripcionTitulo =
                                contenedor.vistaRequerida<TextView>(R.id.reciboOperacionCompartirDescripcionTitulo)
                            contenedor.vistaRequerida<TextView>(R.id.reciboOperacionCompartirFechaHora)
                            val textViewMonto =
                                contenedor.vistaRequerida<TextView>(R.id.reciboOperacionCompartirMonto)
                            contenedor.vistaRequerida<TextView>(R.id.reciboOperacionCompartirNumeroReferencia)
                            val textViewCuentaOrigen =
                                contenedor.vistaRequerida<TextView>(R.id.reciboPagoServicioCompartirCuentaOrigen)
                            val textViewFechaEmision =
                                contenedor.vistaRequerida<TextView>(R.id.reciboPagoServicioCompartirFechaEmision)
                            val textViewFechaEmisionTitulo =
                                contenedor.vistaRequerida<TextView>(R.id.reciboPagoServicioCompartirFechaEmisionTitulo)
                            val textViewIdentificacion =
                                contenedor.vistaRequerida<TextView>(R.id.reciboPagoServicioCompartirIdentificacion)
                            val textViewIdentificacionTitulo =
                                contenedor.vistaRequerida<TextView>(R.id.reciboPagoServicioCompartirIdentificacionTitulo)
                            val textViewNombreBeneficiario =
                                contenedor.vistaRequerida<TextView>(R.id.reciboPagoServicioCompartirNombreBeneficiario)
                            val textViewNombreBeneficiarioTitulo =
                                contenedor.vistaRequerida<TextView>(R.id.reciboPagoServicioCompartirNombreBeneficiarioTitulo)
                            val textViewNumeroTelefonoContrato =
                                contenedor.vistaRequerida<TextView>(R.id.reciboPagoServicioCompartirNumeroTelefonoContrato)
                            val textViewNumeroTelefonoContratoTitulo =
                                contenedor.vistaRequerida<TextView>(R.id.reciboPagoServicioCompartirNumeroTelefonoContratoTitulo)

                            val pagoServicio = operacion

                            textViewCuentaOrigen.text = pagoServicio.cuentaOrigen.formateadoUsuario()

                            // Yields the title and the value of the phone-or-contract row
                            // together. Phone-like types turn a null number into an empty string
                            // before formatPhone; contract-like types pass the raw nullable value,
                            // and a null then shows as empty text.
                            val (textoTitulo, textoTelefonoContrato) =
                                when (pagoServicio.tipoPagoServicio) {
                                    // Example: any of these three types gets the mobile-number
                                    // title and a phone-formatted value.
                                    PagoServicio.Tipo.MOVILNET_LEGACY,
                                    PagoServicio.Tipo.MOVILNET,
                                    PagoServicio.Tipo.MOVISTAR_MOVIL_PREPAGO -> {
                                        Pair(
                                            context.resources.getString(R.string.recibo_operacion_numero_movil),
                                            pagoServicio.numeroTelefonoContrato.orEmpty().formatPhone(),
                                        )
                                    }

                                    PagoServicio.Tipo.MOVISTAR_FIJO_PREPAGO -> {
                                        Pair(
                                            context.resources.getString(R.string.recibo_operacion_numero_telefono),
                                            pagoServicio.numeroTelefonoContrato.orEmpty().formatPhone(),
                                        )
                                    }

                                    PagoServicio.Tipo.CANTV -> {
                                        Pair(
                                            context.resources.getString(R.string.recibo_operacion_numero_cantv),
                                            pagoServicio.numeroTelefonoContrato.orEmpty().formatPhone(),
                                        )
                                    }

                                    PagoServicio.Tipo.DIGITEL_PREPAGO, PagoServicio.Tipo.DIGITEL_POSTPAGO -> {
                                        Pair(
                                            context.resources.getString(R.string.recibo_operacion_numero_linea_digitel),
                                            pagoServicio.numeroTelefonoContrato.orEmpty().formatPhone(),
                                        )
                                    }

                                    // These five share the contract title and show the value
                                    // unformatted.
                                    PagoServicio.Tipo.MOVISTAR_MOVIL_POSTPAGO,
                                    PagoServicio.Tipo.MOVISTAR_FIJO_POSTPAGO,
                                    PagoServicio.Tipo.MOVISTAR_TV_PREPAGO,
                                    PagoServicio.Tipo.MOVISTAR_TV_POSTPAGO,
                                    PagoServicio.Tipo.ELECTRICIDAD ->
                                        Pair(
                                            context.resources.getString(R.string.recibo_operacion_numero_contrato),
                                            pagoServicio.numeroTelefonoContrato,
                                        )

                                    PagoServicio.Tipo.SIMPLE_TV -> {
                                        Pair(
                                            context.resources.getString(R.string.recibo_operacion_tarjeta_simpletv),
                                            pagoServicio.numeroTelefonoContrato,
                                        )
                                    }

                                    PagoServicio.Tipo.NETUNO -> {
                                        Pair(
                                            context.resources.getString(R.string.recibo_operacion_cuenta_netuno),
                                            pagoServicio.numeroTelefonoContrato,
                                        )
                                    }

                                    PagoServicio.Tipo.INTER_PREPAGO, PagoServicio.Tipo.INTER_POSTPAGO -> {
                                        Pair(
                                            context.resources.getString(R.string.recibo_operacion_codigo_inter),
                                            pagoServicio.numeroTelefonoContrato,
                                        )
                                    }

                                    PagoServicio.Tipo.SAREN -> {
                                        Pair(
                                            context.resources.getString(R.string.recibo_operacion_planilla_saren),
                                            pagoServicio.numeroTelefonoContrato,
                                        )
                                    }
                                }

                            textViewNumeroTelefonoContratoTitulo.text = textoTitulo
                            textViewNumeroTelefonoContrato.text = textoTelefonoContrato

                            // Only this type reveals the beneficiary, identification and
                            // issue-date rows. planillaSaren is read with safe calls, so a null
                            // planilla leaves the rows visible but empty instead of throwing.
                            if (pagoServicio.tipoPagoServicio == PagoServicio.Tipo.SAREN) {
                                textViewNombreBeneficiarioTitulo.visibility = View.VISIBLE
                                textViewNombreBeneficiario.visibility = View.VISIBLE
                                textViewNombreBeneficiario.text = pagoServicio.planillaSaren?.nombreBeneficiario
                                textViewIdentificacionTitulo.visibility = View.VISIBLE
                                textViewIdentificacion.visibility = View.VISIBLE
                                textViewIdentificacion.text = pagoServicio.planillaSaren?.identificacion?.estilizado
                                textViewFechaEmisionTitulo.visibility = View.VISIBLE
                                textViewFechaEmision.visibility = View.VISIBLE
                                textViewFechaEmision.text = pagoServicio.planillaSaren?.fechaEmision
                            }

                            // Only the title text changes for the two types in that list; their
                            // value is set in the next step like the others.
                            textViewDescripcionTitulo.run {
                                val listDigitel = listOf(PagoServicio.Tipo.DIGITEL_PREPAGO, PagoServicio.Tipo.DIGITEL_POSTPAGO)
                                if (pagoServicio.tipoPagoServicio in listDigitel) {
                                    text = context.resources.getString(R.string.recibo_operacion_descripcion_digitel)
                                }
                            }

                            // Exhaustive over the service types with no else, so a new type must
                            // join one of the two groups. The first three hide both description
                            // rows and set the amount's bottom padding to zero while keeping its
                            // other paddings; all other types set the description value again from
                            // pagoServicio.descripcion.
                            when (pagoServicio.tipoPagoServicio) {
                                PagoServicio.Tipo.MOVILNET_LEGACY,
                                PagoServicio.Tipo.CANTV,
                                PagoServicio.Tipo.ELECTRICIDAD -> {
                                    textViewDescripcionTitulo.visibility = View.GONE
                                    textViewDescripcion.visibility = View.GONE
                                    textViewMonto.setPadding(
                                        textViewMonto.paddingLeft,
                                        textViewMonto.paddingTop,
                                        textViewMonto.paddingRight,
                                        0,
                                    )
                                }

                                PagoServicio.Tipo.MOVISTAR_MOVIL_PREPAGO, PagoServicio.Tipo.MOVILNET,
                                PagoServicio.Tipo.MOVISTAR_FIJO_PREPAGO, PagoServicio.Tipo.DIGITEL_PREPAGO,
                                PagoServicio.Tipo.DIGITEL_POSTPAGO, PagoServicio.Tipo.MOVISTAR_MOVIL_POSTPAGO,
                                PagoServicio.Tipo.MOVISTAR_FIJO_POSTPAGO, PagoServicio.Tipo.MOVISTAR_TV_PREPAGO,
                                PagoServicio.Tipo.MOVISTAR_TV_POSTPAGO, PagoServicio.Tipo.SIMPLE_TV,
                                PagoServicio.Tipo.NETUNO, PagoServicio.Tipo.INTER_PREPAGO,
                                PagoServicio.Tipo.INTER_POSTPAGO, PagoServicio.Tipo.SAREN ->
                                    textViewDescripcion.text =
                                        pagoServicio.descripcion
                            }
                        }

                        is Exchange -> {
                            // Every Exchange row is resolved first; several rows are then
                            // retitled, hidden or revealed by tipo, with COMPRA_VENTA_AUTO
                            // differing most from the others.
                            val textViewComision =
                                contenedor.vistaRequerida<TextView>(R.id.reciboExchangeCompartirComision)
                            val textViewComisionTitulo =
                                contenedor.vistaRequerida<TextView>(R.id.reciboExchangeCompartirComisionTitulo)
                            val textViewCuentaDestino =
                                contenedor.vistaRequerida<TextView>(R.id.reciboExchangeCompartirCuentaDestino)
                            val textViewCuentaDestinoTitulo =
                                contenedor.vistaRequerida<TextView>(R.id.reciboExchangeCompartirCuentaDestinoTitulo)
                            val textViewCuentaOrigen =
                                contenedor.vistaRequerida<TextView>(R.id.reciboExchangeCompartirCuentaOrigen)
                            val textViewCuentaOrigenTitulo =
                                contenedor.vistaRequerida<TextView>(R.id.reciboExchangeCompartirCuentaOrigenTitulo)
                            val textViewDescripcionDestino =
                                contenedor.vistaRequerida<TextView>(R.id.reciboExchangeCompartirDescripcionDestino)
                            val textViewDescripcionDestinoTitulo =
                                contenedor.vistaRequerida<TextView>(R.id.reciboExchangeCompartirDescripcionDestinoTitulo)
                            val textViewDescripcionOrigen =
                                contenedor.vistaRequerida<TextView>(R.id.reciboExchangeCompartirDescripcionOrigen)
                            val textViewDescripcionOrigenTitulo =
                                contenedor.vistaRequerida<TextView>(R.id.reciboExchangeCompartirDescripcionOrigenTitulo)
                            val textViewIdentificacion =
                                contenedor.vistaRequerida<TextView>(R.id.reciboExchangeCompartirIdentificacion)
                            val textViewIdentificacionTitulo =
                                contenedor.vistaRequerida<TextView>(R.id.reciboExchangeCompartirIdentificacionTitulo)
                            val textViewMetodoCambio =
                                contenedor.vistaRequerida<TextView>(R.id.reciboExchangeCompartirMetodoCambio)
                            val textViewMetodoCambioTitulo =
                                contenedor.vistaRequerida<TextView>(R.id.reciboExchangeCompartirMetodoCambioTitulo)
                            val textViewMontoDerivado =
                                contenedor.vistaRequerida<TextView>(R.id.reciboExchangeCompartirMontoDerivado)
                            val textViewMontoDerivadoTitulo =
                                contenedor.vistaRequerida<TextView>(R.id.reciboExchangeCompartirMontoDerivadoTitulo)
                            val textViewMontoTotal =
                                contenedor.vistaRequerida<TextView>(R.id.reciboExchangeCompartirMontoTotal)
                            val textViewMontoTotalTitulo =
                                contenedor.vistaRequerida<TextView>(R.id.reciboExchangeCompartirMontoTotalTitulo)
                            val textViewNombreBeneficiario =
                                contenedor.vistaRequerida<TextView>(R.id.reciboExchangeCompartirNombreBeneficiario)
                            val textViewNombreBeneficiarioTitulo =
                                contenedor.vistaRequerida<TextView>(R.id.reciboExchangeCompartirNombreBeneficiarioTitulo)
                            val textViewTasaCambio =
                                contenedor.vistaRequerida<TextView>(R.id.reciboExchangeCompartirTasaCambio)
                            val textViewTasaCambioTitulo =
                                contenedor.vistaRequerida<TextView>(R.id.reciboExchangeCompartirTasaCambioTitulo)
                            val textViewDescripcion =
                                contenedor.vistaRequerida<TextView>(R.id.reciboOperacionCompartirDescripcion)
                            contenedor.vistaRequerida<TextView>(R.id.reciboOperacionCompartirDescripcionTitulo)
                            contenedor.vistaRequerida<TextView>(R.id.reciboOperacionCompartirFechaHora)
                            contenedor.vistaRequerida<TextView>(R.id.reciboOperacionCompartirMonto)
                            contenedor.vistaRequerida<TextView>(R.id.reciboOperacionCompartirMontoTitulo)
                            contenedor.vistaRequerida<TextView>(R.id.reciboOperacionCompartirNumeroReferencia)

                            // Method title by tipo: COMPRA and ORDEN_DE_COMPRA share the buy
                            // string, while COMPRA_VENTA_AUTO and any other constant get an empty
                            // title.
                            textViewMetodoCambioTitulo.text =
                                when (operacion.tipo) {
                                    Exchange.Tipo.VENTA -> {
                                        context.resources.getString(R.string.recibo_operacion_metodo_cambio_exchange_venta)
                                    }
                                    Exchange.Tipo.COMPRA, Exchange.Tipo.ORDEN_DE_COMPRA -> {
                                        context.resources.getString(R.string.recibo_operacion_metodo_cambio_exchange_compra)
                                    }
                                    Exchange.Tipo.COMPRA_VENTA_AUTO -> ""
                                    else -> ""
                                }

                            // servicioCambio carries a string resource id, resolved here into the
                            // displayed method.
                            textViewMetodoCambio.text = operacion.servicioCambio.nombreRes.let(context.resources::getString)

                            // Text is set before this, so both views hold values even when the
                            // automatic type hides them.
                            if (operacion.tipo == Exchange.Tipo.COMPRA_VENTA_AUTO) {
                                textViewMetodoCambioTitulo.visibility = View.GONE
                                textViewMetodoCambio.visibility = View.GONE
                            }

                            // Origin title: VENTA and COMPRA_VENTA_AUTO share one string, the two
                            // buy types share another, any other constant gets an empty title.
                            textViewCuentaOrigenTitulo.text =
                                when (operacion.tipo) {
                                    Exchange.Tipo.VENTA, Exchange.Tipo.COMPRA_VENTA_AUTO -> {
                                        context.resources.getString(
                                            R.string.recibo_operacion_cuenta_origen_exchange_venta_cv_auto,
                                        )
                                    }

                                    Exchange.Tipo.COMPRA, Exchange.Tipo.ORDEN_DE_COMPRA -> {
                                        context.resources.getString(
                                            R.string.recibo_operacion_cuenta_origen_exchange_compra,
                                        )
                                    }
                                    else -> ""
                                }

                            textViewCuentaOrigen.text = operacion.cuentaOrigen.formateadoUsuario()

                            // Three distinct destination titles; the automatic type's title is set
                            // here but hidden just below together with its account.
                            textViewCuentaDestinoTitulo.text =
                                when (operacion.tipo) {
                                    Exchange.Tipo.VENTA -> {
                                        context.resources.getString(
                                            R.string.recibo_operacion_cuenta_destino_exchange_venta,
                                        )
                                    }

                                    Exchange.Tipo.COMPRA, Exchange.Tipo.ORDEN_DE_COMPRA -> {
                                        context.resources.getString(
                                            R.string.recibo_operacion_cuenta_destino_exchange_compra,
                                        )
                                    }

                                    Exchange.Tipo.COMPRA_VENTA_AUTO -> {
                                        context.resources.getString(
                                            R.string.recibo_operacion_cuenta_nacional_exchange_compra_venta_auto,
                                        )
                                    }
                                    else -> ""
                                }

                            textViewCuentaDestino.text = operacion.cuentaDestino.formateadoUsuario()

                            if (operacion.tipo == Exchange.Tipo.COMPRA_VENTA_AUTO) {
                                textViewCuentaDestinoTitulo.visibility = View.GONE
                                textViewCuentaDestino.visibility = View.GONE
                            }

                            // Only the automatic type reveals identification and beneficiary name,
                            // both read from datosCVA, which must be non-null for it; the !!
                            // throws NullPointerException otherwise.
                            if (operacion.tipo == Exchange.Tipo.COMPRA_VENTA_AUTO) {
                                textViewIdentificacionTitulo.visibility = View.VISIBLE
                                textViewIdentificacion.visibility = View.VISIBLE
                                textViewIdentificacion.text =
                                    operacion.datosCVA!!.identificacionBeneficiario.estilizado
                                textViewNombreBeneficiarioTitulo.visibility = View.VISIBLE
                                textViewNombreBeneficiario.visibility = View.VISIBLE
                                textViewNombreBeneficiario.text = operacion.datosCVA!!.nombreBeneficiario
                            }

                            // The rate title depends on tipo and, for sales and buys, on
                            // servicioCambio. Example: VENTA with MESA_CAMBIO gets
                            // recibo_operacion_tasa_cambio_exchange_venta_mesa, VENTA with any
                            // other service gets recibo_operacion_tasa_cambio_exchange_venta; for
                            // the buy types both MESA_CAMBIO and MESA_CAMBIO_ORDEN_DE_COMPRA_CVA
                            // get the buy _mesa string.
                            textViewTasaCambioTitulo.text =
                                when (operacion.tipo) {
                                    Exchange.Tipo.VENTA -> {
                                        when (operacion.servicioCambio) {
                                            Exchange.ServicioCambio.MESA_CAMBIO -> {
                                                context.resources.getString(
                                                    R.string.recibo_operacion_tasa_cambio_exchange_venta_mesa,
                                                )
                                            }

                                            else -> {
                                                context.resources.getString(
                                                    R.string.recibo_operacion_tasa_cambio_exchange_venta,
                                                )
                                            }
                                        }
                                    }

                                    Exchange.Tipo.COMPRA, Exchange.Tipo.ORDEN_DE_COMPRA -> {
                                        when (operacion.servicioCambio) {
                                            Exchange.ServicioCambio.MESA_CAMBIO,
                                            Exchange.ServicioCambio.MESA_CAMBIO_ORDEN_DE_COMPRA_CVA -> {
                                                context.resources.getString(
                                                    R.string.recibo_operacion_tasa_cambio_exchange_compra_mesa,
                                                )
                                            }

                                            else -> {
                                                context.resources.getString(
                                                    R.string.recibo_operacion_tasa_cambio_exchange_compra,
                                                )
                                            }
                                        }
                                    }

                                    Exchange.Tipo.COMPRA_VENTA_AUTO -> {
                                        context.resources.getString(
                                            R.string.recibo_operacion_tasa_cambio_exchange_compra_venta_auto,
                                        )
                                    }
                                    else -> ""
                                }

                            textViewTasaCambio.text = operacion.tasaCambioFormateada

                            // The automatic type hides the derived amount and commission rows.
                            // Every other type fills them, and oferta must then be non-null, since
                            // the commission reads it through !!.
                            if (operacion.tipo == Exchange.Tipo.COMPRA_VENTA_AUTO) {
                                textViewMontoDerivadoTitulo.visibility = View.GONE
                                textViewMontoDerivado.visibility = View.GONE
                                textViewComisionTitulo.visibility = View.GONE
                                textViewComision.visibility = View.GONE
                            } else {
                                textViewMontoDerivado.text = operacion.montoDerivadoFormateado
                                textViewComision.text = operacion.oferta!!.montoComision.formateadoConMoneda()
                            }

                            // Total title: one string per group, empty for constants outside the
                            // three groups.
                            textViewMontoTotalTitulo.text =
                                when (operacion.tipo) {
                                    Exchange.Tipo.VENTA -> {
                                        context.resources.getString(
                                            R.string.recibo_operacion_monto_total_exchange_venta,
                                        )
                                    }

                                    Exchange.Tipo.COMPRA, Exchange.Tipo.ORDEN_DE_COMPRA -> {
                                        context.resources.getString(
                                            R.string.recibo_operacion_monto_total_exchange_compra,
                                        )
                                    }

                                    Exchange.Tipo.COMPRA_VENTA_AUTO -> {
                                        context.resources.getString(
                                            R.string.recibo_operacion_monto_total_exchange_compra_venta_auto,
                                        )
                                    }
                                    else -> ""
                                }

                            // The automatic type shows a conversion instead of the model's
                            // formatted total: origin currency and total value, an equals sign,
                            // then destination currency and derived value, each value through
                            // formatAmount(false). With currencies formatted as A and B, a total t
                            // and a derived amount d read 'A t = B d'. oferta must be non-null
                            // here as well.
                            textViewMontoTotal.text =
                                if (operacion.tipo == Exchange.Tipo.COMPRA_VENTA_AUTO) {
                                    "${operacion.cuentaOrigen.moneda.formateada} " +
                                        "${operacion.oferta!!.montoTotal.valor.formatAmount(false)} = " +
                                        "${operacion.cuentaDestino.moneda.formateada} " +
                                        operacion.oferta!!.montoDerivado.valor.formatAmount(false)
                                } else {
                                    operacion.montoTotalFormateado
                                }

                            // A true unicaDescripcionOrigen hides both origin description rows;
                            // the text is assigned either way, so only visibility depends on the
                            // flag.
                            val debeMostrarDescripcionOrigen = !operacion.unicaDescripcionOrigen
                            textViewDescripcionOrigenTitulo.visibility =
                                if (debeMostrarDescripcionOrigen) View.VISIBLE else View.GONE
                            textViewDescripcionOrigen.visibility =
                                if (debeMostrarDescripcionOrigen) View.VISIBLE else View.GONE
                            textViewDescripcionOrigen.text = operacion.descripcionOrigen

                            // Same rule for the destination description, driven by
                            // unicaDescripcionDestino.
                            val debeMostrarDescripcionDestino = !operacion.unicaDescripcionDestino
                            textViewDescripcionDestinoTitulo.visibility =
                                if (debeMostrarDescripcionDestino) View.VISIBLE else View.GONE
                            textViewDescripcionDestino.visibility =
                                if (debeMostrarDescripcionDestino) View.VISIBLE else View.GONE
                            textViewDescripcionDestino.text = operacion.descripcionDestino

                            // The automatic type reveals and fills the identification and name
                            // rows from datosCVA; every other type instead gets zero bottom
                            // padding on the shared description value.
                            if (operacion.tipo == Exchange.Tipo.COMPRA_VENTA_AUTO) {
                                textViewIdentificacionTitulo.visibility = View.VISIBLE
                                textViewIdentificacion.visibility = View.VISIBLE
                                textViewIdentificacion.text =
                                    operacion.datosCVA!!.identificacionBeneficiario.estilizado
                                textViewNombreBeneficiarioTitulo.visibility = View.VISIBLE
                                textViewNombreBeneficiario.visibility = View.VISIBLE
                                textViewNombreBeneficiario.text = operacion.datosCVA!!.nombreBeneficiario
                            } else {
                                textViewDescripcion.run {
                                    setPadding(paddingLeft, paddingTop, paddingRight, 0)
                                }
                            }
                        }

                        is Cobro -> {
                            // The generated binding's bind searches contenedor for the cobro
                            // layout's views and throws NullPointerException naming the first
                            // missing required id, the same check the other branches make by hand.
                            ReciboCobroCompartirBinding.bind(contenedor).run {
                                cuentaDestino.text = operacion.cuentaDestino.formateadoUsuario()
                                // origen.metodo must be non-null; the !! throws
                                // NullPointerException otherwise.
                                metodoCobro.text = context.resources.getString(operacion.origen.metodo!!.idDescripcion)
                                metodoAprobacion.text =
                                    context.resources.getString(
                                        operacion.metodoAprobacion.idDescripcion,
                                    )
                                bancoEmisor.text = operacion.banco.nombre
                                nombreDeudor.text = operacion.nombreDeudor
                                identificacionDeudor.text = operacion.identificacion.estilizado
                                // Title and value of the origin row both follow origen: a Cuenta
                                // gets the account title and formatAccount20 number, a Telefono
                                // gets the phone title and formatPhone number.
                                instrumentoOrigenTitulo.text =
                                    when (operacion.origen) {
                                        is InstrumentoInmediato.Cuenta ->
                                            context.resources
                                                .getString(R.string.recibo_operacion_cuenta_origen_cobro)
                                        is InstrumentoInmediato.Telefono ->
                                            context.resources
                                                .getString(R.string.recibo_operacion_telefono_origen_cobro)
                                    }
                                // Used as a value with one branch and no else, this when compiles
                                // only while it covers every tipoCobro case; a new case needs its
                                // own branch.
                                instrumentoOrigen.text =
                                    when (operacion.tipoCobro) {
                                        Cobro.Tipo.TERCEROS_OTRO_BANCO -> {
                                            when (operacion.origen) {
                                                is InstrumentoInmediato.Cuenta ->
                                                    operacion.cuentaOrigen.numero.formatAccount20()
                                                is InstrumentoInmediato.Telefono ->
                                                    operacion.telefonoOrigen.formatPhone()
                                            }
                                        }
                                    }
                            }
                        }
                    }

                    // The name is the label for the subtype, or for its service or exchange type,
                    // then ' nro. ', the reference, '. ', the date-time with every slash turned
                    // into a hyphen, and '.png'. Example: a Transferencia with reference 123 and
                    // fechaHora a/b gives 'Transferencia nro. 123. a-b.png'. Slashes are replaced
                    // because before Android 10 the name becomes a file inside the public folder,
                    // where a slash would act as a directory separator.
                    val nombreArchivo =
                        when (operacion) {
                            is Transferencia -> "Transferencia"
                            is PagoTarjeta -> "Pago TDC"
                            is PagoServicio -> {
                                // Exhaustive with no else, so a new service type must get a label
                                // here too.
                                when (operacion.tipoPagoServicio) {
                                    PagoServicio.Tipo.MOVILNET_LEGACY, PagoServicio.Tipo.MOVILNET -> "Pago Movilnet"
                                    PagoServicio.Tipo.MOVISTAR_MOVIL_PREPAGO -> "Recarga Movistar M\u00f3vil Prepago"
                                    PagoServicio.Tipo.MOVISTAR_FIJO_PREPAGO -> "Pago Movistar Fijo Prepago"
                                    PagoServicio.Tipo.CANTV -> "Pago CANTV"
                                    PagoServicio.Tipo.DIGITEL_PREPAGO -> "Recarga Digitel M\u00f3vil Prepago"
                                    PagoServicio.Tipo.DIGITEL_POSTPAGO -> "Pago Digitel M\u00f3vil Postpago"
                                    PagoServicio.Tipo.MOVISTAR_MOVIL_POSTPAGO -> "Pago Movistar M\u00f3vil Postpago"
                                    PagoServicio.Tipo.MOVISTAR_FIJO_POSTPAGO -> "Pago Movistar Fijo Postpago"
                                    PagoServicio.Tipo.MOVISTAR_TV_PREPAGO -> "Pago Movistar TV Prepago"
                                    PagoServicio.Tipo.MOVISTAR_TV_POSTPAGO -> "Pago Movistar TV Postpago"
                                    PagoServicio.Tipo.ELECTRICIDAD -> "Pago Electricidad"
                                    PagoServicio.Tipo.SIMPLE_TV -> "Pago Simpletv"
                                    PagoServicio.Tipo.NETUNO -> "Pago NetUno"
                                    PagoServicio.Tipo.INTER_PREPAGO -> "Pago Inter Prepago"
                                    PagoServicio.Tipo.INTER_POSTPAGO -> "Pago Inter Postpago"
                                    PagoServicio.Tipo.SAREN -> "Pago SAREN"
                                }
                            }
                            is Exchange -> {
                                when (operacion.tipo) {
                                    Exchange.Tipo.VENTA -> "Venta de Divisas"
                                    Exchange.Tipo.COMPRA -> "Compra de Divisas"
                                    Exchange.Tipo.ORDEN_DE_COMPRA -> "Orden de Compra"
                                    // Exchange constants outside these four get an empty label, so
                                    // the name then starts with ' nro.'.
                                    Exchange.Tipo.COMPRA_VENTA_AUTO -> "Venta con Trf. en Bs."
                                    else -> ""
                                }
                            }
                            is Cobro -> "Cobro Inmediato"
                            else -> "Operaci\u00f3n"
                        } + " nro. ${data.numeroReferencia}. ${data.fechaHora.replace("/", "-")}.png"

                    Pair(vista, nombreArchivo)
                }
                // A mobile payment (ReciboTalneTorFragment): its own layout; the issuing bank is the app's.
                is ResultadoTalneTor -> {
                    // Mobile payment receipts use one flat layout with no child container, so
                    // every lookup runs directly on raiz.
                    val raiz = LayoutInflater.from(context).inflate(R.layout.compartir_recibo_pago_movil, null, false)
                    raiz.vistaRequerida<ImageView>(R.id.circulo_blanco_recibo_pago_movil)
                    // Same status-to-icon mapping as the general branch.
                    raiz.vistaRequerida<ImageView>(R.id.imageViewReciboCompartirStatus).background = context.getDrawable(
                        when (data.status) {
                            ResultadoOperacion.Status.EXITOSA -> R.drawable.ic_banesco_pago_exitoso
                            ResultadoOperacion.Status.EN_PROCESO -> R.drawable.ic_banesco_pago_en_proceso
                            ResultadoOperacion.Status.FALLIDA -> R.drawable.ic_banesco_pago_fallido
                        }
                    )
                    // Status picks a title string and a color as a pair; the strings belong to
                    // this layout, the colors match the general branch.
                    raiz.vistaRequerida<TextView>(R.id.reciboCompartirTitulo).apply {
                        val (titulo, color) = when (data.status) {
                            ResultadoOperacion.Status.EXITOSA -> R.string.recibo_pago_movil_titulo_status_exitosa to R.color.verdeDayNight
                            ResultadoOperacion.Status.EN_PROCESO -> R.string.recibo_pago_movil_titulo_status_en_proceso to R.color.banescoAmarilloSec
                            ResultadoOperacion.Status.FALLIDA -> R.string.recibo_pago_movil_titulo_status_fallida to R.color.rojoDayNight
                        }
                        text = context.getString(titulo)
                        setTextColor(context.getColor(color))
                    }
                    // pago supplies the payment fields, while reference, date-time and status come
                    // from the result itself.
                    val pago = data.talneTor
                    raiz.vistaRequerida<TextView>(R.id.reciboCompartirNumeroReferencia).text = data.numeroReferencia
                    raiz.vistaRequerida<TextView>(R.id.reciboCompartirFechaHora).text = data.fechaHora
                    // The origin phone is masked with maskAccount while the destination phone is
                    // fully formatted.
                    raiz.vistaRequerida<TextView>(R.id.reciboCompartirTelefonoOrigen).text = pago.telefonoOrigen.maskAccount()
                    raiz.vistaRequerida<TextView>(R.id.reciboCompartirTelefonoDestino).text = pago.telefonoDestino.formatPhone()
                    raiz.vistaRequerida<TextView>(R.id.reciboCompartirIdentificacionDestino).text = pago.identificacion.estilizado
                    // The issuing bank is always the app's own string resource, never a value from
                    // the payment.
                    raiz.vistaRequerida<TextView>(R.id.reciboCompartirBancoEmisor).text = context.getString(R.string.nombre_banco)
                    raiz.vistaRequerida<TextView>(R.id.reciboCompartirBancoReceptor).text = pago.bancoReceptor.nombre
                    raiz.vistaRequerida<TextView>(R.id.reciboCompartirMonto).text = pago.monto.formateadoConMoneda()
                    raiz.vistaRequerida<TextView>(R.id.reciboCompartirConcepto).text = pago.concepto
                    // Same name pattern as the general branch, with a fixed label and slashes in
                    // fechaHora turned into hyphens.
                    Pair(raiz as ConstraintLayout, "Pago M\u00f3vil nro. ${data.numeroReferencia}. ${data.fechaHora.replace("/", "-")}.png")
                }
                else -> {
                    // The third accepted type hands both the view and the file name to
                    // crearVistaRecibo, the only place builder is used.
                    if (data is ReciboBanescoPagos) {
                        ReciboCompartirViewModel.crearVistaRecibo(
                            builder,
                            data,
                            context,
                        )
                    } else {
                        // Any other parcelable is rejected before measuring or writing anything.
                        throw IllegalArgumentException(
                            "El tipo de datosRecibo (${data.javaClass}) " +
                                "no est\u00e1 permitido para esta operaci\u00f3n",
                        )
                    }
                }
            }

        // Width comes from a dimension resource converted to whole pixels; it is both the measure
        // width and the bitmap width.
        val anchoWidth = context.resources.getDimensionPixelSize(R.dimen.recibo_ancho)

        // EXACTLY forces that width, while UNSPECIFIED with size 0 lets the content choose its
        // height. Example: a width of 1080 with content measuring 2400 tall yields a 1080 by 2400
        // view and bitmap.
        val anchoSpec =
            View.MeasureSpec.makeMeasureSpec(
                anchoWidth,
                View.MeasureSpec.EXACTLY,
            )
        val altoSpec =
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED,
            )
        // The view was never attached, so nothing else sizes it; without measure and layout,
        // measuredHeight stays 0 and the bitmap creation below throws.
        vista.measure(anchoSpec, altoSpec)

        // Places the view at the origin with its measured size so every child gets a position
        // before drawing.
        vista.layout(0, 0, anchoWidth, vista.measuredHeight)

        val alto = vista.measuredHeight
        // ARGB_8888 uses 4 bytes per pixel and RGB_565 uses 2, so the fallback halves the memory
        // and drops transparency. A 1080 by 3000 pixel receipt needs 12,960,000 bytes in the first
        // format and 6,480,000 in the second. Only an OutOfMemoryError triggers the retry. A zero
        // width or height makes the first attempt throw, and that error leaves this method.
        val bitmap =
            try {
                Bitmap.createBitmap(anchoWidth, alto, Bitmap.Config.ARGB_8888)
                    .also {
                        Log.v("g", "Bitmap: ARGB_8888")
                    }
            } catch (
                @Suppress("SwallowedException", "UnusedPrivateProperty") ex: OutOfMemoryError,
            ) {
                // If this smaller format also runs out of memory, that error is not caught and
                // leaves the method.
                Bitmap.createBitmap(anchoWidth, alto, Bitmap.Config.RGB_565)
                    .also {
                        Log.v("g", "Bitmap: RGB_565")
                    }
            }
        // The canvas writes into the bitmap, and draw renders the whole laid-out tree, backgrounds
        // included, onto it.
        val canvas = Canvas(bitmap)
        vista.draw(canvas)

        // Three storage routes; only the MediaStore route can end with a null URI, which the final
        // return turns into IOException.
        val uri: Uri? =
            if (toCache) {
                // Cache route: the fixed name image.png means each cached receipt replaces the
                // previous one. The mkdirs result is ignored; if the folder cannot be created,
                // opening the stream throws FileNotFoundException.
                val directory =
                    File(context.cacheDir, "images").apply {
                        mkdirs()
                    }
                val file =
                    File(directory, "image.png")

                // use closes the stream even when compress throws. PNG is lossless, so the quality
                // argument has no effect.
                FileOutputStream(file).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    out.flush()
                }

                // The authority is the package name plus '.fileprovider'; getUriForFile throws
                // IllegalArgumentException when the file lies outside the provider's configured
                // paths.
                FileProvider.getUriForFile(
                    context,
                    context.packageName + ".fileprovider",
                    file,
                )
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Relative path in shared storage: the Pictures folder plus 'Mis Recibos', created
                // by MediaStore as needed.
                val carpeta = Environment.DIRECTORY_PICTURES + File.separator + "Mis Recibos"

                ContentValues()
                    .apply {
                        // DISPLAY_NAME is the receipt name built above, including its .png
                        // extension.
                        put(MediaStore.Images.Media.DISPLAY_NAME, nombreArchivo)
                        put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                        put(MediaStore.Images.Media.RELATIVE_PATH, carpeta)
                        // IS_PENDING 1 keeps the new entry hidden from other apps while its bytes
                        // are still being written.
                        put(MediaStore.Images.Media.IS_PENDING, 1)
                    }.let { values ->
                        val contentResolver = context.contentResolver
                        // insert returns null when the store refuses the row; the let is then
                        // skipped and uri stays null.
                        contentResolver
                            .insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values,
                            )?.let { uri ->
                                val out = contentResolver.openOutputStream(uri)
                                // openOutputStream can return null, so the image is written only
                                // when a stream exists.
                                if (out != null) {
                                    out.use {
                                        bitmap.compress(
                                            Bitmap.CompressFormat.PNG,
                                            100,
                                            it,
                                        )
                                        it.flush()
                                    }
                                    // Only IS_PENDING, now 0, is sent in the update, so the entry
                                    // becomes visible without touching its other columns.
                                    values.clear()
                                    values.put(MediaStore.Images.Media.IS_PENDING, 0)
                                    contentResolver.update(uri, values, null, null)
                                    uri
                                } else {
                                    // Without a stream, the pending entry is removed and no URI is returned.
                                    contentResolver.delete(uri, null, null)
                                    null
                                }
                            }
                    }
            } else {
                // Before Android 10 the file is written directly into the public Pictures/'Mis
                // Recibos' folder under nombreArchivo, so rendering the same reference and
                // date-time again overwrites that file.
                val directory =
                    File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        "Mis Recibos",
                    ).apply {
                        mkdirs()
                    }

                val file =
                    File(directory, nombreArchivo)

                FileOutputStream(file).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    out.flush()
                }

                // Asks the media scanner to index the new file so gallery apps list it; the call
                // returns before scanning finishes, and the outcome goes to the listener.
                MediaScannerConnection.scanFile(
                    context,
                    arrayOf(file.toString()),
                    null,
                    ScanCompletedListener(3),
                )

                // The share URI still goes through the FileProvider, so its paths must cover this
                // public folder or the call throws IllegalArgumentException.
                FileProvider.getUriForFile(
                    context,
                    context.packageName + ".fileprovider",
                    file,
                )
            }
        // A null URI becomes IOException; otherwise the caller gets the URI with toCache echoed
        // back.
        return uri?.let {
            Pair(it, toCache)
        } ?: throw IOException("No se pudo generar el recibo.")
    }

    // Looks up a required child view the way generated view bindings do, failing with the resource name.
    private fun <T : View> View.vistaRequerida(id: Int): T =
        ViewBindings.findChildViewById<T>(this, id)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
}
