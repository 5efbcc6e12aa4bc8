package net.gardaro.samfpagomovil.comun.model

import kotlinx.serialization.Serializable

/**
 * An authorisation that carries a password: it inherits the JSON conversion of Autorizacion.
 */
@Serializable
sealed class AutorizacionSimple : Autorizacion() {
    abstract val pass: String
}
