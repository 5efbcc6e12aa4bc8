package app.coroutines2

import android.app.Application
import com.lottiefiles.dotlottie.core.widget.DotLottieAnimation
import net.gardaro.samfpagomovil.comun.model.Usuario
import app.resources2.R
import app.state.ActivatedState
import app.state.ActivationState

class ViewRefresher {

    /** Fuerza el relayout y el redibujado de una DotLottieAnimation. */
    fun refreshLayout(lottie: DotLottieAnimation) {
        // Pedir al layout que se remida y vuelva a dibujar
        lottie.requestLayout()
        lottie.invalidate()
    }

    /** Genera el bitmap del código QR y lo publica en el ViewModel. */
    fun refreshBitmap(qrPersonalViewModel: QrViewModel) {
        // Uses qr_personal_size, not the qr_personal_bitmap_size used for the exported PNG.
        // Reloads the user on every call.
        val bitmap = qrPersonalViewModel.generateQrBitmap(
            qrPersonalViewModel.getApplication<Application>().applicationContext.resources.getDimensionPixelSize(R.dimen.qr_personal_size),
            Usuario.loadUsuario(qrPersonalViewModel.getApplication<Application>().applicationContext),
            qrPersonalViewModel.getApplication<Application>().applicationContext
        )
        qrPersonalViewModel.mutableQrBitmap.setValue(bitmap)
    }

    /** Indica si el estado recibido no es un [ActivatedState]. */
    fun isNotActivated(returnCode: ActivationState): Boolean {
        // Any state other than an ActivatedState counts as not activated.
        return returnCode !is ActivatedState
    }
}
