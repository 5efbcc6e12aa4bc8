package net.gardaro.samfpagomovil.main.productos.view

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2

import app.productos.parsing.ProductosConsolidadoAdapter as ProductosAdapter
import app.navigation2.ClipboardShareAction as CompartirCuentaClickListener
import app.navigation2.DialogConfirmListener
import app.coroutines2.TalneTorP2pViewModel
import app.dialog.AppUtils
import app.resources2.ResourceIds
import app.dialog.DialogHelper
import app.extensions.getHtmlText
import app.extensions.setOnClick
import app.ui.binding.AccountsProductsBinding
import viewbinding.viewBinding

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayoutMediator

import net.gardaro.samfpagomovil.R
import app.ui.binding.DialogAdvertenciaVencimientoClaveBinding
import app.ui.binding.DialogCompartirCuentaBinding
import net.gardaro.samfpagomovil.error.model.SAMFException
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.consultarTarjetasPrepagadas
import net.gardaro.samfpagomovil.main.MainActivity
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.productos.model.ConsolidadoMoneda
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.Producto
import net.gardaro.samfpagomovil.main.productos.model.`ProductosAdapter$Accion` as Accion
import net.gardaro.samfpagomovil.main.productos.model.TarjetaDeCredito
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada
import net.gardaro.samfpagomovil.main.operaciones.model.TipoServicio
import app.navigation2.ActionRecargarTarjetaPrepagadaTitular
import app.navigation2.ActionVerDetalleProducto

/**
 * Pantalla principal de la opción de menú "Cuentas y Productos".
 * Muestra los datos del usuario y un paginador con sus productos.
 */

class CuentasProductosFragment : Fragment() {

    val bancaViewModel: BancaMovilActivityViewModel by activityViewModels()
    private val passkeyViewModel: TalneTorP2pViewModel by activityViewModels()

    // El binding se crea con el método "bind" de la clase de binding, buscado por reflexión
    val binding: AccountsProductsBinding by viewBinding()
    val mainActivity: OnFragmentInteractionListenerMain get() = requireActivity() as OnFragmentInteractionListenerMain

