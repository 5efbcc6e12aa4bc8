/*
 * Implements one ActivityResultContract in which kind selects all three steps: building the
 * intent, reading the result and returning a result at once. Input and output are typed Any?, so
 * each branch casts the input to the type it expects, and a mismatched input throws
 * ClassCastException. The actions and extra keys use the same strings as the AndroidX permission
 * and intent-sender contracts.
 */
package activacion.handlers

import android.content.Context
import android.content.Intent
import android.provider.ContactsContract
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

// Según kind: 0 lectura de SMS, 1 varios permisos, 2 un permiso, 4 selección de contacto,
// 3 y otros resultado genérico (el último con IntentSenderRequest)
class MultiPermissionContract(
    val kind: Int,
) : ActivityResultContract<Any?, Any?>() {

    @Suppress("UNCHECKED_CAST")
    override
    fun createIntent(context: Context, input: Any?): Intent {
        return when (kind) {
            // Kinds 0 and 3 launch the caller's intent unchanged.
            0 -> input as Intent
            1 -> Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input as Array<String>)
            2 -> Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", arrayOf(input as String))
            3 -> input as Intent
            4 -> {
                // Kind 4 requires Unit as input and opens a picker over phone-number contact
                // entries.
                input as Unit
                Intent("android.intent.action.PICK", ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
            }
            else -> {
                // request is a var because it may be rebuilt without its fill-in intent.
                var request = input as IntentSenderRequest
                val intent = Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                val fillInIntent = request.fillInIntent
                if (fillInIntent != null) {
                    val bundleExtra =
                        fillInIntent.getBundleExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE")
                    if (bundleExtra != null) {
                        // The activity-options bundle moves from the fill-in intent to the outer
                        // intent, so it does not travel on as an ordinary extra.
                        intent.putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", bundleExtra)
                        fillInIntent.removeExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE")
                        if (fillInIntent.getBooleanExtra("androidx.fragment.extra.ACTIVITY_OPTIONS_BUNDLE", false)) {
                            // When the fragment flag is set, the request is rebuilt with no
                            // fill-in intent and keeps its sender, flag values and mask.
                            request = IntentSenderRequest.Builder(request.intentSender)
                                .setFillInIntent(null)
                                .setFlags(request.flagsValues, request.flagsMask)
                                .build()
                        }
                    }
                }
                intent.putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", request)
                // Level 2 is Log.VERBOSE, so the intent is logged only under verbose
                // FragmentManager logging.
                if (FragmentManager.isLoggingEnabled(2)) {
                    Log.v("FragmentManager", "CreateIntent created the following intent: $intent")
                }
                intent
            }
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Any? {
        return when (kind) {
            0 -> {
                // -1 is Activity.RESULT_OK. A different code, a null intent or a missing extra all
                // give an empty string.
                if (resultCode == -1 && intent != null) {
                    val message = intent.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE")
                    if (message != null) return message
                }
                ""
            }
            1 -> {
                if (resultCode == -1 && intent != null) {
                    val permissions =
                        intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
                    val grantResults =
                        intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
                    if (grantResults != null && permissions != null) {
                        // Grant code 0 is PERMISSION_GRANTED. For example, permissions [A, B] with
                        // results [0, -1] give {A=true, B=false}. zip pairs entries by position
                        // and stops at the shorter list.
                        val granted = grantResults.map { it == 0 }
                        return permissions.filterNotNull().zip(granted).toMap()
                    }
                }
                // A cancelled or incomplete result gives an empty map, not a map marking every
                // permission as denied.
                emptyMap<String, Boolean>()
            }
            2 -> {
                if (intent != null && resultCode == -1) {
                    val grantResults =
                        intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
                    // The result is true when any returned grant code is granted, and false when
                    // the codes are missing.
                    grantResults?.any { it == 0 } ?: false
                } else {
                    false
                }
            }
            3 -> ActivityResult(resultCode, intent)
            // Returns the picked entry's URI, or null when the pick was cancelled or returned no
            // data.
            4 -> if (resultCode == -1 && intent != null && intent.data != null) intent.data else null
            else -> ActivityResult(resultCode, intent)
        }
    }


    /**
     * A non-null result lets the launcher deliver an answer at once without starting an activity.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getSynchronousResult(context: Context, input: Any?): SynchronousResult<Any?>? {
        return when (kind) {
            1 -> {
                val permissions = input as Array<String>
                if (permissions.isNotEmpty()) {
                    for (permission in permissions) {
                        // One missing permission returns null, so the whole set is requested.
                        if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                            return null
                        }
                    }
                    SynchronousResult<Any?>(permissions.associateWith { true })
                } else {
                    // An empty request finishes at once with an empty map.
                    SynchronousResult<Any?>(emptyMap<String, Boolean>())
                }
            }
            2 -> {
                val permission = input as String
                // Kind 2 finishes early with true only when the permission is already granted.
                if (ContextCompat.checkSelfPermission(context, permission) == 0) {
                    SynchronousResult<Any?>(true)
                } else {
                    null
                }
            }
            else -> super.getSynchronousResult(context, input)
        }
    }
}
