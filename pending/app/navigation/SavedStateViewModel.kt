/*
 * Holds the M handle passed at construction as a property on a V_2 subclass.
 */
package app.navigation

import androidx.lifecycle.M
import androidx.lifecycle.V_2

class SavedStateViewModel(val handle: M) : V_2()
