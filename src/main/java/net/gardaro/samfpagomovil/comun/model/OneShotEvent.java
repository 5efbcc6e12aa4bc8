/*
 * Wraps content so it is handed out a single time.
 */
package net.gardaro.samfpagomovil.comun.model;

public final class OneShotEvent {
    public boolean handled;
    public final Object content;

    /**
     * The first call returns the content, and every later call returns null.
     */
    public final Object consume() {
        if (handled) {
            return null;
        } else {
            handled = true;
            return content;
        }
    }

    public OneShotEvent(Object obj) {
        this.content = obj;
    }
}
