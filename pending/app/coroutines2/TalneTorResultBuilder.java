/*
 * Turns a server response string into a TalneTor result according to the status of the captured
 * RespuestaSAMF. a builds a fresh instance holding the string and runs l on it at once. l first
 * notifies the view model's app of the server response, then picks a branch by status ordinal: the
 * first constant parses the result with flag true, and the second either raises an error or parses
 * with flag false. Any throwable is rethrown unchanged through sneakyThrow.
 */
package app.coroutines2;

import com.google.android.gms.internal.measurement.K1_2;

import net.gardaro.samfpagomovil.comun.samfconexion.model.RespuestaSAMF;
import net.gardaro.samfpagomovil.error.model.SAMFExceptionFactory;
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor;
import net.gardaro.samfpagomovil.main.talnetor.model.ResultadoTalneTorParser;
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.TalneTorViewModel;

public final class TalneTorResultBuilder extends i5.i implements p5.q_2 {
    public final TalneTor $talneTor;
    public final RespuestaSAMF $respuesta;
    public final TalneTorViewModel $viewModel;
    public String L$0;

    public TalneTorResultBuilder(TalneTorViewModel $viewModel, RespuestaSAMF $respuesta, TalneTor $talneTor, g5.c_2 continuation) {
        super(3, continuation);
        this.$viewModel = $viewModel;
        this.$respuesta = $respuesta;
        this.$talneTor = $talneTor;
    }

    @Override
    public final Object a(Object coroutineScope, Object p1, Object continuation) {
        TalneTorResultBuilder lambda = new TalneTorResultBuilder(this.$viewModel, this.$respuesta, this.$talneTor, (g5.c_2) continuation);
        lambda.L$0 = (String) p1;
        return lambda.l(c5.x_2.a);
    }

    @Override
    public final Object l(Object obj) {
        try {
            String json = this.L$0;
            h5.a_2 coroutineSuspended = h5.a_2.COROUTINE_SUSPENDED;
            K1_2.w(obj);
            // Runs before the status is checked, so the notification happens on every path,
            // including the ones that throw.
            this.$viewModel.app.onServerResponse();
            RespuestaSAMF.Estatus estatus = this.$respuesta.getEstatus();
            // Branching uses the ordinal, so reordering the Estatus constants would swap the
            // success and error handling.
            int estatusIndex = estatus.ordinal();
            if (estatusIndex == 0) {
                // The message and the final true flag are passed for the first status. The second
                // status passes false with the same message.
                return ResultadoTalneTorParser.parseXmlResult(json, this.$talneTor, this.$respuesta.getMensaje(), true);
            } else if (estatusIndex == 1) {
                // User errors are raised instead of being turned into a result
                if (x5.n_2.Q(json, "USUA-", false)) {
                    // When x5.n_2.Q matches the string against "USUA-", the exception built from
                    // the response is thrown instead of producing a result.
                    throw SAMFExceptionFactory.rethrowFromResult(this.$respuesta, json);
                }
                return ResultadoTalneTorParser.parseXmlResult(json, this.$talneTor, this.$respuesta.getMensaje(), false);
            } else {
                // Ordinals past the second constant are not handled and throw A5.q_2.
                throw new A5.q_2(0);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
