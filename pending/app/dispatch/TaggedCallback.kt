/*
 * Implements many unrelated callback interfaces in one class: the immutable `kind` picks a branch
 * inside each callback, and `target` is cast to whatever that branch works on, so a kind paired
 * with the wrong target fails with a ClassCastException when the callback fires. The UI branches
 * handle fragment and activity results, spinner selections, tab titles, window insets and a
 * fade-out animation on app screens. The data branches upload a gzip-compressed JSON payload over
 * HTTP and maintain event and dropped-event tables in a SQL database, each job inside its own
 * transaction. bindItem, sendRequest and fadeOut ignore `kind`, and the other overrides send any
 * kind they do not name to an else branch. The class holds no mutable state; its two fields are
 * set once at construction.
 */
package app.dispatch

import viewcompat.InsetsListener
import viewcompat.WindowInsetsCompat
import fade.FadeOutListener
import synchronization.TaskExecutor
import components.ComponentContainer
import components.ComponentsProvider
import tasks.Releasable
import tasks.ReleaseToken
import serialization.EncodingException
import filters.EventFilter
import scheduling.EventStoreHolder
import persistence.EventCountPolicy
import persistence.EventStore
import persistence.StoreHandle
import metrics.DropReason
import metrics.DroppedEventsResult
import metricsreader.DroppedEventsReader
import transport.EventRecord
import upload.TransportSink
import animated.AnimatedHolder
import proto.PayloadReader
import cct.HttpResponse
import cct.TransportConfig
import helpers.DroppedEventsState
import helpers.IntentHandler
import helpers.SignalHolder
import encoding.EncoderConfig
import app.encoding.JsonDataEncoderContext
import app.dispatch2.ActionDispatcher
import app.beneficiarios.ui.BeneficiarioActionCallback
import passkeyactions.DeletePasskeyAction
import app.ui2.OnSpinnerItemSelectedListener
import app.intent.ActivityResult
import activityresult.ActivityResultCallback
import consolidados.ConsolidadosMonedasAdapter
import app.ui.view.BundleCompat
import app.dialog.DialogHelper
import extensions.getHtmlText
import extensions.launchLoadingByType
import app.passkeys.nav.DetallePasskeyFragmentArgs
import transition.ActivityResultOutcome
import callbacks.CompletionAction
import tabs.ItemBinder
import tabs.Tab
import timeout.TimeoutActivity
import res.IntegerResources
import app.resources2.StringResources
import fragmentkit.DialogHost
import fragmentkit.FragmentResultListener

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.webkit.WebChromeClient
import android.webkit.WebView

import androidx.viewpager2.widget.ViewPager2

import com.google.android.gms.internal.measurement.D1_2
import com.google.firebase.appdistribution.FirebaseAppDistributionApiRegistrar

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.HashMap
import java.util.concurrent.ScheduledFuture
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import net.gardaro.samfpagomovil.activacion.ActivacionActivity
import net.gardaro.samfpagomovil.activacion.view.ActivacionOnlineCodigoOTPFragment
import net.gardaro.samfpagomovil.activacion.view.ActivacionOnlineLoginFragment
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.login.model.AuthData
import net.gardaro.samfpagomovil.login.view.AsistenteVirtualFragment
import net.gardaro.samfpagomovil.login.view.IniciarSesionFragment
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.ExtendSessionCoroutine
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.ModifyPrepaidCardCoroutine
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.beneficiarios.view.BeneficiariosFragment
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaPrepagadaTitularMismoFragment
import net.gardaro.samfpagomovil.main.dortenex.view.PagoTarjetaTitularOtroFragment
import net.gardaro.samfpagomovil.main.passkeys.model.Passkey
import net.gardaro.samfpagomovil.main.passkeys.view.AdministrarPasskeysFragment
import net.gardaro.samfpagomovil.main.passkeys.view.DetallePasskeyFragment
import net.gardaro.samfpagomovil.main.passkeys.viewmodel.PasskeysViewModel
import net.gardaro.samfpagomovil.main.productos.model.ConsolidadoMoneda
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada
import net.gardaro.samfpagomovil.main.productos.view.CuentasProductosFragment
import net.gardaro.samfpagomovil.main.productos.view.DetalleProductoFragment
import net.gardaro.samfpagomovil.main.servicios.model.Servicio
import net.gardaro.samfpagomovil.main.servicios.view.ModificarServiciosFragment
import net.gardaro.samfpagomovil.main.transferencias.view.ConfirmarTransferenciaFragment

