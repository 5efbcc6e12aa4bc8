package net.welsarel.samfmobile;

/**
 * Clase la cual incluye las constantes para verificar el nivel de seguridad
 */

public class Constantes {


    /**
     * Etiqueta de tag para los log
     */
    static final String TAG = "SAMFToken;";

    /**
     * Constante nivel de seguridad android
     */
    static final int ANDROID = 0x01;


    /**
     * Constante nivel de seguridad root
     */
    static final int ROOT = 0x04;

    /**
     * Constante nivel de seguridad error instalador
     */
    static final int ERROR_INSTALADOR = 0x20;

    /**
     * Constante nivel de seguridad error certificado
     */
    static final int ERROR_CERTIFICADO = 0x40;

    /**
     * Constante nivel de seguridad  emulador
     */
    static final int EMULADOR = 0x80;


    /**
     * Constante longitud mínima del PIN
     */
    static final int PIN_MIN_LEN = 6;

    /**
     * Expected OTP length; this and PIN_MIN_LEN are plain counts. The other constants are distinct
     * single bits from 0x01 to 0x80 and can be combined with OR.
     */
    static final int OTP_LEN = 8;

    /**
     * Constante nivel de debug
     */
    static final int DEBUG = 0x10;

    /**
     * Constante nivel de codificar base 64
     */
    static final boolean CODIFICAR_BASE_64 = true;

    /**
     * Constante nivel del pin
     */
    static final int NIVEL_PIN = 0x00;


}
