/*
 * Gives names to five int keys for navigation graphs, without gaps from 0x7f110000 to 0x7f110004.
 */
package app.resources2;

public abstract class NavGraphIds {
	public static int activacion_nav_graph = 0x7f110000;
	public static int login_nav_graph = 0x7f110001;
	public static int main_nav_graph = 0x7f110002;
	public static int pago_movil_nav_graph = 0x7f110003;
	public static int passkey_nav_graph = 0x7f110004;
}
