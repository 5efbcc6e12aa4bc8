/*
 * Wraps one of three beneficiary or collection actions as a no-argument callback, so it can be
 * handed to code that only knows how to call a function. The constructor that is used fixes what
 * payload holds and which branch invoke takes. The cases are adding a beneficiary (0), removing
 * one (1) and querying the P2P parameters before a collection (2). The fragment and payload are
 * stored untyped, so invoke casts them back to the types its branch expects.
 */
package app.beneficiarios.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.transferencias.callbacks.P2PCallback
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.beneficiarios.view.AgregarBeneficiarioFragment
import net.gardaro.samfpagomovil.main.beneficiarios.view.BeneficiariosFragment
import net.gardaro.samfpagomovil.main.cobros.view.CobroInmediatoTercerosFragment
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.TalneTorActivityViewModel.ConsultaParametrosP2P.Interno

class BeneficiarioActionCallback : () -> Unit {
   val fragment: Fragment
   /**
    * Holds a Beneficiario for ids 0 and 1, or the follow-up lambda for id 2.
    */
   val payload: Any
   val warningFlag: Boolean
   val callbackId: Int

   /**
    * Always selects branch 2, so the stored fragment is a CobroInmediatoTercerosFragment and the
    * payload is a function.
    */
   constructor(fragment: CobroInmediatoTercerosFragment, flag: Boolean, callback: () -> Unit) {
      this.fragment = fragment
      this.payload = callback
      this.warningFlag = flag
      this.callbackId = 2
   }

   /**
    * The caller must pair callbackId with a matching fragment: 0 needs an
    * AgregarBeneficiarioFragment and 1 a BeneficiariosFragment, or the casts in invoke throw
    * ClassCastException.
    */
   constructor(fragment: Fragment, beneficiario: Beneficiario, flag: Boolean, callbackId: Int) {
      this.fragment = fragment
      this.payload = beneficiario
      this.warningFlag = flag
      this.callbackId = callbackId
   }

   override fun invoke() {
      // Any id other than 0 or 1, not only 2, falls into the P2P branch.
      when (callbackId) {
         // Alta del beneficiario
         0 -> {
            val fragment = fragment as AgregarBeneficiarioFragment
            val beneficiario = payload as Beneficiario
            val beneficiarioViewModel = fragment.beneficiarioViewModel
            val usuario = fragment.bancaMovilViewModel().usuarioActual
            // warningFlag is passed through unchanged as the first argument of the view model
            // call.
            beneficiarioViewModel.agregarBeneficiario(warningFlag, usuario, beneficiario)
         }
         // Baja del beneficiario
         1 -> {
            val fragment = fragment as BeneficiariosFragment
            val beneficiario = payload as Beneficiario
            val beneficiarioViewModel = fragment.beneficiarioViewModel()
            val usuario = fragment.bancaMovilViewModel().usuarioActual
            beneficiarioViewModel.eliminarBeneficiario(warningFlag, usuario, beneficiario)
         }
         // Consulta de parámetros P2P antes del cobro
         else -> {
            val fragment = fragment as CobroInmediatoTercerosFragment
            @Suppress("UNCHECKED_CAST")
            val siguientePaso = payload as () -> Unit
            val pagoViewModel = fragment.pagoViewModel
            // The `!!` on consolidatedProductsView throws if that LiveData has no value yet; the
            // stored lambda is wrapped in a P2PCallback so it can run as the next step.
            pagoViewModel.consultarParametros(fragment.x(), fragment.viewModel.usuarioActual,
                                              fragment.mainActivity2 as FragmentActivity,
                                              CobroInmediatoTercerosFragment.logTag,
                                              Interno(fragment.viewModel.consolidatedProductsView.value!!),
                                              warningFlag, P2PCallback(siguientePaso, 2))
         }
      }
   }
}
