/*
 * Shows the online login step of activation over a remote background image. The register click and
 * the view model's respuesta results go to OnlineLoginHandler with distinct indices. The image is
 * loaded with Glide into a target kept in imageTarget, which is cleared when the view is destroyed
 * and before each new load. That way no request outlives the view it draws into. Window insets on
 * the root layout size a top spacer on newer platforms.
 */
package net.gardaro.samfpagomovil.activacion.view

import activacion.handlers.OnlineLoginHandler
import activation.ui.ViewModelHolder
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.dialog.AppUtils
import app.extensions.setOnClick
import app.resources2.ColorRes
import app.resources2.LayoutIds
import app.ui.binding.OnlineLoginBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.signature.ObjectKey
import java.time.Instant
import kotlin.time.Duration.Companion.minutes
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel
import net.gardaro.samfpagomovil.activacion.viewmodel.observeResult

class ActivacionOnlineLoginFragment : Fragment() {
    val viewModel: ActivacionActivityViewModel by activityViewModels()

    // The binding lives with the fragment's view.
    val binding: OnlineLoginBinding
        get() = OnlineLoginBinding.bind(requireView())
    val activacionActivity: ViewModelHolder
        get() = requireActivity() as ViewModelHolder
    /**
     * Holds the Glide target bound to the current view, or null when there is none.
     */
    var imageTarget: DrawableImageViewTarget? = null

    companion object {
        const val logTag = "ActivacionOnlineLoginFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(LayoutIds.fragment_activacion_online_login, container, false)

    override fun onDestroyView() {
        imageTarget?.also {
            // Clearing cancels the pending request and releases its resource before the view goes
            // away.
            Glide.with(this).clear(it)
        }
        imageTarget = null
        super.onDestroyView()
    }

    @Suppress("MagicNumber")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This is cleared again in case a target remains from an earlier view of this same
        // fragment.
        imageTarget?.also {
            Glide.with(this).clear(it)
        }
        imageTarget = null

        // The placeholder is a flat color from the host's resources, shown until the image
        // arrives.
        val placeholder = ColorDrawable((activacionActivity as Context).getColor(ColorRes.backgroundActivacionLogin))
        // Dividing epoch millis by 300000 gives a bucket number. At 1,000,000 ms the key is 3, and
        // it becomes 4 at 1,200,000 ms. So Glide's cache key for the same URL changes once per
        // bucket.
        val request = Glide.with(this)
            .asDrawable()
            .load("https://assets.example/wp-content/uploads/2025/03/bg-bancamovil-activacion.png")
            // La firma cambia cada 5 minutos para renovar la imagen en caché
            .signature(ObjectKey(Instant.now().toEpochMilli() / 5.minutes.inWholeMilliseconds))
            .apply(RequestOptions().placeholder(placeholder))
            .transition(DrawableTransitionOptions.withCrossFade())
        val target = DrawableImageViewTarget(binding.backgroundImage)
        request.into(target)
        // Kept so that onDestroyView and the next call to this method can clear it.
        imageTarget = target

        binding.layout.apply {
            // The layout takes the focus before a request, which closes the keyboard.
            setOnFocusChangeListener { v, hasFocus -> if (hasFocus) AppUtils.hideKeyboardFor(v) }
            ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
                // Only on API 35 and later does the spacer take the top inset as its height.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    val spacer = binding.fadeTopView
                    spacer.layoutParams = spacer.layoutParams.apply {
                        // The height is the system bars' top inset in pixels: a 24 px status bar
                        // gives a 24 px spacer.
                        height = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
                    }
                }
                // Returning CONSUMED stops the insets from being passed on to the layout's
                // children.
                WindowInsetsCompat.CONSUMED
            }
        }
        binding.registerButton.setOnClick(OnlineLoginHandler(this, 0))
        viewModel.respuesta.observeResult(viewLifecycleOwner, OnlineLoginHandler(this, 1), OnlineLoginHandler(this, 2))
    }
}
