package app.errors

import android.content.Context
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF

/** The SAMFException of an ERROR answer (thrown by [RespuestaSAMF.error]), for `throw ErrorSAMF(...)`. */
fun ErrorSAMF(appContext: Context, respuesta: RespuestaSAMF): Throwable = respuesta.error(appContext)

/** The same, as the passkey requests write it (answer first). */
fun ErrorSAMF(respuesta: RespuestaSAMF, appContext: Context): Throwable = respuesta.error(appContext)
