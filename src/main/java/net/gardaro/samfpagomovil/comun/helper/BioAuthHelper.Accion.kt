package net.gardaro.samfpagomovil.comun.helper

import androidx.annotation.Keep

@Keep
enum class Accion {
    ACTIVAR_BIO_AUTH,
    AUTENTICAR
}
