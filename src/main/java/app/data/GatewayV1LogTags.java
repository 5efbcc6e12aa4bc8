package app.data;

/**
 * Etiquetas de registro para {@link GatewayV1Provider}.
 * */
public abstract class GatewayV1LogTags {
    /**
     * The tag follows the class name, so renaming GatewayV1Provider changes it.
     */
    public final static String TAG = GatewayV1Provider.class.getSimpleName();
}
