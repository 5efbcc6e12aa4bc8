/*
 * Runs one step of a balloon sequence: if the view model's permitirSiguientePaso is true, it
 * dismisses anterior, hands the next entry's balloon and view to S4.h_2.o, and clears the flag
 * after the last index.
 */
package net.gardaro.samfpagomovil.comun.clipboardparser

class BalloonAdvanceAction(
    private val que: ClipboardParserFragment,
    private val anterior: ClipboardParserFragment.BalloonVista,
    private val aSecuenciaSimulacion: ArrayList<ClipboardParserFragment.BalloonVista>,
    private val aIdx: Int
) : Function0<Unit> {
    override fun invoke() {
        with(que) {
            if (viewModel.permitirSiguientePaso.valor == true) {
                with(anterior) { accionDismiss() }
                aSecuenciaSimulacion.getOrNull(aIdx + 1)?.let { siguiente ->
                    S4.h_2.o(siguiente.balloon, siguiente.vista)
                }
                // With 3 entries, aIdx 2 is the last, so the flag turns false and later
                // invocations skip the whole step.
                if (aIdx == aSecuenciaSimulacion.size - 1) {
                    viewModel.permitirSiguientePaso.valor = false
                }
            }

        }
    }
}
