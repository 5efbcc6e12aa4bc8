/*
 * Four reassignable public static int fields in an abstract class with no other members.
 */
package app.resources2;

public abstract class AnimatorRes {
    public static int button_zoom = 2130837504;
    public static int fade_in = 2130837508;
    public static int fade_out = 2130837509;
    public static int toolbar_elevation = 2130837545;
}
