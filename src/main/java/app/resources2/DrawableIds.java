/*
 * Gives names to int keys for icons, logos, backgrounds, borders, circles and tab indicators, with
 * one public static field for each. All values start with the high half 0x7f08, and the low half
 * rises strictly in declaration order, from 0x007a to 0x01a1. The other key tables alongside this
 * one use different high halves (0x7f0b, 0x7f0d, 0x7f0f, 0x7f11, 0x7f12), so a value here never
 * equals a value in those tables.
 */
package app.resources2;

/**
 * The class is abstract and has only static fields, so it is never instantiated. The fields are
 * not final, so each reference is a run-time field read rather than an inlined constant. Any
 * assignment to a field from other code changes what every later reader sees.
 */
public abstract class DrawableIds {
	/**
	 * The lowest value in this table is 0x7f08007a. No field here uses a low half below 0x007a.
	 */
	public static int background_icono_plataforma_passkey = 0x7f08007a;
	public static int banesco_activacion_bienvenida = 0x7f08007b;
	public static int banesco_activacion_otp = 0x7f08007c;
	public static int banesco_activacion_preguntas = 0x7f08007d;
	public static int banesco_movil_logo = 0x7f08007e;
	public static int banesco_pagos_logo = 0x7f08007f;
	public static int banesco_passkey_creada = 0x7f080080;
	public static int banesco_passkey_escudo_verde = 0x7f080081;
	public static int banesco_passkey_logo = 0x7f080082;
	public static int banesco_passkey_metodos = 0x7f080083;
	public static int banesco_passkey_no_creada = 0x7f080084;
	public static int banesco_qr = 0x7f080085;
	public static int banesco_signo_mas = 0x7f080086;
	public static int banesco_signo_menos = 0x7f080087;
	public static int baseline_keyboard_arrow_down_36 = 0x7f080088;
	public static int baseline_keyboard_arrow_up_36 = 0x7f080089;
	/**
	 * This field takes 0x008b, so no field here uses 0x008a. The next field jumps to 0x0094,
	 * leaving 0x008c through 0x0093 out of this table.
	 */
	public static int bg_test = 0x7f08008b;
	public static int cerdito_error = 0x7f080094;
	public static int cerdito_mantenimiento = 0x7f080095;
	public static int cerdito_sesion_duplicada = 0x7f080096;
	public static int circulo_background = 0x7f080097;
	public static int circulo_blanco = 0x7f080098;
	public static int circulo_blanco_borde = 0x7f080099;
	/**
	 * The low half jumps here from 0x0099 to 0x00af. Each field's value comes from its own
	 * literal, not from its position, so the gaps do not shift any other field.
	 */
	public static int custom_mtrl_popup_menu_background = 0x7f0800af;
	public static int dummy_lottie_check = 0x7f0800b5;
	public static int dummy_lottie_saludo = 0x7f0800b6;
	public static int fade_background_login_top = 0x7f0800b7;
	public static int fade_background_top = 0x7f0800b8;
	public static int fade_dialog_bottom = 0x7f0800b9;
	public static int fade_dialog_top = 0x7f0800ba;
	public static int fondo_background_corner_radius = 0x7f0800bd;
	/**
	 * The run of `ic_` fields starts here at 0x00c0, after 0x00bd. Suffixes such as 24dp, 36dp and
	 * 48dp only make the names distinct and have no link to the number stored.
	 */
	public static int ic_add_white_48dp = 0x7f0800c0;
	public static int ic_android_negro_24dp = 0x7f0800c1;
	public static int ic_apple_negro_24dp = 0x7f0800c2;
	public static int ic_banesco_agregar_pago_frecuente = 0x7f0800c5;
	public static int ic_banesco_ayuda_azul = 0x7f0800c6;
	public static int ic_banesco_banco_negro_24dp = 0x7f0800c7;
	public static int ic_banesco_bs_gris_16dp = 0x7f0800c8;
	public static int ic_banesco_bs_verde_36dp = 0x7f0800c9;
	public static int ic_banesco_calendario = 0x7f0800ca;
	public static int ic_banesco_campana_blanco_24dp = 0x7f0800cb;
	public static int ic_banesco_candado_abierto_verde_24dp = 0x7f0800cc;
	public static int ic_banesco_candado_cerrado_gris_24dp = 0x7f0800cd;
	public static int ic_banesco_candado_cerrado_rojo_24dp = 0x7f0800ce;
	public static int ic_banesco_candado_passkey_verde_48dp = 0x7f0800cf;
	public static int ic_banesco_chat_azul = 0x7f0800d0;
	public static int ic_banesco_clave_dinamica = 0x7f0800d1;
	public static int ic_banesco_clave_dinamica_fill_blanco_24dp = 0x7f0800d2;
	public static int ic_banesco_consulta_operaciones_verde = 0x7f0800d3;
	public static int ic_banesco_consulta_saldo_verde_36dp = 0x7f0800d4;
	public static int ic_banesco_contactanos = 0x7f0800d5;
	public static int ic_banesco_contrato_usd_verde_24dp = 0x7f0800d6;
	public static int ic_banesco_directorio_contactos_blanco_24dp = 0x7f0800d7;
	public static int ic_banesco_exchange_usd_verde = 0x7f0800d8;
	public static int ic_banesco_informacion = 0x7f0800d9;
	public static int ic_banesco_llave_verde_48dp = 0x7f0800da;
	public static int ic_banesco_logo_24dp = 0x7f0800db;
	public static int ic_banesco_mail_azul = 0x7f0800dc;
	public static int ic_banesco_mas = 0x7f0800dd;
	public static int ic_banesco_menu_pago_servicios = 0x7f0800de;
	public static int ic_banesco_menu_pago_tdc = 0x7f0800df;
	public static int ic_banesco_menu_talnetor = 0x7f0800e0;
	public static int ic_banesco_menu_transferencias = 0x7f0800e1;
	/**
	 * The notification icons take the eight consecutive values 0x00e2 through 0x00e9 with no gaps.
	 */
	public static int ic_banesco_notificaciones_advertencia_amarillo_48dp = 0x7f0800e2;
	public static int ic_banesco_notificaciones_alertas_24dp = 0x7f0800e3;
	public static int ic_banesco_notificaciones_en_proceso_48dp = 0x7f0800e4;
	public static int ic_banesco_notificaciones_esferas_banesco_24dp = 0x7f0800e5;
	public static int ic_banesco_notificaciones_exitoso_48dp = 0x7f0800e6;
	public static int ic_banesco_notificaciones_fallido_48dp = 0x7f0800e7;
	public static int ic_banesco_notificaciones_lo_nuevo_verde_48dp = 0x7f0800e8;
	public static int ic_banesco_notificaciones_monedas_24dp = 0x7f0800e9;
	public static int ic_banesco_pagar_verde_36dp = 0x7f0800ea;
	public static int ic_banesco_pago_en_proceso = 0x7f0800eb;
	public static int ic_banesco_pago_exitoso = 0x7f0800ec;
	public static int ic_banesco_pago_fallido = 0x7f0800ed;
	public static int ic_banesco_pago_frecuente = 0x7f0800ee;
	public static int ic_banesco_pago_frecuente_verde = 0x7f0800ef;
	public static int ic_banesco_pago_servicio_celular_verde = 0x7f0800f0;
	public static int ic_banesco_pago_servicio_electricidad_verde = 0x7f0800f1;
	public static int ic_banesco_pago_servicio_telefono_verde = 0x7f0800f2;
	public static int ic_banesco_pago_servicio_television_verde = 0x7f0800f3;
	public static int ic_banesco_pago_tdc_mismo_verde = 0x7f0800f4;
	public static int ic_banesco_pago_tdc_terceros_verde = 0x7f0800f5;
	public static int ic_banesco_papelera = 0x7f0800f6;
	public static int ic_banesco_passkey_escudo_verde_24dp = 0x7f0800f7;
	public static int ic_banesco_passkey_verde_24dp = 0x7f0800f8;
	public static int ic_banesco_password = 0x7f0800f9;
	public static int ic_banesco_posicion_consolidada = 0x7f0800fa;
	public static int ic_banesco_posicion_consolidada_verde = 0x7f0800fb;
	public static int ic_banesco_qr = 0x7f0800fc;
	public static int ic_banesco_qr_verde = 0x7f0800fd;
	/**
	 * Each size and currency variant has its own key: 0x00fe, 0x00ff, 0x0100 and 0x0101 for these
	 * four fields. Choosing another size therefore means reading a different field, not changing a
	 * value.
	 */
	public static int ic_banesco_realizar_pago_bs_verde_24dp = 0x7f0800fe;
	public static int ic_banesco_realizar_pago_bs_verde_36dp = 0x7f0800ff;
	public static int ic_banesco_realizar_pago_usd_verde_24dp = 0x7f080100;
	public static int ic_banesco_realizar_pago_usd_verde_36dp = 0x7f080101;
	public static int ic_banesco_rueda_dentada_24dp = 0x7f080102;
	public static int ic_banesco_rueda_dentada_verde_48dp = 0x7f080103;
	public static int ic_banesco_salir = 0x7f080104;
	public static int ic_banesco_saren_verde_24dp = 0x7f080105;
	public static int ic_banesco_setting_negro = 0x7f080106;
	public static int ic_banesco_sobre_blanco = 0x7f080107;
	public static int ic_banesco_suite_de_pagos_blanco_36dp = 0x7f080108;
	public static int ic_banesco_transferencia_mismo_verde = 0x7f080109;
	public static int ic_banesco_transferencia_terceros_verde = 0x7f08010a;
	public static int ic_banesco_transferencia_usd_verde = 0x7f08010b;
	public static int ic_banesco_ubicanos = 0x7f08010c;
	public static int ic_banesco_usd_verde = 0x7f08010d;
	public static int ic_banesco_usuario = 0x7f08010e;
	public static int ic_banesco_usuario_fill_blanco_24dp = 0x7f08010f;
	public static int ic_banesco_ver_mas_azul = 0x7f080110;
	/**
	 * After 0x0110 the values jump to 0x0117 and keep rising through the remaining `ic_` fields.
	 * Some single values are skipped, such as 0x0118, 0x0119 and 0x0123.
	 */
	public static int ic_chevron_right_black_24dp = 0x7f080117;
	public static int ic_close_grey_24dp = 0x7f08011a;
	public static int ic_color_lens_black_24dp = 0x7f08011b;
	public static int ic_content_copy_black_24dp = 0x7f08011c;
	public static int ic_esferas_banesco_splash_blanco_288dp = 0x7f08011d;
	public static int ic_file_download_black_24dp = 0x7f08011e;
	public static int ic_filter_negro_24dp = 0x7f08011f;
	public static int ic_fingerprint_black_24dp = 0x7f080120;
	public static int ic_fingerprint_black_48dp = 0x7f080121;
	public static int ic_keyboard_arrow_left_white_36dp = 0x7f080122;
	/**
	 * This field holds 0x0124, so no field here uses 0x0123 between it and the previous value,
	 * 0x0122.
	 */
	public static int ic_launcher_background = 0x7f080124;
	public static int ic_lock_grey_24dp = 0x7f080125;
	public static int ic_login_flecha_izq_96dp = 0x7f080126;
	public static int ic_more_vert_black_24dp = 0x7f08012a;
	public static int ic_night_mode_blanco_24dp = 0x7f08012f;
	public static int ic_notificacion_banesco = 0x7f080130;
	public static int ic_person_grey_24dp = 0x7f080134;
	public static int ic_place_white_24dp = 0x7f080135;
	public static int ic_qrcode_scan_white_24dp = 0x7f080136;
	public static int ic_save_white_24dp = 0x7f080137;
	public static int ic_share_black_24dp = 0x7f080139;
	public static int ic_share_white_24dp = 0x7f08013a;
	public static int ic_windows_negro_24dp = 0x7f08013b;
	/**
	 * The border and pressable background fields take the seven consecutive values 0x013e through
	 * 0x0144.
	 */
	public static int layout_borde_error = 0x7f08013e;
	public static int layout_borde_gris = 0x7f08013f;
	public static int layout_checkable = 0x7f080140;
	public static int layout_checkable_borde = 0x7f080141;
	public static int layout_presionable_blanco = 0x7f080142;
	public static int layout_presionable_notificacion_no_leida = 0x7f080143;
	public static int layout_presionable_verde = 0x7f080144;
	/**
	 * The logo fields run without gaps from 0x0145 to 0x014f. The next field continues the run at
	 * 0x0150.
	 */
	public static int logo_banesco = 0x7f080145;
	public static int logo_cantv = 0x7f080146;
	public static int logo_corpoelec = 0x7f080147;
	public static int logo_digitel = 0x7f080148;
	public static int logo_esferas_banesco = 0x7f080149;
	public static int logo_inter = 0x7f08014a;
	public static int logo_movilnet = 0x7f08014b;
	public static int logo_movistar = 0x7f08014c;
	public static int logo_netuno = 0x7f08014d;
	public static int logo_saren = 0x7f08014e;
	public static int logo_simpletv = 0x7f08014f;
	public static int logotema_banesco_talnetor = 0x7f080150;
	/**
	 * The low half jumps from 0x0150 to 0x0199. No field here takes 0x019a, which lies between
	 * this field and the next one.
	 */
	public static int pinbanesco_chatea_fix = 0x7f080199;
	public static int qr_dummy = 0x7f08019b;
	public static int qrcode_scan = 0x7f08019c;
	public static int sombra_bottom_navigation = 0x7f08019d;
	public static int suiche_7b_logo = 0x7f08019e;
	public static int tab_background = 0x7f08019f;
	public static int tab_indicator_consulta_operaciones = 0x7f0801a0;
	/**
	 * This is the highest value in the table, 0x7f0801a1. A field added later must use a low half
	 * no other field here holds; for example, any value above 0x01a1 meets that rule.
	 */
	public static int tab_indicator_monedas_notificaciones = 0x7f0801a1;
}
