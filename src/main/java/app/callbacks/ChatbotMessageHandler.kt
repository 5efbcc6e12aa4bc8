/*
 * A single callback for the virtual assistant fragment whose behaviour is chosen by kind: 0 reacts
 * to messages from the chat page, 1 toggles the progress indicator, and any other value leaves the
 * screen. Each branch casts the parameter to the type that branch expects, so passing the wrong
 * type for a kind throws.
 */
package app.callbacks

import app.dialog.DialogHelper
import app.resources2.StringResources
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import net.gardaro.samfpagomovil.login.view.AsistenteVirtualFragment

internal class ChatbotMessageHandler(
    private val fragment: AsistenteVirtualFragment,
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(param: Any?) {
        when (kind) {
            0 -> {   // Message posted by the chatbot page: a close request is passed on to the view model.
                // This is an unchecked cast, so a null or non-string parameter throws
                // ClassCastException. Any message other than the close request is ignored.
                val message = param as String
                @Suppress("NON_EXHAUSTIVE_WHEN")
                when (message) {
                    "close-chatbot-window" -> {
                        fragment.timeoutViewModel.notifyFinished(false)
                    }
                }
            }

            1 -> {   // Loading state: show or hide the host's progress indicator.
                // The cast is nullable, so a null status does nothing at all. True shows the
                // progress text and false hides it.
                val status = param as Boolean?
                status?.let {
                    when (it) {
                        true -> {
                            fragment.hostActivity.showProgress(
                                fragment.getString(
                                    StringResources.login_progress_asistente_virtual
                                )
                            )
                        }

                        else -> {
                            fragment.hostActivity.hideProgress()
                        }
                    }
                }
            }

            else -> {   // Leave the screen; on error also show an error dialog.
                // Unlike kind 1, this cast is non-null, so a null status throws before the back
                // stack is popped.
                val status = param as Boolean
                // The back stack is popped in both cases; only true also shows the error dialog
                // afterwards.
                fragment.findNavController().popBackStack()
                @Suppress("NON_EXHAUSTIVE_WHEN")
                when (status) {
                    true -> {
                        DialogHelper.showError(
                            fragment.hostActivity as FragmentActivity,
                            "${AsistenteVirtualFragment.TAG}:error_asistente_virtual",
                            fragment.getString(StringResources.login_asistente_virtual_error)
                        )
                    }

                    else -> {}
                }
            }
        }
    }
}
