/*
 * Lets the activation screens reach what their host activity owns: the shared view model and
 * binding, the progress indicator, the toolbar's shadow and visibility, error display and the
 * assistant mode.
 */
package activation.ui

import app.ui.binding.ActivityActivacionBinding
import net.gardaro.samfpagomovil.activacion.viewmodel.ActivacionActivityViewModel
import net.gardaro.samfpagomovil.error.model.SAMFException

/** What the activation screens ask of the activity that hosts them (ActivacionActivity). */
interface ViewModelHolder {
    val viewModel: ActivacionActivityViewModel
    val binding: ActivityActivacionBinding
    fun showProgress(message: String)
    fun hideProgress()
    fun isProgressShowing(): Boolean
    fun setToolbarShadowVisible(visible: Boolean)
    /**
     * The exception is passed back to onError; when that happens is up to the host activity.
     */
    fun showError(error: SAMFException, onError: (exception: SAMFException) -> Unit)
    fun setToolbarVisible(visible: Boolean)
    fun setAssistantMode(isVirtualAssistant: Boolean)
}
