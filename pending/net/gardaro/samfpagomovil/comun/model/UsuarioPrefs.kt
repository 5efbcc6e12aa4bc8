package net.gardaro.samfpagomovil.comun.model

import android.content.Context
import kotlin.math.pow
import kotlin.random.Random
import net.welsarel.samfmobile.SAMFToken

class UsuarioPrefs {
    companion object {
        @JvmStatic
        fun generateRandomCode(aDummyArgument : UsuarioPrefs) : String {
            // The lower bound is inclusive and the upper exclusive: 10^7 to 10^8. The result is
            // always exactly 8 digits, from 10000000 to 99999999.
            return Random.nextInt(
                10.toDouble().pow(7).toInt(),
                10.toDouble().pow(8).toInt(),
            ).toString()
        }


        @JvmStatic
        fun loadUsuario(aCtx : Context) : Usuario {
            with(SAMFToken.getSAMFToken()) {
                // Everything comes from the private "userPref" file. A missing key reads as ""
                // before desencriptarString.
                val fpPrefs = aCtx.getSharedPreferences("userPref", Context.MODE_PRIVATE)

                // Only "pe" is checked first: when it is absent, pass is "" without calling
                // desencriptarString at all.
                val idadContratoFp =
                    if(fpPrefs.contains("pe"))
                        x5.n_2.S(8, desencriptarString(aCtx, fpPrefs.getString("pe", "")))
                    else ""

                val aCelularOrigen =
                    x5.n_2.S(8, desencriptarString(aCtx, fpPrefs.getString("user", "")))

                val aNombreUsuario = x5.n_2.S(8, desencriptarString(aCtx, fpPrefs.getString("nombre", "")))

                val aIdentidadUsuario = Identificacion.desdeTexto(
                    x5.n_2.S(8, desencriptarString(aCtx, fpPrefs.getString("ced", "")))
                )

                val aCelularPago = x5.n_2.S(8, desencriptarString(aCtx, fpPrefs.getString("cel", "")))

                return Usuario(
                    pass = idadContratoFp,
                    celularOrigen = aCelularOrigen,
                    nombreUsuario = aNombreUsuario,
                    identificacionUsuario = aIdentidadUsuario,
                    celularFavorito = aCelularPago
                )
            }

        }
    }

    fun serializer() = UsuarioSerializer
}
