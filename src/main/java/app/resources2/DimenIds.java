/*
 * Gives names to int keys for text and number lengths, column counts, durations and timeouts, with
 * one public static field for each. Every value starts with the high half 0x7f0b, and the low half
 * rises with each field in declaration order, from 0x0002 up to 0x0072. So no two fields in the
 * class hold the same value.
 */
package app.resources2;

/**
 * The class is abstract, so `new DimenIds()` does not compile. The fields are not final, so none
 * of them is a compile-time constant. Each use reads the field at run time and sees any value
 * other code has assigned to it. For the same reason no field can be used as a switch case label.
 */
public abstract class DimenIds {
	public static int alias_len = 0x7f0b0002;
	public static int celular_len = 0x7f0b0006;
	public static int clave_len = 0x7f0b0007;
	public static int clave_op_esp_len = 0x7f0b0008;
	public static int codigo_area_len = 0x7f0b0009;
	/**
	 * The `_len_max` and `_len_min` pairs here and at the identification and card fields are two
	 * separate keys, 0x7f0b000a and 0x7f0b000b in this case. The ints themselves do not store a
	 * range.
	 */
	public static int codigo_aut_cobro_inmediato_len_max = 0x7f0b000a;
	public static int codigo_aut_cobro_inmediato_len_min = 0x7f0b000b;
	public static int codigo_inter_len = 0x7f0b000c;
	public static int columnas_dialog_menu = 0x7f0b000d;
	public static int columnas_selector_bancos_principales = 0x7f0b000e;
	public static int columnas_selector_bancos_secundarios = 0x7f0b000f;
	public static int concepto_len = 0x7f0b0010;
	/**
	 * The low half jumps from 0x0010 to 0x0013, so no field in this class uses 0x0011 or 0x0012.
	 * Other gaps work the same way, such as 0x0026 through 0x0049 just before the TV length field.
	 * A new field needs a low half that no field here uses.
	 */
	public static int contrato_electricidad_len = 0x7f0b0013;
	public static int contrato_movistar_len = 0x7f0b0014;
	public static int cuenta_estilizada_len = 0x7f0b0015;
	public static int cuenta_len = 0x7f0b0016;
	public static int descripcion_fondos_exchange_len = 0x7f0b0018;
	/**
	 * The `_ms` and `_segundos` suffixes are part of the names only. The stored values are keys
	 * near 0x7f0b001b, not millisecond or second counts.
	 */
	public static int duracion_escaneo_qr_ms = 0x7f0b001b;
	public static int duracion_otp_ms = 0x7f0b001c;
	public static int duracion_snackbar = 0x7f0b001d;
	public static int duracion_tooltip_error = 0x7f0b001e;
	public static int fade_anim_time_in = 0x7f0b001f;
	public static int fade_anim_time_out = 0x7f0b0020;
	public static int identificacion_len_max = 0x7f0b0023;
	public static int identificacion_len_min = 0x7f0b0024;
	public static int intervalo_otp_ms = 0x7f0b0025;
	public static int minimo_movistar_tv_len = 0x7f0b004a;
	public static int nombre_beneficiario_len = 0x7f0b0060;
	public static int otp_len = 0x7f0b0061;
	public static int planilla_saren_len = 0x7f0b0062;
	public static int respuesta_pregunta_seguridad_len = 0x7f0b0065;
	public static int slide_anim_horizontal_time = 0x7f0b0067;
	public static int slide_anim_vertical_time = 0x7f0b0068;
	public static int tarjeta_estilizada_len_max = 0x7f0b006a;
	public static int tarjeta_len_min = 0x7f0b006b;
	public static int tarjeta_simple_tv_len = 0x7f0b006c;
	public static int telefono_len = 0x7f0b006d;
	public static int tiempo_advertencia_sesion_segundos = 0x7f0b006e;
	public static int tiempo_sesion_segundos = 0x7f0b006f;
	public static int timeout_ip_request_ms = 0x7f0b0070;
	public static int timeout_ms = 0x7f0b0071;
	public static int usuario_len = 0x7f0b0072;
}
