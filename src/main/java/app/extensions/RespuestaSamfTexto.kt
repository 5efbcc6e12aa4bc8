package app.extensions

import android.content.Context
import net.welsarel.samfmobile.SAMFToken

/** The form the status queries (app/coroutines2) read an answer's plain text in. */
fun SAMFToken.parseSamfResponse(context: Context, respuestaDetalle: String, omitirDialogos: Boolean): Pair<String, String> =
    parseSamfResponse(this, context, respuestaDetalle, omitirDialogos)
