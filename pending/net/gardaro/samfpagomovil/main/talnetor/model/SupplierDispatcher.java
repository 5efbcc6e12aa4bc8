/*
 * Yields the result of one of five serializer factories, chosen by the number given at
 * construction; each invoke call runs that factory again.
 */
package net.gardaro.samfpagomovil.main.talnetor.model;

import kotlin.jvm.functions.Function0;

public final class SupplierDispatcher implements Function0 {
    // Chooses which value invoke() creates.
    public final int selector;

    public SupplierDispatcher(int i) {
        this.selector = i;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return TortaLix.Intermedio.crearSerializador();
            case 1:
                return ParametrosTalneTor.crearSerializador();
            case 2:
                return ParametrosTalneTor.crearSerializadorAlterno();
            case 3:
                return ParametrosTalneTorMonedaExtranjera.ObjetoParser.crearSerializador();
            // Any selector other than 0 to 3, negative numbers included, falls through to the
            // alternate ObjetoParser serializer.
            default:
                return ParametrosTalneTorMonedaExtranjera.ObjetoParser.crearSerializadorAlterno();
        }
    }
}
