package app.extensions

import androidx.navigation.NavController
import androidx.navigation.NavDirections

/** The name ReciboTalneTorCallback navigates by: [safeNavigate2]. */
fun NavController.safeNavigate(directions: NavDirections) = safeNavigate2(directions)
