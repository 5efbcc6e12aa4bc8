/*
 * Holds a provider, a mode, the label and the last result for the static
 * GatewayV2Provider.requestGroup; l stores the incoming value and calls that method with the held
 * owner.
 */
package app.data;

public final class GatewayV2GroupContinuation extends i5.c_2 {
    public GatewayV2Provider provider;
    public int label;
    public int mode;
    public final GatewayV2Provider owner;
    public Object result;

    public GatewayV2GroupContinuation(GatewayV2Provider gatewayV2, g5.c_2 continuation) {
        super(continuation);
        this.owner = gatewayV2;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return GatewayV2Provider.requestGroup(this.owner, null, null, 0, this);
    }
}
