/*
 * Turns the library's numeric response codes into Spanish messages and splits a packed response
 * int into its bit fields. Each enum constant pairs an id with a message. A static block copies
 * every pair into a SparseArray so getStringFromCode can look up a message by int. The static
 * helpers mask a response into three code layers and five single-bit flags, which can then be
 * looked up one at a time.
 */
package net.welsarel.samfmobile;

import android.util.SparseArray;

/**
 * Enumeración el codigo de errores con sus mensajes,los cuales informan los posibles errores que ocurrieron directamente.
 */
public class SAMFCodigosRespuestas {

    /**
     * Enumeración de los codigos de repuesta que devuelve las funciones de la libreria.
     */
    public enum SAMFCodigosRespuestasEnum {

        /**
         * Layer-one codes 0x0000 to 0x0004 fit inside the 0x07 mask of getCodeCapa1.
         */
        EXITO(0x0000, "Exito"),
        DISPOSITIVO_NO_ACTIVADO(0x0001, "Dispositivo no se encuentra activado"),
        COMUNICACION_CODIGO_CLIENTE_INVALIDO(0x0002, "Error con el OTP y el Response Code del cliente"),
        USUARIO_BLOQUEADO(0x0003, "La licencia se encuentra bloqueado"),
        PIN_INVALIDO(0x0004, "El PIN es invalido"),
        /**
         * Layer-two codes are multiples of 8 from 0x0008 to 0x00a0, all inside the 0xF8 mask of
         * getCodeErrorCapa2.
         */
        ERROR_FUNCION_GENERAR_OTP(0x0008, "Error Generando OTP"),
        ERROR_FUNCION_FIRMA_ELECTRONICA_DESAFIO_RESPUESTA(0x0010, "Error Generando Firma Electronica"),
        ERROR_FUNCION_FIRMA_ELECTRONICA_DESAFIO_RESPUESTA_QR(0x0018, "Error Generando Firma Electronica con QR"),
        ERROR_FUNCION_LIMPIAR_VALORES_OTP(0x0020, "Error Limpiando los valores del OTP"),
        ERROR_FUNCION_VERIFICAR_PIN(0x0028, "Error Verificar PIN"),
        ERROR_FUNCION_CAMBIAR_PIN(0x0030, "Error Cambiando PIN"),
        ERROR_FUNCION_ACTIVACION_UNO(0x0038, "Error en la primera funcion de Activacion"),
        ERROR_FUNCION_ACTIVACION_DOS(0x0040, "Error en la segunda funcion de Activacion"),
        ERROR_FUNCION_ACTIVACION_TRES(0x0048, "Error en la tercera funcion de Activacion"),
        ERROR_FUNCION_ACTIVACION_CUATRO(0x0050, "Error en la cuarta funcion de Activacion"),
        ERROR_FUNCION_VERIFICAR_SAMF_LICENCIA(0x0058, "Error Verificando si la aplicacion esta activada"),
        ERROR_FUNCION_BORRAR_LICENCIA(0x0060, "Error borrando datos de la licencia"),
        ERROR_FUNCION_GENERAR_RESPONSE_CODE(0x0068, "Error verificando Response Code"),
        ERROR_FUNCION_MOSTRAR_LICENCIA(0x0070, "Error mostrando licencia"),
        ERROR_FUNCION_ENCRIPTAR_STRING(0x0078, "Error encriptando"),
        ERROR_FUNCION_DESENCRIPTAR_STRING(0x0080, "Error desencriptando"),
        ERROR_FUNCION_SALIR(0x0088, "Error en funcion de salir"),
        ERROR_FUNCION_INTENTOS_INVALIDOS(0x0090, "Error en funcion de buscar intentos"),
        ERROR_FUNCION_GENERAR_CODIGO_DISPOSITIVO(0x0098, "Error en funcion de generación del código del dispositivo"),
        ERROR_FUNCION_GENERAR_CLAVE_CODIGO_QR(0x00a0, "Error en funcion de generación de la clave del código QR"),
        /**
         * Layer-three codes run from 0x0100 to 0x2e00, all inside the 0x3F00 mask of
         * getCodeErrorCapa3.
         */
        ERROR_PIN_NO_VALIDADO(0x0100, "PIN no fue validado con anterioridad"),
        ERROR_LICENCIA_NO_ENCONTRADA(0x0200, "No se encontro la licencia, no se llamo la funcion de verificar PIN"),
        ERROR_OTP_DERIVADO_ACTIVACION_NO_ENCONTRADO(0x0300, "OTP de activacion no encontrado, no se llamo la funcion de activacionTresSAMFToken(Context, String, int)"),
        ERROR_QR_ACTIVACION_NO_ENCONTRADO(0x0400, "QR de activacion no encontrado, no se llamo la funcion de activacionUnoSAMFToken(String)"),

