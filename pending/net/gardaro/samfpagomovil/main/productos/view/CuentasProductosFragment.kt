package net.gardaro.samfpagomovil.main.productos.view

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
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

import adaptadores.ProductosAdapter
import cuentasproductos.CompartirCuentaClickListener
import cuentasproductos.CuentasProductosFunction
import app.navigation2.DialogConfirmListener
import app.navigation2.PageChangeDispatcher
import cuentasproductos.ProductoSeleccionadoCallback
import delegados.ActivityDelegate
import app.extensions.Extensiones
import funciones.IndexedFunction
import listeners.CuentasProductosListener
import listeners.ProductosPageTransformer
import app.coroutines2.TalneTorP2pViewModel
import ui.BindingFactory
import ui.DialogClickListener
import ui.FunctionObserver
import ui.SwipeRefreshListener
import app.dialog.DialogHelper
import utilidades.TecladoUtils
import vinculacion.FragmentViewBindingDelegate

import com.google.android.gms.internal.measurement.ResultObservers
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayoutMediator

import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver
import net.gardaro.samfpagomovil.databinding.DialogAdvertenciaVencimientoClaveBinding
import net.gardaro.samfpagomovil.databinding.DialogCompartirCuentaBinding
import net.gardaro.samfpagomovil.databinding.FragmentCuentasProductosBinding
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel
import net.gardaro.samfpagomovil.main.OnFragmentInteractionListenerMain
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria
import net.gardaro.samfpagomovil.main.productos.model.TarjetaPrepagada

/**
 * Pantalla principal de la opción de menú "Cuentas y Productos".
 * Muestra los datos del usuario y un paginador con sus productos.
 */

class CuentasProductosFragment : Fragment() {

    val bancaViewModel: BancaMovilActivityViewModel by activityViewModels()
    private val passkeyViewModel: TalneTorP2pViewModel by activityViewModels()

    // El binding se crea con el método "a" de la clase de binding, buscado por reflexión
    val binding: FragmentCuentasProductosBinding by FragmentViewBindingDelegate(
        this,
        BindingFactory(25, FragmentCuentasProductosBinding::class.java.getMethod("a", View::class.java))
    )
    val mainActivity: OnFragmentInteractionListenerMain by ActivityDelegate(25, OnFragmentInteractionListenerMain::class.java)

    private var snackbar: Snackbar? = null

