/*
 * A Cancellable that, when cancelled, removes the captured timeout runnable from the host view's
 * handler, so a pending post of it does not run.
 */
package app.handler;

import app.coroutines.Cancellable;
import app.coroutines.TimeoutCoroutine;

public final class RemoveCallbackTask implements Cancellable {
    public final HostView host;
    public final TimeoutCoroutine runnable;

    public RemoveCallbackTask(HostView hostView, TimeoutCoroutine timeoutCoroutine) {
        this.host = hostView;
        this.runnable = timeoutCoroutine;
    }

    @Override
    public final void cancel() {
        this.host.handler.removeCallbacks(this.runnable);
    }
}
