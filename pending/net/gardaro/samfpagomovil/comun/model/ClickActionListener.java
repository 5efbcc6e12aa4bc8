/*
 * Routes one click to one of two actions chosen by kind. With kind 0 it passes the payload's menu
 * element to the owner function. With any other kind it forwards the click to the payload listener
 * and then dismisses the owner snackbar.
 */
package net.gardaro.samfpagomovil.comun.model;

import android.view.View;

import p5.Function1;

import app.ui2.DebouncedClickListener;

import x3.BaseTransientBottomBar;
import x3.Snackbar;

public final class ClickActionListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object payload;

    @Override
    public final void onClick(View v) {
        // The casts depend on kind, so a mismatched owner or payload fails with ClassCastException
        // on the first click.
        switch (kind) {
            case 0:
                Function1 invoke = (Function1) this.owner;
                invoke.invoke(((ElementosMenuAdapter$Estado) this.payload).getElementoMenu());
                return;
            default:
                BaseTransientBottomBar snackbar = (Snackbar) this.owner;
                ((DebouncedClickListener) this.payload).onClick(v);
                // The dismiss runs only after the wrapped listener has handled the click.
                snackbar.dispatchDismiss(1);
                return;
        }
    }

    /**
     * The constructor takes owner first and kind second, which is not the order the fields are
     * declared in.
     */
    public ClickActionListener(Object obj, int i, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }
}
