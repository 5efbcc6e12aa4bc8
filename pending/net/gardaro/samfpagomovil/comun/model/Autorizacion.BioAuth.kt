package net.gardaro.samfpagomovil.comun.model

import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * pass is the only field. A BioAuth never equals a Password with the same pass, because data-class
 * equals also compares the class.
 */
@Keep
@Serializable
@Parcelize
data class BioAuth(override val pass: String) : AutorizacionSimple()
