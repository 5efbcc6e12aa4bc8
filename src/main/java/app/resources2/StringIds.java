/*
 * Gives names to three int keys for text entries, with low halves 0x0000, 0x0001 and 0x0003. No
 * field here uses 0x0002.
 */
package app.resources2;

public abstract class StringIds {
	public static int login_advertencia_vencimiento_clave_texto_dias = 0x7f120000;
	public static int login_main_dialog_operaciones_rapidas_error_contador_consulta_saldo = 0x7f120001;
	public static int notificaciones_texto_bandeja_restantes = 0x7f120003;
}
