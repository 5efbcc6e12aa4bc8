/*
 * Declares an empty final class with no fields or methods.
 */
package net.gardaro.samfpagomovil.main.operaciones.view;

public final class OperacionesViewHelper {

}
