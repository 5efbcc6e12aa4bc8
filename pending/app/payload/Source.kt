/*
 * A closed set of places to load data from. load hands a URL or asset source to its callback-based
 * loader and suspends until that loader reports a result.
 */
package app.payload

import android.content.Context
import app.callback.AssetLoader
import app.callback.UrlLoader
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

sealed class Source {
    companion object {
        // ZIP local file header signature ("PK\u0003\u0004")
        val zipHeader: ByteArray = byteArrayOf(0x50, 0x4B, 0x03, 0x04)

        /**
         * The loader's callback must fire once, because a second resume of the same continuation
         * throws IllegalStateException.
         */
        suspend fun load(context: Context, source: Source): Any =
            suspendCoroutine { cont ->
                when (source) {
                    is UrlPayload -> UrlLoader(context, source.urlString).start { result -> cont.resume(result) }
                    is AssetPayload -> AssetLoader(context, source.assetPath).start { result -> cont.resume(result) }
                }
            }
    }
}
