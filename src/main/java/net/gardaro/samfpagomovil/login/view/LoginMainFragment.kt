/*
 * Builds the login landing screen: it greets the stored user by the part of the day, loads a
 * random banner through Glide, and sends each button and each view-model result to a
 * LoginMainFragmentHandler with its own numeric kind. The three view models are shared with the
 * host activity, so results started elsewhere reach this screen too. The banner's Glide target is
 * kept in a field so it can be cleared when the view is torn down or rebuilt. The nested dialog
 * lists the accounts it is handed in its arguments.
 */
package net.gardaro.samfpagomovil.login.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.callbacks.LoginMainFragmentHandler
import app.extensions.setOnClick
import app.ui.binding.MainLoginBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import delegate.ActivityResultOutcome
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.helper.SAMFUtils.MomentoDia
import net.gardaro.samfpagomovil.comun.model.Usuario
import app.ui.binding.DialogConsultarSaldoBinding
import net.gardaro.samfpagomovil.login.LoginNavArgs
import net.gardaro.samfpagomovil.login.viewmodel.LoginActivityViewModel
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import app.coroutines2.TalneTorP2pViewModel
import app.dialog.AppUtils
import viewbinding.viewBinding
import java.time.Instant
import kotlin.time.Duration.Companion.minutes

class LoginMainFragment : Fragment() {
    companion object {
        val TAG = "LoginMainFragment"

        val BANNER_URLS =
            listOf(
                "https://banners.example/uploads/banner-publicitario-1.png",
                "https://banners.example/uploads/banner-publicitario-2.png",
                "https://banners.example/uploads/banner-publicitario-3.png",
            )
    }

    /**
     * Scoped to the activity, so these instances outlive this fragment's view and are shared with
     * other fragments in the same activity.
     */
    val loginViewModel: LoginActivityViewModel by activityViewModels()
    val productViewModel: TalneTorP2pViewModel by activityViewModels()
    val bancaMovilViewModel: BancaMovilActivityViewModel by activityViewModels()

    // The binding's bind(View) method is looked up by reflection
    val binding: MainLoginBinding by viewBinding()
    /**
     * Holds the running banner request so it can be cleared before a new one starts and when the
     * view is destroyed; null when no request is held.
     */
    private var bannerTarget: DrawableImageViewTarget? = null
    /**
     * This fragment casts the delegate's value to Activity and to Context, so those casts throw
     * unless it is the host activity.
     */
    val loginActivity: LoginNavArgs by ActivityResultOutcome(
        LoginNavArgs::class.java,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ((loginActivity as Activity).application as SAMFApplication).datos = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_login_main, container, false)

