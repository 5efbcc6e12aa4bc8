package app.ui2

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.core.view.doOnNextLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet dialog fragment that sets the sheet state once its view has been laid out.
 */
open class ExpandableSheetFragment : BottomSheetDialogFragment() {

    //region Overrides
    /**
     * Once the view is laid out, sets the sheet state and schedules a further state
     * change 250 ms later.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // An already laid-out view with no pending layout may never trigger doOnNextLayout, so the
        // state is applied right away.
        if (view.isLaidOut && !view.isLayoutRequested) {
            (dialog as BottomSheetDialog).behavior.apply {
                I(4)
                // The second state change runs 250 ms after the first, once the first has been
                // applied.
                view.postDelayed({
                    I(BottomSheetBehavior.STATE_HALF_EXPANDED)
                }, 250)
            }
        } else {
            // Waits for layout so the behavior acts on a measured sheet; it is the laid-out view.
            view.doOnNextLayout {
                (dialog as BottomSheetDialog).behavior.apply {
                    I(4)
                    it.postDelayed({
                        I(BottomSheetBehavior.STATE_HALF_EXPANDED)
                    }, 250)
                }
            }
        }
    }

    /**
     * Adds this fragment's state callback to the sheet behavior and adjusts its settings.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            behavior.apply {
                // Added only when W holds no equal callback, so the same callback is not
                // registered twice.
                val callback = c3.e_2(1, this@ExpandableSheetFragment)
                val callbacks = W
                if (!callbacks.contains(callback)) {
                    callbacks.add(callback)
                }
                J = true
                a = 8
            }
        }
    }
    //endregion Overrides
}
