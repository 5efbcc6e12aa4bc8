package app.login.support

import c5.k_2
import kotlin.math.ceil
import net.gardaro.samfpagomovil.comun.model.CallbackCountDownTimer
import net.gardaro.samfpagomovil.comun.model.Contador
import net.gardaro.samfpagomovil.comun.model.ModelBase
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.login.viewmodel.LoginActivityViewModel

// Acciones del temporizador de espera del login
internal class LoginTimerLambda(
    private val viewModel: LoginActivityViewModel,
    private val tipo: Int
) : (Any?) -> Unit {
    /**
     * Type 0 turns timer actions into whole seconds left (4500 ms left publishes 5, Finish
     * publishes 0). Any other type starts the wait countdown.
     */
    override fun invoke(valor: Any?): Unit = when (tipo) {
        // Publica los segundos restantes, redondeados hacia arriba
        0 -> when (val accion = valor as ModelBase) {
            is Contador.Accion.Tick -> viewModel.alertaSalida.m(ceil(accion.msRestantes / 1000.0).toInt())
            is Contador.Accion.Finish -> viewModel.alertaSalida.m(0)
        }
        // Arranca una nueva cuenta regresiva con el tiempo de espera y emite el estado recibido
        else -> {
            val estado = valor as k_2
            // Integer division drops the remainder, so a 2500 ms wait first publishes 2.
            val segundoInicial = viewModel.tiempoEspera.toInt() / 1000
            viewModel.alertaSalida.m(segundoInicial)
            val timer = CallbackCountDownTimer(
                viewModel.tiempoEspera,
                1000L,
                viewModel.callbackTemporizador
            ).also { it.start() }
            // Stored on the view model so the running countdown can still be reached after this
            // call.
            viewModel.temporizador = timer
            // The state is emitted only after the countdown is already running.
            viewModel.estadoPantalla.n(OneShotEvent(estado))
        }
    }
}
