/*
 * Renders one notification row, with different colours, text sizes, icon opacity and background
 * for read and unread items. bind sets every styled property in both the read and the unread case.
 * This matters because rows are recycled, and a row last used for an unread item must not keep
 * that styling. The timestamp shows the time of day for today's notifications and a day with an
 * abbreviated month otherwise, using month names loaded once per holder.
 */
package net.gardaro.samfpagomovil.main.notificaciones.model

import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ViewholderNotificacionBinding
import app.dialog.AppUtils
import java.time.Instant
import java.time.temporal.ChronoUnit
import net.gardaro.samfpagomovil.R
import app.extensions.setOnClick

class NotificacionViewHolder2(val binding: ViewholderNotificacionBinding): RecyclerView.ViewHolder(binding.root) {

    /**
     * Each month name is cut to its first three characters. The list is indexed by the month's
     * ordinal, so its first entry must be the first month.
     */
    val meses = itemView.resources.getStringArray(R.array.lista_meses_detalle).map {
        it.take(3)
    }

    fun bind(notificacion: Notificacion, accionListener: (Notificacion) -> Unit) {
        binding.notificacionTitulo.apply {
            text = notificacion.titulo
            setTextColor(
                context.getColor(
                    if (notificacion.isLeida) R.color.textViewNotificacionTituloLeida
                    else R.color.textViewNotificacionTitulo
                )
            )
            // getDimension already returns pixels, so the unit is PX; the default SP unit would
            // scale the size a second time.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(
                    if (notificacion.isLeida) R.dimen.text_size_viewholder_notificacion_titulo_leida
                    else R.dimen.text_size_viewholder_notificacion_titulo
                )
            )
        }

        binding.notificacionFechaHora.apply {
            val fechaHora = notificacion.fechaHora
            // Both sides are truncated to whole days before comparing, so any time on the same
            // calendar day takes the time branch. For example, 14:37:52 today prints 14:37, while
            // the 5th of the first month prints 5 followed by meses[0].
            val ahora = Instant.now().atZone(AppUtils.TIMEZONE_OFFSET)
            // Hoy se muestra la hora; otro día, el día y el mes abreviado
            text = if (ahora.truncatedTo(ChronoUnit.DAYS) == fechaHora.truncatedTo(ChronoUnit.DAYS)) {
                fechaHora.toLocalTime().truncatedTo(ChronoUnit.MINUTES).toString()
            } else {
                "${fechaHora.dayOfMonth} ${meses[fechaHora.month.ordinal]}"
            }
            setTextColor(
                context.getColor(
                    if (notificacion.isLeida) R.color.textViewNotificacionTituloLeida
                    else R.color.textViewNotificacionTitulo
                )
            )
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(
                    if (notificacion.isLeida) R.dimen.text_size_viewholder_notificacion_fecha_hora_leida
                    else R.dimen.text_size_viewholder_notificacion_fecha_hora
                )
            )
        }

        binding.notificacionCuerpo.apply {
            // Trimmed first, so a whitespace-only body counts as blank and the view collapses
            // instead of leaving an empty gap.
            val cuerpo = notificacion.cuerpo.trim()
            text = cuerpo
            setTextColor(
                context.getColor(
                    if (notificacion.isLeida) R.color.textViewNotificacionCuerpoLeida
                    else R.color.textViewNotificacionCuerpo
                )
            )
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(
                    if (notificacion.isLeida) R.dimen.text_size_viewholder_notificacion_cuerpo_leida
                    else R.dimen.text_size_viewholder_notificacion_cuerpo
                )
            )
            visibility = if (cuerpo.isBlank()) View.GONE else View.VISIBLE
        }

        binding.notificacionImageViewIcono.apply {
            setImageResource(
                when (notificacion.tipo) {
                    Notificacion.Tipo.LO_NUEVO -> R.drawable.ic_banesco_notificaciones_esferas_banesco_24dp
                    Notificacion.Tipo.OPERACIONES -> R.drawable.ic_banesco_notificaciones_monedas_24dp
                    Notificacion.Tipo.ALERTAS -> R.drawable.ic_banesco_notificaciones_advertencia_amarillo_48dp
                }
            )
            alpha = if (notificacion.isLeida) 0.75f else 1f
        }

        binding.root.apply {
            background = context.getDrawable(
                if (notificacion.isLeida) R.drawable.layout_presionable_blanco
                else R.drawable.layout_presionable_notificacion_no_leida
            )
            // The listener captures the notification bound in this call.
            setOnClick { accionListener(notificacion) }
        }
    }

}
