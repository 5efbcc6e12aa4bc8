/*
 * Declares an empty final class with no fields or methods.
 */
package net.gardaro.samfpagomovil.comun.model;

public final class ModelMarker {
}
