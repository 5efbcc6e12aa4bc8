package net.gardaro.samfpagomovil.comun.model

import androidx.annotation.Keep

/**
 * Serves only as a container for the nested Estado type.
 */
class ElementosMenuAdapter {

    /** Wraps a menu element together with its selection state. */
    @Keep
    data class Estado(
        val elementoMenu: ElementoMenu,
        var isSeleccionado: Boolean = false
    )
}
