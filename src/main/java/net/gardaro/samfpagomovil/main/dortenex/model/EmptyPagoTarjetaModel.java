/*
 * Declares an empty final class with no fields, methods or state.
 */
package net.gardaro.samfpagomovil.main.dortenex.model;

public final class EmptyPagoTarjetaModel {}
