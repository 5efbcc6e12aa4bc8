/*
 * Serves TalneTorFragment as an activity-result callback, a spinner listener and a fragment-result
 * listener, and the constructor index picks the behaviour. For activity results, index 2 treats
 * the result as a permission answer, and any other index treats it as a picked contact Uri. The
 * phone number read from that Uri is normalized and published to the view model, or a warning is
 * shown. For spinners, index 0 refreshes the banks and then rechecks the amount, index 1 only
 * rechecks the amount, and other indices show or hide the selected account's balance. Fragment
 * results lead to the confirmation screen.
 */
package app.tortalix.crear

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.fragment.app.FragmentResultListener
import androidx.navigation.fragment.findNavController
import app.dialog.AppUtils
import app.dialog.DialogHelper
import app.extensions.clearText
import app.extensions.parseAmount
import app.extensions.safeNavigate2
import app.resources2.StringResources
import app.ui2.OnSpinnerItemSelectedListener
import net.gardaro.samfpagomovil.comun.model.Identificacion
import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown
import net.gardaro.samfpagomovil.main.talnetor.model.OrigenDatosTalneTor
import net.gardaro.samfpagomovil.main.talnetor.model.TalneTor
import net.gardaro.samfpagomovil.main.talnetor.view.TalneTorFragment
import net.gardaro.samfpagomovil.main.productos.model.CuentaBancaria

/**
 * The index is read by onActivityResult and onItemSelected but never by onFragmentResult.
 */
class TalneTorFragmentCallbacks(
    private val fragment: TalneTorFragment,
    private val index: Int
): OnSpinnerItemSelectedListener,
    ActivityResultCallback<Any?>, FragmentResultListener {

    override fun onActivityResult(result: Any?) {
        when (index) {
            2 -> {
                // For index 2 the result must be a non-null Boolean, or the cast throws; false
                // does nothing.
                if (result as Boolean) {
                    // Once READ_CONTACTS is granted, fileLauncher starts; otherwise
                    // contactLauncher asks for the permission.
                    if (ContextCompat.checkSelfPermission(fragment.requireActivity(),
                            Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                    ) {
                        fragment.fileLauncher.launch(Unit)
                    }
                    else {
                        // You can directly ask for the permission.// The registered ActivityResultCallback gets the result of this request
                        fragment.contactLauncher.launch(Manifest.permission.READ_CONTACTS)
                    }
                }
            }
            else -> {
                // A null Uri skips the query and goes straight to the warning below.
                val data = result as Uri?
                if (data != null) {
                    // use closes the cursor; a null cursor or an empty one also ends at the
                    // warning.
                    fragment.requireActivity().contentResolver.query(data, null, null, null, null)?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            // Only the first row's number column is read.
                            val phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                            Log.v(TalneTorFragment.TAG, "phoneNo: $phoneNumber")

                            // A number that normalizePhone rejects falls through to the warning;
                            // otherwise the fields are reset before the new value is posted.
                            AppUtils.normalizePhone(fragment.requireActivity(), phoneNumber)?.let {
                                fragment.resetFields()
                                fragment.talneTorViewModel.resultadoPagoMutable.value = OrigenDatosTalneTor.Tel(it)
                                // Returning here is the only way past the warning.
                                return
                            }
                        }
                    }
                }
                DialogHelper.showWarning(
                    fragment.requireActivity(),
                    "${TalneTorFragment.TAG}:dialog_contacto_invalido_tag",
                    fragment.getString(StringResources.pago_movil_error_contacto_invalido))
            }
        }
    }

    override fun onItemSelected(inputView: CustomMaterialSpinnerDropdown, selected: Any) {
        when (index) {
            // The amount field is rechecked only when it is non-blank and parses; an amount that
            // validateMonto rejects is cleared.
            0 -> {
                Log.d(TalneTorFragment.TAG, "(Identificacion.Tipo) onItemSelected: $selected")
                with(fragment) {
                    // Banks are refreshed before the amount is revalidated.
                    refreshBancos()
                    binding.amountField.text.toString()
                        .ifBlank { null }
                        ?.parseAmount()
                        ?.let {
                            if (!validateMonto(it, true)) binding.amountField.clearText()
                        }
                }
            }
            // Same amount check as index 0, without refreshing the banks.
            1 -> {
                Log.d(TalneTorFragment.TAG, "(Banco) onItemSelected: $selected")

                with(fragment) {
                    binding.amountField.text.toString()
                        .ifBlank { null }?.parseAmount()?.let {
                            if (!validateMonto(it, true))
                                binding.amountField.clearText()
                        }
                }
            }
            else ->
                with(fragment) {
                    (selected as? CuentaBancaria)?.let {
                        // Only a CuentaBancaria selection shows the balance; any other value hides
                        // both views.
                        binding.balanceTitle.visibility = View.VISIBLE
                        with(binding.balanceText) {
                            visibility = View.VISIBLE
                            // Shows the account's available balance formatted with its currency.
                            text = it.getSaldoDisponible().formateadoConMoneda()
                        }
                    } ?: run {
                        binding.balanceTitle.visibility = View.GONE
                        binding.balanceText.visibility = View.GONE
                    }
                }
        }
    }

    override fun onFragmentResult(
        requestKey: String, result: Bundle
    ) {
        // requestKey is not checked; any result carrying a TalneTor under resultKey navigates to
        // confirmation, and one without it is ignored.
        BundleCompat.getParcelable(
            result, DialogHelper.resultKey, TalneTor::class.java)?.let {
            // The TalneTor from the result bundle becomes the argument of the confirmation action.
            val action = ConfirmarTalneTorAction(talneTor = it)
            fragment.findNavController().safeNavigate2(action)
        }
    }
}
