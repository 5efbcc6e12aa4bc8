package app.data;

/**
 * Etiquetas de registro para {@link GatewayV2Provider}.
 * */
public abstract class GatewayV2LogTags {
    /**
     * The tag follows the class name, so renaming GatewayV2Provider changes it.
     */
    public final static String TAG = GatewayV2Provider.class.getSimpleName();
}