    var snackbar: Snackbar? = null

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() { // Callback que se manda a llamar cada vez que cambia la posición de la página
        // Pull to refresh only while the pager is not being swiped.
        override fun onPageScrollStateChanged(state: Int) {
            binding.swipeRefreshLayout.isEnabled = state == ViewPager2.SCROLL_STATE_IDLE
        }

        // The selected page is the currency the shell shows (its bottom bar follows it).
        override fun onPageSelected(position: Int) {
            bancaViewModel.consolidatedCurrencyIndex.value = position
            // A foreign-currency page needs that currency's parameters (MEPR) for its exchange menu.
            if (bancaViewModel.esMonedaExtranjera() && bancaViewModel.parametrosExchange.value == null) {
                val host = mainActivity as MainActivity
                bancaViewModel.ejecutarComandoSinAccion(TipoServicio.BANCA_MOVIL_EXTRANJERA, "MEPR", host, accion = { bancaViewModel.consultarParametrosExchange(host) })
            }
            // A foreign-currency page without prepaid cards asks the gateway (TPAS) once a session whether there are some to query.
            if (bancaViewModel.esMonedaExtranjera() && !bancaViewModel.credicardQueried &&
                bancaViewModel.productos.value.orEmpty()[position].detallesProductos.none { it.producto is TarjetaPrepagada })
                bancaViewModel.consultarTarjetasPrepagadas()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_cuentas_productos, container, false)

    /**
     * Muestra los datos del usuario, inicializa el paginador de productos y el refresco,
     * y registra los observadores del ViewModel y el listener del resultado de modificar tarjetas prepagadas.
     */

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The keyboard is hidden every time the view is created for this screen.
        AppUtils.hideKeyboard(mainActivity as Activity)

        with(binding) {
            customerNameText.run {
                text = bancaViewModel.usuario.nombreCompleto
                // Selection is what lets a TextView with marquee ellipsizing scroll its text.
                isSelected = true
            }

            lastConnectionText.run {
                text = getString(R.string.cuentas_y_productos_ultima_sesion, bancaViewModel.usuario.ultimaConexion)
                isSelected = true
            }

            productsPager.run {
                // Referencia a callbackProductoSeleccionado(Producto, ProductosAdapter.Accion)
                val adapter = ProductosAdapter(this@CuentasProductosFragment::callbackProductoSeleccionado)
                // Stable ids must be turned on before the adapter is attached. RecyclerView
                // refuses the change once the adapter has observers, and assigning it to the pager
                // registers one.
                adapter.setHasStableIds(true)
                this.adapter = adapter

                // The mediator is attached only after the adapter is set, because attach() fails
                // on a ViewPager2 that has no adapter.
                TabLayoutMediator(productsTabLayout, this) { _, _ -> }.attach()
                registerOnPageChangeCallback(pageChangeCallback)
            }

            // binding del elemento refresh para actualizar el contenido de la información de la cuenta
            swipeRefreshLayout.run {
                setColorSchemeResources(
                    R.color.banescoVerdeMain1,
                    R.color.azulDayNight,
                    R.color.banescoRojoMain
                )
                setOnRefreshListener {
                    isRefreshing = false
                    bancaViewModel.actualizarProductos(if (bancaViewModel.esMonedaExtranjera()) BancaMovilActivityViewModel.ActualizarProductos.EXTRANJERO else BancaMovilActivityViewModel.ActualizarProductos.NACIONAL, trasOperacion = false)
                }
            }
        }

        // Los productos se observan en cada vista nueva, para que su adaptador reciba la lista
        bancaViewModel.productos.observe(viewLifecycleOwner, ::mostrarProductos)

        bancaViewModel.actualizandoProductos.observe(viewLifecycleOwner, ::mostrarActualizando)
        bancaViewModel.updateStatus.observe(viewLifecycleOwner) { evento ->
            (evento.consume() as Result<*>?)?.onFailure { fallo(it) { e -> mostrarError(":error_cargando_productos",
                e.copy(mensaje = getString(R.string.cuentas_y_productos_error_actualizando_prefijo) + e.mensaje)) } }
        }
        bancaViewModel.prepagadaModificada.observe(viewLifecycleOwner) { evento ->
            (evento.consume() as Result<*>?)?.fold({ abrirProducto(it as Pair<*, *>) }, { fallo(it) { e -> mostrarError(":error_detalles_producto", e) } })
        }
        bancaViewModel.estadoModificacion.observe(viewLifecycleOwner) { evento ->
            (evento.consume() as Result<*>?)?.fold({ tarjetaModificada(it as TarjetaPrepagada) }, { fallo(it) { e -> mostrarError(":error_modificar_tarjeta_prepagada", e) } })
        }

        // Listener del resultado del dialog de modificar tarjetas prepagadas
        with(parentFragmentManager) {
            // This is tied to the view lifecycle, so the listener goes away with the view. The
            // dialog must set its result on this same manager under requestKeyModificarTarjeta.
            setFragmentResultListener(requestKeyModificarTarjeta, viewLifecycleOwner) { _, resultado ->
                bancaViewModel.modificarCandado(BundleCompat.getParcelable(resultado, resultKeyModificarTarjeta, TarjetaPrepagada::class.java)!!)
            }
        }
    }

    /**
     * Quita el callback de cambio de página del paginador de productos.
     */

    override fun onDestroyView() {
        // The callback is removed before super.onDestroyView() while the view still exists. The
        // same callback object is registered again on each new pager in onViewCreated.
        requireView().findViewById<ViewPager2>(R.id.cuentasProductosViewPagerProductos)
            .unregisterOnPageChangeCallback(pageChangeCallback)
        super.onDestroyView()
    }

    /**
     * Cierra el snackbar de actualización al pausar el fragmento.
     */

    override fun onPause() {
        super.onPause()
        // The snackbar is indefinite, so it has to be dismissed explicitly. Clearing the reference
        // lets showUpdatingSnackbar build a new one.
        snackbar?.dismiss()
        snackbar = null
    }

    /**
     * Muestra los avisos pendientes: onboarding de passkey, centro de notificaciones,
     * vencimiento de clave, mensaje del servidor y saludo al usuario invitado.
     */

