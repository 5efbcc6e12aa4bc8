package net.gardaro.samfpagomovil.login.view

import F1.b_2
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import binding.FragmentViewBindingDelegate
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import delegate.ListenerActivityDelegate
import extensions.setOnClick
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.SAMFApplication
import net.gardaro.samfpagomovil.comun.helper.SAMFUtils.MomentoDia
import net.gardaro.samfpagomovil.comun.model.EventObserver
import net.gardaro.samfpagomovil.comun.model.Usuario
import net.gardaro.samfpagomovil.databinding.DialogConsultarSaldoBinding
import net.gardaro.samfpagomovil.databinding.FragmentLoginMainBinding
import net.gardaro.samfpagomovil.login.OnFragmentInteractionListenerLogin
import net.gardaro.samfpagomovil.login.viewmodel.LoginActivityViewModel
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import app.coroutines2.TalneTorP2pViewModel
import talnetor.manejarResultado
import productos.ProductosViewHolder
import app.dialog.AppUtils
import v1.e_2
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

    private val loginViewModel: LoginActivityViewModel by activityViewModels()
    private val productViewModel: TalneTorP2pViewModel by activityViewModels()
    private val bancaMovilViewModel: BancaMovilActivityViewModel by activityViewModels()

    // The binding's bind(View) method is looked up by reflection
    private val binding: FragmentLoginMainBinding by FragmentViewBindingDelegate(
        this,
        FragmentLoginMainBinding::class.java.getMethod("a", View::class.java).let { bind ->
            { view: View -> bind.invoke(null, view) as FragmentLoginMainBinding }
        },
    )
    /**
     * Holds the current banner request so it can be cleared. It is null when no request is
     * pending.
     */
    private var bannerTarget: b_2? = null
    private val loginActivity: OnFragmentInteractionListenerLogin by ListenerActivityDelegate(
        OnFragmentInteractionListenerLogin::class.java,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ((loginActivity as Activity).application as SAMFApplication).items = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_login_main, container, false)

    override fun onDestroyView() {
        // Cancels the pending banner request so Glide no longer writes into
        // binding.imageViewBanner once the view is gone.
        bannerTarget?.let { Glide.with(this).clear(it) }
        bannerTarget = null
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        val usuario = Usuario.loadUsuario(requireContext())
        (loginActivity as Activity).title = when (AppUtils.currentPartOfDay()) {
            MomentoDia.DIA -> getString(R.string.login_main_titulo_dia, usuario.primerNombre)
            MomentoDia.TARDE -> getString(R.string.login_main_titulo_tarde, usuario.primerNombre)
            MomentoDia.NOCHE -> getString(R.string.login_main_titulo_noche, usuario.primerNombre)
        }

        // Drops any request left from an earlier view before a new one takes its place;
        // onDestroyView already does this, so this normally finds null.
        bannerTarget?.let { Glide.with(this).clear(it) }
        bannerTarget = null
        val bannerDefaultColor = (loginActivity as Context).getColor(R.color.backgroundBannerLogin)
        val bannerDefaultDrawable = ColorDrawable(bannerDefaultColor)
        // The cache key is epoch millis divided by 300000, so times from 600000 to 899999 ms all
        // give key 2 and share one cached image, and 900000 starts key 3.
        bannerTarget =
            Glide
                .with(this)
                .j()
                .load(BANNER_URLS.random())
                // The signature changes every 5 minutes so the cached banner gets refreshed
                .signature(ObjectKey(Instant.now().toEpochMilli() / 5.minutes.inWholeMilliseconds))
                .apply(RequestOptions().h(bannerDefaultDrawable))
                .transition(e_2.b())
                .into(b_2(binding.imageViewBanner))

        with(binding) {
            buttonConsultarSaldo.setOnClick {
                productViewModel.consultarCuentasAfiliadas()
            }
            buttonOtrasOpciones.setOnClick {
                findNavController().navigate(LoginMainFragmentDirections.actionLoginMainFragmentToIngresoOtrasOpcionesFragment())
            }
            AppUtils.equalWidthTextViews(listOf(buttonConsultarSaldo, buttonOtrasOpciones), layoutBotones)
            // Electronic-payment users see neither the configuration entry nor its summary. Only
            // non-electronic users get the entry's click handler here; the summary's handler is
            // set below in both cases.
            configurarSolicitudCheques.let { configurarSolicitudCheques ->
                when (usuario.isPagoElectronico) {
                    true -> {
                        configurarSolicitudCheques.visibility = View.GONE
                        solicitudChequesResumen.visibility = View.GONE
                    }
                    false -> {
                        configurarSolicitudCheques.setOnClick {
                            findNavController().navigate(LoginMainFragmentDirections.actionLoginMainFragmentToChequesFragment())
                        }
                    }
                }
            }
            // Returning false from the touch listener leaves the touch unconsumed, so the click
            // handler still fires.
            solicitudChequesResumen.let { solicitudChequesResumen ->
                solicitudChequesResumen.setOnTouchListener { _, _ -> false }
                solicitudChequesResumen.setOnClick {
                    findNavController().navigate(LoginMainFragmentDirections.actionLoginMainFragmentToSolicitudChequesResumenFragment())
                }
            }
            configurarInventarioPinPagos.let { configurarInventarioPinPagos ->
                when (usuario.isPagoElectronico) {
                    true -> {
                        configurarInventarioPinPagos.visibility = View.GONE
                        inventarioPinPagosResumen.visibility = View.GONE
                    }
                    false -> {
                        configurarInventarioPinPagos.setOnClick {
                            findNavController().navigate(LoginMainFragmentDirections.actionLoginMainFragmentToInventarioPinPagosFragment())
                        }
                    }
                }
            }
            inventarioPinPagosResumen.let { inventarioPinPagosResumen ->
                inventarioPinPagosResumen.setOnTouchListener { _, _ -> false }
                inventarioPinPagosResumen.setOnClick {
                    findNavController().navigate(LoginMainFragmentDirections.actionLoginMainFragmentToInventarioPinPagosConsolidadoFragment())
                }
            }
            estadoCuenta.apply {
                setOnClick {
                    findNavController().navigate(LoginMainFragmentDirections.actionLoginMainFragmentToEstadoCuentaFragment())
                }
            }
            transporteEfectivoResumen.apply {
                setOnTouchListener { _, _ -> false }
                setOnClick {
                    findNavController().navigate(LoginMainFragmentDirections.actionLoginMainFragmentToTransporteEfectivoFragment())
                }
            }
            // Both expense views become visible only for legal-entity users not on electronic
            // payment. Otherwise they keep the layout's visibility and get no handlers.
            if (!usuario.isPagoElectronico && usuario.isPersonaJuridica) {
                configurarReporteGastos.apply {
                    visibility = View.VISIBLE
                    setOnClick {
                        findNavController().navigate(LoginMainFragmentDirections.actionLoginMainFragmentToReporteGastosFragment())
                    }
                }
                reporteGastosResumen.apply {
                    visibility = View.VISIBLE
                    setOnTouchListener { _, _ -> false }
                    setOnClick {
                        findNavController().navigate(LoginMainFragmentDirections.actionLoginMainFragmentToReporteGastosFragment())
                    }
                }
            }
            AppUtils.equalWidthTextViews(
                listOf(solicitudChequesResumen, inventarioPinPagosResumen, transporteEfectivoResumen, reporteGastosResumen),
                layoutResumenes,
            )

            buscarTransaccion.setOnClick {
                findNavController().navigate(LoginMainFragmentDirections.actionLoginMainFragmentToBuscarTransaccionFragment())
            }
        }

        loginViewModel.irPreguntaAdicional.observe(viewLifecycleOwner) {
            findNavController().navigate(LoginMainFragmentDirections.actionLoginMainFragmentToRegistroPreguntaAdicionalFragment())
        }
        // On success this screen is popped from the back stack; on failure the error is shown and
        // navigation stays put.
        loginViewModel.cerrarSesionCompletada.observe(
            viewLifecycleOwner,
            EventObserver(
                manejarResultado(
                    { findNavController().popBackStack() },
                    { error -> loginActivity.mostrarError(error) },
                ),
            ),
        )
        loginViewModel.openNavigation.observe(
            viewLifecycleOwner,
            EventObserver(
                manejarResultado(
                    { destino -> findNavController().navigate(destino) },
                    { error -> loginActivity.mostrarError(error) },
                ),
            ),
        )
        // A new dialog is shown for every value emitted.
        productViewModel.cuentasAfiliadasPuedeInscribir.observe(viewLifecycleOwner) { cuentas ->
            ConsultarSaldoDialogFragment()
                .apply {
                    // The same key is read back in onCreateDialog and also serves as the dialog's
                    // tag.
                    arguments = bundleOf(ConsultarSaldoDialogFragment.DIALOG_TAG to ArrayList(cuentas))
                }.show(childFragmentManager, ConsultarSaldoDialogFragment.DIALOG_TAG)
        }
    }

    /**
     * This is a nested class, not inner, so FragmentManager can recreate it after a configuration
     * change without an outer instance.
     */
    class ConsultarSaldoDialogFragment : DialogFragment() {
        companion object {
            val DIALOG_TAG = "$TAG:dialog_consultar_saldo_cuentas"
        }

        override fun onCreateDialog(
            savedInstanceState: Bundle?,
        ): Dialog {
            // The !! throws if the arguments lack the list under DIALOG_TAG, so this dialog must
            // be shown through the observer in onViewCreated that sets them.
            val cuentas = BundleCompat.getParcelableArrayList(requireArguments(), DIALOG_TAG, CuentaBancaria::class.java)!!
            val dialogBinding = DialogConsultarSaldoBinding.inflate(requireActivity().layoutInflater)
            with(dialogBinding.recyclerViewCuentasConsultaSaldo) {
                this.layoutManager = LinearLayoutManager(requireActivity())
                adapter = ProductosViewHolder()
                    .apply { this.items = cuentas }
            }
            // A null listener still closes the dialog when OK is pressed.
            return MaterialAlertDialogBuilder(requireActivity())
                .setView(dialogBinding.root)
                .setPositiveButton(R.string.login_main_dialog_consultar_saldo_boton_ok, null)
                .create()
        }
    }
}
