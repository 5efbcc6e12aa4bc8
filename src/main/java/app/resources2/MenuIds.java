/*
 * Gives names to eight int keys for menus. The values run without gaps from 0x7f0f0000 to
 * 0x7f0f0007, one per field, in declaration order.
 */
package app.resources2;

public abstract class MenuIds {
	public static int menu_bottomnav_exchange = 0x7f0f0000;
	public static int menu_bottomnav_general = 0x7f0f0001;
	public static int menu_bottomnav_moneda_extranjera = 0x7f0f0002;
	public static int menu_bottomnav_pago_servicios = 0x7f0f0003;
	public static int menu_bottomnav_talnetor = 0x7f0f0004;
	public static int menu_bottomnav_transferencias = 0x7f0f0005;
	public static int menu_main = 0x7f0f0006;
	public static int menu_tema = 0x7f0f0007;
}
