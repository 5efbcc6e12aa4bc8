/*
 * Records the incoming value and sets the sign bit of label, then calls requestAccess on the held
 * GatewayV2Provider, passing null and this object.
 */
package app.data;

import i5.c_2;

public final class GatewayV2AccessContinuation extends c_2 {
    public int label;
    public final GatewayV2Provider owner;
    public Object result;

    public GatewayV2AccessContinuation(GatewayV2Provider gatewayV2, c_2 continuation) {
        super(continuation);
        this.owner = gatewayV2;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        GatewayV2Provider gatewayV2 = this.owner;
        int status = GatewayV2Provider.status;
        return gatewayV2.requestAccess(null, this);
    }
}
