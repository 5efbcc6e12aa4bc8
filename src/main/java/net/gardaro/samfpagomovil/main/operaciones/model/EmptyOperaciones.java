/*
 * Declares a final class that has no members of its own and holds no state.
 */
package net.gardaro.samfpagomovil.main.operaciones.model;

public final class EmptyOperaciones
{
}
