package app.activacion.serializers

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The security questions' answer (Base64 XML) for a customer of the bank. */
@Keep
@Serializable
@SerialName("net.gardaro.samfpagomovil.activacion.model.DatosActivacionStandalone.JsonBOL")
data class DatosActivacionJsonBol(@SerialName("genpds") val contenidoBase64: String)

/** The same for an electronic-payment customer: one challenge instead of questions. */
@Keep
@Serializable
@SerialName("net.gardaro.samfpagomovil.activacion.model.DatosActivacionStandalone.JsonBOLE")
data class DatosActivacionJsonBole(@SerialName("DesafioPagoElectronico") val contenidoBase64: String)
