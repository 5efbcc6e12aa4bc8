/*
 * Moves the bottom navigation and fragment container along with the keyboard (IME) animation and
 * keeps the activity's state in step with it. Each override first looks for an animation whose
 * type mask has bit 8, and leaves its input unchanged when there is none. e stores
 * isNavigationVisible(activity,1) in imeVisible and sets pendingFlag. f shifts margins and
 * padding. g sets loadingState false. d clears pendingFlag, updates loadingState and posts a
 * movistarState event.
 */
package net.gardaro.samfpagomovil.main

import android.view.ViewGroup
import P5.e_2
import S.h0_2
import S.x0_2
import S.Y_2
import net.gardaro.samfpagomovil.comun.model.OneShotEvent

class NavBarInsetsAnimationCallback(val activity:MainActivity):e_2(0)
{
	/**
	 * Written only by e and read by f to pick the direction of the fraction, so e must run for an
	 * animation before f uses it.
	 */
	var imeVisible = false
	
	/**
	 * Read once, when the callback is built. It is the largest distance the views are shifted.
	 */
	val navBarHeight = activity.resources.getDimensionPixelSize(V2.d_2.m3_comp_navigation_bar_container_height)
	
	override fun d(animation:h0_2)
	{
		if(findImeAnimation_InsetsAnimation(listOf(animation))==null)
		{
			return
		}
		
		activity.pendingFlag = false
		activity.viewModel.loadingState.m(!MainInsetsHelper.isNavigationVisible(activity,3))
		activity.viewModel.movistarState.m(OneShotEvent(Unit))
	}
	
	override fun e(animation:h0_2)
	{
		if(findImeAnimation_InsetsAnimation(listOf(animation))==null)
		{
			return
		}
		
		imeVisible = MainInsetsHelper.isNavigationVisible(activity,1)
		activity.pendingFlag = true
	}
	
	override fun f(insets:x0_2,runningAnimations:List<h0_2>):x0_2
	{
		val imeAnimation = findImeAnimation_InsetsAnimation(runningAnimations) ?: return insets
		
		// Shift the bottom views by the part of the nav bar height given by the animation progress
		val fraction = if(imeVisible) 1-imeAnimation.a.b() else imeAnimation.a.b()
		// Example: with navBarHeight 200 and a.b() at 0.25, fraction is 0.75 when imeVisible,
		// giving offset -150; when imeVisible is false, fraction is 0.25 and offset is -50. toInt
		// truncates toward zero.
		val offset = -(navBarHeight*fraction).toInt()
		
		val bottomNavigation = activity.binding.activeBottomNavigation
		val params = bottomNavigation.layoutParams as ViewGroup.MarginLayoutParams
		// Both views get the same bottom margin so they move together, and their other margins are
		// kept.
		params.setMargins(params.leftMargin,params.topMargin,params.rightMargin,offset)
		bottomNavigation.layoutParams = params
		
		val fragmentContainer = activity.binding.fragmentContainer
		val containerParams = fragmentContainer.layoutParams as ViewGroup.MarginLayoutParams
		containerParams.setMargins(containerParams.leftMargin,containerParams.topMargin,containerParams.rightMargin,offset)
		fragmentContainer.layoutParams = containerParams
		
		// The bottom padding comes from the insets' d value for mask 527 and does not depend on
		// the animation value.
		val bottomInset = insets.a.f(527).d
		val contentLayout = activity.binding.contentLayout
		contentLayout.setPadding(contentLayout.paddingLeft,contentLayout.paddingTop,contentLayout.paddingRight,bottomInset)
		
		// The insets are passed on unchanged; only the layout is adjusted.
		return(insets)
	}
	
	override fun g(animation:h0_2,bounds:Y_2):Y_2
	{
		if(findImeAnimation_InsetsAnimation(listOf(animation))==null)
		{
			return bounds
		}
		
		activity.viewModel.loadingState.m(false)
		
		return(bounds)
	}
	
	companion object
	{
		@JvmStatic
		fun findImeAnimation_InsetsAnimation(animations:List<h0_2>):h0_2?
		{
			// Returns the first match. An empty list or no match gives null, which makes every
			// caller return early.
			for(animation in animations)
			{
				// Type mask 8 is the IME
				if((animation.a.c() and 8)!=0)
					return animation
			}
			
			return null
		}
	}
}
