/*
 * A notification category paired with the notifications that belong to it.
 */
package net.gardaro.samfpagomovil.main.notificaciones.model

import androidx.annotation.Keep

@Keep
data class CategoriaNotificacion(
    val tipo: Notificacion.Tipo,
    val notificaciones: List<Notificacion>
)
