/*
 * Declares an empty final class with no fields, methods or state.
 */
package net.gardaro.samfpagomovil.main.talnetor.model;

public final class EmptyTalneTorModel {}