        ERROR_CODIGO_ACTIVACION_NO_ENCONTRADO(0x0500, "Codigo de activacion no encontrado, no se llamo la funcion de activacionDosSAMFToken(Context, String, String)"),
        ERROR_CAMPO_CORTO(0x0600, "Hay Campo esta corto"),
        ERROR_CAMPO_VACIO(0x0700, "Hay un campo vacio o NULL"),
        ERROR_PIN_DEBIL(0x0800, "El PIN es muy debil"),
        ERROR_QR_VACIO(0x0900, "El QR esta vacio"),
        ERROR_QR_INVALIDO(0x0A00, "Codigo QR invalido"),
        ERROR_CODIGO_ACTIVACION_INVALIDO(0x0B00, "Codigo de activacion invalido"),
        ERROR_PARAMETRO_VACIO_FIRMA_ELECTRONICA_DESAFIO_RESPUESTA(0x0C00, "Parametro Vacio en la firma electronica / Desafio Respuesta"),
        ERROR_PARAMETROS_FUNCION(0x0D00, "Error con alguno de parametros de la funcion"),
        ERROR_XML_LEN(0x0E00, "Error con el valor deseado del QR"),
        ERROR_XML_NO_TAG(0x0F00, "Valor no encontrado en el QR"),
        ERROR_PIN_SOLO_NUMERICO(0x1000, "El PIN solo puede tomar valores numericos"),
        ERROR_CODIGO_DISPOSITIVO_INVALIDO(0x1100, "El Código QR que fue capturado no corresponde al dispositvo."),

        ERROR_ENCRIPTAR(0x2000, "Error encriptado"),
        ERROR_DESENCRIPTAR(0x2100, "Error desencriptando"),
        ERROR_PBDKF2(0x2200, "Error con la funcion PBDKF2"),
        ERROR_XML(0x2300, "Error con la libreria libxml2"),
        ERROR_OUT_MEMORY(0x2400, "Error con el dispositivo, memoria no disponible"),

        ERROR_FINDCLASS(0x2500, "Error buscando clase"),
        ERROR_METHODID(0x2600, "Error buscando metodo"),
        ERROR_STATIC_FIELD_ID(0x2700, "Error buscando constante static"),
        ERROR_OBJECT_ARRAY_ELEMENT(0x2800, "Error extrayendo valor del array"),
        ERROR_SET_OBJECT_ARRAY_ELEMENT(0x2a00, "Error con el array"),
        ERROR_CALL_METHOD(0x2b00, "Error llamando metodo"),
        ERROR_FIELD_ID(0x2c00, "Error buscando constante id"),
        ERROR_OBJECT_FIELD(0x2d00, "Error buscando constante"),

        ERROR_PARAMETRO_DISPOSITIVO(0x2e00, "Error buscando un parametro del dispositivo"),

        /**
         * These five ids are the single bits that the flag helpers below test.
         */
        DISPOSITIVO_ROOT(0x4000, "Dispositivo esta rooteado"),
        APP_MODIFICACION_SIGNATURE(0x8000, "Error con la firma, firma digital incorrecta"),
        APP_INSTALADOR_INCORRECTO(0x10000, "Instalador de la aplicación incorrecto"),
        APP_CHECK_EMULADOR(0x20000, "Dispositivo es un emulador"),
        APP_CHECK_DEBUG(0x40000, "Aplicación esta en modo debug");

