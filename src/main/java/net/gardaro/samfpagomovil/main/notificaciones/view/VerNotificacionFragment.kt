package net.gardaro.samfpagomovil.main.notificaciones.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs

import app.dialog.AppUtils
import app.notificaciones.nav.VerNotificacionFragmentArgs

import net.gardaro.samfpagomovil.R
import app.ui.binding.FragmentVerNotificacionBinding
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.notificaciones.model.Notificacion

class VerNotificacionFragment : Fragment() {

    private val viewModel by navArgs<VerNotificacionFragmentArgs>()

    private val binding get() = FragmentVerNotificacionBinding.bind(requireView())

    private val mainActivity get() = requireActivity() as OnFragmentInteractionListenerMain

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ver_notificacion, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppUtils.hideKeyboard(mainActivity as Activity)
        with (binding.icIconImg) {
            setImageResource(
                when(viewModel.notificacion.tipo) {
                    Notificacion.Tipo.LO_NUEVO -> R.drawable.ic_banesco_notificaciones_lo_nuevo_verde_48dp
                    Notificacion.Tipo.OPERACIONES -> R.drawable.ic_banesco_notificaciones_exitoso_48dp
                    Notificacion.Tipo.ALERTAS -> R.drawable.ic_banesco_notificaciones_advertencia_amarillo_48dp
                }
            )
        }
        with(binding.tvTitulo) {
            text = viewModel.notificacion.titulo
        }
        with(binding.tvFecha) {
            text = viewModel.notificacion.fechaHoraFormateado
        }
        with(binding.tvCuerpo) {
            text = viewModel.notificacion.cuerpo
        }
    }
}
