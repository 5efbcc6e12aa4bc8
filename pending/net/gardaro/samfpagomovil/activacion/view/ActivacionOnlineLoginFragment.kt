package net.gardaro.samfpagomovil.activacion.view

import A1.LazyDelegate
import A3.FocusChangeCallback
import A3.TaggedCallback
import A6.ActionHandler
import F1.b_2
import O3.t_2
import P6.BindingFactory
import S.K_2
import V5.ColorRes
import V5.LayoutIds
import W5.OnFragmentInteractionListenerActivacion
import Y5.OnlineLoginHandler
import Y5.OnlineLoginViewModelGetter
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.extensions.setOnClick
import com.bumptech.glide.Glide
import e2.ActivityResultOutcome
import app.ui.binding.FragmentActivacionOnlineLoginBinding
import java.time.Instant
import kotlin.time.Duration.Companion.minutes
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel
import net.gardaro.samfpagomovil.comun.model.EventObserver
import u0.x_2
import v1.e_2

/**
 * Online login screen with a remote background image, which is tracked through imageTarget so it
 * can be released.
 */
class ActivacionOnlineLoginFragment : x_2() {
    val viewModel: ActivacionActivityViewModel by t_2(
        ActivacionActivityViewModel::class,
        OnlineLoginViewModelGetter(this, 0),
        OnlineLoginViewModelGetter(this, 2),
        OnlineLoginViewModelGetter(this, 1)
    )

    // El método estático de enlace de la vista se busca por reflexión
    val binding: FragmentActivacionOnlineLoginBinding by LazyDelegate(
        this,
        BindingFactory(9, FragmentActivacionOnlineLoginBinding::class.java.getMethod("a", View::class.java))
    )
    val activacionActivity: OnFragmentInteractionListenerActivacion by ActivityResultOutcome(
        25,
        OnFragmentInteractionListenerActivacion::class.java
    )
    var imageTarget: b_2? = null

    companion object {
        const val logTag = "ActivacionOnlineLoginFragment"
    }

    override fun H(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(LayoutIds.fragment_activacion_online_login, container, false)

    override fun J() {
        // Cancels or releases the background load and drops the target, so no request keeps a
        // reference to this view's ImageView.
        imageTarget?.also {
            Glide.with(this).clear(it)
        }
        imageTarget = null
        U = true
    }

    @Suppress("MagicNumber")
    override fun S(view: View, savedInstanceState: Bundle?) {
        // A target left from an earlier view is cleared first, because this method can run again
        // for a new view while the old request is still bound to the old ImageView.
        imageTarget?.also {
            Glide.with(this).clear(it)
        }
        imageTarget = null

        // The placeholder uses the screen's background color, so the area is not blank while the
        // image loads or if it fails.
        val placeholder = ColorDrawable((activacionActivity as Context).getColor(ColorRes.backgroundActivacionLogin))
        val request = Glide.with(this)
            .j()
            .load("https://assets.example/wp-content/uploads/2025/03/bg-bancamovil-activacion.png")
            // La firma cambia cada 5 minutos para renovar la imagen en caché
            .k(H1.b_2(Instant.now().toEpochMilli() / 5.minutes.inWholeMilliseconds))
            .apply(E1.e_2().h(placeholder))
            .transition(e_2.b())
        val target = b_2(binding.backgroundImage)
        request.into(target)
        // Kept so that J and the next call to this method can clear it.
        imageTarget = target

        binding.layout.apply {
            setOnFocusChangeListener(FocusChangeCallback(21, this@ActivacionOnlineLoginFragment))
            K_2.l(this, TaggedCallback(20, this@ActivacionOnlineLoginFragment))
        }
        binding.registerButton.setOnClick(OnlineLoginHandler(this, 0))
        viewModel.respuesta.f(
            x(),
            EventObserver(0, ActionHandler(OnlineLoginHandler(this, 1), 25, OnlineLoginHandler(this, 2)))
        )
    }
}
