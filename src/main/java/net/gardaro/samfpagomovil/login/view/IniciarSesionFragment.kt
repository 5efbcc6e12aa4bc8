/*
 * Drives the login screen. It loads a background image chosen by the user's type, offers biometric
 * login from the password field's end icon, and wires the login, deferred-data, forced-close and
 * reactivation flows to two activity-scoped view models. Three fields (autoBioAuth,
 * codigoFinalReactivacion and authData) survive recreation: onSaveInstanceState writes them and
 * onViewCreated reads them back. onViewCreated then decides whether the automatic biometric prompt
 * is allowed, and onResume starts it at most once, after any entry animation ends. handleError
 * clears this state and the stored app data, then leaves through the error screen.
 */
package net.gardaro.samfpagomovil.login.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import app.callbacks.BioAuthPreferenceListener
import app.callbacks.IniciarSesionCallback
import app.extensions.setOnClick
import app.ui.binding.LoginBinding
import delegate.ActivityResultOutcome
import app.dialog.AppUtils
import app.dialog.BioAuthCallback
import app.dialog.DialogHelper
import java.time.Instant
import kotlin.time.Duration.Companion.minutes
import app.ui2.DebouncedClickListener
import app.resources2.ActionIrErrorActivity
import app.login.support.DeferredLoginData
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel.TipoSolicitud
import net.gardaro.samfpagomovil.activacion.viewmodel.observeResult
import net.gardaro.samfpagomovil.comun.helper.BioAuthHelper
import net.gardaro.samfpagomovil.comun.model.Cargando
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.login.LoginNavArgs
import net.gardaro.samfpagomovil.login.model.AuthData
import net.gardaro.samfpagomovil.login.viewmodel.LoginActivityViewModel
import viewbinding.viewBinding

