package net.gardaro.samfpagomovil.main.operaciones.model;

/**
 * Implementers expose a long id. Uniqueness is not enforced here.
 */
public interface Identificable
{
    long getId();
}
