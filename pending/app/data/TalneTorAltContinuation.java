/*
 * Keeps a TalneTor, the label and the last result; l stores the incoming value, sets the sign bit
 * of label and calls transferirTalneTorME with two nulls and this object.
 */
package app.data;

import i5.c_2;
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor;

/**
 * State for re-entering TalneTorService.transferirTalneTorME. The owner is fixed at
 * construction.
 */
public final class TalneTorAltContinuation extends c_2 {
    public TalneTor talneTor;
    public int label;
    public final TalneTorService owner;
    public Object result;

    public TalneTorAltContinuation(TalneTorService talneTorService, c_2 continuation) {
        super(continuation);
        this.owner = talneTorService;
    }

    @Override
    public final Object l(Object obj) {
        this.result = obj;
        // The low bits of label are kept, so a label of 1 becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return this.owner.transferirTalneTorME(null, null, this);
    }
}
