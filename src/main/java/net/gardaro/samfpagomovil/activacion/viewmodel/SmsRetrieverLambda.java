/*
 * Starts and stops listening for an OTP delivered by SMS, for the activation view model. Any
 * switchIndex other than 0 runs setup. Setup drains pending events, attaches mainRunner to
 * respuestaMutable, starts the SMS User Consent flow and registers ioRunner for the retrieved-SMS
 * broadcast. Index 0 runs teardown, undoing the observer and the receiver. Teardown is meant to
 * follow setup; the view model's application context and both runners are shared between the two.
 * invoke runs the body at once and hands back Unit.
 */
package net.gardaro.samfpagomovil.activacion.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.lifecycle.LiveData;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;

import androidx.core.content.ContextCompat;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import net.gardaro.samfpagomovil.comun.model.OneShotEvent;

public final class SmsRetrieverLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * 0 selects the teardown branch; any other value selects the setup branch.
     */
    public final int switchIndex;
    public final ActivacionActivityViewModel viewModel;

    public SmsRetrieverLambda(ActivacionActivityViewModel activacionactivityviewmodel, Continuation continuation, int i) {
        super(2, continuation);
        this.switchIndex = i;
        viewModel = activacionactivityviewmodel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation)
    {
        switch(switchIndex) {
        case 0:
            return new SmsRetrieverLambda(viewModel, continuation, 0);

        default:
            return new SmsRetrieverLambda(viewModel, continuation, 1);
        }
    }

    /**
     * Whatever invokeSuspend returns is discarded and Unit is returned; neither branch suspends,
     * so the body has finished by then.
     */
    @Override
    public final Object invoke(Object obj, Object obj1)
    {
        switch(switchIndex)
        {
        case 0:
        {
            SmsRetrieverLambda lambda = (SmsRetrieverLambda)create((CoroutineScope)obj, (Continuation)obj1);
            lambda.invokeSuspend(Unit.INSTANCE);
            return Unit.INSTANCE;
        }

        default:
        {
            SmsRetrieverLambda lambda = (SmsRetrieverLambda)create((CoroutineScope)obj, (Continuation)obj1);
            lambda.invokeSuspend(Unit.INSTANCE);
            return Unit.INSTANCE;
        }
        }
    }

    @Override
    public final Object invokeSuspend(Object obj)
    {
        switch(switchIndex)
        {
        case 0:
        {
            // Stop observing the response and listening for the OTP SMS
            CoroutineSingletons coroutinesingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            viewModel.respuestaMutable.removeObserver(viewModel.mainRunner);
            OneShotEvent oneshotevent = (OneShotEvent)viewModel.consultaOtpMutable.getValue();
            // Consuming drains an OTP event still pending so it isn't acted on later; the returned
            // Intent is not used.
            if(oneshotevent != null)
            {
                Intent intent = (Intent)oneshotevent.consume();
            }
            try
            {
                // Android throws when the receiver isn't registered, for example if teardown runs
                // twice or without setup. The exception is only logged, so teardown still
                // finishes.
                viewModel.getAppContext().unregisterReceiver(viewModel.ioRunner);
            }
            catch(Exception exception) {
                String key = ActivacionActivityViewModel.usuarioKey;
                Log.w("ActivacionActivityViewModel", "Error unregisterReceiver SMS OTP");
            }

            return Unit.INSTANCE;
        }

        default:
        {
            // Clear pending events, observe the response and start listening for the OTP SMS
            CoroutineSingletons coroutinesingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            LiveData respuesta = viewModel.respuestaMutable;
            OneShotEvent oneshotevent = (OneShotEvent)viewModel.consultaOtpMutable.getValue();
            if(oneshotevent != null)
            {
                Intent intent = (Intent)oneshotevent.consume();
            }
            // Drained before observeForever, because LiveData hands its current value to a new
            // observer straight away and a leftover response would reach mainRunner at once.
            OneShotEvent respuestaEvent = (OneShotEvent)respuesta.getValue();
            if(respuestaEvent != null)
            {
                respuestaEvent.consume();
            }
            // observeForever isn't tied to any lifecycle, so mainRunner stays attached until the
            // teardown branch removes it.
            respuesta.observeForever(viewModel.mainRunner);
            Context context = viewModel.getAppContext();
            SmsRetrieverClient client = SmsRetriever.getClient(context);
            // A null sender lets the consent prompt match a message from any number.
            client.startSmsUserConsent(null);
            // Only broadcasts from senders holding the Play Services SEND permission are received
            ContextCompat.registerReceiver(viewModel.getAppContext(), viewModel.ioRunner, new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"),
                    "com.google.android.gms.auth.api.phone.permission.SEND", null, ContextCompat.RECEIVER_EXPORTED);

            return Unit.INSTANCE;
        }
        }
    }
}
