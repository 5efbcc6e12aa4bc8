/*
 * Wraps, as a three-argument suspend function, a step that resets the application's counters and
 * then parses directories for a given origin id and the payment type's method. Each invoke call
 * builds a fresh instance that carries the view model and type, stores the origin id on it, and
 * runs the body at once. The parse result is returned directly as the coroutine's result.
 */
package app.bribera;

import android.content.res.Resources;

import com.google.android.gms.internal.measurement.K1_2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

import net.gardaro.samfpagomovil.comun.SAMFApplication;
import net.gardaro.samfpagomovil.main.beneficiarios.model.BeneficiarioCompanion;
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio;
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel;

public final class BeneficiarioTipoLambda extends SuspendLambda implements Function3 {
    /**
     * Set by invoke on the fresh instance just before invokeSuspend reads it.
     */
    public String idOrigen;
    public final BribeRaViewModel viewModel;
    public final PagoServicio.Tipo tipo;

    public BeneficiarioTipoLambda(BribeRaViewModel vm, PagoServicio.Tipo t, Continuation cont) {
        // Arity 3 matches Function3: scope, origin id, continuation.
        super(3, cont);
        this.viewModel = vm;
        this.tipo = t;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object scope, Object origen, Object continuation) {
        String id_origen = (String) origen;
        Continuation $completion = (Continuation) continuation;
        // A new instance per call keeps each call's origin id separate.
        BeneficiarioTipoLambda created = new BeneficiarioTipoLambda(this.viewModel, this.tipo, $completion);
        created.idOrigen = id_origen;
        return created.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        String origen = this.idOrigen;
        CoroutineSingletons coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        K1_2.w($result);
        SAMFApplication application = this.viewModel.application;
        // Counters are reset before parsing starts.
        application.reiniciarContadores();
        String metodo = this.tipo.getMetodo();
        Resources resources = application.getApplicationContext().getResources();
        Object flowMap = BeneficiarioCompanion.parseDirectorios(resources, origen, metodo);
        return flowMap;
    }
}
