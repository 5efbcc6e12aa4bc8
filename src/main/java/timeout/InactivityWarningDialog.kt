/*
 * Builds the inactivity warning as a Material alert dialog from an inflated layout. Its Continue
 * button posts a fragment result, and TimeoutActivity listens for that result to extend the
 * session.
 */
package timeout

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import app.extensions.setOnClick
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.ui.binding.DialogAdvertenciaInactividadBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.main.BancaMovilActivityViewModel

class InactivityWarningDialog : DialogFragment() {

  private val viewModel: BancaMovilActivityViewModel by activityViewModels()

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val inflater = requireActivity().layoutInflater
    val view = inflater.inflate(R.layout.dialog_advertencia_inactividad, null, false)
    val binding = DialogAdvertenciaInactividadBinding.bind(view)

    binding.dialogAdvertenciaInactividadBotonContinuar.setOnClick {
      // The bundle carries true under the shared result key, and the activity's listener acts only
      // when that flag is true. Nothing here dismisses the dialog.
      setFragmentResult(TimeoutActivity.extendSessionRequestKey, bundleOf(TimeoutActivity.extendSessionResultKey to true))
    }
    viewModel.requestStatus.observe(this@InactivityWarningDialog) { }
    val builder = MaterialAlertDialogBuilder(requireActivity())
    val title = getString(R.string.dialog_timeout_advertencia_titulo)
    builder.setTitle(title)
    builder.setView(binding.root)
    return builder.create().apply {
      // A touch outside the dialog does not close it, so the warning stays until it is otherwise
      // dismissed.
      this.setCanceledOnTouchOutside(false)
      this.setOnShowListener(DialogShowListener(binding))
    }
  }
}
