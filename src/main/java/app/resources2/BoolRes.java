/*
 * Five reassignable public static int fields, each with a different value, in an abstract class
 * with no other members.
 */
package app.resources2;

public abstract class BoolRes {
    public static int consultar_beneficiario_terceros_mismo_banco = 2131034115;
    public static int consultar_status_operacion_diferida_bm = 2131034116;
    public static int consultar_status_operacion_diferida_p2p = 2131034117;
    public static int permitir_autenticacion_biometrica = 2131034120;
    public static int permitir_qr_interbancario_s7b = 2131034121;
}
