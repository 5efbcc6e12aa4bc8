package app.login.support

import kotlin.math.ceil
import net.gardaro.samfpagomovil.comun.model.CallbackCountDownTimer
import net.gardaro.samfpagomovil.comun.model.Contador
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
        0 -> when (val accion = valor as Contador.Accion) {
            is Contador.Accion.Tick -> viewModel.alertaSalida.setValue(ceil(accion.msRestantes / 1000.0).toInt())
            is Contador.Accion.Finish -> viewModel.alertaSalida.setValue(0)
        }
        // Arranca una nueva cuenta regresiva con el tiempo de espera y emite el estado recibido
        else -> {
            val estado = valor as Result<*>
            // Rounded up like the ticks, so a 2500 ms wait first publishes 3.
            val segundoInicial = ceil(viewModel.tiempoEspera.toDouble() / 1000.0).toInt()
            viewModel.alertaSalida.setValue(segundoInicial)
            val timer = CallbackCountDownTimer(
                viewModel.tiempoEspera,
                1000L,
                viewModel.callbackTemporizador
            ).also { it.start() }
            // Stored on the view model so the running countdown can still be reached after this
            // call.
            viewModel.temporizador = timer
            // The state is emitted only after the countdown is already running.
            viewModel.estadoPantalla.postValue(OneShotEvent(estado))
        }
    }
}
