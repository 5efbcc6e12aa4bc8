/*
 * Handles the security-questions screen's events, picked by kind. Kind 0 validates every answer
 * after a click and, if all pass, sends them with the stored payload. Kind 1 turns received
 * questions into per-question Estado values, and kind 3 moves on to the OTP action. Kinds 2 and 4
 * log an error and show a dialog: 2 leaves the screen first, and 4 starts validarPreguntas again.
 * Kind 5 loads a given list into the adapter, and any other kind scrolls to the bottom. The Estado
 * list in preguntasMutable is the state that kinds 0 and 1 write.
 */
package activacion.handlers

import android.util.Log
import android.view.View
import androidx.lifecycle.viewModelScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import app.activacion.serializers.PreguntasDeSeguridadAdapter
import app.dialog.DialogHelper
import net.gardaro.samfpagomovil.R
import kotlinx.coroutines.launch
import net.gardaro.samfpagomovil.activacion.model.DatosActivacionStandalone
import net.gardaro.samfpagomovil.activacion.model.Estado
import net.gardaro.samfpagomovil.activacion.view.ActivacionOnlinePreguntasDeSeguridadFragment
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel.TipoSolicitud
import net.gardaro.samfpagomovil.activacion.viewmodel.EnviarActivacion
import net.gardaro.samfpagomovil.error.model.SAMFException
import java.util.regex.Pattern

