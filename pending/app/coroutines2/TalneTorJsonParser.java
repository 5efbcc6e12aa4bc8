package app.coroutines2;

import com.google.android.gms.internal.measurement.K1_2;

import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor;
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.TalneTorViewModel;

/**
 * Each call to a runs l immediately on a new instance that holds the response string. The
 * TalneTor passed in is parsed in place and returned as the result.
 */
public final class TalneTorJsonParser extends i5.i implements p5.q_2 {
    public final boolean $isP2P;
    public final TalneTor $talneTor;
    public final TalneTorViewModel $viewModel;
    public String L$0;

    public TalneTorJsonParser(TalneTorViewModel $viewModel, boolean $isP2P, TalneTor $talneTor, g5.c_2 continuation) {
        super(3, continuation);
        this.$viewModel = $viewModel;
        this.$isP2P = $isP2P;
        this.$talneTor = $talneTor;
    }

    @Override
    public final Object a(Object coroutineScope, Object p1, Object continuation) {
        TalneTorJsonParser lambda = new TalneTorJsonParser(this.$viewModel, this.$isP2P, this.$talneTor, (g5.c_2) continuation);
        lambda.L$0 = (String) p1;
        return lambda.l(c5.x_2.a);
    }

    @Override
    public final Object l(Object obj) {
        String json = this.L$0;
        h5.a_2 coroutineSuspended = h5.a_2.COROUTINE_SUSPENDED;
        K1_2.w(obj);
        // This runs before parsing, so it is reached even when the parser throws.
        this.$viewModel.app.onServerResponse();
        // isP2P picks which parser fills the TalneTor; both paths return the same instance.
        if (this.$isP2P) {
            this.$talneTor.parsearVentaP2PMEJson(json);
            return this.$talneTor;
        }
        this.$talneTor.parsearVentaTalneTorMonedaExtranjera(json);
        return this.$talneTor;
    }
}
