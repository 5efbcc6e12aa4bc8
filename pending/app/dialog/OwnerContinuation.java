/*
 * Holds the resumption state for AppUtils.fetchFcmToken. When l is resumed, it stores the
 * delivered value, sets the sign bit of label, and calls fetchFcmToken again with null arguments
 * and itself.
 */
package app.dialog;

public final class OwnerContinuation extends i5.c_2 {
    public Object result;
    public int label;

    public final AppUtils owner;

    public OwnerContinuation(AppUtils appUtils, i5.c_2 continuationBase) {
        super(continuationBase);
        this.owner = appUtils;
    }

    @Override
    public final Object l(Object obj) {
        // Overwritten on each resume with the value passed in.
        this.result = obj;
        // Sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchFcmToken(null, null, this);
    }
}
