/*
 * Turns a server reply to a card payment into an operation result inside a coroutine, with the
 * response code as its second argument. invoke builds a fresh copy bound to the same view model,
 * reply and card, stores the code, and then runs invokeSuspend at once. A success status maps the
 * card's payment type to a result status. A failure status clears the loading state and then
 * either throws an error built from the reply or returns a failed result.
 */
package net.gardaro.samfpagomovil.main.dortenex.viewmodel;

import A5.q_2;

import com.google.android.gms.internal.measurement.K1_2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

import net.gardaro.samfpagomovil.comun.model.Cargando;
import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF;
import net.gardaro.samfpagomovil.error.model.SAMFExceptionFactory;
import net.gardaro.samfpagomovil.main.operaciones.model.ResultadoOperacion;
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjeta;
import net.gardaro.samfpagomovil.main.dortenex.model.PagoTarjetaCompanion;

import x5.n_2;

public final class PagoTarjetaSuspendLambda extends SuspendLambda implements Function3 {
    public String codigo;
    public final PagoTarjetasViewModel this$0;
    public final RespuestaSAMF $respuesta;
    public final PagoTarjeta $tarjeta;

    public PagoTarjetaSuspendLambda(PagoTarjetasViewModel pagoTarjetasViewModel, RespuestaSAMF respuestaSAMF, PagoTarjeta pagoTarjeta, Continuation continuation) {
        super(3, continuation);
        this.this$0 = pagoTarjetasViewModel;
        this.$respuesta = respuestaSAMF;
        this.$tarjeta = pagoTarjeta;
    }

    @Override
    public final Object invoke(Object receiver, Object obj, Object obj2) {
        // Each call gets its own instance, so one call's code never carries over into another
        // call.
        PagoTarjetaSuspendLambda pagoTarjetaSuspendLambda = new PagoTarjetaSuspendLambda(this.this$0, this.$respuesta, this.$tarjeta, (Continuation) obj2);
        pagoTarjetaSuspendLambda.codigo = (String) obj;
        return pagoTarjetaSuspendLambda.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            String str = this.codigo;
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            K1_2.w(obj);
            // This runs first on every path, before the status is checked, so the application is
            // told of the reply even when an exception follows.
            this.this$0.samfApplication.notificarRespuesta();
            RespuestaSAMF respuestaSAMF = this.$respuesta;
            // Ordinal 0 is handled as success and ordinal 1 as failure; any other ordinal throws.
            int iOrdinal = respuestaSAMF.getEstatus().ordinal();
            PagoTarjeta pagoTarjeta = this.$tarjeta;
            if (iOrdinal == 0) {
                ResultadoOperacion.Status status;
                // The two OTRO_BANCO types give EN_PROCESO and the other three listed types give
                // EXITOSA; any unlisted type throws.
                switch (pagoTarjeta.getTipoPagoTarjeta()) {
                    case PREPAGADA_TITULAR_BANESCO:
                    case TITULAR_BANESCO:
                    case TERCERO_BANESCO:
                        status = ResultadoOperacion.Status.EXITOSA;
                        break;
                    case TITULAR_OTRO_BANCO:
                    case TERCERO_OTRO_BANCO:
                        status = ResultadoOperacion.Status.EN_PROCESO;
                        break;
                    default:
                        throw new q_2(0);
                }
                return PagoTarjetaCompanion.crearResultado(str, pagoTarjeta, respuestaSAMF.getMensaje(), status);
            }
            if (iOrdinal != 1) {
                throw new q_2(0);
            }
            // Only the failure path switches loading off for the card payment request; the success
            // path returns without touching estadoCarga.
            this.this$0.estadoCarga.j(new Cargando(false, PagoTarjetasViewModel.TipoSolicitud.REALIZAR_PAGO_TARJETA));
            // When n_2.Q returns true for the code and "USUA-", the failure is thrown as an
            // exception built from the reply and code; otherwise a FALLIDA result carrying the
            // reply's message is returned.
            if (n_2.Q(str, "USUA-", false)) {
                throw SAMFExceptionFactory.fromRespuesta(respuestaSAMF, str);
            }
            return PagoTarjetaCompanion.crearResultado(str, pagoTarjeta, respuestaSAMF.getMensaje(), ResultadoOperacion.Status.FALLIDA);
        } catch (Throwable throwable) {
            // The catch covers every step above, so any exception leaves invokeSuspend unwrapped.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
