/*
 * Declares an empty abstract class with no fields or methods.
 */
package net.gardaro.samfpagomovil.comun.model;

public abstract class ModelBase {
}
