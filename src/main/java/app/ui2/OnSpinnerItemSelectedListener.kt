package app.ui2

import net.gardaro.samfpagomovil.comun.view.CustomMaterialSpinnerDropdown

/** Told the data of the item that the user picked in a [CustomMaterialSpinnerDropdown]. */
fun interface OnSpinnerItemSelectedListener {
    fun onItemSelected(dropdown: CustomMaterialSpinnerDropdown, item: Any)
}
