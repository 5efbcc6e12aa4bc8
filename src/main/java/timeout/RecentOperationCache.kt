/*
 * Keeps the latest operation of one kind so it can be restored, either in memory or encrypted in a
 * per-key SharedPreferences file. With clearOnly true, both methods wipe the file and use only
 * lastOperation. With false, save stores the encrypted operation plus its timestamp. Restore
 * accepts that entry only if the prefix check passes and it is under five minutes old. Every other
 * path clears the file.
 */
package timeout

import android.content.Context
import android.os.Parcelable
import androidx.core.content.edit
import serialization.dispatcher
import kotlinx.serialization.KSerializer
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.main.operaciones.model.Operacion
import java.time.Instant
import kotlin.time.Duration.Companion.minutes

class RecentOperationCache<T : Operacion>(
  private val key: String,
  private val serializer: KSerializer<T>,
  private val restoreCallback: (Parcelable, T) -> Boolean
) {

  /**
   * One preferences file per key; for example, key "pago" gives "reciente_pago".
   */
  private val prefsName: String
    get() = "reciente_$key"
  var lastOperation: Parcelable? = null

  fun save(context: Context, operation: T, clearOnly: Boolean) {
    if (clearOnly) {
      context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit {
        clear()
      }
      lastOperation = operation
      return
    }
    context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit {
      val time = Instant.now().toEpochMilli()
      val token = SAMFToken.getSAMFToken()
      val operacionSerializable = dispatcher.encodeToString(serializer, operation)
      // The last 8 digits of the timestamp serve as the encryption key
      val encriptarOperacionTemporaria =
        token.encriptarString(context, operacionSerializable, time.toString().substring(time.toString().length - 8))
      // Restore uses this stored time both to rebuild the 8-digit check and to measure the entry's
      // age.
      putLong("time", time)
      putString("op", encriptarOperacionTemporaria)
    }
  }

  fun restoreLastOperation(context: Context, operation: T, clearOnly: Boolean): Boolean {
    if (clearOnly) {
      context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit {
        clear()
      }
      return lastOperation?.let {
        restoreCallback(it, operation)
      } ?: false
    }

    context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).run {
      // If either entry is missing, control falls through to the final clear and returns false.
      if (contains("op") && contains("time")) {
        val desencriptarOperacionTemporaria =
          SAMFToken.getSAMFToken().desencriptarString(context, getString("op", "")!!) ?: ""
        val time = getLong("time", -1)
        val hint = time.toString().takeLast(8)
        // The decrypted text must start with the last 8 digits of the stored time, or the entry is
        // wiped. Example: time 1700000012345 gives hint "00012345".
        val solve = desencriptarOperacionTemporaria.take(8)

        if (hint != solve) {
          edit {
            clear()
          }
          return false
        }

        val now = Instant.now().toEpochMilli()
        // Entries older than 5 minutes (300000 ms) are discarded.
        if (now - time > 5.minutes.inWholeMilliseconds) {
          edit {
            clear()
          }
          return false
        }

        // Everything after the 8-digit prefix is the serialized operation.
        val operacionSerializada = desencriptarOperacionTemporaria.substring(8)
        val restoredOperation = dispatcher.decodeFromString(serializer, operacionSerializada)
        return restoreCallback(restoredOperation, operation)
      }
    }

    context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit {
      clear()
    }
    return false
  }
}
