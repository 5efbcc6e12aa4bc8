/*
 * Reacts to a compound button's check change in one of two ways, chosen by kind. Kind 0 enables
 * the EULA fragment's continue button exactly while the button is checked. Any other kind updates
 * a chip group's selection to match the chip and then forwards the event.
 */
package activacion.handlers

import android.widget.CompoundButton
import com.google.android.material.chip.Chip
import chipstate.ChipStateHolder
import chipgroup.ChipGroupDelegate
import net.gardaro.samfpagomovil.activacion.view.ActivacionEULAFragment

class ChipCheckListener(
    val kind: Int,
    val target: Any?,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val fragment = target as ActivacionEULAFragment
                fragment.getBinding2().botonContinuar.isEnabled = isChecked
            }

            else -> {
                val chip = target as Chip
                val state = chip.y
                if (state != null) {
                    val group =
                        (state as ChipStateHolder).owner as ChipGroupDelegate
                    // selectChip and deselectChip return whether the selection really changed, so
                    // the group notifies its listeners only on an actual change.
                    val changed =
                        if (isChecked) {
                            group.selectChip(
                                chip
                            )
                        } else {
                            group.deselectChip(
                                chip,
                                singleSelectionEnabled = group.singleSelection
                            )
                        }
                    if (changed) {
                        group.notifyChanged()
                    }
                }
                // This forwarding to x runs even when no group was found.
                chip.x?.onCheckedChanged(buttonView, isChecked)
            }
        }
    }
}
