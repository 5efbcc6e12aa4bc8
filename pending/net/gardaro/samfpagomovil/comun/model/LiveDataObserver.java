/*
 * Observes LiveData values in one of two modes chosen by kind. In mode 0 each OneShotEvent is
 * consumed once and its content is passed to the target function. In any other mode a non-null
 * LifecycleOwner signals that the target DialogFragment's view exists and can be placed into its
 * dialog.
 */
package net.gardaro.samfpagomovil.comun.model;

import android.util.Log;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import p5.Function1;

import u0.DialogFragment;
import u0.FragmentManager;

public final class LiveDataObserver implements Observer {
    public final int kind;
    public final Object target;

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0:
                OneShotEvent oneShotEvent = (OneShotEvent) value;
                // A null event, or one already consumed, ends the call without invoking anything.
                if (oneShotEvent != null) {
                    Object consume = oneShotEvent.consume();
                    if (consume != null) {
                        Function1 invoke = (Function1) target;
                        invoke.invoke(consume);
                        return;
                    }
                    return;
                }
                return;
            default:
                LifecycleOwner lifecycleOwner = (LifecycleOwner) value;
                DialogFragment dialogFragment = (DialogFragment) target;
                // Nothing happens when the owner is null or the fragment is not showing as a
                // dialog.
                if (lifecycleOwner != null && dialogFragment.mShowsDialog) {
                    // requireView throws if the fragment has no view at this point.
                    final View view = dialogFragment.requireView();
                    // A view that already has a parent cannot become the dialog's content, so the
                    // code fails fast here.
                    if (view.getParent() != null) {
                        throw new IllegalStateException("DialogFragment can not be attached to a container view");
                    }
                    // When the dialog has not been created yet, the view is left where it is.
                    if (dialogFragment.mDialog != null) {
                        if (FragmentManager.isLoggingEnabled(3)) {
                            Log.d("FragmentManager", "DialogFragment " + this + " setting the content view on " + dialogFragment.mDialog);
                        }
                        dialogFragment.mDialog.setContentView(view);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    public LiveDataObserver(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }
}
