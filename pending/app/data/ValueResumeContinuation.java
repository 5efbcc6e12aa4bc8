/*
 * Holds one string, the label and the last result for SamfOperationsGateway.requestServiceDetail;
 * l stores the incoming value and calls that method, with this object as the last argument.
 */
package app.data;

import i5.c_2;

public final class ValueResumeContinuation extends c_2 {
    public int label;
    public final SamfOperationsGateway owner;
    public Object result;
    public String value;

    public ValueResumeContinuation(SamfOperationsGateway samfOperationsGateway, c_2 continuation) {
        super(continuation);
        this.owner = samfOperationsGateway;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.requestServiceDetail(null, null, this);
    }
}
