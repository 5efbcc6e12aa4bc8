/*
 * Adapts Android's CountDownTimer to a single callback, sending Contador.Accion.Tick with the
 * remaining milliseconds on each tick and Contador.Accion.Finish at the end, and ignoring what the
 * callback returns.
 */
package net.gardaro.samfpagomovil.comun.model

import android.os.CountDownTimer

class CallbackCountDownTimer(millisInfuture: Long, intervaloMillis: Long, callbackAccion: (Any) -> Any) :
    CountDownTimer(millisInfuture, intervaloMillis) {
    private val callback = callbackAccion

    override fun onTick(millisUntilFinished: Long) {
        callback(Contador.Accion.Tick(millisUntilFinished))
    }
    override fun onFinish() {
        callback(Contador.Accion.Finish)
    }

}
