package net.gardaro.samfpagomovil.main.passkeys.model

import androidx.annotation.Keep
import java.util.UUID
import net.gardaro.samfpagomovil.comun.samfconexion.model.PayloadSAMF

/**
 * Representa la información utilizada para la verificación de una operación con *passkeys*:
 *
 * @property solicitudValidarPasskey Solicitud de cliente preparada para validarse con su autenticador.
 * @property respuestaValidarPasskey ID de la *passkey* y respuesta del autenticador.
 * @property datosOperacion Datos de la operación que se está ejecutando.
 * @property uuid UUID para la identificación única.
 *
 * @see SolicitudValidarPasskey
 * @see RespuestaValidarPasskey
 * @see PayloadSAMF
 **/
@Keep
data class FirmaOperacionPasskey(
  val solicitudValidarPasskey: SolicitudValidarPasskey,
  val respuestaValidarPasskey: RespuestaValidarPasskey,
  val datosOperacion: PayloadSAMF,
  val uuid: UUID
)
