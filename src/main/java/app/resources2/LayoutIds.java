/*
 * Gives names to int keys for screen, dialog, list-row, receipt and sharing layouts, with one
 * public static field for each. All values start with the high half 0x7f0d, and the low half rises
 * with declaration order from 0x0000 to 0x010b. So each field is distinct within the class, and
 * the high half keeps it apart from the other key tables.
 */
package app.resources2;

/**
 * The class is abstract and holds only non-final static fields. Readers get each value at run
 * time, and any code that can see the class may assign a new value to a field.
 */
public abstract class LayoutIds {
	/**
	 * A leading underscore is legal in a Java identifier. This run of underscore-prefixed names
	 * starts at low half 0x0000 and runs without gaps to 0x000c.
	 */
	public static int _administrar_passkeys_lista = 0x7f0d0000;
	public static int _compartir_recibo_cobro = 0x7f0d0001;
	public static int _compartir_recibo_exchange = 0x7f0d0002;
	public static int _compartir_recibo_pago_servicio = 0x7f0d0003;
	public static int _compartir_recibo_pago_tarjeta = 0x7f0d0004;
	public static int _compartir_recibo_transferencia = 0x7f0d0005;
	public static int _detalle_producto_movimientos = 0x7f0d0006;
	public static int _detalle_producto_saldos = 0x7f0d0007;
	/**
	 * The receipt and shared-receipt forms of the same operation are separate keys. For example,
	 * the collection receipt uses 0x0008 and its sharing form uses 0x0001, so each must be looked
	 * up through its own field.
	 */
	public static int _recibo_cobro = 0x7f0d0008;
	public static int _recibo_exchange = 0x7f0d0009;
	public static int _recibo_pago_servicio = 0x7f0d000a;
	public static int _recibo_pago_tarjeta = 0x7f0d000b;
	public static int _recibo_transferencia = 0x7f0d000c;
	/**
	 * The values jump from 0x000c to 0x0029, so no field in this table uses 0x000d through 0x0028.
	 */
	public static int activity_activacion = 0x7f0d0029;
	public static int activity_error = 0x7f0d002a;
	public static int activity_login = 0x7f0d002b;
	public static int activity_main = 0x7f0d002c;
	public static int clipboard_parser_balloon = 0x7f0d002d;
	public static int compartir_qr_personal = 0x7f0d002e;
	public static int compartir_recibo_banesco_pagos = 0x7f0d002f;
	public static int compartir_recibo_operacion = 0x7f0d0030;
	public static int compartir_recibo_pago_movil = 0x7f0d0031;
	public static int custom_balloon_layout = 0x7f0d0032;
	public static int custom_bottom_navigation_item = 0x7f0d0033;
	/**
	 * This field takes 0x0035, so no field here uses 0x0034.
	 */
	public static int custom_material_spinner_dropdown = 0x7f0d0035;
	public static int custom_mtrl_picker_header_toggle = 0x7f0d0036;
	public static int design_bottom_navigation_item = 0x7f0d0037;
	/**
	 * The dialog fields start at 0x0046 after a jump from 0x0037. They then run without gaps
	 * through 0x0057.
	 */
	public static int dialog_activar_bio_auth = 0x7f0d0046;
	public static int dialog_advertencia_inactividad = 0x7f0d0047;
	public static int dialog_advertencia_vencimiento_clave = 0x7f0d0048;
	public static int dialog_autorizar_operacion_password = 0x7f0d0049;
	public static int dialog_banesco = 0x7f0d004a;
	public static int dialog_codigo_autorizacion_cobro = 0x7f0d004b;
	public static int dialog_compartir_cuenta = 0x7f0d004c;
	public static int dialog_consultar_saldo = 0x7f0d004d;
	public static int dialog_deuda_netuno = 0x7f0d004e;
	public static int dialog_deuda_servicio = 0x7f0d004f;
	public static int dialog_deuda_simple_tv = 0x7f0d0050;
	public static int dialog_filtro_notificaciones = 0x7f0d0051;
	public static int dialog_menu = 0x7f0d0052;
	public static int dialog_modo_oscuro = 0x7f0d0053;
	public static int dialog_operacion_reciente = 0x7f0d0054;
	public static int dialog_planilla_saren = 0x7f0d0055;
	public static int dialog_salir = 0x7f0d0056;
	public static int dialog_selector_bancos = 0x7f0d0057;
	public static int dummy = 0x7f0d0058;
	public static int dummy_tabs_centro_notificaciones = 0x7f0d0059;
	public static int dummy_tabs_cuentas_productos = 0x7f0d005a;
	/**
	 * The `fragment_` fields run without gaps from 0x005d to 0x00a3. Before the run, 0x005b and
	 * 0x005c are not used.
	 */
	public static int fragment_activacion_bienvenida = 0x7f0d005d;
	public static int fragment_activacion_eula = 0x7f0d005e;
	public static int fragment_activacion_online_codigo_otp = 0x7f0d005f;
	public static int fragment_activacion_online_exitosa = 0x7f0d0060;
	public static int fragment_activacion_online_login = 0x7f0d0061;
	public static int fragment_activacion_online_pendiente = 0x7f0d0062;
	public static int fragment_activacion_online_preguntas_de_seguridad = 0x7f0d0063;
	public static int fragment_administrar_passkeys = 0x7f0d0064;
	public static int fragment_agregar_beneficiario = 0x7f0d0065;
	public static int fragment_ayuda = 0x7f0d0066;
	public static int fragment_beneficiarios = 0x7f0d0067;
	public static int fragment_centro_notificaciones = 0x7f0d0068;
	public static int fragment_cobro_inmediato_terceros = 0x7f0d0069;
	public static int fragment_codigo_qr_personal = 0x7f0d006a;
	public static int fragment_confirmar_cobro = 0x7f0d006b;
	public static int fragment_confirmar_exchange = 0x7f0d006c;
	public static int fragment_confirmar_pago_movil = 0x7f0d006d;
	public static int fragment_confirmar_pago_movil_moneda_extranjera = 0x7f0d006e;
	public static int fragment_confirmar_pago_servicio = 0x7f0d006f;
	public static int fragment_confirmar_pago_tarjeta = 0x7f0d0070;
	public static int fragment_confirmar_transferencia = 0x7f0d0071;
	public static int fragment_consulta_operaciones = 0x7f0d0072;
	public static int fragment_contactanos = 0x7f0d0073;
	public static int fragment_crear_pago_frecuente = 0x7f0d0074;
	public static int fragment_cuentas_productos = 0x7f0d0075;
	public static int fragment_detalle_passkey = 0x7f0d0076;
	public static int fragment_detalle_producto = 0x7f0d0077;
	public static int fragment_exchange_compra = 0x7f0d0078;
	/**
	 * The first and second automatic exchange layouts take the consecutive keys 0x0079 and 0x007a.
	 */
	public static int fragment_exchange_compra_venta_auto_first = 0x7f0d0079;
	public static int fragment_exchange_compra_venta_auto_second = 0x7f0d007a;
	public static int fragment_exchange_ordenes_de_compra = 0x7f0d007b;
	public static int fragment_exchange_venta = 0x7f0d007c;
	public static int fragment_informacion = 0x7f0d007d;
	public static int fragment_iniciar_sesion = 0x7f0d007e;
	public static int fragment_lista_operaciones = 0x7f0d007f;
	public static int fragment_login_main = 0x7f0d0080;
	public static int fragment_modificar_servicios = 0x7f0d0081;
	public static int fragment_otp = 0x7f0d0082;
	public static int fragment_pago_movil = 0x7f0d0083;
	public static int fragment_pago_servicio_cantv = 0x7f0d0084;
	public static int fragment_pago_servicio_digitel = 0x7f0d0085;
	public static int fragment_pago_servicio_electricidad = 0x7f0d0086;
	public static int fragment_pago_servicio_inter = 0x7f0d0087;
	public static int fragment_pago_servicio_movilnet = 0x7f0d0088;
	public static int fragment_pago_servicio_movistar = 0x7f0d0089;
	public static int fragment_pago_servicio_netuno = 0x7f0d008a;
	public static int fragment_pago_servicio_saren = 0x7f0d008b;
	public static int fragment_pago_servicio_simple_tv = 0x7f0d008c;
	public static int fragment_pago_tarjeta_prepagada_titular_mismo = 0x7f0d008d;
	public static int fragment_pago_tarjeta_terceros_mismo = 0x7f0d008e;
	public static int fragment_pago_tarjeta_terceros_otro = 0x7f0d008f;
	public static int fragment_pago_tarjeta_titular_mismo = 0x7f0d0090;
	public static int fragment_pago_tarjeta_titular_otro = 0x7f0d0091;
	public static int fragment_pagos_frecuentes = 0x7f0d0092;
	public static int fragment_passkey_crear_no_existente = 0x7f0d0093;
	public static int fragment_passkey_llave_creada = 0x7f0d0094;
	public static int fragment_passkey_onboarding_first = 0x7f0d0095;
	public static int fragment_passkey_onboarding_second = 0x7f0d0096;
	public static int fragment_passkey_ultimo_rechazo = 0x7f0d0097;
	public static int fragment_passkey_validar_cancelada = 0x7f0d0098;
	public static int fragment_passkey_validar_first = 0x7f0d0099;
	public static int fragment_qr_scan = 0x7f0d009a;
	public static int fragment_recibo_banesco_pagos = 0x7f0d009b;
	public static int fragment_recibo_operacion = 0x7f0d009c;
	public static int fragment_recibo_pago_movil = 0x7f0d009d;
	public static int fragment_transferencia_inmediata_terceros_otro = 0x7f0d009e;
	public static int fragment_transferencia_inmediata_titular_otro = 0x7f0d009f;
	public static int fragment_transferencia_terceros_mismo = 0x7f0d00a0;
	public static int fragment_transferencia_titular_mismo = 0x7f0d00a1;
	public static int fragment_ver_notificacion = 0x7f0d00a2;
	public static int fragment_web_view = 0x7f0d00a3;
	/**
	 * After 0x00a3 the values jump to 0x00a7, then to 0x00d7 on the next line and to 0x00f2 after
	 * that. These three fields are therefore spread out rather than consecutive.
	 */
	public static int layout_balloon_library_skydoves = 0x7f0d00a7;
	public static int mtrl_picker_header_toggle = 0x7f0d00d7;
	public static int progress_view = 0x7f0d00f2;
	/**
	 * The `viewholder_` fields run without gaps from 0x00f8 to 0x010b, and 0x010b is the highest
	 * value in this table.
	 */
	public static int viewholder_banco_principal = 0x7f0d00f8;
	public static int viewholder_banco_secundario = 0x7f0d00f9;
	public static int viewholder_beneficiario = 0x7f0d00fa;
	public static int viewholder_categoria_notificacion = 0x7f0d00fb;
	public static int viewholder_consolidado_moneda = 0x7f0d00fc;
	public static int viewholder_consultar_tarjetas_prepagadas = 0x7f0d00fd;
	public static int viewholder_cuenta = 0x7f0d00fe;
	public static int viewholder_cuenta_consulta_saldo = 0x7f0d00ff;
	public static int viewholder_elemento_menu = 0x7f0d0100;
	public static int viewholder_header_mes = 0x7f0d0101;
	public static int viewholder_mas_bancos = 0x7f0d0102;
	public static int viewholder_notificacion = 0x7f0d0103;
	public static int viewholder_orden_de_compra = 0x7f0d0104;
	/**
	 * This field breaks the alphabetical order of its neighbours but keeps the value order:
	 * 0x0104, then 0x0105, then 0x0106. Every field starts from a literal, so moving this line
	 * alone changes no value, while editing its literal could clash with a neighbour.
	 */
	public static int viewholder_tortalix = 0x7f0d0105;
	public static int viewholder_passkey = 0x7f0d0106;
	public static int viewholder_pregunta_de_seguridad = 0x7f0d0107;
	public static int viewholder_servicio = 0x7f0d0108;
	public static int viewholder_tarjeta_de_credito = 0x7f0d0109;
	public static int viewholder_tarjeta_prepagada = 0x7f0d010a;
	public static int viewholder_transaccion = 0x7f0d010b;
}
