package net.gardaro.samfpagomovil.comun.model

import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * There is a single instance, so equality needs no fields, and toString prints "Ninguna".
 */
@Keep
@Serializable
@Parcelize
data object Ninguna : Autorizacion()