// Shared callback: `kind` selects the behaviour, `target` is the object it acts on.
class TaggedCallback(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : Releasable,
    ItemBinder,
    FragmentResultListener,
    ActivityResultCallback<Any?>,
    ComponentsProvider,
    TaskExecutor,
    InsetsListener,
    OnSpinnerItemSelectedListener {

    /**
     * Dispatches on kind. Kind 23 hands the target Intent to IntentHandler, and 24 completes the
     * holder's completion with null. Every other kind treats target as a ScheduledFuture and
     * cancels it; cancel(false) lets a run already in progress finish rather than interrupting its
     * thread. The token parameter is not read.
     */
    override fun release(
        token: ReleaseToken
    ) {
        when (kind) {
            23 -> IntentHandler.handle(target as Intent)
            24 -> (target as SignalHolder).completion.complete(
                null
            )
            else -> (target as ScheduledFuture<*>).cancel(
                false
            )
        }
    }

    /**
     * Ignores kind. Target must be a ViewPager2 whose adapter is a ConsolidadosMonedasAdapter. The
     * tab at position gets the formatted currency of the adapter item at that same index, so the
     * tab positions must stay within the adapter's items or the lookup throws.
     */
    override fun bindItem(
        holder: Tab,
        position: Int
    ) {
        run {
            val pager = target as ViewPager2

            val adapter = pager.adapter as ConsolidadosMonedasAdapter

            val item = adapter.items[position] as ConsolidadoMoneda

            holder.setText(item.moneda.formateada)
        }
    }

    @Throws(IOException::class)
    fun sendRequest(sink: TransportSink): HttpResponse {
        val config = target as TransportConfig

        val url = sink.url as URL

        val tag = "TRuntime." + "CctTransportBackend"

        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", url))
        }

        val connection = url.openConnection() as HttpURLConnection

        // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
        // config.
        connection.connectTimeout = 30000

        connection.readTimeout = config.readTimeoutMs

        connection.doOutput = true

        // Redirects are not followed here; a 301, 302 or 307 is returned to the caller together
        // with its Location instead.
        connection.instanceFollowRedirects = false

        connection.requestMethod = "POST"

        connection.setRequestProperty(
            "User-Agent",
            "datatransport/3.1.9 android/"
        )

        connection.setRequestProperty(
            "Content-Encoding",
            "gzip"
        )

        connection.setRequestProperty(
            "Content-Type",
            "application/json"
        )

        connection.setRequestProperty(
            "Accept-Encoding",
            "gzip"
        )

        // The API key header is sent only when the sink carries a key; a null key simply omits it.
        val apiKey = sink.apiKey as String?

        if (apiKey != null) {
            connection.setRequestProperty(
                "X-Goog-Api-Key",
                apiKey
            )
        }

        try {
            // Leaving both use blocks closes the gzip stream and the connection's output stream,
            // which finishes the gzip trailer before the status code is requested below.
            connection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { gzipOutputStream ->
                    val encoderHolder = config.encoderHolder

                    val payload = sink.payload

                    val writer = OutputStreamWriter(gzipOutputStream)

                    val buffered = BufferedWriter(writer)

                    val encoderConfig = encoderHolder.config as EncoderConfig

                    // The encoder context writes JSON through the buffered writer, using the
                    // object encoders, value encoders, fallback encoder and null-handling flag
                    // taken from the config.
                    val dataEncoderContext = JsonDataEncoderContext(
                        buffered,
                        encoderConfig.objectEncoders,
                        encoderConfig.valueEncoders,
                        encoderConfig.fallbackEncoder,
                        encoderConfig.ignoreNullValues
                    )

                    dataEncoderContext.encodeValue(payload)

                    dataEncoderContext.ensureOpen()

                    // The BufferedWriter is never closed itself, so this flush is what pushes the
                    // buffered JSON into the gzip stream before the use blocks close it; without
                    // it the body could be cut short.
                    dataEncoderContext.writer.flush()
                }
            }
        } catch (ex: ConnectException) {
            // ConnectException and UnknownHostException are both IOException subclasses, so these
            // handlers must stay ahead of the IOException handler or they would never run and the
            // status would become 400.
            D1_2.m(
                "CctTransportBackend",
                "Couldn't open connection, returning with 500",
                ex
            )
            return HttpResponse(
                500,
                null,
                0L
            )
        } catch (ex: UnknownHostException) {
            D1_2.m(
                "CctTransportBackend",
                "Couldn't open connection, returning with 500",
                ex
            )
            return HttpResponse(
                500,
                null,
                0L
            )
        } catch (ex: EncodingException) {
            // Encoding failures and any other I/O error during the write are reported as 400, with
            // no redirect and a zero next-request delay.
            D1_2.m(
                "CctTransportBackend",
                "Couldn't encode request, returning with 400",
                ex
            )
            return HttpResponse(
                400,
                null,
                0L
            )
        } catch (ex: IOException) {
            D1_2.m(
                "CctTransportBackend",
                "Couldn't encode request, returning with 400",
                ex
            )
            return HttpResponse(
                400,
                null,
                0L
            )
        }

        // Reading responseCode blocks for the reply; an IOException thrown here is not caught and
        // leaves the method.
        val code = connection.responseCode

        val form = "Status Code: %d"

        val tag2 = "TRuntime." + "CctTransportBackend"

        if (Log.isLoggable(tag2, Log.INFO)) {
            Log.i(tag2, String.format(form, code))
        }

        D1_2.l(
            connection.getHeaderField("Content-Type"),
            "CctTransportBackend",
            "Content-Type: %s"
        )

        D1_2.l(
            connection.getHeaderField("Content-Encoding"),
            "CctTransportBackend",
            "Content-Encoding: %s"
        )

        // For a 301, 302 or 307, the Location header is handed back as the redirect URL, and the
        // delay stays 0.
        if (code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_MOVED_PERM || code == 307) {
            val locationHeader = connection.getHeaderField("Location")

            return HttpResponse(
                code,
                URL(locationHeader),
                0L
            )
        }

        // Any other non-200 status, such as 404 or 503, returns just the code with no URL and a
        // zero delay; the body is not read.
        if (code != 200) {
            return HttpResponse(
                code,
                null,
                0L
            )
        }

        // Only a 200 reaches here. The body is gunzipped when the Content-Encoding header is
        // exactly "gzip" and read raw otherwise, then parsed, and its nextRequestMillis is
        // returned as the delay.
        connection.inputStream.use { inputStream ->
            val stream = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                GZIPInputStream(inputStream)
            } else {
                inputStream
            }

            stream.use {
                val inputStreamReader = InputStreamReader(stream)

                val bufferedReader = BufferedReader(inputStreamReader)

                val responseFromString = PayloadReader.parse(bufferedReader)

                val nextRequestMs = responseFromString.nextRequestMillis

                return HttpResponse(
                    code,
                    null,
                    nextRequestMs
                )
            }
        }
    }

    /**
     * Shows the chosen source account's available balance, formatted with its currency, under the
     * spinner. Selecting anything that is not a CuentaBancaria hides that line with GONE, so it
     * takes no layout space. Kind 1 expects a PagoTarjetaPrepagadaTitularMismoFragment and every
     * other kind a PagoTarjetaTitularOtroFragment; the two branches are otherwise identical.
     */
    override fun onSpinnerItemSelected(
        dropdown: CustomMaterialSpinnerDropdown,
        selectedItem: Any
    ) {
        when (kind) {
            1 -> {
                val fragment = target as PagoTarjetaPrepagadaTitularMismoFragment

                if (selectedItem is CuentaBancaria) {
                    val saldo = fragment.getBinding().tvSaldoCuentaOrigen

                    saldo.visibility = View.VISIBLE

                    saldo.text = getHtmlText(
                        fragment,
                        StringResources.saldo_cuenta_origen,
                        selectedItem.saldoDisponible.formateadoConMoneda()
                    )
                } else {
                    fragment.getBinding().tvSaldoCuentaOrigen.visibility = View.GONE
                }
            }
            else -> {
                val fragment = target as PagoTarjetaTitularOtroFragment

                if (selectedItem is CuentaBancaria) {
                    val saldo = fragment.getBinding().tvSaldoCuentaOrigen

                    saldo.visibility = View.VISIBLE

                    saldo.text = getHtmlText(
                        fragment,
                        StringResources.saldo_cuenta_origen,
                        selectedItem.saldoDisponible.formateadoConMoneda()
                    )
                } else {
                    fragment.getBinding().tvSaldoCuentaOrigen.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Routes a dialog or child-fragment result by kind. Kinds 3, 4, 6, 10, 12, 21 and 27 each
     * expect their own fragment or activity as target, and every other kind takes the
     * BeneficiariosFragment branch. Bundle.getBoolean returns false for a missing key, so the
     * flag-driven actions are skipped when the flag is absent.
     */
    override fun handleFragmentResult(
        result: Bundle,
        requestKey: String
    ) {
        when (kind) {
            3 -> {
                val fragment = target as AdministrarPasskeysFragment

                // Only a result carrying a deleted Passkey changes state. The list is replaced,
                // not mutated, by a copy without the first entry equal to that passkey, and an
                // info dialog confirms the deletion. The current list must already be set, since
                // the !! throws on null.
                if (result.containsKey(AdministrarPasskeysFragment.RESULT_KEY)) {
                    val passkey = BundleCompat.getParcelable(
                        result,
                        AdministrarPasskeysFragment.RESULT_KEY,
                        Passkey::class.java
                    ) as Passkey

                    val l = fragment
                        .getPasskeysViewModel()
                        .passkeys
                        .value!! as Iterable<Passkey>

                    fragment.getPasskeysViewModel().passkeysData.value = l.minus(
                        passkey
                    )

                    val requestKey =
                        AdministrarPasskeysFragment.TAG + ":" + "passkey_eliminada"

                    DialogHelper.showInfo(
                        fragment.getMainActivity() as DialogHost,
                        requestKey,
                        fragment.getString(StringResources.passkeys_dialog_eliminada_titulo),
                        fragment.getString(StringResources.passkeys_dialog_eliminada_texto)
                    )
                }
            }
            4 -> {
                val fragment = target as DetallePasskeyFragment

                // The passkey to delete comes from the fragment's navigation arguments, not from
                // the bundle; here the bundle key only signals confirmation.
                if (result.containsKey(DetallePasskeyFragment.RESULT_KEY)) {
                    val pv = fragment.getPasskeysViewModel()

                    val usuario = fragment.getMainActivityViewModel().usuarioActual()

                    val obj = fragment.passkeyArgs.value

                    val passkey = (obj as DetallePasskeyFragmentArgs).passkey

                    launchLoadingByType(
                        pv,
                        pv.solicitudState,
                        PasskeysViewModel.TipoSolicitud.ELIMINAR_PASSKEY,
                        pv.eliminarPasskeyResult,
                        bypassCheck = false,
                        DeletePasskeyAction(pv, usuario, passkey, null, 1)
                    )
                }
            }
            6 -> {
                val fragment = target as CuentasProductosFragment

                // A missing or null card in the result launches nothing; a present card starts the
                // MODIFICAR_TPP request on the banking view model.
                val data = BundleCompat.getParcelable(
                    result,
                    CuentasProductosFragment.resultKeyModificarTarjeta,
                    TarjetaPrepagada::class.java
                ) as TarjetaPrepagada?

                if (data != null) {
                    val viewModel = fragment.getBancaViewModel()

                    launchLoadingByType(
                        viewModel,
                        viewModel.requestStatus,
                        BancaMovilActivityViewModel.TipoSolicitud.MODIFICAR_TPP,
                        viewModel.modificarTppResult,
                        bypassCheck = false,
                        ModifyPrepaidCardCoroutine(
                            viewModel,
                            data,
                            null
                        )
                    )
                }
            }
            10 -> {
                val fragment = target as ModificarServiciosFragment

                // The cancel flag wins: when it is true the list is refreshed, and any selected
                // service in the bundle is ignored.
                if (result.getBoolean(ModificarServiciosFragment.DIALOG_CANCELAR_KEY)) {
                    fragment.refreshAdapter()
                } else {
                    val servicioSeleccionado = BundleCompat.getParcelable(
                        result,
                        ModificarServiciosFragment.DIALOG_RESULT_KEY,
                        Servicio::class.java
                    ) as Servicio?

                    if (servicioSeleccionado != null) {
                        val viewModel = fragment.mainViewModel.getValue()

                        // Command "MSER" is run under BANCA_MOVIL_EXTRANJERA, with an
                        // ActionDispatcher of kind 9 carrying the chosen service as its follow-up.
                        val allow = (viewModel as BancaMovilActivityViewModel).ejecutarComandoSinAccion(
                            TipoServicio.BANCA_MOVIL_EXTRANJERA,
                            "MSER",
                            fragment.getMainActivity() as DialogHost,
                            ActionDispatcher(fragment, 9, servicioSeleccionado)
                        )

                        // Only an explicit false refreshes the adapter, restoring the list when
                        // the command is not allowed; true leaves the list as it is.
                        if (allow == false) {
                            fragment.refreshAdapter()
                        }
                    }
                }
            }
            12 -> {
                // Kind 12 hands the request key and bundle unchanged to the fragment's static
                // handler.
                ConfirmarTransferenciaFragment.onUuidResult(
                    target as ConfirmarTransferenciaFragment,
                    requestKey,
                    result
                )
            }
            21 -> {
                val activity = target as TimeoutActivity

                // The target must be a MainActivity as well as a TimeoutActivity, since the view
                // model comes from the MainActivity cast. A true flag starts the EXTENDER_SESION
                // request; false or a missing flag does nothing.
                if (result.getBoolean(TimeoutActivity.extendSessionRequestKey)) {
                    val viewModel = (activity as MainActivity).getViewModel()

                    launchLoadingByType(
                        viewModel,
                        viewModel.requestStatus,
                        BancaMovilActivityViewModel.TipoSolicitud.EXTENDER_SESION,
                        viewModel.extenderSesionResult,
                        bypassCheck = false,
                        ExtendSessionCoroutine(viewModel, null)
                    )
                }
            }
            27 -> {
                val fragment = target as IniciarSesionFragment

                // When the flag is set, login is retried with bCerrarOtraSesion true. Stored
                // authData, if any, is reused with bLoginTemporal true. Otherwise the credentials
                // are rebuilt from the user and password fields, with the password as UTF-8 bytes,
                // and bLoginTemporal is false.
                if (result.getBoolean(IniciarSesionFragment.DIALOG_FORZAR_CIERRE_RESULT_KEY)) {
                    if (fragment.authData != AuthData.NULL) {
                        fragment.getLoginViewModel().login(
                            fragment.authData,
                            bLoginTemporal = true,
                            bCerrarOtraSesion = true
                        )
                    } else {
                        val authData = AuthData(
                            fragment.getBinding().inputUsuario.text.toString(),
                            fragment.getBinding().inputClave.text.toString().toByteArray(Charsets.UTF_8)
                        )

                        fragment.getLoginViewModel().login(
                            authData,
                            bLoginTemporal = false,
                            bCerrarOtraSesion = true
                        )
                    }
                }

                // authData is reset to NULL whether or not the flag was set, so stored credentials
                // serve at most one dialog result.
                fragment.authData = AuthData.NULL
            }
            else -> {
                // Default branch: a chosen Beneficiario triggers command "EDIR". The service type
                // follows esMonedaExtranjera, giving BANCA_MOVIL_EXTRANJERA when it is true and
                // BANCA_MOVIL_NACIONAL otherwise, and the same flag is passed to the
                // BeneficiarioActionCallback.
                val fragment = target as BeneficiariosFragment

                val beneficiario = BundleCompat.getParcelable(
                    result,
                    BeneficiariosFragment.RESULT_KEY,
                    Beneficiario::class.java
                ) as Beneficiario?

                if (beneficiario != null) {
                    val esMonedaExtranjera = fragment.getBancaViewModel().esMonedaExtranjera()

                    val taskType = if (esMonedaExtranjera) {
                        TipoServicio.BANCA_MOVIL_EXTRANJERA
                    } else {
                        TipoServicio.BANCA_MOVIL_NACIONAL
                    }

                    fragment.getBancaViewModel().ejecutarComandoSinAccion(
                        taskType,
                        "EDIR",
                        fragment.getDialogHost() as DialogHost,
                        BeneficiarioActionCallback(
                            fragment,
                            beneficiario,
                            esMonedaExtranjera,
                            1
                        )
                    )
                }
            }
        }
    }

    /**
     * Runs one database job chosen by kind and returns its result: 14 returns a
     * DroppedEventsResult, 15 the number of deleted events, and 16 and every other kind null. Each
     * database branch marks its transaction successful just before returning, and the finally
     * block's endTransaction then commits it, or rolls it back if anything threw earlier.
     */
    override fun executeTask(): Any? {
        when (kind) {
            14 -> {
                val shardHandle = target as StoreHandle

                val eventStore = shardHandle as EventStore

                val state = DroppedEventsState()

                state.store = null

                state.sink = ArrayList<Any?>()

                state.extra = null

                state.label = ""

                // The reader is built over the store with an empty HashMap and a fresh state whose
                // sink is an empty list and whose label is empty.
                val reducer = DroppedEventsReader(
                    eventStore,
                    HashMap<Any?, Any?>(),
                    state,
                    3
                )

                val db = eventStore.openDatabase()

                db.beginTransaction()

                try {
                    val rawQueryStatement =
                        "SELECT log_source, reason, events_dropped_count FROM log_event_dropped"

                    // All rows of log_event_dropped are read with no filter; readRows feeds the
                    // cursor to the reader, and its reduction is the returned result.
                    val cursor = db.rawQuery(
                        rawQueryStatement,
                        arrayOfNulls<String>(0)
                    )

                    val reduceResult = EventStore.readRows(
                        cursor,
                        reducer
                    ) as DroppedEventsResult

                    db.setTransactionSuccessful()

                    return reduceResult
                } finally {
                    db.endTransaction()
                }
            }
            15 -> {
                val eventStore = (target as EventCountPolicy) as EventStore

                val timeWindow = eventStore.config.maxEventAgeMs

                val currentTime = eventStore.clock.now()

                // Events older than maxEventAgeMs expire. For example, with now at 100,000,000 and
                // a window of 86,400,000, the cutoff is 13,600,000. Only events with timestamp_ms
                // strictly below the cutoff are counted and removed, so one stamped exactly
                // 13,600,000 stays.
                val cutoffTimestamp = currentTime - timeWindow

                val db = eventStore.openDatabase()

                db.beginTransaction()

                try {
                    val formattedCutoff = cutoffTimestamp.toString()

                    val selectSql =
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name"

                    val args = arrayOf<String>(formattedCutoff)

                    // Drops are tallied per transport_name before the delete, because afterwards
                    // the rows are gone; each group is recorded as MESSAGE_TOO_OLD with its count.
                    val selectCursor = db.rawQuery(selectSql, args)

                    try {
                        while (selectCursor.moveToNext()) {
                            val count = selectCursor.getInt(0)

                            val transportName = selectCursor.getString(1)

                            val reason = DropReason.MESSAGE_TOO_OLD

                            eventStore.recordDrop(
                                count,
                                reason,
                                transportName
                            )
                        }
                    } finally {
                        // The cursor is closed even if recordDrop throws, and that exception still
                        // rolls the transaction back through the outer finally.
                        selectCursor.close()
                    }

                    val deleteSql = "events"

                    val deleteWhereClause = "timestamp_ms < ?"

                    val deleteArgs = arrayOf<String>(formattedCutoff)

                    // The delete uses the same cutoff string as the count, so within one
                    // transaction the recorded drops match the rows removed.
                    val deletedRows = db.delete(
                        deleteSql,
                        deleteWhereClause,
                        deleteArgs
                    )

                    db.setTransactionSuccessful()

                    return deletedRows
                } finally {
                    db.endTransaction()
                }
            }
            16 -> {
                // Clears every row from log_event_dropped, the table kind 14 reads, and stamps
                // last_metrics_upload_ms in global_log_event_state with the store clock's current
                // time. Both writes commit together or not at all.
                val eventStore = (target as EventStoreHolder).store as EventStore

                val db = eventStore.openDatabase()

                db.beginTransaction()

                try {
                    val deleteStatement =
                        db.compileStatement("DELETE FROM log_event_dropped")

                    deleteStatement.execute()

                    val updateSql =
                        "UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventStore.clock.now()

                    db.compileStatement(updateSql).execute()

                    db.setTransactionSuccessful()

                    return null
                } finally {
                    db.endTransaction()
                }
            }
            else -> {
                // Fallback kind: target is a DroppedEventsState whose store must be an EventStore
                // and whose sink must be a TransportSink. The store is queried with
                // EventFilter(5), each returned EventRecord is enqueued on the sink with arguments
                // 1 and false, and nothing is returned.
                val state = target as DroppedEventsState

                val eventStore = (state.store as EventCountPolicy) as EventStore

                val filter = EventFilter(5)

                for (event in eventStore.query(filter) as Iterable<EventRecord>) {
                    (state.sink as TransportSink).enqueue(
                        event,
                        1,
                        false
                    )
                }

                return null
            }
        }
    }

    /**
     * Handles an activity result by kind, and the type of result depends on the branch: a Boolean
     * grant for 7, a String message for 19, and an ActivityResult for every other kind.
     */
    override fun onActivityResult(
        result: Any?
    ) {
        when (kind) {
            7 -> {
                val fragment = target as DetalleProductoFragment

                val isGranted = result as Boolean

                // On denial the reason is logged and shown in an error dialog keyed with the TAG
                // plus ":almacenamiento_negado"; no export runs.
                if (isGranted) {
                    fragment.exportarMovimientos()
                } else {
                    val TAG = DetalleProductoFragment.TAG

                    Log.i(
                        TAG,
                        fragment.getString(StringResources.permiso_almacenamiento_negado)
                    )

                    val requestKey = TAG + ":almacenamiento_negado"

                    DialogHelper.showError(
                        fragment.getMainActivity() as DialogHost,
                        requestKey,
                        fragment.getString(StringResources.permiso_almacenamiento_negado)
                    )
                }
            }
            19 -> {
                val fragment = target as ActivacionOnlineCodigoOTPFragment

                val sms = result as String

                val TAG = ActivacionOnlineCodigoOTPFragment.TAG

                // A blank string is treated as a denied permission or missing data and is only
                // logged; no dialog is shown.
                if (!sms.isBlank()) {
                    val length = fragment.resources.getInteger(IntegerResources.clave_op_esp_len)

                    // The code is the run of `length` digits enclosed by non-digits
                    val match = Regex("\\D\\d{" + length + "}\\D").find(sms)

                    // substring(1, length + 1) drops the leading and trailing non-digits. For
                    // example, with length 6 and the text "Su clave es 482915." the match is "
                    // 482915." and the code is "482915". A code at the very start or end of the
                    // text has no neighbouring non-digit, so it does not match and the error
                    // dialog is shown.
                    val codigo = match?.value?.substring(1, length + 1)

                    if (codigo != null && !codigo.isBlank()) {
                        fragment.getViewModel().codigoOtp.value = OneShotEvent(codigo)
                    } else {
                        Log.w(TAG, "-- Error parseando SMS: " + sms)

                        val requestKey = TAG + ":error_parseando_otp_sms"

                        DialogHelper.showError(
                            fragment.getMainActivity() as DialogHost,
                            requestKey,
                            fragment.getString(StringResources.act_online_otp_error_parseo_sms)
                        )
                    }
                } else {
                    Log.w(TAG, "-- Permiso de leer SMS negado o data=null.")
                }
            }
            else -> {
                // The WebView file-chooser callback gets one answer: null on cancel, otherwise the
                // URIs parsed from the result code and intent. Clearing filePathCallback
                // afterwards stops a later result from answering the same request again.
                val fragment = target as AsistenteVirtualFragment

                val activityResult = result as ActivityResult

                val resultCode = activityResult.resultCode

                if (resultCode == Activity.RESULT_CANCELED) {
                    Log.w(
                        AsistenteVirtualFragment.TAG,
                        "Se canceló la carga del archivo."
                    )

                    val callback = fragment.filePathCallback

                    callback?.onReceiveValue(null)
                } else {
                    val callback = fragment.filePathCallback

                    callback?.onReceiveValue(
                        WebChromeClient.FileChooserParams.parseResult(
                            resultCode,
                            activityResult.data
                        )
                    )
                }

                fragment.filePathCallback = null
            }
        }
    }

    /**
     * Fades the view held by the outcome's AnimatedHolder from fully opaque to transparent over
     * 250 ms, slowing toward the end. FadeOutListener receives both the outcome and the target
     * CompletionAction. Kind is not consulted.
     */
    fun fadeOut(
        animation: ActivityResultOutcome
    ) {
        val onComplete = target as CompletionAction

        val animator = ObjectAnimator.ofFloat(
            (animation.target as AnimatedHolder).view,
            View.ALPHA,
            1.0f,
            0.0f
        )

        animator.interpolator = DecelerateInterpolator()

        animator.duration = 250L

        val listener = FadeOutListener(animation, onComplete)

        animator.addListener(listener)

        animator.start()
    }

    /**
     * Kind 9 passes the registrar and container to FirebaseAppDistributionApiRegistrar.a and
     * returns what it gives back. Every other kind ignores the container and returns target
     * itself, so the same prebuilt object is handed out on every call.
     */
    override fun getComponents(
        container: ComponentContainer
    ): Any? {
        when (kind) {
            9 -> {
                val registrar = target as FirebaseAppDistributionApiRegistrar

                val initialComponent =
                    FirebaseAppDistributionApiRegistrar.a(registrar, container)

                return initialComponent
            }
            else -> {
                return target
            }
        }
    }

    /**
     * Applies window insets to the target by kind: 18 pads a view, 20 sizes a spacer, and every
     * other kind moves a WebView. Only kind 18 returns the insets unconsumed; the others return
     * CONSUMED.
     */
    override fun onApplyWindowInsets(
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        when (kind) {
            18 -> {
                val activity = target as ActivacionActivity

                val statusBars = insets.impl.getInsets(655)

                // Padding is applied only when the view model's pantallaCompleta is false; any
                // other value leaves the padding untouched.
                val viewState = (activity.getViewModel().pantallaCompleta == false)

                if (viewState) {
                    // The view's own top padding is kept, while left, right and bottom come from
                    // the insets.
                    view.setPadding(
                        statusBars.left,
                        view.paddingTop,
                        statusBars.right,
                        statusBars.bottom
                    )
                }

                return insets
            }
            20 -> {
                val fragment = target as ActivacionOnlineLoginFragment

                // Below API 35 the spacer keeps its layout height; from API 35 on it is sized to
                // the top inset. In both cases the insets are consumed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    val helper = fragment.getBinding().statusBarSpacer

                    val view2 = helper.getLayoutParams()

                    if (view2 == null) {
                        throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
                    }

                    view2.height = insets.impl.getInsets(519).top

                    helper.setLayoutParams(view2)
                }

                return WindowInsetsCompat.CONSUMED
            }
            else -> {
                val webView = target as WebView

                val systemBars = insets.impl.getInsets(519)

                // Missing layout params fail with an explicit NullPointerException rather than
                // being skipped.
                val layoutParams = webView.getLayoutParams()

                if (layoutParams == null) {
                    throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.MarginLayoutParams")
                }

                val marginLayoutParams =
                    layoutParams as ViewGroup.MarginLayoutParams

                // Only the top margin tracks the top inset; the existing left, right and bottom
                // margins are copied back unchanged, and setLayoutParams applies the change.
                marginLayoutParams.setMargins(
                    marginLayoutParams.leftMargin,
                    systemBars.top,
                    marginLayoutParams.rightMargin,
                    marginLayoutParams.bottomMargin
                )

                webView.setLayoutParams(marginLayoutParams)

                return WindowInsetsCompat.CONSUMED
            }
        }
    }
}
