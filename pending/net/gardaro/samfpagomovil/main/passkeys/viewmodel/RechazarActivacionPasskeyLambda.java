/*
 * Coroutine body for rejecting a passkey activation. It takes a scope and a JSON string, tells the
 * view model's app that a response arrived, then decodes the string as a
 * ResultadoRechazarActivacionPasskey and returns its getUltimoRechazo value. The work runs
 * straight through and has no suspension point.
 */
package net.gardaro.samfpagomovil.main.passkeys.viewmodel;

import A5.w_2;

import com.google.android.gms.internal.measurement.K1_2;

import app.dialog.AppUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

public final class RechazarActivacionPasskeyLambda
        extends SuspendLambda
        implements Function3<w_2, String, Continuation<Object>, Object> {

    public String passkeyId;
    public final PasskeysViewModel viewModel;

    public RechazarActivacionPasskeyLambda(PasskeysViewModel passkeysViewModel, Continuation<Object> continuation) {
        super(3, continuation);
        this.viewModel = passkeysViewModel;
    }

    @Override
    public final Object invoke(w_2 scope, String str, Continuation<Object> continuation) {
        // Each call builds a new instance, so passkeyId belongs to that one invocation while the
        // view model is shared.
        RechazarActivacionPasskeyLambda lambda = new RechazarActivacionPasskeyLambda(this.viewModel, continuation);
        lambda.passkeyId = str;
        return lambda.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String str = this.passkeyId;
        Object coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        K1_2.w(obj);
        // The notification is sent before decoding, so it still happens when decodeFromString
        // throws on malformed JSON.
        this.viewModel.app.notificarRespuesta();
        // The string must be JSON that matches the ResultadoRechazarActivacionPasskey serializer.
        return ((PasskeysViewModel.ResultadoRechazarActivacionPasskey) AppUtils.dispatcher.decodeFromString(PasskeysViewModel.ResultadoRechazarActivacionPasskey.Companion.serializer(), str)).getUltimoRechazo();
    }
}
