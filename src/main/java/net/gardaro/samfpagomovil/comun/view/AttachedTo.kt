package net.gardaro.samfpagomovil.comun.view

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty

/** The activity the fragment is attached to, as the host interface [T] it implements. */
inline fun <reified T> Fragment.attachedTo(): ReadOnlyProperty<Fragment, T> = ReadOnlyProperty { fragment, _ -> fragment.requireActivity() as T }