    override fun onResume() {
        super.onResume()
        // onPause dismisses the snackbar, so it is rebuilt here if an update is still in progress.
        if (bancaViewModel.actualizandoProductos.value == true) showUpdatingSnackbar() // Se muestra el snackbar

        with(bancaViewModel) {
            if (!usuario.isInvitado && mostrarOnboardingPasskey) { // Rama para mostrar el onboarding de passkey
                // The flag is cleared before navigating, so coming back to this screen does not
                // open the onboarding again.
                mostrarOnboardingPasskey = false
                val navController = findNavController()
                navController.navigate(ResourceIds.passkey_nav_graph, null, null)
                // The nested passkey graph is entered first, then the onboarding action is run
                // inside it.
                navController.navigate(ResourceIds.action_irOnboardingPasskey, bundleOf(), null)
                // Only one of these screens opens per resume. The remaining notices wait for a
                // later resume.
                return
            }
        }

        with(bancaViewModel) {
            if (!usuario.isInvitado && mostrarCentroNotificaciones) { // Abrir el centro de notificaciones
                // This is cleared first for the same reason as the passkey onboarding.
                mostrarCentroNotificaciones = false
                val bundle = Bundle()
                // The destination gets the "notificaciones" key with a null array.
                bundle.putParcelableArray("notificaciones", null)
                findNavController().navigate(ResourceIds.action_irCentroNotificaciones, bundle, null)
                return
            }
        }

        val diasVigencia: Int? = with(bancaViewModel) {
            if (!advertenciaVigenciaMostrada) {
                val advertenciaVigenciaClave = datosSesion.advertenciaVigenciaClave
                val diasVigenciaClave = datosSesion.diasVigenciaClave
                // Si no se ha mostrado y la cantidad de días para que expire está dentro de la ventana de aviso
                if (diasVigenciaClave in 1..advertenciaVigenciaClave) {
                    // The flag is set only when the dialog is actually due, so a later resume can
                    // still warn once the days fall inside the window.
                    advertenciaVigenciaMostrada = true
                    datosSesion.diasVigenciaClave
                } else null
            } else null
        }
        if (diasVigencia != null) {
            // The tag is prefixed with TAG so the duplicate check finds only this dialog.
            val fragmentTag = "${TAG}:dialog_vencimiento_clave"
            parentFragmentManager
                .beginTransaction()
                .run {
                    // A dialog with the same tag is not added twice. show(transaction, tag) adds
                    // it and commits the transaction started above (the navigation host's
                    // manager takes no back-stack entry of its own).
                    if (parentFragmentManager.findFragmentByTag(fragmentTag) == null) {
                        val dialog = VencimientoClaveDialog()
                        val bundle = Bundle().apply { putInt(VencimientoClaveDialog.KEY_DIAS_VIGENCIA, diasVigencia) }
                        dialog.arguments = bundle
                        dialog.show(this, fragmentTag)
                    }
                }
        }

        val mensaje: String? = with(bancaViewModel) {
            // A message that is empty or only whitespace is skipped. The flag makes a non-blank
            // message show only once per view model.
            if (!mensajeServidorMostrado && !datosSesion.mensajeServidor.isBlank()) { // Mostrar mensaje recibido del servidor
                mensajeServidorMostrado = true
                datosSesion.mensajeServidor
            } else null
        }
        if (mensaje != null) {
            val tagMensaje = "${TAG}:mensaje_servidor"
            DialogHelper.showInfo(mainActivity as FragmentActivity, tagMensaje, message = mensaje)
        }

        with(bancaViewModel) {
            // There is no early return here, so the guest greeting can follow the server message
            // on the same resume.
            if (!mensajeInvitadoMostrado && usuario.isInvitado) { // Usuario invitado saludo
                mensajeInvitadoMostrado = true
                val fragmentTag = "${TAG}:mensaje_usuario_invitado"
                val mensajeInvitado = this@CuentasProductosFragment
                    .getString(R.string.login_invitado, bancaViewModel.usuario.nombreCompleto)
                DialogHelper.showInfo(mainActivity as FragmentActivity, fragmentTag, message = mensajeInvitado)
            }
        }
    }

    /** One page per currency; the indicator shows when there is more than one page or a local one. */
    private fun mostrarProductos(monedas: List<ConsolidadoMoneda>?) {
        monedas ?: return
        with(binding.productsPager) {
            (adapter as ProductosAdapter).items = monedas
            adapter!!.notifyDataSetChanged()
            setCurrentItem(bancaViewModel.consolidatedCurrencyIndex.value ?: 0, false)
        }
        binding.productsTabLayout.visibility =
            if (monedas.size > 1 || monedas.any { !it.isMonedaExtranjera }) View.VISIBLE else View.GONE
    }

