package app.login.support

import app.util.ValueHolder
import net.gardaro.samfpagomovil.comun.model.DatosSesion

/** What processLoginCoroutine builds from the login answer: the session and the fechaClave read. */
internal class LoginResult(
    val sesion: DatosSesion,
    val ttlHolder: ValueHolder?,
)
