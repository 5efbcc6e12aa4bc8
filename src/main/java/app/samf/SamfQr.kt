package app.samf

import android.content.Context
import net.welsarel.samfmobile.SAMFToken

/**
 * The key and text of a signed SAMF payload (a scanned QR): [requerirFirma] demands that it come
 * encrypted by the token, as [app.extensions.parseSamfResponse] does for a response.
 */
fun SAMFToken.parseSamfResponse(context: Context, respuestaDetalle: String, requerirFirma: Boolean) =
    app.extensions.parseSamfResponse(this, context, respuestaDetalle, requerirFirma)
