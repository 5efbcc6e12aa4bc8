package net.gardaro.samfpagomovil.comun.model

import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Both this and BioAuth extend AutorizacionSimple. Only the class tells them apart when serialized
 * or parcelled.
 */
@Keep
@Serializable
@Parcelize
data class Password(override val pass: String) : AutorizacionSimple()
