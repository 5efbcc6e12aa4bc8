/*
 * A coroutine context element built by passing PagoOptions.INSTANCE to its superclass. Its
 * volatile _preHandler field starts out referring to the element itself.
 */
package app.handler;

import app.context.AbstractCoroutineContextElement;
import app.context.CoroutineContextElement;
import app.coroutines.PagoOptions;

public final class DeferredHandlerTask extends AbstractCoroutineContextElement implements CoroutineContextElement {
    private volatile Object _preHandler;

    public DeferredHandlerTask() {
        super(PagoOptions.INSTANCE);
        this._preHandler = this;
    }
}
