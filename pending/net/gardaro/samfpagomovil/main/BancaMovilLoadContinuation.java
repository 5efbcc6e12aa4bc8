/*
 * Holds the suspended state of a BancaMovilActivityViewModel.cargarProductos call. When resumed,
 * invokeSuspend stores the resumed value in result and calls cargarProductos again, passing this
 * same object back as the continuation.
 */
package net.gardaro.samfpagomovil.main;

import java.io.Serializable;
import java.util.List;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BancaMovilLoadContinuation extends ContinuationImpl {
    public List productos;
    public Object result;
    public int label;
    public final BancaMovilActivityViewModel viewModel;

    public int retryCount;
    public long lastUpdate;
    public int pageIndex;
    public long timeoutMillis;
    public long elapsedMillis;

    public BancaMovilActivityViewModel.ListarProductos listarProductos;
    public y5.k_2 flowCollector;
    public BancaMovilLoadContinuation(final BancaMovilActivityViewModel bancaMovilActivityViewModel, final ContinuationImpl continuationBase) {
        super(continuationBase);
        this.viewModel = bancaMovilActivityViewModel;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Sets the sign bit of label and keeps its lower bits, before cargarProductos is
        // re-entered.
        this.label |= Integer.MIN_VALUE;
        final Serializable value = BancaMovilActivityViewModel.cargarProductos(this.viewModel, null, this);
        // COROUTINE_SUSPENDED is passed up unchanged so that the caller suspends as well; any
        // other value is wrapped in a c5.k_2 before it is returned.
        if (value == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return value;
        }
        return new c5.k_2(value);
    }
}
