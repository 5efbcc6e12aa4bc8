package timeout

import net.gardaro.samfpagomovil.error.model.SAMFException

/**
 * What a screen's fragments ask of the activity that hosts them: the progress overlay, the
 * toolbar's shadow and the handling of an error.
 */
interface BaseFragmentInteractionListener {
    fun showProgress(text: String)

    fun hideProgress()

    fun isProgressShowing(): Boolean

    fun setToolbarShadowVisible(visible: Boolean)

    /** Shows [error]; [listener] runs once the user has seen it. */
    fun handleError(error: SAMFException, listener: (SAMFException) -> Unit)

    // QR scanner (QRScanFragment, QRScanCallback2): the camera permission refused (the scanner
    // closes itself; the host has nothing to add). Its showProgressMessage is an extension.

    fun onPermisoDenegado() {}
}
