package net.gardaro.samfpagomovil.comun.clipboardparser

import android.content.ClipDescription
import android.content.ClipboardManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import app.extensions.setOnClick
import net.gardaro.samfpagomovil.R
import app.dialog.AppUtils

abstract class ClipboardParserFragment : Fragment() {
    abstract val parsers: List<ClipboardParser>

    protected var snackbar: Snackbar? = null
    // ¿En qué estado del ciclo de vida del fragmento capturará?
    var estadoCaptura: EstadoCaptura = EstadoCaptura.SIEMPRE

    /** [estadoCaptura], as the automatic buy-sell's screens name it. */
    var estadoDeLaCaptura: EstadoCaptura
        get() = estadoCaptura
        set(valor) { estadoCaptura = valor }

    /** A field of the screen took the focus: the clipboard is read again when the state allows it. */
    fun onFragmentFocused() {
        if (estadoCaptura.esAlMenos(EstadoCaptura.AL_CAMBIAR)) checkClipboard()
    }

    private val viewModel: ClipboardParserViewModel by viewModels()

    val windowFocusListener = ClipboardFocusListener(this)

    /**
     * Si bien [ClipboardManager] está disponible como servicio del sistema, y podemos usarlo mediante
     * [requireContext], no se pueden acceder a los datos del portapapeles cuando la aplicación
     * no está en primer plano. Por lo tanto, debemos buscar en el portapapeles recién cuando tengamos
     * el window focus.
     */
    override fun onResume() {
        super.onResume()
        when {
            // DESHABILITADA never reads the clipboard on resume; AL_CAMBIAR and SIEMPRE both pass
            // this check.
            !estadoCaptura.esAlMenos(EstadoCaptura.AL_CAMBIAR) -> return

            requireActivity().hasWindowFocus() -> checkClipboard()

            else -> {
                Log.w("ClipboardParserFragment", "No se puede acceder al clipboard en este momento. Programando listener.")
                // The listener removes itself the first time the window gains the focus.
                requireView().viewTreeObserver.addOnWindowFocusChangeListener(windowFocusListener)
            }
        }
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        // Hay que quitar el listener para que no sobreviva a la vista.
        // The view has left the window by now: the window's own observer holds the listener.
        requireActivity().window.decorView.viewTreeObserver.removeOnWindowFocusChangeListener(windowFocusListener)

        // Descartar Snackbar si hay alguno
        snackbar?.dismiss()
        snackbar = null
    }

    abstract fun onParserSelected(id: String, valor: String)

    /** What the automatic buy-sell's screens do with a value taken from the clipboard (their [onParserSelected]). */
    open fun onClipboardField(idTag: String, valor: String) {}


    fun checkClipboard() {
        // Reinicio valor para no volver a buscar al volver de otras pantallas
        viewModel.textoPendiente.value = null

        // TODO: ¿todas las verificaciones se deberían hacer en paralelo?
        val clipboard = requireContext().getSystemService(ClipboardManager::class.java)

        // Lectura del contenido del portapapeles
        val texto: CharSequence = when {
            clipboard == null -> ""
            !clipboard.hasPrimaryClip() -> ""
            clipboard.primaryClip == null -> ""
            clipboard.primaryClipDescription?.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) != true -> ""
            else -> {
                val clip = clipboard.primaryClip
                if (clip == null) {
                    Log.w("ClipboardParserFragment", "No se pudo acceder a los datos de primaryClip")
                    return
                }
                // Items are joined with no separator, so a match can span the boundary between two
                // items.
                if (clip.itemCount > 1) {
                    StringBuilder("").apply {
                        for (i in 0 until clip.itemCount) {
                            append((clip.getItemAt(i).text) ?: "")
                        }
                    }.toString()
                } else {
                    clip.getItemAt(0).text ?: ""
                }
            }
        }

        // Verificar límite de caracteres
        if (texto.length > 500) {
            Log.e("ClipboardParserFragment", "El texto copiado supera los 500 caracteres.")
            return
        }

