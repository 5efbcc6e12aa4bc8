package app.ui

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import viewbinding.FragmentViewBindingDelegate
import viewbinding.viewBinding

/** The name the automatic buy-sell's screens use for [viewBinding]. */
inline fun <reified T : ViewBinding> Fragment.viewBindingDelegate(): FragmentViewBindingDelegate<T> = viewBinding()
