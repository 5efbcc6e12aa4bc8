/*
 * Empty final class with no fields, methods or declared constructor.
 */
package net.gardaro.samfpagomovil.main;

public final class MainActivityPlaceholder {
}
