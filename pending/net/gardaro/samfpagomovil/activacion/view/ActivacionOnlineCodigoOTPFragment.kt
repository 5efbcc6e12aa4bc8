package net.gardaro.samfpagomovil.activacion.view

import A1.LazyDelegate
import A3.FocusChangeCallback
import A3.TaggedCallback
import A6.ActionHandler
import B6.DispatchHandler
import C4.ResultCallback
import O3.t_2
import P6.BindingFactory
import P6.FunctionDispatcher
import V5.LayoutIds
import W5.OnFragmentInteractionListenerActivacion
import Y5.MultiPermissionContract
import Y5.OtpFragmentActions
import Y5.OtpViewModelAccessor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.extensions.launchLoadingByType
import app.extensions.setOnClick
import e2.ActivityResultOutcome
import app.ui.binding.FragmentActivacionOnlineCodigoOtpBinding
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel
import net.gardaro.samfpagomovil.activacion.viewmodel.ObtenerTimestampCoe
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.EventObserver
import u0.r_2
import u0.x_2

/**
 * OTP step. It asks for the code once and then follows consultation, validation, activation and
 * final-code events.
 */
class ActivacionOnlineCodigoOTPFragment : x_2() {
    val viewModel: ActivacionActivityViewModel by t_2(
        ActivacionActivityViewModel::class,
        OtpViewModelAccessor(this, 0),
        OtpViewModelAccessor(this, 2),
        OtpViewModelAccessor(this, 1)
    )

    // El método estático de enlace de la vista se busca por reflexión
    val binding: FragmentActivacionOnlineCodigoOtpBinding by LazyDelegate(
        this,
        BindingFactory(7, FragmentActivacionOnlineCodigoOtpBinding::class.java.getMethod("a", View::class.java))
    )
    val activacionActivity: OnFragmentInteractionListenerActivacion by ActivityResultOutcome(
        25,
        OnFragmentInteractionListenerActivacion::class.java
    )

    companion object {
        const val logTag = "ActivacionOnlineCodigoOTPFragment"
    }

    val resultLauncher: r_2 = d(MultiPermissionContract(0), TaggedCallback(19, this)) as r_2

    override fun H(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(LayoutIds.fragment_activacion_online_codigo_otp, container, false)

    override fun S(view: View, savedInstanceState: Bundle?) {
        binding.layout.setOnFocusChangeListener(FocusChangeCallback(20, this))

        // Focus is requested after the focus listener is set, so that listener also sees this
        // first focus change.
        binding.layout.requestFocus()

        binding.otpView.setOtpListener(ResultCallback(24, this))

        binding.acceptButton.setOnClick(OtpFragmentActions(this, 1))

        viewModel.consultaOtp.f(x(), EventObserver(0, OtpFragmentActions(this, 2)))

        viewModel.validacionOtp.f(x(), EventObserver(0, OtpFragmentActions(this, 3)))

        viewModel.activacion.f(
            x(),
            EventObserver(0, ActionHandler(FunctionDispatcher(3), 25, OtpFragmentActions(this, 4)))
        )

        viewModel.codigoFinal.f(
            x(),
            EventObserver(0, ActionHandler(OtpFragmentActions(this, 5), 25, OtpFragmentActions(this, 6)))
        )

        viewModel.cargando.f(x(), DispatchHandler(OtpFragmentActions(this, 0), 12))

        // Solo se consulta el OTP si no hay resultado previo ni una consulta en curso
        val model = viewModel
        val solicitud = ActivacionActivityViewModel.TipoSolicitud.CONSULTAR_OTP
        // The check relies on Cargando equality. Only an in-flight CONSULTAR_OTP request blocks a
        // new one; a loading state for another request type does not. Once activacion holds any
        // value, the query is never repeated when this method runs again.
        if (model.activacion.e() == null && model.solicitudEnCurso.e() != Cargando(true, solicitud)) {
            // solicitudEnCurso is passed as the state to update, and it is the same value the
            // check above compares against.
            model.launchLoadingByType(
                model.solicitudEnCurso,
                solicitud,
                model.consultaOtpResultado,
                false,
                ObtenerTimestampCoe(model, null),
                24
            )
        }
    }
}
