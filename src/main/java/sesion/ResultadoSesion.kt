package sesion

import crypto.DatosCifrados
import net.gardaro.samfpagomovil.comun.model.DatosSesion

/**
 * A successful login: the session the bank answered and, when the login enrolled biometrics, the
 * password encrypted for them (null otherwise).
 */
data class ResultadoSesion(
    val datosSesion: DatosSesion,
    val credenciales: DatosCifrados?,
)