    override fun onDestroyView() {
        // Clears before super so Glide stops loading into an ImageView that belongs to a view
        // being destroyed.
        bannerTarget?.let { Glide.with(this).clear(it) }
        bannerTarget = null
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // The user is read from storage on every view creation, so the greeting reflects what is
        // currently saved.
        val usuario = Usuario.loadUsuario(requireContext())
        (loginActivity as Activity).title = when (AppUtils.currentPartOfDay()) {
            MomentoDia.DIA -> getString(R.string.login_main_titulo_dia, usuario.primerNombre)
            MomentoDia.TARDE -> getString(R.string.login_main_titulo_tarde, usuario.primerNombre)
            MomentoDia.NOCHE -> getString(R.string.login_main_titulo_noche, usuario.primerNombre)
        }

        // Drops any earlier request so that at most one banner load is tied to this fragment.
        bannerTarget?.let { Glide.with(this).clear(it) }
        bannerTarget = null
        // The banner's colour is used as the placeholder while the image loads and is shown again
        // if the request is cleared.
        val bannerDefaultColor = (loginActivity as Context).getColor(R.color.backgroundBannerLogin)
        val bannerDefaultDrawable = ColorDrawable(bannerDefaultColor)
        // With 5 minutes equal to 300000 ms, a time of 600000 ms or 899999 ms gives key 2 and
        // 900000 ms gives key 3, so the cached copy is replaced at each such boundary.
        bannerTarget =
            Glide
                .with(this)
                .asDrawable()
                .load(BANNER_URLS.random())
                // The signature changes every 5 minutes so the cached banner gets refreshed
                .signature(ObjectKey(Instant.now().toEpochMilli() / 5.minutes.inWholeMilliseconds))
                .apply(RequestOptions().placeholder(bannerDefaultDrawable))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(DrawableImageViewTarget(binding.loginMainImageViewBanner))

        with(binding) {
            // Each button builds a fresh handler on click; the number passed picks the action, and
            // the binding is handed over as the argument.
            loginMainBotonIniciarSesion.setOnClick { LoginMainFragmentHandler(this@LoginMainFragment, 6)(this) }
            loginMainBotonAsistenteVirtual.setOnClick { LoginMainFragmentHandler(this@LoginMainFragment, 2)(this) }
            loginMainBotonSuiteDePagos.setOnClick { LoginMainFragmentHandler(this@LoginMainFragment, 11)(this) }
            loginMainBotonAyuda.setOnClick { LoginMainFragmentHandler(this@LoginMainFragment, 13)(this) }
            loginMainBotonClaveDinamica.setOnClick { LoginMainFragmentHandler(this@LoginMainFragment, 14)(this) }
            loginMainBotonTalneTor.setOnClick { LoginMainFragmentHandler(this@LoginMainFragment, 15)(this) }
            // Quick balance (ActionHandler kind 22): refused with the seconds left while the wait
            // after the last one runs.
            loginMainBotonConsultarSaldo.setOnClick {
                // A null counter counts as 0, which allows the query.
                val espera = loginViewModel.contadorConsultaSaldo.value ?: 0
                if (espera != 0) {
                    // The count is both the plural quantity and the format argument, so 1 picks
                    // the singular text and 30 the plural one showing 30.
                    AppUtils.showToast(requireContext(), resources.getQuantityString(
                        R.plurals.login_main_dialog_operaciones_rapidas_error_contador_consulta_saldo, espera, espera))
                } else {
                    loginViewModel.consultarSaldo()
                }
            }
        }
        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // added again when it is rebuilt.
        loginViewModel.solicitudResultLiveData.observe(viewLifecycleOwner, Observer(LoginMainFragmentHandler(this, 3)))
        loginViewModel.estadoPantallaLiveData.observe(viewLifecycleOwner) { evento ->
            (evento.consume() as Result<*>?)?.onSuccess(LoginMainFragmentHandler(this, 4))
                ?.onFailure(LoginMainFragmentHandler(this, 5))
        }
    }

    /**
     * Needs its arguments to hold a CuentaBancaria list under DIALOG_TAG, which serves as both the
     * fragment tag and the bundle key.
     */
    class ConsultarSaldoDialogFragment : DialogFragment() {
        companion object {
            val DIALOG_TAG = "$TAG:dialog_consultar_saldo_cuentas"
        }

        override fun onCreateDialog(
            savedInstanceState: Bundle?,
        ): Dialog {
            // The !! throws if the arguments lack the list, so whoever shows this dialog must put
            // it there first.
            val cuentas = BundleCompat.getParcelableArrayList(requireArguments(), DIALOG_TAG, CuentaBancaria::class.java)!!
            val dialogBinding = DialogConsultarSaldoBinding.inflate(requireActivity().layoutInflater)
            with(dialogBinding.recyclerViewCuentasConsultaSaldo) {
                this.layoutManager = LinearLayoutManager(requireActivity())
                adapter = CuentasConsultaSaldoAdapter()
                    .apply { this.items = cuentas }
            }
            // The positive button has no listener, so pressing it only dismisses the dialog.
            return MaterialAlertDialogBuilder(requireActivity())
                .setView(dialogBinding.root)
                .setPositiveButton(R.string.login_main_dialog_consultar_saldo_boton_ok, null)
                .create()
        }
    }
}
