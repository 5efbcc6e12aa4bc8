package net.gardaro.samfpagomovil.comun.model;

/**
 * Abstract subclass that adds nothing and inherits the JSON conversion of Autorizacion.
 */
public abstract class AutorizacionSimple extends Autorizacion {
}
