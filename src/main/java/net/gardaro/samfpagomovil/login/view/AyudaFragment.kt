/*
 * Fills the help screen. It hides the keyboard, adds a menu provider tied to the view's lifecycle,
 * and turns the two phone fields and the email field into tappable links. It also sets the app
 * name, the version and the license text.
 */
package net.gardaro.samfpagomovil.login.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider
import app.callbacks.MenuHandler
import app.dialog.ThemeDialogFragment
import net.gardaro.samfpagomovil.R
import app.dialog.AppUtils
import app.extensions.isNotActivated
import app.ui.binding.HelpBinding
import delegate.activity
import timeout.BaseFragmentInteractionListener
import net.welsarel.samfmobile.SAMFToken
import app.resources2.LayoutIds
import app.resources2.StringResources
import viewbinding.binding

class AyudaFragment : Fragment() {

    val binding: HelpBinding by binding()
    val hostActivity: BaseFragmentInteractionListener by activity()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.fragment_ayuda, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // hostActivity must be an Activity. It is cast here and again below, and a host that is
        // not an Activity throws ClassCastException.
        AppUtils.hideKeyboard(hostActivity as Activity)

        // Registra el proveedor de menu ligado al ciclo de vida de la vista
        requireActivity().addMenuProvider(MenuHandler(0, this), viewLifecycleOwner)

        with(binding) {
            phone1Text.apply {
                // Linkify needs a Spannable, so the text is copied into a SpannableString, linked,
                // and set back.
                val spannablePhone1 = SpannableString(text)
                Linkify.addLinks(spannablePhone1, Linkify.PHONE_NUMBERS)
                text = spannablePhone1
                // Without LinkMovementMethod, the added links are drawn but do not respond to
                // taps.
                movementMethod = LinkMovementMethod.getInstance()
            }
            phone2Text.apply {
                val spannablePhone2 = SpannableString(text)
                Linkify.addLinks(spannablePhone2, Linkify.PHONE_NUMBERS)
                text = spannablePhone2
                movementMethod = LinkMovementMethod.getInstance()
            }
            emailText.apply {
                val spannableEmail = SpannableString(text)
                // Only email addresses are linked here, while both phone fields link phone numbers
                // only.
                Linkify.addLinks(spannableEmail, Linkify.EMAIL_ADDRESSES)
                text = spannableEmail
                movementMethod = LinkMovementMethod.getInstance()
            }
            nameText.apply {
                // nameText is overwritten with the app_name string, whatever the layout held.
                text = getString(StringResources.app_name)
            }
            versionText.apply {
                // The version shown is this fixed string, not read from the package, so it has to
                // be changed by hand with each release.
                text = "1.25.8"
            }
            // getSAMFToken() must return a token, and !! throws on null. The license text comes
            // from the token only when the device is activated. Otherwise the "not activated"
            // string is shown.
            val samfToken = SAMFToken.getSAMFToken()
            licenseText.apply {
                text = if (!samfToken!!.isNotActivated(hostActivity as Context)) samfToken.mostrarLicencia(hostActivity as Activity)
                else getString(
                    StringResources.login_ayuda_texto_licencia_no_activado
                )
            }
        }
    }

}