    /** The snackbar shows while the products are refreshed; the refresh is off meanwhile. */
    private fun mostrarActualizando(estaActualizando: Boolean?) {
        estaActualizando ?: return
        if (estaActualizando) showUpdatingSnackbar() else snackbar?.dismiss()
        binding.swipeRefreshLayout.isEnabled = !estaActualizando
    }

    private fun mostrarError(tag: String, e: SAMFException) {
        Log.e(TAG, e.toString(), e)
        DialogHelper.showError(mainActivity as FragmentActivity, TAG + tag, e.mensaje)
    }

    /** A failed request: a closed session goes to the error screen, any other error to [mostrar]. */
    private fun fallo(error: Throwable, mostrar: (SAMFException) -> Unit) =
        mainActivity.manejarError(error as? SAMFException ?: SAMFException.createIrrecuperable(error.toString()), mostrar)

    /** The product's detail, or the payment of an own credit card. */
    private fun abrirProducto(resultado: Pair<*, *>) {
        val producto = resultado.second as Producto
        when (resultado.first) {
            BancaMovilActivityViewModel.ConsultaDetalles.DETALLES_PRODUCTO ->
                findNavController().navigate(ActionVerDetalleProducto(producto, producto.formateadoUsuario()))
            else -> findNavController().navigate(ResourceIds.action_pagarTarjetaTitular, bundleOf("tarjetaPagar" to producto))
        }
    }

    /** The card shows its new padlock, and a dialog says so. */
    private fun tarjetaModificada(modificado: TarjetaPrepagada) {
        val adapter = binding.productsPager.adapter as ProductosAdapter
        adapter.items.indexOfFirst { it.moneda == modificado.moneda }.takeIf { it != -1 }?.let { moneda ->
            adapter.items[moneda].detallesProductos.firstOrNull { it.producto.numero == modificado.numero }?.producto?.let {
                (it as TarjetaPrepagada).statusCandado = modificado.statusCandado
                adapter.notifyItemChanged(moneda)
            }
        }
        val activado = modificado.statusCandado == TarjetaPrepagada.StatusCandado.ACTIVO
        DialogHelper.showInfo(
            mainActivity as FragmentActivity, "$TAG:tarjeta_prepagada_modificada",
            getString(if (activado) R.string.modificar_tarjeta_prepagada_dialog_exito_titulo_act else R.string.modificar_tarjeta_prepagada_dialog_exito_titulo_des),
            getHtmlText(R.string.modificar_tarjeta_prepagada_dialog_exito_texto, modificado.formateadoUsuario(),
                getString(if (activado) R.string.modificar_tarjeta_prepagada_dialog_exito_activado else R.string.modificar_tarjeta_prepagada_dialog_exito_desactivado)),
            getString(R.string.modificar_tarjeta_prepagada_dialog_exito_boton_ok)
        )
    }

