/*
 * Maps names to int values through public static fields of an abstract class that has no
 * constructor or methods. Because the fields are not final, code reads the current value at run
 * time instead of a copy inlined at compile time, and any code can reassign them.
 */
package app.resources2;

public abstract class ColorRes {
    /**
     * Fields are listed in case-sensitive name order, capitals before lowercase, and their values
     * rise strictly with that order, so every value in this class is distinct.
     */
    public static int azulDayNight = 2131099677;
    public static int background = 2131099678;
    public static int backgroundActivacion = 2131099679;
    public static int backgroundActivacionLogin = 2131099680;
    public static int backgroundBannerLogin = 2131099681;
    public static int backgroundChipClipboardParser = 2131099682;
    public static int backgroundIconoPlataformaPasskey = 2131099683;
    public static int backgroundImagenActivacion = 2131099684;
    public static int backgroundLayoutNotificacionNoLeida = 2131099685;
    public static int backgroundLogin = 2131099686;
    public static int backgroundQRScanner = 2131099687;
    public static int backgroundToolbar = 2131099688;
    public static int backgroundToolbarActivacion = 2131099689;
    public static int backgroundToolbarAsistenteVirtual = 2131099690;
    /**
     * The run has gaps, such as from backgroundToolbarAsistenteVirtual to banescoAmarilloSec, so a
     * field's value cannot be derived from its neighbour's.
     */
    public static int banescoAmarilloSec = 2131099695;
    public static int banescoAzulIcon = 2131099696;
    public static int banescoAzulLogotipo = 2131099697;
    public static int banescoAzulMain = 2131099698;
    public static int banescoAzulSec = 2131099699;
    public static int banescoGrisBackground = 2131099700;
    public static int banescoGrisBotonIcon = 2131099701;
    public static int banescoGrisInput = 2131099702;
    public static int banescoGrisLines = 2131099703;
    public static int banescoGrisTexto1 = 2131099704;
    public static int banescoGrisTexto2 = 2131099705;
    public static int banescoGrisTexto3 = 2131099706;
    public static int banescoRojoIcon = 2131099707;
    public static int banescoRojoMain = 2131099708;
    public static int banescoRojoSec = 2131099709;
    public static int banescoTarjetaAmarillo31a70 = 2131099710;
    public static int banescoTarjetaRojo71a100 = 2131099711;
    public static int banescoTarjetaVerde0a30 = 2131099712;
    public static int banescoVerdeIcon = 2131099713;
    public static int banescoVerdeMain1 = 2131099714;
    public static int banescoVerdeMain2 = 2131099715;
    /**
     * botonVerdeDeshabilitado and boton_verde, like editTextBorde and edittext_borde below, are
     * separate fields with different values rather than two spellings of one entry; changing one
     * leaves the other as it is.
     */
    public static int botonVerdeDeshabilitado = 2131099718;
    public static int boton_verde = 2131099719;
    public static int botonmNavDeshabilitado = 2131099720;
    public static int botonmNavIconoSeleccionado = 2131099721;
    public static int botonmNavNoSeleccionado = 2131099722;
    public static int botonmNavSeleccionado = 2131099723;
    public static int bottom_nav_colors = 2131099724;
    public static int cardBackground = 2131099735;
    public static int cardViewShadow = 2131099736;
    public static int colorAccent = 2131099741;
    public static int colorBlanco = 2131099742;
    public static int colorEnFondo = 2131099743;
    public static int colorNegro = 2131099744;
    public static int colorOnSecondary = 2131099745;
    public static int colorPrimary = 2131099746;
    public static int colorPrimaryDark = 2131099747;
    public static int colorTransparente = 2131099748;
    public static int colorTransparenteLogin = 2131099749;
    public static int editTextBackgroundDisabled = 2131099803;
    public static int editTextBackgroundError = 2131099804;
    public static int editTextBorde = 2131099805;
    public static int editTextBordeFocus = 2131099806;
    public static int editTextBordeTextoError = 2131099807;
    public static int editTextDisabled = 2131099808;
    public static int editTextTexto = 2131099809;
    /**
     * The lowercase edittext_ fields sort after every editText field because 't' follows 'T',
     * which is why they appear after editTextTexto.
     */
    public static int edittext_background = 2131099810;
    public static int edittext_borde = 2131099811;
    public static int edittext_texto = 2131099812;
    public static int icono_huella = 2131099820;
    public static int layoutCheckedVerde = 2131099821;
    /**
     * The value jumps by 600 from layoutCheckedVerde to menuBlockColor, the largest gap in this
     * class.
     */
    public static int menuBlockColor = 2131100421;
    public static int otpBarColorInactivo = 2131100479;
    /**
     * otpBoxBackgroundActivo and otpBoxBackgroundInactivo sit on adjacent values but are
     * independent fields, read and set separately.
     */
    public static int otpBoxBackgroundActivo = 2131100480;
    public static int otpBoxBackgroundInactivo = 2131100481;
    public static int progressViewColor = 2131100491;
    public static int rippleLayoutBlancoColor = 2131100493;
    public static int rojoDayNight = 2131100496;
    public static int snackbarActionColor = 2131100501;
    public static int spinnerText = 2131100502;
    public static int systemBarsColor = 2131100509;
    public static int textViewColor = 2131100510;
    /**
     * The notification text fields come in pairs whose Leida variant holds the next value: Cuerpo
     * and CuerpoLeida, Titulo and TituloLeida.
     */
    public static int textViewNotificacionCuerpo = 2131100511;
    public static int textViewNotificacionCuerpoLeida = 2131100512;
    public static int textViewNotificacionTitulo = 2131100513;
    public static int textViewNotificacionTituloLeida = 2131100514;
    public static int textViewVerdeDayNight = 2131100515;
    public static int tintLogoAndIcon = 2131100516;
    public static int verdeDayNight = 2131100522;
}
