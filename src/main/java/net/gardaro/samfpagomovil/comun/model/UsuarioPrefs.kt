/*
 * Builds a Usuario from encrypted entries in the private "userPref" shared preferences, decrypting
 * each through the SAMFToken instance and dropping the first 8 characters of each decrypted value.
 * It also offers a random 8-digit code.
 */
package net.gardaro.samfpagomovil.comun.model

import android.content.Context
import kotlin.math.pow
import kotlin.random.Random
import net.welsarel.samfmobile.SAMFToken

class UsuarioPrefs {
    companion object {
        @JvmStatic
        fun generateRandomCode(aDummyArgument : UsuarioPrefs) : String {
            // The upper bound of Random.nextInt is exclusive, so the range 10,000,000 to
            // 99,999,999 always gives exactly 8 digits.
            return Random.nextInt(
                10.toDouble().pow(7).toInt(),
                10.toDouble().pow(8).toInt(),
            ).toString()
        }


        @JvmStatic
        fun loadUsuario(aCtx : Context) : Usuario {
            with(SAMFToken.getSAMFToken()) {
                val fpPrefs = aCtx.getSharedPreferences("userPref", Context.MODE_PRIVATE)

                // Only "pe" is checked first: when it is absent, codigoPE is "" without calling
                // desencriptarString at all.
                val idadContratoFp =
                    if(fpPrefs.contains("pe"))
                        desencriptarString(aCtx, fpPrefs.getString("pe", ""))!!.drop(8)
                    else ""

                // The !! makes a null result from desencriptarString throw NullPointerException.
                val aCelularOrigen =
                    desencriptarString(aCtx, fpPrefs.getString("user", ""))!!.drop(8)

                // drop(8) on a string shorter than 8 characters yields an empty string instead of
                // failing.
                val aNombreUsuario = desencriptarString(aCtx, fpPrefs.getString("nombre", ""))!!.drop(8)

                val aIdentidadUsuario = Identificacion.desdeTexto(
                    desencriptarString(aCtx, fpPrefs.getString("ced", ""))!!.drop(8)
                )

                val aCelularPago = desencriptarString(aCtx, fpPrefs.getString("cel", ""))!!.drop(8)

                return Usuario(
                    codigoPE = idadContratoFp,
                    username = aCelularOrigen,
                    nombreCompleto = aNombreUsuario,
                    identificacion = aIdentidadUsuario,
                    telefonoCelular = aCelularPago
                )
            }

        }
    }
}
