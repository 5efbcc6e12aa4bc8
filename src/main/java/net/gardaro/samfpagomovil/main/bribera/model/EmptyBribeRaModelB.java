/*
 * Declares an empty final class with no fields, methods or state.
 */
package net.gardaro.samfpagomovil.main.bribera.model;

public final class EmptyBribeRaModelB {}