        // Procesar el texto con el Regex de cada ClipboardParser
        val elementos = parsers
            .mapNotNull { clipboardParser ->
                val coincidencias = mutableSetOf<Resultado.Coincidencia>()
                if (clipboardParser.formato.regex.containsMatchIn(texto)) {
                    clipboardParser.formato.regex.findAll(texto).forEach { matchResult ->
                        val valorOriginal = matchResult.value
                        val valorLimpio = clipboardParser.formato.limpiarValor(valorOriginal)
                        coincidencias.add(Resultado.Coincidencia(valorOriginal, valorLimpio))
                    }
                }
                // Parsers without matches are dropped, so every Elemento has at least one
                // coincidencia.
                if (coincidencias.isNotEmpty())
                    Resultado.Elemento(clipboardParser, coincidencias)
                else null
            }

        val nuevoResultado = Resultado(elementos)
        val anteriorResultado = viewModel.resultado.value


        // Returns before touching resultado, so a clipboard with no matches keeps the previous
        // result for the next comparison.
        if (elementos.isEmpty()) {
            Log.w("ClipboardParserFragment", "Resultado vacío.")
            return
        }

        // While balloons are showing procesando is true and new captures are ignored; null is
        // treated as not processing.
        if (viewModel.procesando.value != true) {

            // DESHABILITADA reaches the else branch and does nothing.
            when (estadoCaptura) {
                EstadoCaptura.SIEMPRE -> {
                    // TODO: sanear valores repetidos
                    estadoCaptura = EstadoCaptura.AL_CAMBIAR
                    viewModel.resultado.value = nuevoResultado
                    showBalloons(nuevoResultado, false)
                }

                EstadoCaptura.AL_CAMBIAR -> {
                    // ¿El portapapeles no cambió?
                    if (nuevoResultado != anteriorResultado) {
                        // TODO: sanear valores repetidos
                        viewModel.resultado.value = nuevoResultado
                        showBalloons(nuevoResultado, false)
                    } else {
                        // Same result as before: instead of reopening the balloons, offer them
                        // through the snackbar action, which reads resultadoAceptado when clicked.
                        viewModel.resultadoAceptado.value = nuevoResultado
                        // Descartar Snackbar si hay alguno
                        snackbar?.let { if (it.isShownOrQueued) it.dismiss() }
                        val rootView = requireView()

                        snackbar = Snackbar.make(
                            rootView,
                            rootView.resources.getText(R.string.clipboard_parser_snackbar_solicitar_resultados_texto),
                            resources.getInteger(R.integer.duracion_snackbar)
                        ).apply {
                            // The action colour is set on the SnackbarContentLayout taken as the
                            // first child of the snackbar view; a different layout would make the
                            // cast fail.
                            val color = requireContext().getColor(R.color.snackbarActionColor)

                            ((view as ViewGroup).getChildAt(0) as SnackbarContentLayout).actionView.setTextColor(color)
                            setAction(
                                R.string.clipboard_parser_snackbar_solicitar_resultados_accion
                            ) {
                                viewModel.resultadoAceptado.value?.let { showBalloons(it, true) }
                            }
                            this.show()
                        }
                    }
                }

                else -> return
            }
        }
    }

    fun showBalloons(resultado: Resultado, mostrarMensajeError: Boolean) {
        AppUtils.hideKeyboard(requireActivity())

        // An empty result only produces a message when mostrarMensajeError is set.
        if (mostrarMensajeError && resultado.elementos.isEmpty()) {
            // Descartar Snackbar si hay alguno
            snackbar?.let { if (it.isShownOrQueued) it.dismiss() }
            snackbar = Snackbar.make(
                requireView(),
                requireView().resources.getText(R.string.clipboard_parser_snackbar_captura_vacia),
                resources.getInteger(R.integer.duracion_snackbar)
            ).apply {
                show()
            }
            return
        }

        val resultadoPlano = resultado.elementos.map { elemento ->
            val idVista = elemento.clipboardParser.idVistaTooltip
            val vista = requireView().findViewById<View>(idVista)

            val builder = Balloon.Builder(requireContext()).apply {

                val inflater = layoutInflater
                setLayout(
                    inflater.inflate(
                        R.layout.clipboard_parser_balloon,
                        requireView() as ViewGroup,
                        false
                    ).apply {
                        val chipGroup = findViewById<ChipGroup>(R.id.clipboardParserChipGroup)
                        elemento.coincidencias.forEach { coincidencia ->
                            val chip = Chip(requireContext()).apply {
                                // The hint keeps the cleaned value passed to onParserSelected,
                                // while the text shows the styled form.
                                hint = coincidencia.valorLimpio
                                text = elemento.clipboardParser.formato.estilizarValor(coincidencia.valorLimpio)
                                // Unique ids let the ChipGroup's checkedIds be resolved back to
                                // this chip.
                                id = View.generateViewId()
                            }
                            chipGroup.addView(chip)
                        }
                    }
                )

                setBackgroundColorResource(R.color.banescoGrisBotonIcon)
                setBalloonAnimation(BalloonAnimation.OVERSHOOT)
                setCornerRadius(24f)
                setLifecycleOwner(viewLifecycleOwner)
                setElevationResource(R.dimen.card_elevation_doble)
                setArrowSize(3)
                setOnBalloonDismissListener { vista.clearFocus() }
            }

            val balloon = builder.build()

            // Los listeners se asignan sobre las vistas ya creadas del globo
            balloon.getContentView().apply {
                val chipGroup = findViewById<ChipGroup>(R.id.clipboardParserChipGroup)
                val buttonDescartar = findViewById<View>(R.id.chipCerrar)


                // Click handlers para los Chips
                chipGroup.setOnCheckedStateChangeListener { grupo, checkedIds ->
                    val chip = checkedIds.firstOrNull()?.let { grupo.findViewById<Chip>(it) }
                    // Unchecking fires the listener with no ids; only a selection dismisses the
                    // balloon and reports the value.
                    if (chip != null) {
                        balloon.dismiss()
                        onParserSelected(
                            elemento.clipboardParser.idTag,
                            chip.hint.toString()
                        )
                    }
                }

                buttonDescartar.setOnClick {
                    balloon.dismiss()
                }
            }
            BalloonVista(balloon, vista) { viewModel.procesando.value = false }
        }

        // Encadenar los globos: al descartar uno se muestra el siguiente
        val primerVista = resultadoPlano.first()
        // Each dismiss shows the next balloon; only the last one runs accionDismiss, which sets
        // procesando back to false.
        resultadoPlano.forEachIndexed { index, balloonVista ->
            balloonVista.balloon.setOnBalloonDismissListener {
                balloonVista.vista.clearFocus()
                val siguiente = resultadoPlano.getOrNull(index + 1)
                if (siguiente != null) {
                    siguiente.balloon.showAlignBottom(siguiente.vista)
                } else {
                    balloonVista.accionDismiss()
                }
            }
        }

        AppUtils.hideKeyboard(requireActivity())

        // Set before the first balloon appears so a focus change in the meantime does not start
        // another capture.
        viewModel.procesando.value = true

        // Lanzar el primer globo
        primerVista.balloon.showAlignBottom(primerVista.vista)
    }

    @Keep
    enum class EstadoCaptura {
        DESHABILITADA,
        AL_CAMBIAR,
        SIEMPRE;

        /**
         * Compares by declaration order, so DESHABILITADA < AL_CAMBIAR < SIEMPRE; reordering the
         * constants changes which states capture.
         */
        fun esAlMenos(estadoCaptura: EstadoCaptura): Boolean = this >= estadoCaptura
    }

    @Keep data class BalloonVista(
        val balloon: Balloon,
        val vista: View,
        val accionDismiss: () -> Unit
    )

    companion object {
        const val DEFAULT_VALUE = 0
    }

}
