package net.gardaro.samfpagomovil.comun.model

import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import java.util.UUID

@Keep
@Serializable
@Parcelize
data class Passkey(
    @Serializable(UuidSerializer::class)
    val uuidPasskey: UUID
) : Autorizacion()
