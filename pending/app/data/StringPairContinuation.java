/*
 * Holds two strings, the label and the last result for ExtranjeraRequests.consultarOperaciones; l
 * stores the incoming value and calls that method, with this object as the last argument.
 */
package app.data;

import i5.c_2;

public final class StringPairContinuation extends c_2 {
    public String first;
    public int label;
    public final ExtranjeraRequests owner;
    public Object result;
    public String second;

    public StringPairContinuation(ExtranjeraRequests extranjeraRequests, c_2 continuation) {
        super(continuation);
        this.owner = extranjeraRequests;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.consultarOperaciones(null, null, this);
    }
}
