/*
 * Holds a provider, a mode, the label and the last result for the static
 * GatewayV1Provider.requestGroup; l stores the incoming value and calls that method with the held
 * owner.
 */
package app.data;

public final class GatewayV1GroupContinuation extends i5.c_2 {
    public int label;
    public int mode;
    public GatewayV1Provider provider;
    public final GatewayV1Provider owner;
    public Object result;

    public GatewayV1GroupContinuation(GatewayV1Provider gatewayV1, g5.c_2 continuation) {
        super(continuation);
        this.owner = gatewayV1;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return GatewayV1Provider.requestGroup(this.owner, null, null, 0, this);
    }
}
