/*
 * Casts its argument to O5.h_2 and returns TalneTor.configureJson applied to it.
 */
package net.gardaro.samfpagomovil.main.talnetor.model;

import kotlin.jvm.functions.Function1;

public final class TalneTorMapper implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return TalneTor.configureJson((O5.h_2) obj);
    }
}