    private val pageChangeCallback = PageChangeDispatcher(this) // Callback que se manda a llamar cada vez que cambia la posición de la página

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_cuentas_productos, container, false)

    /**
     * Muestra los datos del usuario, inicializa el paginador de productos y el refresco,
     * y registra los observadores del ViewModel y el listener del resultado de modificar tarjetas prepagadas.
     */

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The keyboard is hidden every time the view is created for this screen.
        TecladoUtils.ocultarTeclado(mainActivity as Activity)

        with(binding) {
            datosNombre.run {
                text = bancaViewModel.usuario.nombreCompleto
                // Selection is what lets a TextView with marquee ellipsizing scroll its text.
                isSelected = true
            }

            datosUltimaSesion.run {
                text = getString(R.string.cuentas_y_productos_ultima_sesion, bancaViewModel.usuario.ultimaConexion)
                isSelected = true
            }

            productos.run {
                // Referencia a callbackProductoSeleccionado(Producto, ProductosAdapter.Accion)
                val adapter = ProductosAdapter(
                    ProductoSeleccionadoCallback(
                        2,
                        this@CuentasProductosFragment,
                        CuentasProductosFragment::class.java,
                        "callbackProductoSeleccionado",
                        "callbackProductoSeleccionado(Lnet/gardaro/samfpagomovil/main/productos/model/Producto;Lnet/gardaro/samfpagomovil/main/productos/model/ProductosAdapter\$Accion;)V",
                        0,
                        0
                    )
                )
                // Stable ids must be turned on before the adapter is attached. RecyclerView
                // refuses the change once the adapter has observers, and assigning it to the pager
                // registers one.
                adapter.setHasStableIds(true)
                this.adapter = adapter

                // The mediator is attached only after the adapter is set, because attach() fails
                // on a ViewPager2 that has no adapter.
                TabLayoutMediator(acciones, this, CuentasProductosListener(5, this)).attach()
                registerOnPageChangeCallback(pageChangeCallback)
                setPageTransformer(ProductosPageTransformer(5))
            }

            // binding del elemento refresh para actualizar el contenido de la información de la cuenta
            pullRefreshId.run {
                setColorSchemeResources(
                    R.color.banescoVerdeMain1,
                    R.color.azulDayNight,
                    R.color.banescoRojoMain
                )
                setOnRefreshListener(SwipeRefreshListener(this, 1, this@CuentasProductosFragment))
            }
        }

        // Los productos solo se observan si todavía no se han cargado
        if (!bancaViewModel.productosCargados) {
            bancaViewModel.productos.observe(viewLifecycleOwner, FunctionObserver(CuentasProductosFunction(this, 13), 14))
        }

        bancaViewModel.actualizandoProductos.observe(viewLifecycleOwner, FunctionObserver(CuentasProductosFunction(this, 0), 14))
        bancaViewModel.updateStatus.observe(viewLifecycleOwner, ResultObservers.create(
            IndexedFunction(26),
            CuentasProductosFunction(this, 1)))
        bancaViewModel.mostrarDialogo.observe(viewLifecycleOwner, FunctionObserver(CuentasProductosFunction(this, 2), 14))
        bancaViewModel.prepagadaModificada.observe(viewLifecycleOwner, ResultObservers.create(
            CuentasProductosFunction(this, 3),
            CuentasProductosFunction(this, 4)))
        bancaViewModel.productoSeleccionado.observe(viewLifecycleOwner, LiveDataObserver(0, CuentasProductosFunction(this, 5)))
        bancaViewModel.eventoPendiente.observe(viewLifecycleOwner, LiveDataObserver(0, CuentasProductosFunction(this, 6)))
        bancaViewModel.estadoOperacion.observe(viewLifecycleOwner, ResultObservers.create(
            IndexedFunction(27),
            CuentasProductosFunction(this, 14)))
        bancaViewModel.estadoModificacion.observe(viewLifecycleOwner, ResultObservers.create(
            CuentasProductosFunction(this, 15),
            CuentasProductosFunction(this, 16)))

        // Listener del resultado del dialog de modificar tarjetas prepagadas
        with(parentFragmentManager) {
            // This is tied to the view lifecycle, so the listener goes away with the view. The
            // dialog must set its result on this same manager under requestKeyModificarTarjeta.
            setFragmentResultListener(requestKeyModificarTarjeta, viewLifecycleOwner, CuentasProductosListener(6, this@CuentasProductosFragment))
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
                navController.navigate(R.id.passkey_nav_graph, null, null)
                // The nested passkey graph is entered first, then the onboarding action is run
                // inside it.
                navController.navigate(R.id.action_irOnboardingPasskey, bundleOf(), null)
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
                findNavController().navigate(R.id.action_irCentroNotificaciones, bundle, null)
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
                    // it and commits the transaction started above.
                    if (parentFragmentManager.findFragmentByTag(fragmentTag) == null) {
                        addToBackStack(null)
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
            DialogHelper.mostrarMensaje(mainActivity as FragmentActivity, tagMensaje, mensaje = mensaje)
        }

        with(bancaViewModel) {
            // There is no early return here, so the guest greeting can follow the server message
            // on the same resume.
            if (!mensajeInvitadoMostrado && usuario.isInvitado) { // Usuario invitado saludo
                mensajeInvitadoMostrado = true
                val fragmentTag = "${TAG}:mensaje_usuario_invitado"
                val mensajeInvitado = this@CuentasProductosFragment
                    .getString(R.string.login_invitado, bancaViewModel.usuario.nombreCompleto)
                DialogHelper.mostrarMensaje(mainActivity as FragmentActivity, fragmentTag, mensaje = mensajeInvitado)
            }
        }
    }

    fun showUpdatingSnackbar() {
        // Repeated update signals do not stack several snackbars.
        if (snackbar?.isShown == true) return // Si ya se está mostrando, no le toques
        snackbar = Snackbar.make(
            binding.contenedor,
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
                Extensiones.setClickListener(dialogVencimientoClaveBotonAceptar, DialogClickListener(9, this@VencimientoClaveDialog))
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
            val texto = with(requireContext()) { cuentaBancaria.generarTextoDetallesCuenta(viewModel.usuario) }
            with (DialogCompartirCuentaBinding.inflate(requireActivity().layoutInflater)) {
                dialogCompartirCuentaTextoNumero.text = numero
                // Bindeo del botón para copiar el número de la cuenta
                Extensiones.setClickListener(dialogCompartirCuentaBotonCopiar, CompartirCuentaClickListener(numero, this@CompartirCuentaDialog))
                // Carga del texto de los detalles de la cuenta
                dialogCompartirCuentaTextoDetalles.text = texto
                // Bindeo del botón de cerrar el diálogo
                Extensiones.setClickListener(dialogCompartirCuentaBotonCerrar, DialogClickListener(10, this@CompartirCuentaDialog))
                // Bindeo del botón para compartir
                Extensiones.setClickListener(dialogCompartirCuentaBotonCompartir, CompartirCuentaClickListener(this@CompartirCuentaDialog, texto))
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
                    Extensiones.getTextFormateado(
                        this@ModificarTarjetaDialog,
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
