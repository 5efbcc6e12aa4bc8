package app.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener

/**
 * Al adjuntarse un Fragment cuyo tag estaba pendiente, registra el observador
 * de su ciclo de vida; en todo caso olvida la entrada guardada para ese tag.
 */
class FragmentRemovalListener(private val state: FragmentNavigatorState) : FragmentOnAttachListener
{
    override fun onAttachFragment(fm: FragmentManager, fragment: Fragment)
    {
        // remove is true only for a pending tag, so the observer is added at most once per pending
        // entry. A later attach with the same tag adds nothing.
        if (state.pendingTags.remove(fragment.tag))
        {
            fragment.lifecycle.addObserver(state.removedCallback)
        }

        // The saved entry is dropped whether or not the tag was pending.
        state.entriesByTag.remove(fragment.tag)
    }
}
