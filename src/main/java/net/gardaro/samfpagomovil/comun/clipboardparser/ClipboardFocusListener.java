/*
 * Reacts when the window regains focus by letting the fragment check the clipboard. The check runs
 * only if the capture state is at least AL_CAMBIAR. The fragment's focus listener is unregistered
 * afterwards whether or not the check ran.
 */
package net.gardaro.samfpagomovil.comun.clipboardparser;

import android.util.Log;
import android.view.ViewTreeObserver;

public final class ClipboardFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final ClipboardParserFragment fragment;

    public ClipboardFocusListener(ClipboardParserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        // Losing focus does nothing and leaves the listener registered for the next focus gain.
        if (!hasFocus) {
            return;
        }

        Log.i("ClipboardParserFragment", "Listener invocado.");

        ClipboardParserFragment fragment = this.fragment;

        // Lower capture states skip the clipboard read but still lead to the listener being
        // unregistered.
        if (fragment.getEstadoCaptura().esAlMenos(ClipboardParserFragment.EstadoCaptura.AL_CAMBIAR)) {

            fragment.checkClipboard();
        }

        // Este listener ya cumplió su propósito.
        fragment.requireView().getViewTreeObserver().removeOnWindowFocusChangeListener(fragment.getWindowFocusListener());
    }
}
