package app.data;

import c5.x_2;
import j1.f;
import p5.l_2;

/**
 * Callback that calls handle.b() and returns x_2.a, whatever the mode.
 */
public final class ThrowableCloseAction implements l_2 {
    public final int mode;
    public final f handle;

    public ThrowableCloseAction(f handle, int mode) {
        this.mode = mode;
        this.handle = handle;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                // A non-Throwable argument fails this cast with ClassCastException before
                // handle.b() runs.
                Throwable it = (Throwable) obj;
                this.handle.b();
                return x_2.a;
            default:
                Throwable it2 = (Throwable) obj;
                this.handle.b();
                return x_2.a;
        }
    }
}
