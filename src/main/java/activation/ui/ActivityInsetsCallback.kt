package activation.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsAnimationCompat as InsetsAnimation
import androidx.core.view.WindowInsetsCompat
import net.gardaro.samfpagomovil.activacion.ActivacionActivity
import net.gardaro.samfpagomovil.comun.model.OneShotEvent
import net.gardaro.samfpagomovil.login.LoginActivity

/**
 * Callback that will adjust the main content's bottom padding on each step of the animation
 * based on the system bar and IME insets as the keyboard appears and disappears, for either an
 * [ActivacionActivity] or a [LoginActivity].
 */
class ActivityInsetsCallback : InsetsAnimation.Callback {

    /**
     * 0 means an ActivacionActivity and 1 a LoginActivity. Each callback casts activity by this
     * value, so both are set together in the constructors.
     */
    val kind: Int
    val activity: AppCompatActivity

    constructor(activity: ActivacionActivity) : super(1) {
        kind = 0
        this.activity = activity
    }

    constructor(activity: LoginActivity) : super(0) {
        kind = 1
        this.activity = activity
    }

    companion object {

        /**
         * Convenience function to find the first [InsetsAnimation] object in a list of them that
         * references an animation of the [WindowInsetsCompat.Type.ime].
         *
         * @param animations List of [InsetsAnimation] to filter.
         * @return The first [InsetsAnimation] object in the list whose type mask contains
         *    [WindowInsetsCompat.Type.ime], or `null` if there is none.
         */
        @JvmStatic
        fun findFirstImeAnimation(
            animations: ArrayList<InsetsAnimation>
        ): InsetsAnimation? =
            animations.firstOrNull { (it.typeMask and WindowInsetsCompat.Type.ime()) != 0 }

        /**
         * Same search as [findFirstImeAnimation], used for the [LoginActivity].
         */
        @JvmStatic
        fun findImeAnimation(
            animations: ArrayList<InsetsAnimation>
        ): InsetsAnimation? =
            animations.firstOrNull { (it.typeMask and WindowInsetsCompat.Type.ime()) != 0 }

    }

    override fun onPrepare(
        animation: InsetsAnimation
    ) {
        when (kind) {
            // Only IME animations set the flag; other inset animations are ignored. The single
            // animation is wrapped in a list so the shared search can be reused.
            0 -> findFirstImeAnimation(arrayListOf(animation))?.let {
                (activity as ActivacionActivity).viewModel.reintentoPendiente = true
            }
            else -> findImeAnimation(arrayListOf(animation))?.let {
                (activity as LoginActivity).loginViewModel.imeAnimating = true
            }
        }
    }

    override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: MutableList<InsetsAnimation>
    ): WindowInsetsCompat {
        // 527: system bars and IME
        val padding = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime() or WindowInsetsCompat.Type.systemOverlays()).bottom
        when (kind) {
            0 -> {
                val activacionActivity = activity as ActivacionActivity
                // Runs on every animation frame so the content's bottom edge follows the keyboard.
                // Left, top and right padding are kept.
                activacionActivity.binding.content.setPadding(
                    activacionActivity.binding.content.paddingLeft,
                    activacionActivity.binding.content.paddingTop,
                    activacionActivity.binding.content.paddingRight,
                    padding
                )
                // The activation screen also publishes the current bottom padding to
                // cargandoMutable.
                activacionActivity.viewModel.cargandoMutable.setValue(padding)
            }
            else -> {
                val loginActivity = activity as LoginActivity
                val loginConstraintLayout = loginActivity.binding.loginConstraintLayout
                loginConstraintLayout.setPadding(
                    loginConstraintLayout.paddingLeft,
                    loginConstraintLayout.paddingTop,
                    loginConstraintLayout.paddingRight,
                    padding
                )
            }
        }
        // Insets are returned unchanged so child views still receive them.
        return insets
    }

    override fun onEnd(
        animation: InsetsAnimation
    ) {
        when (kind) {
            // Clears the flag set in onStart, again only for IME animations.
            0 -> findFirstImeAnimation(arrayListOf(animation))?.let {
                (activity as ActivacionActivity).viewModel.reintentoPendiente = false
            }
            else -> {
                val loginActivity = activity as LoginActivity
                findImeAnimation(arrayListOf(animation))?.let {
                    loginActivity.loginViewModel.imeAnimating = false
                    // Login also posts a one-shot event so observers react once the keyboard has
                    // settled.
                    loginActivity.loginViewModel.imeAnimationEnded.setValue(OneShotEvent(Unit))
                }
            }
        }
    }

}
