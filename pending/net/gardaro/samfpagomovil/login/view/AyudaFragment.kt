package net.gardaro.samfpagomovil.login.view

import H0.f
import S.m_2
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.k_2
import callbacks.FragmentMenuProvider
import timeout.BaseFragmentInteractionListener
import databinding.FragmentAyudaBinding
import dialog.ActivityHelper
import java.util.HashMap
import licencia.licenciaActivada
import net.welsarel.samfmobile.SAMFToken
import app.resources2.LayoutIds
import app.resources2.StringResources
import u0.A_2
import u0.x_2

class AyudaFragment : x_2() {

    val binding: FragmentAyudaBinding by binding()
    val hostActivity: BaseFragmentInteractionListener by activity()

    override fun H(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.fragment_ayuda, container, false)
    }

    override fun S(view: View, savedInstanceState: Bundle?) {
        ActivityHelper.preparar(hostActivity as A_2)

        // Registra el proveedor de menu ligado al ciclo de vida de la vista
        val activity: k_2 = hostActivity as A_2
        val menuProvider = FragmentMenuProvider(0, this)
        val owner = x()
        val menuHostHelper = activity.r
        owner.c()
        val lifecycle = owner.t
        @Suppress("UNCHECKED_CAST")
        val containers = menuHostHelper.s as HashMap<Any, m_2>
        val previous = containers.remove(menuProvider)
        if (previous != null) {
            previous.a.f(previous.b)
            previous.b = null
        }
        containers[menuProvider] = m_2(lifecycle, f(menuHostHelper, menuProvider))

        with(binding) {
            // Each text is wrapped in a SpannableString so Linkify can add link spans.
            // LinkMovementMethod makes those spans respond to taps. Phones use PHONE_NUMBERS and
            // the email uses EMAIL_ADDRESSES.
            phone1Text.apply {
                val spannablePhone1 = SpannableString(text)
                Linkify.addLinks(spannablePhone1, Linkify.PHONE_NUMBERS)
                text = spannablePhone1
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
                Linkify.addLinks(spannableEmail, Linkify.EMAIL_ADDRESSES)
                text = spannableEmail
                movementMethod = LinkMovementMethod.getInstance()
            }
            nameText.apply {
                text = u(StringResources.app_name)
            }
            versionText.apply {
                // The version shown is a fixed literal and does not follow the installed package.
                text = "1.25.8"
            }
            // getSAMFToken() must return a token, and !! throws on null. The license text comes
            // from the token only when licenciaActivada is true. Otherwise the "not activated"
            // string is shown.
            val samfToken = SAMFToken.getSAMFToken()
            licenseText.apply {
                text = if (licenciaActivada(samfToken!!, hostActivity as Context)) samfToken.mostrarLicencia(hostActivity as Activity)
                else u(
                    StringResources.login_ayuda_texto_licencia_no_activado
                )
            }
        }
    }

}