    /** What a product's buttons do (ProductosAdapter). */
    fun callbackProductoSeleccionado(producto: Producto, accion: Accion) {
        val host = mainActivity as FragmentActivity
        when (accion) {
            Accion.VER_DETALLES -> bancaViewModel.verDetalleProducto(producto, false)
            // Credit and prepaid cards use different service types and codes.
            Accion.PAGAR_TARJETA -> when (producto) {
                is TarjetaDeCredito -> bancaViewModel.ejecutarComandoSinAccion(TipoServicio.BANCA_MOVIL_NACIONAL, "PTMB", host,
                    accion = { findNavController().navigate(ResourceIds.action_pagarTarjetaTitular, bundleOf("tarjetaPagar" to producto)) })
                is TarjetaPrepagada -> bancaViewModel.ejecutarComandoSinAccion(TipoServicio.BANCA_MOVIL_EXTRANJERA, "RTPR", host,
                    accion = { findNavController().navigate(ActionRecargarTarjetaPrepagadaTitular(producto)) })
                else -> Log.w(TAG, "Se requiere un producto de tipo Tarjeta para $accion")
            }
            Accion.COMPARTIR_CUENTA -> if (producto is CuentaBancaria) {
                val tag = "$TAG:compartir_cuenta_tag"
                // Repeated taps leave a single dialog. The navigation host's manager takes no back-stack entry.
                val transaction = parentFragmentManager.beginTransaction()
                if (parentFragmentManager.findFragmentByTag(tag) == null) {
                    CompartirCuentaDialog().apply {
                        arguments = bundleOf(CompartirCuentaDialog.KEY_CUENTA to producto)
                        show(transaction, tag)
                    }
                }
            }
            // NO_PERMITIDO only shows a message; the MCTP service is never run for it.
            Accion.MODIFICAR_ESTATUS_TPP -> if (producto is TarjetaPrepagada) {
                if (producto.statusCandado == TarjetaPrepagada.StatusCandado.NO_PERMITIDO) {
                    DialogHelper.showInfo(host, "$TAG:modificar_candado_tpp_status_no_permitido_tag",
                        message = getString(R.string.modificar_tarjeta_prepagada_dialog_no_permitido))
                } else {
                    bancaViewModel.ejecutarComandoSinAccion(TipoServicio.BANCA_MOVIL_EXTRANJERA, "MCTP", host, accion = {
                        val tag = "$TAG:modificar_tarjeta_prepagada_dialog"
                        val transaction = parentFragmentManager.beginTransaction()
                        if (parentFragmentManager.findFragmentByTag(tag) == null) {
                            ModificarTarjetaDialog().apply {
                                arguments = bundleOf(ModificarTarjetaDialog.KEY_SERVICIO_TARJETA to producto)
                                show(transaction, tag)
                            }
                        }
                    })
                }
            }
            // This refreshes only the prepaid cards, not the whole product list.
            Accion.CONSULTAR_TARJETAS_PREPAGADAS -> bancaViewModel.actualizarProductos(BancaMovilActivityViewModel.ActualizarProductos.CREDICARD, trasOperacion = false)
        }
    }

    fun showUpdatingSnackbar() {
        // Repeated update signals do not stack several snackbars.
        if (snackbar?.isShown == true) return // Si ya se está mostrando, no le toques
        snackbar = Snackbar.make(
            binding.accountsProductsLayout,
            getString(R.string.cuentas_y_productos_snackbar_actualizando),
            Snackbar.LENGTH_INDEFINITE
        ).also(Snackbar::show)
    }

    /**
     * [Dialog] que advierte los días que quedan antes de que venza la clave.
     */

