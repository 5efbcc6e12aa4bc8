/*
 * Named int values in reassignable public static fields of an abstract class with no methods, read
 * directly by name. Values rise strictly in declaration order, so each field holds a distinct
 * value.
 */
package app.resources2;

public abstract class DimenRes {
    public static int blur_behind_radius = 2131165266;
    public static int button_height = 2131165267;
    public static int button_height_grande = 2131165268;
    public static int card_corner_radius = 2131165269;
    public static int card_corner_radius_doble = 2131165270;
    public static int card_corner_radius_medio = 2131165271;
    public static int card_elevation = 2131165272;
    public static int card_elevation_doble = 2131165273;
    public static int cardview_radius_tablayout = 2131165277;
    public static int design_bottom_navigation_margin = 2131165297;
    public static int form_element_height = 2131165341;
    /**
     * The five layout_padding fields hold consecutive values, from layout_padding through
     * layout_padding_largo.
     */
    public static int layout_padding = 2131165352;
    public static int layout_padding_corto = 2131165353;
    public static int layout_padding_extra_largo = 2131165354;
    public static int layout_padding_gigante = 2131165355;
    public static int layout_padding_largo = 2131165356;
    public static int progress_view_size = 2131166002;
    /**
     * The four qr_personal fields take consecutive values, and nothing in this class links them to
     * one another.
     */
    public static int qr_personal_bitmap_size = 2131166003;
    public static int qr_personal_layout_height = 2131166004;
    public static int qr_personal_layout_width = 2131166005;
    public static int qr_personal_size = 2131166006;
    public static int recibo_ancho = 2131166007;
    public static int stroke_width = 2131166016;
    public static int stroke_width_focuseed = 2131166017;
    /**
     * text_size_button and text_size_button_min are separate fields with adjacent values; the same
     * pairing of a base name with a _min variant recurs in several text_size entries below, and
     * each must be changed on its own.
     */
    public static int text_size_button = 2131166018;
    public static int text_size_button_min = 2131166019;
    public static int text_size_textview_conpago_recibo_titulo = 2131166020;
    public static int text_size_textview_default = 2131166021;
    public static int text_size_textview_detalle_producto_atributo_titulo = 2131166022;
    public static int text_size_textview_detalle_producto_atributo_valor = 2131166023;
    public static int text_size_textview_detalle_producto_atributo_valor_min = 2131166024;
    public static int text_size_textview_detalle_producto_saldo_monto = 2131166025;
    public static int text_size_textview_detalle_producto_saldo_monto_min = 2131166026;
    public static int text_size_textview_detalle_producto_saldo_titulo = 2131166027;
    public static int text_size_textview_min = 2131166028;
    public static int text_size_textview_poscon_contenido = 2131166029;
    public static int text_size_textview_poscon_contenido_grande = 2131166030;
    public static int text_size_textview_poscon_titulo = 2131166031;
    public static int text_size_textview_recibo_compartir_contenido = 2131166032;
    public static int text_size_textview_recibo_compartir_header = 2131166033;
    public static int text_size_textview_recibo_compartir_titulo = 2131166034;
    public static int text_size_viewholder_cuenta_monto = 2131166035;
    public static int text_size_viewholder_cuenta_tarjeta_titulo = 2131166036;
    /**
     * The notification text sizes come as base and _leida pairs with adjacent values, like the
     * Leida pairs in ColorRes, though nothing shown connects the two classes.
     */
    public static int text_size_viewholder_notificacion_cuerpo = 2131166037;
    public static int text_size_viewholder_notificacion_cuerpo_leida = 2131166038;
    public static int text_size_viewholder_notificacion_fecha_hora = 2131166039;
    public static int text_size_viewholder_notificacion_fecha_hora_leida = 2131166040;
    public static int text_size_viewholder_notificacion_titulo = 2131166041;
    public static int text_size_viewholder_notificacion_titulo_leida = 2131166042;
    /**
     * text_size_viewholder_tortalix_beneficiario_alias comes before
     * text_size_viewholder_tarjeta_monto and holds the smaller value, so values here follow
     * declaration order rather than alphabetical order.
     */
    public static int text_size_viewholder_tortalix_beneficiario_alias = 2131166043;
    public static int text_size_viewholder_tarjeta_monto = 2131166044;
    public static int text_size_viewholder_transaccion_concepto = 2131166045;
    public static int text_size_viewholder_transaccion_fechahora_referencia = 2131166046;
}
