/*
 * Keeps the progress of a suspended requestCertificateCheck call, including the text and
 * Identificacion values that must outlast the pause. resume stores the result, sets the state's
 * top bit and re-enters that call with nulls in place of its other arguments.
 */
package app.data;

import coroutines.ContinuationBase;

import net.gardaro.samfpagomovil.comun.model.Identificacion;

public final class IdentificationContinuation extends ContinuationBase
{

    public String text;
    public Identificacion identification;
    public Object result;
    public int state;
    public final SamfOperationsGateway owner;

    public IdentificationContinuation(SamfOperationsGateway samfService, ContinuationBase completion) {
        super(completion);
        this.owner = samfService;
    }

    @Override
    public final Object resume(Object obj) {
        this.result = obj;
        // mark as resumed so the suspended call continues from its saved state
        this.state |= Integer.MIN_VALUE;
        return this.owner.requestCertificateCheck(null, null, null, this);
    }
}
