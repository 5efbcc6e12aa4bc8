package net.gardaro.samfpagomovil.comun.model

/**
 * tipoSolicitud accepts any enum constant, so requests of different types can share one
 * notification stream.
 */
data class Cargando(
    /** Es `true` si la solicitud interesa para mostrar el estado de espera, `false` si terminó. */
    val isCargando: Boolean,
    /** Solicitud de la que proviene la notificación */
    val tipoSolicitud: Enum<*>,
)
