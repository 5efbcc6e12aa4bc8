package net.gardaro.samfpagomovil.comun.model

/** The state of a screen's own request (the product detail's month query and export). */
enum class ActivationStep { CARGANDO, CARGANDO_TEXTO, FINALIZADO, SESION_EXPIRADA }
