package app.ui

import android.window.BackEvent

/**
 * Contiene la información de un evento de navegación hacia atrás.
 */
class BackEventCompat(backEvent: BackEvent) {

    /** Coordenada X del toque del usuario durante el gesto. */
    val touchX: Float

    /** Coordenada Y del toque del usuario durante el gesto. */
    val touchY: Float

    /** Progreso del gesto de navegación. */
    val progress: Float

    /**
     * Indica en qué borde de la pantalla inició el gesto.
     */
    val swipeEdge: Int

    /**
     * Values are copied once here. No reference to backEvent is kept, so later reads never touch
     * it.
     */
    init {
        // Accedemos a los valores del evento a través de helpers externos
        touchX = BackEventReader.touchX(backEvent)
        touchY = BackEventReader.touchY(backEvent)
        progress = BackEventReader.progress(backEvent)
        swipeEdge = BackEventReader.swipeEdge(backEvent)
    }

    /**
     * Intended only for logging and debugging output.
     */
    override fun toString(): String =
        "BackEventCompat{" +
                "touchX=" + touchX +
                ", touchY=" + touchY +
                ", progress=" + progress +
                ", swipeEdge=" + swipeEdge +
                '}'
}
