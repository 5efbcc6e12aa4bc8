/*
 * Seven reassignable public static int fields in an abstract class with no other members, each
 * holding a different value.
 */
package app.resources2;

public abstract class AttrRes {
    public static int customSpinnerDropdownStyle = 2130968972;
    public static int enfocarSiguiente = 2130969070;
    public static int entries = 2130969075;
    public static int errorHabilitado = 2130969081;
    public static int habilitado = 2130969194;
    public static int textoError = 2130969904;
    public static int textoFijo = 2130969905;
}
