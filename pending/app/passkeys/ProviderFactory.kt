/*
 * Maps an integer id to a value built on demand each time invoke runs. Most ids yield kotlinx
 * serializers or serial descriptors for passkey, transfer, operation, product, notification and
 * response models. The rest yield a new MutableLiveData, a new empty ArrayList, Unit, a ViewModel
 * factory or a parsed Uri. The only state is the immutable id, so one instance keeps returning the
 * same kind of value, and callers must cast the Any result to the type that id yields.
 */
package app.passkeys

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.actions.InitializerFunction
import app.dialog.AppUtils
import app.factory.ViewModelFactoryBuilder
import app.json.ArrayElementSerializer
import app.json.LiteralElementSerializer
import app.json.NullElementSerializer
import app.json.ObjectElementSerializer
import app.json.PrimitiveElementSerializer
import app.navigation.SavedStateViewModel
import net.gardaro.samfpagomovil.comun.clipboardparser.ClipboardParser
import net.gardaro.samfpagomovil.comun.samfconexion.model.FirmaPayloadSAMF
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF
import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion
import net.gardaro.samfpagomovil.main.operaciones.model.Operacion
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import net.gardaro.samfpagomovil.main.passkeys.model.RespuestaCrearPasskey
import net.gardaro.samfpagomovil.main.passkeys.model.SolicitudCrearPasskey
import net.gardaro.samfpagomovil.main.passkeys.model.SolicitudValidarPasskey
import net.gardaro.samfpagomovil.main.productos.model.Producto
import net.gardaro.samfpagomovil.main.transferencias.model.Transferencia

/**
 * Proveedor de valores diferidos; [id] elige cuál se produce.
 */
class ProviderFactory(
    val id: Int
) : () -> Any {
    override fun invoke(): Any {
        // Ids 0 to 27 each have their own branch; any other id, negative ones included, falls to
        // the else branch and gets the Notificacion.Tipo serializer.
        when (id) {
        0 -> return RespuestaCrearPasskey.Response.serializer()
        1 -> return SolicitudCrearPasskey.pubKeyCredParamsSerializer()
        2 -> return SolicitudCrearPasskey.excludeCredentialsSerializer()
        3 -> return SolicitudValidarPasskey.childSerializer()
        4 -> return SolicitudValidarPasskey.AllowCredentials.childSerializer()
        // Each call returns a new empty MutableLiveData, so two invocations never share observers
        // or values.
        5 -> return MutableLiveData<Any?>()
        6 -> {
            // Builds a ViewModel factory with one initializer, InitializerFunction(22), registered
            // for SavedStateViewModel; the factory is built again on every call.
            val builder = ViewModelFactoryBuilder(1)
            builder.addInitializer(SavedStateViewModel::class, InitializerFunction(22))
            return builder.build()
        }
        7 -> return Producto.serializer()
        // Ids 8 to 12 return the descriptor of each element serializer rather than the serializer
        // itself.
        8 -> return PrimitiveElementSerializer.descriptor
        9 -> return NullElementSerializer.descriptor
        10 -> return LiteralElementSerializer.descriptor
        11 -> return ObjectElementSerializer.descriptor
        12 -> return ArrayElementSerializer.descriptor
        13 -> return Transferencia.getDestinoSerializer()
        14 -> return Transferencia.getTipoSerializer()
        15 -> return Unit
        16 -> return ArrayList<Any?>()
        17 -> return FirmaPayloadSAMF.serializer()
        18 -> return RespuestaSAMF.serializer()
        19 -> return RespuestaSAMF.Estatus.serializer()
        // The address depends on AppUtils.ENVIRONMENTS: when it contains "produccion" the
        // production address is parsed, otherwise the development one; id 21 chooses the same way.
        20 -> return Uri.parse(
                if (AppUtils.ENVIRONMENTS.contains("produccion")) {
                    "https://chatbot-prod.bank.example/chatbot?app=1&key=YOUR_CHATBOT_KEY"
                } else {
                    "https://chatbot-dev.bank.example/chatbot/chatbot?app=1&key=YOUR_CHATBOT_KEY"
                })
        21 -> return Uri.parse(
                if (AppUtils.ENVIRONMENTS.contains("produccion")) {
                    "https://mobile-app.payments.example/onboarding-client-new/value"
                } else {
                    "https://mobile-app-dev.payments.example/onboarding-client-new/value"
                })
        22 -> return ClipboardParser.Formato.serializer()
        23 -> return Unit
        24 -> return Operacion.serializer()
        25 -> return ResultadoOperacion.Status.serializer()
        26 -> return TipoServicio.getDescriptor()
        27 -> return Notificacion.serializer()
        else -> return Notificacion.Tipo.serializer()
    } }
}
