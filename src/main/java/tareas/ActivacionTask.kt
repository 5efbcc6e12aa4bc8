package tareas

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel
import net.gardaro.samfpagomovil.comun.model.OneShotEvent

/**
 * Receives the SMS User Consent broadcast while the activation listens for the code's SMS: the
 * consent Intent goes to consultaOtp, to be shown to the user; a timeout stops the listening.
 */
class ActivacionTask(val kind: Int, val viewModel: ActivacionActivityViewModel) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != SmsRetriever.SMS_RETRIEVED_ACTION) return
        val status = intent.extras?.get(SmsRetriever.EXTRA_STATUS) as Status?
        when (status?.statusCode) {
            CommonStatusCodes.SUCCESS -> viewModel.consultaOtpMutable.value =
                OneShotEvent(intent.getParcelableExtra<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT))
            CommonStatusCodes.TIMEOUT -> viewModel.lanzarCorrutina()
        }
    }
}
