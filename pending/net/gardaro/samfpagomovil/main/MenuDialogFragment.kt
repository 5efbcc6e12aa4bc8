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
import m.m_2
import net.gardaro.samfpagomovil.R
import net.gardaro.samfpagomovil.comun.model.ElementoMenu
import net.gardaro.samfpagomovil.comun.model.ElementoMenuAdapter
import net.gardaro.samfpagomovil.comun.view.CustomSmoothScroller.Snap
import net.gardaro.samfpagomovil.databinding.DialogMenuBinding
import scroll.SnapSmoothScroller
import java.lang.reflect.Field

/**
 * Arguments must hold the title resource, the parcelable element list and the initial element id.
 * The chosen element is returned as a fragment result under DIALOG_REQUEST_KEY.
 */
internal class MenuDialogFragment : DialogFragment() {

    companion object {

        private val TITULO_KEY = "${MenuDialogFragment::class.java.simpleName}:titulo_key"
        private val ELEMENTOS_MENU_KEY = "${MenuDialogFragment::class.java.simpleName}:elementos_menu_key"
        private val ELEMENTO_INICIAL_KEY = "${MenuDialogFragment::class.java.simpleName}:elemento_inicial_key"
        val DIALOG_REQUEST_KEY = "${MenuDialogFragment::class.java.simpleName}:dialog_request_key"
        val DIALOG_RESULT_KEY = "${MenuDialogFragment::class.java.simpleName}:dialog_result_key"

        private val bField: Field = m_2::class.java.getDeclaredField("B").apply {
            isAccessible = true
        }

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
        // The list is required; a missing entry throws NullPointerException here.
        val elementosMenu = BundleCompat.getParcelableArrayList(requireArguments(), ELEMENTOS_MENU_KEY, ElementoMenu::class.java)!!
        // getInt yields 0 when the key is absent.
        val elementoInicial = requireArguments().getInt(ELEMENTO_INICIAL_KEY)
        val inflate = { inflater: LayoutInflater, parent: ViewGroup? -> DialogMenuBinding.inflate(inflater, parent, false) }
        // Inflated without a parent, because the view is handed to the dialog builder below.
        val binding = inflate(requireActivity().layoutInflater, null)

        with(binding) {
            val colSpans = recyclerViewElementosMenu.resources.getInteger(R.integer.columnas_dialog_menu)
            val colSpacing = recyclerViewElementosMenu.resources.getDimension(R.dimen.layout_padding_corto)

            dialogMenuBribeRaToolbar.setTitle(tituloRes)
            dialogMenuBribeRaToolbar.setNavigationOnClickListener { dismiss() }

            recyclerViewElementosMenu.run {
                layoutManager = GridLayoutManager(requireContext(), colSpans)
                addItemDecoration(GridSpacingDecoration(colSpans, colSpacing))
                // Stable ids are enabled inside apply, before the adapter is attached. Enabling
                // them once the adapter has observers throws IllegalStateException.
                adapter = ElementoMenuAdapter(elementosMenu, elementoInicial, this@MenuDialogFragment::onElementoSeleccionado)
                    .apply { setHasStableIds(true) }
                // The initial element is looked up by id, not by position. When no id matches,
                // indexOfFirst returns -1, which equals NO_POSITION, so no scroll starts.
                val iElementoInicial = elementosMenu.indexOfFirst { it.id == elementoInicial }
                if (iElementoInicial != RecyclerView.NO_POSITION) {
                    layoutManager?.startSmoothScroll(SnapSmoothScroller(requireContext(), Snap.CENTER).apply { targetPosition = iElementoInicial })
                }
            }
        }

        return MaterialAlertDialogBuilder(requireContext())
                .setView(binding.root)
                .create()
    }

    private fun onElementoSeleccionado(elementoMenu: ElementoMenu) {
        // The dialog closes right after the element is sent under DIALOG_RESULT_KEY.
        setFragmentResult(DIALOG_REQUEST_KEY, bundleOf(DIALOG_RESULT_KEY to elementoMenu))
        dismiss()
    }
}