class IniciarSesionFragment : Fragment() {
    /**
     * Asks whether to force close. The yes button, the no button and a cancel each post a result
     * under the same request key, so the listener always gets an answer. setFragmentResult posts
     * to this dialog's parent fragment manager, so the answer reaches the listener in
     * onViewCreated only when the dialog is shown through that fragment's child fragment manager.
     */
    class ForceCloseDialogFragment : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return MaterialAlertDialogBuilder(requireContext()).apply {
                setTitle(R.string.login_iniciar_sesion_dialog_forzar_cierre_titulo)
                setMessage(R.string.login_iniciar_sesion_dialog_forzar_cierre_texto)
                setPositiveButton(
                    R.string.login_iniciar_sesion_dialog_forzar_cierre_boton_si
                ) { _, _ ->
                    setFragmentResult(
                        DIALOG_FORZAR_CIERRE_REQUEST_KEY,
                        bundleOf(DIALOG_FORZAR_CIERRE_RESULT_KEY to true)
                    )
                }
                setNegativeButton(
                    R.string.login_iniciar_sesion_dialog_forzar_cierre_boton_no
                ) { _, _ ->
                    setFragmentResult(
                        DIALOG_FORZAR_CIERRE_REQUEST_KEY,
                        bundleOf(DIALOG_FORZAR_CIERRE_RESULT_KEY to false)
                    )
                }
            }.create()
        }

        /**
         * A back press or an outside tap lands here and counts as a "no", matching the negative
         * button.
         */
        override fun onCancel(dialog: DialogInterface) {
            setFragmentResult(
                DIALOG_FORZAR_CIERRE_REQUEST_KEY,
                bundleOf(DIALOG_FORZAR_CIERRE_RESULT_KEY to false)
            )
        }
    }

    val binding: LoginBinding by viewBinding()

    /**
     * The value is cast to Context, FragmentActivity and Activity throughout this class, so it
     * must be the hosting activity. Any other object makes those casts throw ClassCastException.
     */
    val loginActivity: LoginNavArgs by ActivityResultOutcome(
        LoginNavArgs::class.java
    )
    /**
     * Scoped to the activity, so other fragments of the same activity see the same login state.
     */
    val loginViewModel: LoginActivityViewModel by activityViewModels()

    /**
     * The owner producer returns the activity, so this is also an activity-scoped instance rather
     * than one owned by this fragment.
     */
    val activacionViewModel: ActivacionActivityViewModel by viewModels({ requireActivity() })
    /**
     * Kept across recreation through onSaveInstanceState, and set back to null by handleError.
     */
    var codigoFinalReactivacion: String? = null

    /** Datos de autenticación del login diferido */
    var authData: AuthData = AuthData.NULL

    /**
     * Starts true and is set to false just before the automatic prompt starts, so the prompt fires
     * at most once per saved state. A rotation restores false and does not prompt again.
     */
    var autoBioAuth: Boolean = true

    /**
     * Registered in onViewCreated only when the biometric state allows the end icon. onDestroyView
     * unregisters it so the preferences stop calling into a fragment whose view is gone.
     */
    private val bioAuthPrefsListener = BioAuthPreferenceListener(this)

    /**
     * Each key is prefixed with TAG so it cannot clash with other entries in the same saved-state
     * bundle or fragment-result namespace.
     */
    companion object {
        const val TAG = "IniciarSesionFragment"
        private const val KEY_AUTO_BIO_AUTH =
            "${TAG}:key_auto_bio_auth"
        private const val KEY_CODIGO_FINAL_REACTIVACION =
            "${TAG}:key_codigo_final_reactivacion"
        private const val KEY_LOGIN_DIFERIDO =
            "${TAG}:key_login_diferido"

        const val DIALOG_FORZAR_CIERRE_REQUEST_KEY =
            "${TAG}:dialog_forzar_cierre_key_request"
        const val DIALOG_FORZAR_CIERRE_RESULT_KEY =
            "${TAG}:dialog_forzar_cierre_key_result"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_iniciar_sesion, container, false)
    }

    /**
     * Writes the three values that onViewCreated restores. authData is stored as a Parcelable, so
     * deferred credentials survive process recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.run {
            putBoolean(KEY_AUTO_BIO_AUTH, autoBioAuth)
            putString(KEY_CODIGO_FINAL_REACTIVACION, codigoFinalReactivacion)
            putParcelable(KEY_LOGIN_DIFERIDO, authData)
        }
    }

    /**
     * Holds the current Glide target, so a pending load can be cleared before a new one starts and
     * when the view is destroyed. Otherwise a late image could be written into a dead view.
     */
    private var imageTarget: DrawableImageViewTarget? = null

    /**
     * Clears the image load and the preference listener first, then calls super.
     */
    override fun onDestroyView() {
        imageTarget?.let(Glide.with(this)::clear)
        imageTarget = null

        (loginActivity as Context)
            .getSharedPreferences("bioAuth", Context.MODE_PRIVATE)
            .unregisterOnSharedPreferenceChangeListener(bioAuthPrefsListener)

        super.onDestroyView()
    }

    /**
     * An animation still attached to the view postpones the automatic prompt until onAnimationEnd.
     * The return stops the prompt from also starting right away. Setting the listener replaces any
     * listener the animation already had.
     */
    override fun onResume() {
        super.onResume()

        // Si la vista aún se anima, el BioAuth automático espera al fin de la animación
        view?.animation?.let { animation ->
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                // The flag is lowered before startBioAuth, so a repeated end callback or a later
                // onResume cannot open a second prompt.
                override fun onAnimationEnd(animation: Animation?) {
                    if (autoBioAuth) {
                        Log.v(TAG, "-- BioAuth Automático")
                        autoBioAuth = false
                        startBioAuth()
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
            return
        }

        // With no running animation the prompt starts at once, under the same once-only flag.
        if (autoBioAuth) {
            Log.v(TAG, "-- BioAuth Automático")
            autoBioAuth = false
            startBioAuth()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val usuario = Usuario.loadUsuario(loginActivity as Context)
        // isPersonaJuridica picks one of two background images.
        val imageUrl = when {
            usuario.isPersonaJuridica ->
                "https://cdn.example/wp-content/uploads/2025/03/bg-bancamovil-login-pj.png"
            else ->
                "https://cdn.example/wp-content/uploads/2025/03/bg-bancamovil-login-pn.png"
        }

        // A view recreated while a load is still pending must drop the old target before starting
        // the new request.
        imageTarget?.let(Glide.with(this)::clear)
        imageTarget = null

        // A solid color drawable serves as the placeholder until the image arrives.
        val ripple = ColorDrawable((loginActivity as Context).getColor(R.color.backgroundActivacionLogin))

        // The signature is the epoch time divided into 300,000 ms buckets. At 299,999 ms the key
        // is 0 and at 300,000 ms it is 1. A new key misses Glide's cache and forces a fresh fetch,
        // so the cache goes stale at fixed 5-minute boundaries rather than 5 minutes after each
        // load.
        val request = Glide.with(this)
            .asDrawable()
            .load(imageUrl)
            // Cache invalida cada 5 minutos
            .signature(ObjectKey(Instant.now().toEpochMilli() / 5.minutes.inWholeMilliseconds))
            // Mostrar color de fondo hasta que cargue imagen
            .apply(RequestOptions().placeholder(ripple))
            // Animación de crossfade al recibir imagen
            .transition(DrawableTransitionOptions.withCrossFade())

        val target = DrawableImageViewTarget(binding.loginIniciarSesionImageViewBackground)
        request.into(target)
        imageTarget = target

        val bioAuthCallback = BioAuthCallback(1, this)

        // Instancia el prompt para registrar el callback de autenticación
        BiometricPrompt(this, bioAuthCallback)

        // On first creation there is no bundle and the flag defaults to true. With a bundle, a
        // missing key also reads as true, and a missing authData falls back to AuthData.NULL.
        autoBioAuth = savedInstanceState?.let { bundle ->
            bundle.getBoolean(KEY_AUTO_BIO_AUTH, true)
                .also {
                    codigoFinalReactivacion = bundle.getString(KEY_CODIGO_FINAL_REACTIVACION)
                    authData = BundleCompat.getParcelable(
                        bundle,
                        KEY_LOGIN_DIFERIDO,
                        AuthData::class.java
                    ) ?: AuthData.NULL
                }
        } ?: true

        // The automatic prompt is allowed only when biometrics are active with stored credentials.
        // For example, a restored true with state ACTIVA_SIN_CREDENCIALES becomes false.
        autoBioAuth = autoBioAuth && getBioAuthState() == BioAuthHelper.Estado.ACTIVA_CON_CREDENCIALES

        binding.loginIniciarSesionTextFieldPassword.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                // Ocultar teclado al perder foco
                val inputMethodManager =
                    v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }

        // The end icon is kept and configured only when the state passes
        // esAlMenos(SIN_ENROLAMIENTO). Otherwise the icon is removed, so neither the click nor the
        // long-click handler is installed.
        binding.loginIniciarSesionTextLayoutPassword.apply {
            getBioAuthState().let { bioAuthState ->
                if (bioAuthState.esAlMenos(BioAuthHelper.Estado.SIN_ENROLAMIENTO)) {
                    // The tint reflects the current state. The preference listener is registered
                    // in the same branch, so it exists only when the icon does.
                    updateEndIconTint(bioAuthState)
                    (loginActivity as Context)
                        .getSharedPreferences(
                            "bioAuth",
                            Context.MODE_PRIVATE
                        )
                        .registerOnSharedPreferenceChangeListener(bioAuthPrefsListener)

                    setEndIconOnClickListener(DebouncedClickListener {
                        IniciarSesionCallback(this@IniciarSesionFragment, 5)(it)
                    })

                    // A long press shows a toast that reads the state fresh. It returns true to
                    // consume the event so no click follows.
                    setEndIconOnLongClickListener { v ->
                        val toastMessage = when (getBioAuthState()) {
                            BioAuthHelper.Estado.ACTIVA_CON_CREDENCIALES ->
                                R.string.bio_auth_toast_click_icono_habilitado

                            BioAuthHelper.Estado.ACTIVA_SIN_CREDENCIALES ->
                                R.string.bio_auth_toast_click_icono_sin_llave

                            else ->
                                R.string.bio_auth_toast_click_icono_deshabilitado
                        }
                        Toast.makeText(
                            v.context,
                            toastMessage,
                            Toast.LENGTH_SHORT
                        ).show()
                        true
                    }
                } else {
                    endIconMode = TextInputLayout.END_ICON_NONE
                }
            }
        }

        binding.loginIniciarSesionBotonIniciarSesion.setOnClick { IniciarSesionCallback(this@IniciarSesionFragment, 6)(this) }

        // The button stays disabled while a login request is loading, which blocks repeated
        // requests; the progress shows the request's message.
        loginViewModel.solicitudResultLiveData.observe(viewLifecycleOwner) { solicitud ->
            binding.loginIniciarSesionBotonIniciarSesion.isEnabled = !solicitud.isCargando
            IniciarSesionCallback(this, 7)(solicitud)
        }

        // The login's outcome: the session opens the main screen, an error is shown.
        loginViewModel.estadoVisualLiveData.observeResult(
            viewLifecycleOwner,
            IniciarSesionCallback(this, 8),
            IniciarSesionCallback(this, 9)
        )

        // A forced close or a reactivation asked by the bank comes back as deferred data.
        loginViewModel.datosDiferidosLiveData.observe(viewLifecycleOwner) { evento ->
            (evento?.consume() as DeferredLoginData?)?.let(IniciarSesionCallback(this, 10))
        }

        // Registered with viewLifecycleOwner, so it is removed with the view. authData is reset
        // after both a yes and a no, so deferred credentials are used for at most one forced-close
        // answer.
        childFragmentManager.setFragmentResultListener(
            DIALOG_FORZAR_CIERRE_REQUEST_KEY,
            viewLifecycleOwner
        ) { _, bundle ->
            if (bundle.getBoolean(DIALOG_FORZAR_CIERRE_RESULT_KEY)) {
                // Stored credentials are reused as a temporary login. Otherwise the typed user
                // and password are sent. Both paths ask to close the other session.
                if (authData != AuthData.NULL) {
                    loginViewModel.login(authData, isBiometrics = true, forceSessionReset = true)
                } else {
                    // The typed password is sent as UTF-8 bytes.
                    loginViewModel.login(
                        AuthData(
                            binding.loginIniciarSesionTextFieldUsuario.text.toString(),
                            binding.loginIniciarSesionTextFieldPassword.text.toString().toByteArray(Charsets.UTF_8)
                        ),
                        isBiometrics = false,
                        forceSessionReset = true
                    )
                }
            }
            // Liberar data diferida
            authData = AuthData.NULL
        }

        // Reactivation: the new token's final code is confirmed, then the login is sent again.
        activacionViewModel.solicitudMutable.observe(viewLifecycleOwner) { cargando ->
            binding.loginIniciarSesionTextLayoutPassword.isEnabled = cargando?.isCargando != true
            IniciarSesionCallback(this, 0)(cargando)
        }
        activacionViewModel.consultaClienteMutable.observeResult(
            viewLifecycleOwner,
            { codigoFinal -> IniciarSesionCallback(this, 1)(codigoFinal) },
            IniciarSesionCallback(this, 2)
        )
        activacionViewModel.solicitudActivacionMutable.observeResult(
            viewLifecycleOwner,
            { IniciarSesionCallback(this, 3)(Unit) },
            IniciarSesionCallback(this, 4)
        )
    }

    /**
     * Builds a cipher for authentication and passes it as a CryptoObject, so the result reaches
     * the callback only after a successful biometric match. The negative button is set because
     * PromptInfo requires one unless device credentials are allowed. The specific key-invalidation
     * catch must stay before the general Exception catch, or it would never run.
     */
    fun startBioAuth() {
        try {

            val cipher = BioAuthHelper.createCipher(loginActivity as Context, BioAuthHelper.Accion.AUTENTICAR)

            val promptInfo = BiometricPrompt.PromptInfo.Builder().run {
                setTitle(getString(R.string.dialog_prompt_info_bio_auth_login_titulo))
                setDescription(getString(R.string.dialog_prompt_info_bio_auth_login_descripcion))

                setNegativeButtonText(
                    getString(
                        R.string.dialog_prompt_info_bio_auth_login_boton_password
                    )
                )

                build()
            }

            BiometricPrompt(
                this,
                BioAuthCallback(1, this)
            ).authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))

        } catch (e: KeyPermanentlyInvalidatedException) {
            Log.w(TAG, "Llave para autenticación biométrica invalidada", e)
            // Disabling biometrics lowers the state, so neither the automatic prompt nor the green
            // icon comes back until the user enables biometrics again.
            BioAuthHelper.setEnabled(loginActivity as Context, false)

            // The tag string identifies this error dialog, separately from the one used by the
            // general failure below.
            DialogHelper.showError(
                loginActivity as FragmentActivity,
                "${TAG}:bio_auth_llave_invalidada",
                getString(R.string.bio_auth_error_llave_invalida)
            )
        } catch (e: Exception) {
            // Any other failure, including a cipher or prompt build error, shows a generic
            // initialization error.
            val message =
                getString(R.string.bio_auth_error_inicializacion)

            Log.e(TAG, message, e)

            DialogHelper.showError(
                loginActivity as FragmentActivity,
                "${TAG}:dialog_error_parametros_bioauth_login_1",
                message
            )
        }
    }

    /**
     * Yellow marks active without credentials and green marks active with credentials. Every other
     * state uses the icono_huella color state list, and the !! throws if that resource cannot be
     * resolved.
     */
    fun updateEndIconTint(bioAuth: BioAuthHelper.Estado) {
        val getColor = (loginActivity as Context)::getColor
        val colorStateList = when (bioAuth) {
            // Amarillo
            BioAuthHelper.Estado.ACTIVA_SIN_CREDENCIALES ->
                ColorStateList.valueOf(getColor(R.color.banescoTarjetaAmarillo31a70))

            // Verde
            BioAuthHelper.Estado.ACTIVA_CON_CREDENCIALES ->
                ColorStateList.valueOf(getColor(R.color.verdeDayNight))

            // Por defecto
            else ->
                ContextCompat.getColorStateList(loginActivity as Context, R.color.icono_huella)!!
        }
        binding.loginIniciarSesionTextLayoutPassword.setEndIconTintList(colorStateList)
    }

    /**
     * Read from preferences on every call and never cached, so each caller sees the latest state.
     */
    fun getBioAuthState(): BioAuthHelper.Estado {
        return BioAuthHelper.getEstado(loginActivity as Context)
    }

    /**
     * Clears the deferred credentials and the final code so nothing stale is reused. It then marks
     * the activation request as no longer loading, keeping its request type or falling back to
     * AUTENTICAR when there is none. Next it erases the final code and the app data, opens the
     * error screen, and finishes the login activity. Navigation runs before finish so the error
     * screen launches while the activity is still alive.
     */
    fun handleError(e: SAMFException) {
        Log.e(TAG, e.toString(), e)

        codigoFinalReactivacion = null
        authData = AuthData.NULL

        activacionViewModel.solicitudMutable.run {
            val ttipoSolicitud = value?.tipoSolicitud
            value = Cargando(false, ttipoSolicitud ?: TipoSolicitud.AUTENTICAR)
        }

        activacionViewModel.borrarCodigoFinal()

        AppUtils.clearAppData(loginActivity as Context, false)

        val toErrorActivity = ActionIrErrorActivity(e)
        findNavController().navigate(toErrorActivity)
        (loginActivity as Activity).finish()
    }

    /**
     * When the soft keyboard is visible, the action waits for a login alert event. Any pending
     * event is consumed first, because LiveData hands its current value to a new observer at once,
     * and that stale event would otherwise trigger the action immediately. Null insets, or a
     * hidden keyboard, run the action right away.
     */
    fun runWhenVisible(action: () -> Unit) {
        val insets = ViewCompat.getRootWindowInsets(binding.root)

        // Con el teclado visible, la acción espera el evento de alerta del login
        if (insets?.isVisible(WindowInsetsCompat.Type.ime()) == true) {
            loginViewModel.alertaLoginLiveData.value?.consume()
            loginViewModel.alertaLoginLiveData.observe(viewLifecycleOwner) { evento ->
                if (evento?.consume() != null) action()
            }
        } else {
            action()
        }
    }
}
