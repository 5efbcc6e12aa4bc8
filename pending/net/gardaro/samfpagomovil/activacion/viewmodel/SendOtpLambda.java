/*
 * Wraps a call to the view model's obtenerCodigoActivacion as a two-argument suspend lambda that a
 * coroutine builder can launch. The captured view model and phone are fixed at construction.
 * switchIndex picks one of two variants that differ only in the boolean passed along. The call is
 * create, then invokeSuspend, which makes the request and returns its result.
 */
package net.gardaro.samfpagomovil.activacion.viewmodel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class SendOtpLambda extends SuspendLambda implements Function2 {
    /**
     * 0 selects the variant that passes true to obtenerCodigoActivacion; any other value passes
     * false.
     */
    public final int switchIndex;
    public final ActivacionActivityViewModel viewModel;
    public final String phone;

    public SendOtpLambda(ActivacionActivityViewModel activacionactivityviewmodel, String s, Continuation continuation, int i) {
        super(2, continuation);
        this.switchIndex = i;
        viewModel = activacionactivityviewmodel;
        phone = s;
    }

    /**
     * Builds a fresh instance bound to the new continuation with the same captured values; any
     * index other than 0 comes out as 1, which behaves the same.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation)
    {
        switch(switchIndex) {
        case 0:
            return new SendOtpLambda(viewModel, phone, continuation, 0);

        default:
            return new SendOtpLambda(viewModel, phone, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj1)
    {
        switch(switchIndex)
        {
        case 0:
            return ((SendOtpLambda)create((CoroutineScope)obj, (Continuation)obj1)).invokeSuspend(Unit.INSTANCE);

        default:
            return ((SendOtpLambda)create((CoroutineScope)obj, (Continuation)obj1)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj)
    {
        switch(switchIndex)
        {
        case 0:
        {
            CoroutineSingletons coroutinesingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            // Rethrows the failure if the coroutine was resumed with one, so the request is never
            // made after an error.
            ResultKt.throwOnFailure(obj);
            String key = ActivacionActivityViewModel.usuarioKey;
            // The request's result is returned directly, with no suspension point in this body.
            return viewModel.obtenerCodigoActivacion(phone, true);
        }

        default:
        {
            CoroutineSingletons coroutinesingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            String key = ActivacionActivityViewModel.usuarioKey;
            return viewModel.obtenerCodigoActivacion(phone, false);
        }
        }
    }
}
