/*
 * Shows a grid menu inside a dialog built from its arguments: a title resource, a parcelable list
 * of ElementoMenu and the id of the initial element. The picked element goes back to the caller
 * through the fragment result API under DIALOG_REQUEST_KEY, stored in the bundle under
 * DIALOG_RESULT_KEY. The caller must set these arguments before showing the dialog; a missing list
 * throws on !!. A dialog recreated from saved state is dismissed right after its view state is
 * restored.
 */
package net.gardaro.samfpagomovil.main

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui2.GridSpacingDecoration
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.ElementoMenu
import net.gardaro.samfpagomovil.comun.model.ElementosMenuAdapter
import app.ui.binding.DialogMenuBinding

internal class MenuDialogFragment : DialogFragment() {

    companion object {

        /**
         * Each key is prefixed with the class's simple name, e.g. "MenuDialogFragment:titulo_key".
         */
        val TITULO_KEY = "${MenuDialogFragment::class.java.simpleName}:titulo_key"
        val ELEMENTOS_MENU_KEY = "${MenuDialogFragment::class.java.simpleName}:elementos_menu_key"
        val ELEMENTO_INICIAL_KEY = "${MenuDialogFragment::class.java.simpleName}:elemento_inicial_key"
        val DIALOG_REQUEST_KEY = "${MenuDialogFragment::class.java.simpleName}:dialog_request_key"
        val DIALOG_RESULT_KEY = "${MenuDialogFragment::class.java.simpleName}:dialog_result_key"

    }



    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Al restaurarse un estado guardado, el diálogo se descarta.
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val tituloRes = requireArguments().getInt(TITULO_KEY)
        val elementosMenu = BundleCompat.getParcelableArrayList(requireArguments(), ELEMENTOS_MENU_KEY, ElementoMenu::class.java)!!
        // An absent id reads as 0, and that value goes both to the adapter and to the scroll
        // lookup below.
        val elementoInicial = requireArguments().getInt(ELEMENTO_INICIAL_KEY)
        val inflate = { inflater: LayoutInflater, parent: ViewGroup? -> DialogMenuBinding.inflate(inflater, parent, false) }
        // The binding is inflated without a parent because the dialog receives the view later
        // through setView.
        val binding = inflate(requireActivity().layoutInflater, null)

        with(binding) {
            // The column count and spacing come from resources, and the layout manager and the
            // decoration share them so the gaps line up with the columns.
            val colSpans = recyclerViewElementosMenu.resources.getInteger(R.integer.columnas_dialog_menu)
            val colSpacing = recyclerViewElementosMenu.resources.getDimension(R.dimen.layout_padding_corto)

            dialogMenuBribeRaToolbar.setTitle(tituloRes)
            dialogMenuBribeRaToolbar.setNavigationOnClickListener { dismiss() }

            recyclerViewElementosMenu.run {
                layoutManager = GridLayoutManager(requireContext(), colSpans)
                addItemDecoration(GridSpacingDecoration(colSpans, colSpacing))
                // The adapter calls onElementoSeleccionado when an element is tapped; stable ids
                // let RecyclerView track items by id rather than by position.
                adapter = ElementosMenuAdapter(elementosMenu, elementoInicial, this@MenuDialogFragment::onElementoSeleccionado)
                    .apply { setHasStableIds(true) }
                // indexOfFirst returns -1 when no element has the initial id, which equals
                // RecyclerView.NO_POSITION, so the scroll is skipped.
                val iElementoInicial = elementosMenu.indexOfFirst { it.id == elementoInicial }
                if (iElementoInicial != RecyclerView.NO_POSITION) {
                    layoutManager?.scrollToPosition(iElementoInicial)
                }
            }
        }

        return MaterialAlertDialogBuilder(requireContext())
                .setView(binding.root)
                .create()
    }

    private fun onElementoSeleccionado(elementoMenu: ElementoMenu) {
        // The dialog closes before the element is sent under DIALOG_RESULT_KEY: closing pops the
        // back stack down to this dialog, which would also take away a dialog the result opens.
        dismiss()
        setFragmentResult(DIALOG_REQUEST_KEY, bundleOf(DIALOG_RESULT_KEY to elementoMenu))
    }
}
