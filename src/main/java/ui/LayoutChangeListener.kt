package ui

import android.view.View

/** Starts a title's marquee once it has been laid out, then stops listening. */
class LayoutChangeListener : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        v.removeOnLayoutChangeListener(this)
        v.isSelected = true
    }
}
