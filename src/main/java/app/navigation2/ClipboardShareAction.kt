/*
 * Handles a click in CompartirCuentaDialog by copying texto to the clipboard with a toast, or by
 * opening a system share chooser for it. The public constructor's argument order picks the mode:
 * (texto, callback) copies and (callback, texto) shares, because the constructor that takes
 * caseIndex is private.
 */
package app.navigation2

import app.dialog.AppUtils
import app.resources2.StringResources
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import net.gardaro.samfpagomovil.main.productos.view.CuentasProductosFragment.CompartirCuentaDialog

class ClipboardShareAction private constructor(
    private val texto: String,
    private val callback: CompartirCuentaDialog,
    private val caseIndex: Int,
) : (View) -> Unit {

    constructor(texto: String, callback: CompartirCuentaDialog) : this(texto, callback, 0)

    constructor(callback: CompartirCuentaDialog, texto: String) : this(texto, callback, 1)

    override fun invoke(v: View) {
        when (caseIndex) {

            0 -> {
                // Copiar al portapapeles
                val data = ClipData.newPlainText("Cuenta", texto)

                (callback.requireActivity()
                    .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                    .setPrimaryClip(data)

                // The toast text comes from a format string with texto as its argument.
                AppUtils.showToast(callback.requireContext(), callback.getString(StringResources.dialog_compartir_cuenta_texto_copiar, texto))

            }

            else -> {
                // Compartir
                callback.startActivity(Intent.createChooser(
                    Intent().apply {
                        // ACTION_SEND with type text/plain and EXTRA_TEXT lets any app that
                        // accepts plain text receive the account text.
                        action = Intent.ACTION_SEND
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, texto)
                    }, callback.getString(StringResources.intent_chooser_texto)
                ))

            }

        }
    }

}
