package net.gardaro.samfpagomovil.main.productos.model;

/**
 * Stateless class that has no fields and only a no-argument constructor.
 */
public final class ProductosEmptyModel {

    public ProductosEmptyModel() {
    }
}
