package net.gardaro.samfpagomovil.main.servicios.model;

import kotlin.jvm.functions.Function0;

// Lazy initializer: 0 yields the Servicio.Intermedio value, anything else the Servicio one.
public final class ServicioInvoker
        implements Function0 {

    public ServicioInvoker(final int type) {
        this.type = type;
    }

    @Override
    public final Object invoke() {
        // type is fixed at construction; any value other than 0, negatives included, gives
        // Servicio.serializer().
        return switch (this.type) {
            case 0 ->
                Servicio.Intermedio.serializer();
            default ->
                Servicio.serializer();
        };
    }

    public final int type;
}
