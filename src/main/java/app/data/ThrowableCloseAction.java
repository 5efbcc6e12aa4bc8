package app.data;

import com.android.volley.Request;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Callback that cancels the request (handle.cancel()) and returns Unit, whatever the mode: what a
 * SAMF request does when its coroutine is cancelled.
 */
public final class ThrowableCloseAction implements Function1<Throwable, Unit> {
    public final int mode;
    public final Request<?> handle;

    public ThrowableCloseAction(Request<?> handle, int mode) {
        this.mode = mode;
        this.handle = handle;
    }

    @Override
    public final Unit invoke(Throwable obj) {
        switch (this.mode) {
            case 0:
                // The cause of the cancellation is not used.
                Throwable it = (Throwable) obj;
                this.handle.cancel();
                return Unit.INSTANCE;
            default:
                Throwable it2 = (Throwable) obj;
                this.handle.cancel();
                return Unit.INSTANCE;
        }
    }
}
