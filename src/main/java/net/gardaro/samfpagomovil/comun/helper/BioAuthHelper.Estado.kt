package net.gardaro.samfpagomovil.comun.helper

import androidx.annotation.Keep

@Keep
enum class Estado {
    NO_PERMITIDA,
    SIN_ENROLAMIENTO,
    INACTIVA,
    ACTIVA_SIN_CREDENCIALES,
    ACTIVA_CON_CREDENCIALES;

    /**
     * Declaration order is the ranking, e.g. ACTIVA_CON_CREDENCIALES.esAlMenos(INACTIVA) is true.
     * Reordering the constants changes every result.
     */
    fun esAlMenos(estado: Estado) = compareTo(estado) >= 0

}
