/*
 * Keeps named int values in reassignable public static fields of an abstract class that has no
 * other members.
 */
package app.resources2;

public abstract class ArrayRes {
    /**
     * The 21 values are consecutive in declaration order, with no gaps or repeats; the
     * lista_codigos_celular variants are separate entries, each with its own value.
     */
    public static int lista_bancos_dummy = 2130903045;
    public static int lista_codigos_celular = 2130903046;
    public static int lista_codigos_celular_enmascarado = 2130903047;
    public static int lista_codigos_celular_movilnet = 2130903048;
    public static int lista_codigos_celular_movistar = 2130903049;
    public static int lista_codigos_tipos_tdc = 2130903050;
    public static int lista_cuentas_dummy = 2130903051;
    public static int lista_exchange_descripcion_fondos_dummy = 2130903052;
    public static int lista_exchange_destino_fondos = 2130903053;
    public static int lista_exchange_origen_fondos = 2130903054;
    public static int lista_meses_detalle = 2130903055;
    public static int lista_metodos_aprobacion_cobro_dummy = 2130903056;
    public static int lista_metodos_dummy = 2130903057;
    public static int lista_metodos_exchange_dummy = 2130903058;
    public static int lista_montos_dummy = 2130903059;
    public static int lista_servicios_dummy = 2130903060;
    public static int lista_tarjetas_dummy = 2130903061;
    public static int lista_tipos_identificaciones_dummy = 2130903062;
    public static int lista_tipos_operacion_consulta_dummy = 2130903063;
    public static int lista_tipos_tdc = 2130903064;
    public static int lista_url_imagenes_bg = 2130903065;
}
