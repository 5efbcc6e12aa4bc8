/*
 * Records the incoming value and sets the sign bit of label, then calls requestAccess on the held
 * GatewayV1Provider, passing null and this object.
 */
package app.data;

import i5.c_2;

public final class GatewayV1AccessContinuation extends c_2 {
    public int label;
    public final GatewayV1Provider owner;
    public Object result;

    public GatewayV1AccessContinuation(GatewayV1Provider gatewayV1, c_2 continuation) {
        super(continuation);
        this.owner = gatewayV1;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        GatewayV1Provider gatewayV1 = this.owner;
        int status = GatewayV1Provider.status;
        return gatewayV1.requestAccess(null, this);
    }
}
