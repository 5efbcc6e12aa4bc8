package app.callbacks;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import app.dispatch.DoubleTapDetector;
import net.gardaro.samfpagomovil.login.view.LoginMainFragment;

/**
 * Callback que implementa la interfaz {@link View.OnTouchListener}. Se activa con cada
 * {@link android.view.MotionEvent}. Según el modo reenvía el evento a una de las vistas de
 * {@link LoginMainFragment} o actualiza el detector de doble toque.
 * <p>
 * {@link View.OnTouchListener}
 */
public final class TouchDispatcher implements View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Modes 0 to 3 need a LoginMainFragment as dispatcher, and any other mode needs a
        // DoubleTapDetector. A mismatch throws ClassCastException on the first touch.
        switch (this.mode) {

            case 0:
                // The forwarded view's own onTouchEvent result is returned, so that view decides
                // whether the event is consumed.
                return ((LoginMainFragment) this.dispatcher).getBinding().d.onTouchEvent(event);
            case 1:
                return ((LoginMainFragment) this.dispatcher).getBinding().a.onTouchEvent(event);
            case 2:
                return ((LoginMainFragment) this.dispatcher).getBinding().g.onTouchEvent(event);
            case 3:
                return ((LoginMainFragment) this.dispatcher).getBinding().f.onTouchEvent(event);
            default:


                // Only ACTION_UP updates the detector. Every other action goes straight to return
                // false.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    long doubleTapLength = System.currentTimeMillis() - ((DoubleTapDetector) this.dispatcher).lastTap;

                    // A gap over 300 ms, or a negative one after a clock change, clears pressed
                    // before reset. Either way pressed ends true and lastTap is now. Taps 250 ms
                    // apart keep pressed set through reset.
                    if (doubleTapLength < 0 || doubleTapLength > 300) {
                        ((DoubleTapDetector) this.dispatcher).pressed = false;
                    }

                    ((DoubleTapDetector) this.dispatcher).reset();
                    ((DoubleTapDetector) this.dispatcher).pressed = true;
                    ((DoubleTapDetector) this.dispatcher).lastTap = System.currentTimeMillis();
                }

                // False is always returned here, so the touched view still receives the event.
                return false;
        }
    }

    /**
     * Manejador para poder realizar acciones con los objetos.
     */
    @NonNull
    public final Object dispatcher;

    /**
     * Modo de la funcion. 0 a 3 reenvían el evento a las vistas d, a, g y f del fragmento;
     * cualquier otro valor usa el detector de doble toque.
     */
    public final int mode;

    public TouchDispatcher(int mode, final Object dispatcher) {
        this.mode = mode;
        this.dispatcher = dispatcher;
    }
}
