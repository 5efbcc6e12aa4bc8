/*
 * Shows a full-screen error page for the error passed in through navigation arguments and offers
 * one button that leads back into the app. onCreate sets the title, image, message and error code
 * from the error's tipoError. It labels the button according to whether the SAMF token reports
 * itself activated, and it clears app data for RESET errors. The button, the back gesture and the
 * toolbar home item all end by opening LoginActivity, mostly through navigateToLogin, which also
 * restores the default theme after a RESET.
 */
package net.gardaro.samfpagomovil.error

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import androidx.activity.addCallback
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.navArgs
import app.ui.binding.ActivityErrorBinding
import app.extensions.createPresenter
import app.extensions.isNotActivated
import app.extensions.setOnClick
import net.welsarel.samfmobile.SAMFToken
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.helper.ThemeHelper
import net.gardaro.samfpagomovil.error.model.TipoError
import net.gardaro.samfpagomovil.login.LoginActivity
import app.dialog.ThemeUtils
import app.dialog.AppUtils
import viewmodel.ErrorViewModel

class ErrorActivity : AppCompatActivity() {

    /**
     * Supplies the error shown on this screen; it is read lazily on first access in onCreate, and
     * every later section, including navigateToLogin, reads viewModel.error.tipoError from it.
     */
    private val viewModel: ErrorViewModel by navArgs()

    // The binding's static inflate method is looked up by name when the activity is built
    private val binding: ActivityErrorBinding by ActivityErrorBinding::class.java
        .getMethod("inflate", LayoutInflater::class.java)
        .let { inflar ->
            lazy(LazyThreadSafetyMode.NONE) { inflar.invoke(null, layoutInflater) as ActivityErrorBinding }
        }

    //region LIFECYCLE
    override fun onCreate(savedInstanceState: Bundle?) {
        createPresenter(this) { false }
        super.onCreate(savedInstanceState)
        setContentView(binding.rootLayout)
        setSupportActionBar(binding.toolbar)
        enableEdgeToEdge()
        // Pads only the top of the toolbar layout by the system bar inset so the toolbar sits
        // below the status bar once edge-to-edge is on; the insets are returned unconsumed so
        // other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.toolbarLayout) { vista, insets ->
            val barras = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            vista.setPadding(vista.paddingLeft, barras.top, vista.paddingRight, vista.paddingBottom)
            insets
        }

        Log.e("ErrorActivity", viewModel.error.toString())

        // Runs on every onCreate, so a recreated activity, for example after rotation, clears the
        // data again.
        if (viewModel.error.tipoError == TipoError.RESET) {
            AppUtils.clearAppData(this, false)
        }

        binding.messageText.text = viewModel.error.mensaje
        binding.codeText.text = viewModel.error.generarStringError()
        binding.errorButton.apply {
            // The label says log in when isNotActivated returns false, and register the device
            // otherwise.
            text = getString(
                    if (!SAMFToken.getSAMFToken().isNotActivated(this@ErrorActivity)) R.string.error_activity_boton_iniciar_sesion
                    else R.string.error_activity_boton_registrar_dispositivo
            )
            setOnClick {
                // The token state is read again at click time instead of reusing the label's
                // check. When activated, CIERRE_SESION and RESET go through navigateToLogin
                // (clear-top, plus a theme reset for RESET), and other types start LoginActivity
                // without FLAG_ACTIVITY_CLEAR_TOP; when not activated, navigateToLogin is used as
                // well.
                if (!SAMFToken.getSAMFToken().isNotActivated(this@ErrorActivity)) {
                    when (viewModel.error.tipoError) {
                        TipoError.CIERRE_SESION,
                        TipoError.RESET -> {
                            navigateToLogin()
                        }

                        else -> {
                            startActivity(Intent(this@ErrorActivity, LoginActivity::class.java))
                            finish()
                        }
                    }
                } else {
                    navigateToLogin()
                }
            }
        }

        // Sets the title and image for each type, and null is handled together with ERROR_GENERAL.
        // This runs after the generic button setup, so the ACTUALIZACION branch sets the button's
        // text and click handler last.
        when (viewModel.error.tipoError) {
            TipoError.ERROR_GENERAL,
            null -> {
                binding.pigImage.background = getDrawable(R.drawable.cerdito_error)
                binding.titleText.text = getString(R.string.error_activity_titulo_general)
            }

            TipoError.MANTENIMIENTO -> {
                binding.pigImage.background = getDrawable(R.drawable.cerdito_mantenimiento)
                binding.titleText.text = getString(R.string.error_activity_titulo_mantenimiento)
            }

            TipoError.SESION_DUPLICADA,
            TipoError.FORZAR_CIERRE -> {
                binding.pigImage.background = getDrawable(R.drawable.cerdito_sesion_duplicada)
                binding.titleText.text = getString(R.string.error_activity_titulo_sesion_duplicada)
            }

            // Only the title is set here; the image stays as the layout defines it.
            TipoError.CIERRE_SESION -> {
                binding.titleText.text = getString(R.string.error_activity_titulo_sesion_cerrada)
            }

            TipoError.ACTUALIZACION -> {
                binding.pigImage.background = getDrawable(R.drawable.cerdito_mantenimiento)
                binding.titleText.text = getString(R.string.error_activity_titulo_actualizacion)
                binding.errorButton.apply {
                    text = getString(R.string.error_activity_boton_play_store)
                    setOnClick {
                        val appPackageName: String = packageName
                        try {
                            // Tries the market: scheme first; if no app handles it, it falls back
                            // to the web store page for the same package.
                            startActivity(Intent(Intent.ACTION_VIEW, "market://details?id=$appPackageName".toUri()))
                        } catch (anfe: ActivityNotFoundException) {
                            startActivity(Intent(Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=$appPackageName".toUri()))
                        }
                    }
                }
            }

            TipoError.RESET -> {
                binding.pigImage.background = getDrawable(R.drawable.cerdito_error)
                binding.titleText.text = getString(R.string.error_activity_titulo_reset)
            }
        }

        onBackPressedDispatcher.apply {
            // Back always leads to login instead of returning to the previous screen; the callback
            // is tied to this activity's lifecycle.
            addCallback(this@ErrorActivity) {
                navigateToLogin()
            }
        }
    }
    //endregion

    //region TOOLBAR
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home is routed through the back dispatcher so it reaches the same callback that
            // opens login.
            android.R.id.home -> onBackPressedDispatcher.onBackPressed()
        }
        return false
    }
    //endregion

    fun navigateToLogin() {
        // For RESET, the default theme mode is applied before the login screen is launched.
        if (viewModel.error.tipoError == TipoError.RESET) {
            ThemeUtils.applyTheme(ThemeHelper.Tema.MODO_DEFECTO, this@ErrorActivity)
        }
        val intent = Intent(this@ErrorActivity, LoginActivity::class.java)
        // If LoginActivity is already in the task, the activities above it are removed instead of
        // a new copy being added on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }
}