    class VencimientoClaveDialog: DialogFragment() {
        companion object {
            val KEY_DIAS_VIGENCIA = "${VencimientoClaveDialog::class.java.simpleName}:dias_vigencia_key"
        }
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // A missing argument reads as 0.
            val diasVigencia = requireArguments().getInt(KEY_DIAS_VIGENCIA)
            val view = requireActivity().layoutInflater.inflate(R.layout.dialog_advertencia_vencimiento_clave, null, false)
            with (DialogAdvertenciaVencimientoClaveBinding.bind(view)) {
                with(dialogVencimientoClaveTextoDias) {
                    // The count both picks the plural form and fills the number into the text.
                    text = this@VencimientoClaveDialog.resources.getQuantityString(R.plurals.login_advertencia_vencimiento_clave_texto_dias, diasVigencia, diasVigencia)
                }
                dialogVencimientoClaveBotonAceptar.setOnClick { dismiss() }
            }
            return MaterialAlertDialogBuilder(requireActivity()).apply { setView(view) }.create()
        }
    }

    /**
     * [DialogFragment] que despliega los detalles de una cuenta.
     * Permite copiar el número de la cuenta o compartir sus detalles.
     * Sus argumentos deben contener en [KEY_CUENTA] la [CuentaBancaria] que se desea desplegar.
     */

    class CompartirCuentaDialog: DialogFragment() {
        // Un companion object para definir las constantes que serán las keys para obtener los datos de los argumentos
        companion object {
            val KEY_CUENTA = "${CompartirCuentaDialog::class.java.simpleName}:key_cuenta"
        }
        private val viewModel by activityViewModels<BancaMovilActivityViewModel>()

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // This throws if the arguments lack a CuentaBancaria under KEY_CUENTA.
            val cuentaBancaria = BundleCompat.getParcelable(requireArguments(), KEY_CUENTA, CuentaBancaria::class.java)!!
            val numero = cuentaBancaria.numeroCompleto
            // The details text is built once, from the user data at the time the dialog is
            // created. The same string is shown and shared.
            val texto = cuentaBancaria.generarTextoDetallesCuenta(requireContext(), viewModel.usuario)
            with (DialogCompartirCuentaBinding.inflate(requireActivity().layoutInflater)) {
                dialogCompartirCuentaTextoNumero.text = numero
                // Bindeo del botón para copiar el número de la cuenta
                dialogCompartirCuentaBotonCopiar.setOnClick(CompartirCuentaClickListener(numero, this@CompartirCuentaDialog))
                // Carga del texto de los detalles de la cuenta
                dialogCompartirCuentaTextoDetalles.text = texto
                // Bindeo del botón de cerrar el diálogo
                dialogCompartirCuentaBotonCerrar.setOnClick { dismiss() }
                // Bindeo del botón para compartir
                dialogCompartirCuentaBotonCompartir.setOnClick(CompartirCuentaClickListener(this@CompartirCuentaDialog, texto))
                val builder = MaterialAlertDialogBuilder(requireContext())
                // Bindeo del título
                builder.setTitle(R.string.dialog_compartir_cuenta_titulo_dialog)
                builder.setView(root)
                // This returns from onCreateDialog from inside the binding scope, with the
                // inflated root as the content.
                return builder.create()
            }
        }
    }

    /**
     * Clase interna que define un [Dialog] en el que se confirma el nuevo estado del candado para la tarjeta prepagada seleccionada.
     */
    class ModificarTarjetaDialog: DialogFragment() {

        companion object {
            val KEY_SERVICIO_TARJETA = "${TAG}:modificar_tarjeta_prepagada_dialog_servicio_key"
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // This throws if the arguments lack a TarjetaPrepagada under KEY_SERVICIO_TARJETA.
            val servicioTarjeta = BundleCompat.getParcelable(requireArguments(), KEY_SERVICIO_TARJETA, TarjetaPrepagada::class.java)!!

            // determina el mensaje del cuadro de diálogo
            val statusNuevo: TarjetaPrepagada.StatusCandado
            val textoNuevo: String
            val tituloAct: Int
            // The new lock status is always the opposite of the current one.
            when (servicioTarjeta.statusCandado) {
                // Cards with NO_PERMITIDO must never reach this dialog, or its creation throws.
                TarjetaPrepagada.StatusCandado.NO_PERMITIDO -> throw IllegalArgumentException("No se permite modificar el status del candado virtual para esta tarjeta")
                TarjetaPrepagada.StatusCandado.INACTIVO -> {
                    statusNuevo = TarjetaPrepagada.StatusCandado.ACTIVO
                    textoNuevo = getString(R.string.modificar_tarjeta_prepagada_dialog_activar)
                    tituloAct = R.string.modificar_tarjeta_prepagada_dialog_titulo_act
                }
                TarjetaPrepagada.StatusCandado.ACTIVO -> {
                    statusNuevo = TarjetaPrepagada.StatusCandado.INACTIVO
                    textoNuevo = getString(R.string.modificar_tarjeta_prepagada_dialog_desactivar)
                    tituloAct = R.string.modificar_tarjeta_prepagada_dialog_titulo_des
                }
            }
            // con estos vamos a definir el dialog y confirmar la modificación del candado virtual

            return MaterialAlertDialogBuilder(requireActivity()).run {
                setTitle(tituloAct)
                setMessage(
                    getHtmlText(
                        R.string.modificar_tarjeta_prepagada_dialog_texto,
                        textoNuevo,
                        servicioTarjeta.formateadoUsuario())
                )
                // The confirm listener receives the card and the target status computed above.
                setPositiveButton(R.string.modificar_tarjeta_prepagada_dialog_boton_si, DialogConfirmListener(this@ModificarTarjetaDialog, servicioTarjeta, statusNuevo))
                // A null listener only closes the dialog.
                setNegativeButton(R.string.modificar_tarjeta_prepagada_dialog_boton_no, null)
                create()
            }
        }

    }

    companion object {
        /**
         * The simple class name prefixes every tag and key built in this file.
         */
        val TAG: String = CuentasProductosFragment::class.java.simpleName

        // Keys para intercambiar datos entre [ModificarTarjetaDialog] y este fragmento
        val requestKeyModificarTarjeta = "${TAG}:dialog_modificar_tarjeta_prepagada_request_key"
        /**
         * The result key is paired with requestKeyModificarTarjeta. Both embed TAG, so they stay
         * unique to this screen.
         */
        val resultKeyModificarTarjeta = "${TAG}:dialog_modificar_tarjeta_prepagada_result_key"
    }

}