        /**
         * Keyed by id. It is filled once, after all constants are built, because an enum's static
         * fields are set up only after its constants.
         */
        private static final SparseArray<String> codigoErrores = new SparseArray<>();

        static {
            // A second put with the same id would replace the first message, but every id declared
            // here is distinct, so each constant keeps its own entry.
            for(SAMFCodigosRespuestasEnum item : values()){
                codigoErrores.put(item.getId(), item.getMsg());
            }

        }

        private final int id;
        private final String msg;

        SAMFCodigosRespuestasEnum(int id, String msg) {
            this.id = id;
            this.msg = msg;
        }

        public static String getStringFromCode(int code) {
            // Only exact ids are found. A combined response such as 0x4E13 gives "", so callers
            // must first split it with the mask helpers.
            return codigoErrores.get(code, "");
        }

        public int getId() {
            return id;
        }

        public String getMsg() {
            return msg;
        }

        @Override
        public String toString() {
            // The id is printed in decimal, so ERROR_QR_VACIO (0x0900) becomes "2304: El QR esta
            // vacio".
            return id + ": " + msg;
        }
    }

    private SAMFCodigosRespuestas() {
        // Throwing here blocks even reflective construction, so the class is used only through its
        // static members.
        throw new InstantiationError() ;
    }

    /**
     * Keeps bits 0 to 2, giving 0 to 7. For example, 0x4E13 gives 0x03 (USUARIO_BLOQUEADO).
     */
    public static int getCodeCapa1(int response){
        return response & 0x07;
    }

    /**
     * Keeps bits 3 to 7. For example, 0x4E13 gives 0x10, which is
     * ERROR_FUNCION_FIRMA_ELECTRONICA_DESAFIO_RESPUESTA.
     */
    public static int getCodeErrorCapa2(int response){
        return response & 0xF8;
    }

    /**
     * Keeps bits 8 to 13. For example, 0x4E13 gives 0x0E00 (ERROR_XML_LEN), and the 0x4000 root
     * bit is left out.
     */
    public static int getCodeErrorCapa3(int response){
        return response & 0x3F00;
    }

    public static int getCodeRootBit(int response){
        return response & 0x4000;
    }

    /**
     * True only when bit 0x4000 is set. All other bits are ignored, so 0x4E13 returns true.
     */
    public static boolean checkCodeRootFlag(int response){
        return getCodeRootBit(response) == 0x4000;
    }

    public static int getCodeFirmaAppFlag(int response){
        return response & 0x8000;
    }

    /**
     * True only when the signature bit 0x8000 is set.
     */
    public static boolean checkCodeFirmaAppFlag(int response){
        return getCodeFirmaAppFlag(response) == 0x8000;
    }

    public static int getCodeInstaladorFlag(int response){
        return response & 0x10000;
    }

    /**
     * True only when the installer bit 0x10000 is set.
     */
    public static boolean checkCodeInstaladorFlag(int response){
        return getCodeInstaladorFlag(response) == 0x10000;
    }

    public static int getCodeEmuladorFlag(int response){
        return response & 0x20000;
    }

    /**
     * True only when the emulator bit 0x20000 is set.
     */
    public static boolean checkCodeEmuladorFlag(int response){
        return getCodeEmuladorFlag(response) == 0x20000;
    }

    public static int getCodeDebugFlag(int response){
        return response & 0x40000;
    }

    /**
     * True only when the debug bit 0x40000 is set.
     */
    public static boolean checkCodeDebugFlag(int response){
        return getCodeDebugFlag(response) == 0x40000;
    }

    /**
     * Equal to response & 0x7C000, keeping all five flag bits at once. For example, 0x4E13 gives
     * 0x4000.
     */
    public static int getCodeAllFlags(int response){
        return  getCodeRootBit(response) |
                getCodeFirmaAppFlag(response) |
                getCodeInstaladorFlag(response) |
                getCodeEmuladorFlag(response) |
                getCodeDebugFlag(response);
    }
}
