package utils

import android.content.Context
import net.welsarel.samfmobile.SAMFToken

/** The device's wallet as the bank knows it: [walletId] is the token's device code. */
class DatosWallet(val walletId: String?)

fun leerDatosWallet(context: Context): DatosWallet =
    DatosWallet(SAMFToken.getSAMFToken().generarCodigoDispositivo(context))