class PreguntasDeSeguridadHandler(
  private val fragment: ActivacionOnlinePreguntasDeSeguridadFragment,
  private val kind: Int
) : (Any?) -> Unit {
  override fun invoke(p1: Any?) {
    return when (kind) {
      0 -> {
        fragment.let { q: ActivacionOnlinePreguntasDeSeguridadFragment ->
          p1 as View
          fun logica(view: View) {
            // This throws if preguntas has no value. The states are edited in place, and
            // the copied list is published once at the end.
            val estados = q.viewModel.preguntas.value!!.toList().toMutableList()

            // An empty focusTo means no question needs focus. One failed answer turns
            // enviarRespuestas false for the whole submission.
            var focusTo: String? = ""
            var enviarRespuestas = true

            for (estado in estados) {
              val respuesta = estado.preguntaDeSeguridad.respuesta
              // A blank answer is checked first, then the full answer is matched against the
              // allowed characters. An empty string marks a valid answer. With answers "Lima" and
              // "", the errors are "" and the empty-answer message, so nothing is sent.
              val error = when {
                respuesta.isBlank() -> {
                  enviarRespuestas = false

                  q.getString(R.string.act_online_preguntas_de_seguridad_edittext_respuesta_error_vacio)
                }

                // matches() requires the whole answer, not just part of it, to use only the
                // allowed characters.
                !Pattern
                  .compile(
                    "[a-zA-Z\\d\u00f1\u00d1\u00e1\u00e9\u00ed\u00f3\u00fa\u00c1\u00c9\u00cd\u00d3\u00da_\\-/\u00bf?\u00a1!,. ]+"
                  )
                  .matcher(respuesta)
                  .matches() -> {
                  enviarRespuestas = false

                  q.getString(R.string.act_online_preguntas_de_seguridad_edittext_respuesta_error_caracteres_invalidos)
                }

                else -> {
                  ""
                }
              }

              // The focus flag is cleared on every state, so at most the one chosen below ends up
              // set.
              estado.error = error
              estado.enfocarPorError = false

              // The last question with an error receives the focus
              focusTo = when {
                error.isBlank() -> focusTo
                else -> estado.id
              }
            }

            if (!focusTo.isNullOrBlank()) {
              // The first state with that id gets the flag. If no state matches, no flag is set.
              estados.firstOrNull { it.id == focusTo }?.let {
                it.enfocarPorError = true
              }
            }

            q.viewModel.preguntasMutable.value = estados.toList()

            // Answers are sent only when every one passed. The loaded questions must be held or
            // the !! throws.
            if (enviarRespuestas) {
              q.binding.layout.requestFocus()

              // The request body pairs the current question objects, whose respuesta fields hold
              // the answers, with the payload from the stored questions response. getOrThrow
              // rethrows if that stored Result is a failure.
              val datos = DatosActivacionStandalone(
                preguntasDeSeguridad = q.viewModel.preguntas.value!!.map {
                  it.preguntaDeSeguridad
                },
                payload = ((q.viewModel.envioPreguntas.value!!.content as Result<*>).getOrThrow() as DatosActivacionStandalone).payload
              )
              // Progress is tracked under RESPONDER_PREGUNTAS and the outcome goes to
              // estadoPreguntasMutable.
              q.viewModel.launchLoading(
                q.viewModel.solicitudMutable,
                TipoSolicitud.RESPONDER_PREGUNTAS,
                q.viewModel.estadoPreguntasMutable
              ) {
                EnviarActivacion(
                  datos
                )
              }
            }

          }
          logica(p1)
        }.let { Unit }
      }
      1 -> {
        fragment.let { q: ActivacionOnlinePreguntasDeSeguridadFragment ->
          fun logica(preguntasDeSeguridad: DatosActivacionStandalone) {
            // Each question becomes a new Estado with its other fields at their defaults. This
            // replaces the earlier list and any errors it held.
            q.viewModel.preguntasMutable.value = preguntasDeSeguridad.preguntasDeSeguridad.map {
              Estado(
                preguntaDeSeguridad = it
              )
            }
          }
          logica(p1 as DatosActivacionStandalone)
        }.let { Unit }
      }
      2 -> {
        fragment.let { q: ActivacionOnlinePreguntasDeSeguridadFragment ->
          fun logica(error: SAMFException) {
            Log.e(ActivacionOnlinePreguntasDeSeguridadFragment.TAG, error.toString(), error)

            // The screen is popped first. The dialog is then shown on the host activity, which
            // must be a FragmentActivity.
            NavHostFragment.findNavController(q).popBackStack()

            DialogHelper.showSamfError(
              q.activity as FragmentActivity,
              ActivacionOnlinePreguntasDeSeguridadFragment.TAG + ":error_solicitar_preguntas_seguridad",
              error
            )
          }
          logica(p1 as SAMFException)
        }.let { Unit }
      }
      3 -> {
        fragment.let { q: ActivacionOnlinePreguntasDeSeguridadFragment ->
          fun logica(resultado: Unit) {
            NavHostFragment.findNavController(q).navigate(ActionOnlyNavDirections(R.id.action_irOTP))
          }
          logica(p1 as Unit)
        }.let { Unit }
      }
      4 -> {
        fragment.let { q: ActivacionOnlinePreguntasDeSeguridadFragment ->
          fun logica(error: SAMFException) {
            Log.e(ActivacionOnlinePreguntasDeSeguridadFragment.TAG, error.toString(), error)

            val model = q.viewModel
            // validarPreguntas runs in the view model's scope, not this fragment's. The dialog is
            // shown without waiting for it to finish.
            model.viewModelScope.launch {
              model.validarPreguntas()
            }

            DialogHelper.showSamfError(
              q.activity as FragmentActivity,
              ActivacionOnlinePreguntasDeSeguridadFragment.TAG + ":error_validar_preguntas_seguridad",
              error
            )
          }
          logica(p1 as SAMFException)
        }.let { Unit }
      }
      5 -> {
        fragment.let { q: ActivacionOnlinePreguntasDeSeguridadFragment ->
          fun logica(estados: List<Estado>?) {
            // A null list changes nothing. An empty list is still shown and turns the button off.
            if (estados != null) {
              (q.binding.recyclerView.adapter as PreguntasDeSeguridadAdapter).let {
                it.estados = estados
                // The whole list is swapped, so every row is redrawn.
                it.notifyDataSetChanged()
              }

              q.binding.button.isEnabled = estados.isNotEmpty()
            }
          }
          logica(p1 as List<Estado>?)
        }.let { Unit }
      }
      else -> {
        fragment.let { q: ActivacionOnlinePreguntasDeSeguridadFragment ->
          fun logica(position: Int?) {
            // Any non-null position scrolls the scroll view to its bottom. The position value
            // itself is not read.
            if (position != null) {
              q.binding.scrollView.scrollTo(0, q.binding.scrollView.bottom)
            }
          }
          logica(p1 as Int?)
        }.let { Unit }
      }
    }
  }
}
