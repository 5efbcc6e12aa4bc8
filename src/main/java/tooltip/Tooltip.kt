package tooltip

import com.skydoves.balloon.Balloon

/** The amount's error tooltip (AppUtils.showTooltipError) under the name TransferenciaInmediataTercerosOtroFragment gives it. */
typealias Tooltip = Balloon

fun Balloon.setOnDismissListener(alCerrar: () -> Unit) = setOnBalloonDismissListener(alCerrar)
