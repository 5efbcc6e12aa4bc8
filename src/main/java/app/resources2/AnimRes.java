/*
 * Holds named int values in public static fields that are not final, so readers get the current
 * value at run time rather than one inlined at compile time; the abstract class has no other
 * members.
 */
package app.resources2;

public abstract class AnimRes {
    public static int activity_scale_in_fade_in = 2130771980;
    public static int activity_scale_in_fade_out = 2130771981;
    public static int activity_scale_out_fade_in = 2130771982;
    public static int activity_scale_out_fade_out = 2130771983;
    public static int custom_accel_decel_interpolator = 2130771996;
    /**
     * AnimatorRes also declares fade_in and fade_out, with different values, so the class
     * qualifier decides which one is read.
     */
    public static int fade_in = 2130772004;
    public static int fade_out = 2130772006;
    public static int progress_fade_in = 2130772034;
    public static int progress_fade_out = 2130772035;
    public static int slide_in_down = 2130772042;
    public static int slide_in_left = 2130772043;
    public static int slide_in_right = 2130772044;
    public static int slide_in_up = 2130772045;
    public static int slide_out_down = 2130772046;
    public static int slide_out_left = 2130772047;
    public static int slide_out_right = 2130772048;
    public static int slide_out_up = 2130772049;
}
