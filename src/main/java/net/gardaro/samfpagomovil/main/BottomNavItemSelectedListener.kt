/*
 * Decides what a selected bottom-navigation item does, with two rule sets chosen by the
 * constructor used: kind 0 comes from the (NavController, activity) order and kind 1 from
 * (activity, NavController). The returned Boolean tells the navigation bar whether to show the
 * item as selected. Items that open a submenu or go through routeMenuDestination therefore return
 * false.
 */
package net.gardaro.samfpagomovil.main

import android.view.MenuItem
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavController
import com.google.android.material.navigation.NavigationBarView
import app.resources2.ResourceIds

class BottomNavItemSelectedListener private constructor(val kind:Int,val activity:MainActivity,val navController:NavController):NavigationBarView.OnItemSelectedListener
{
	constructor(navController:NavController,activity:MainActivity):this(0,activity,navController)
	constructor(activity:MainActivity,navController:NavController):this(1,activity,navController)
	
	override fun onNavigationItemSelected(item:MenuItem):Boolean
	{
		var selected = false
		val itemId = item.itemId
		when(kind)
		{
			0->
			{
				// Navigates to menuMasFragment only when it is not already the current
				// destination, so reselecting it returns false.
				if(itemId==ResourceIds.menuMasFragment)
				{
					val current = navController.currentDestination
					if(current==null||current.id!=ResourceIds.menuMasFragment)
					{
						navController.navigate(ActionOnlyNavDirections(ResourceIds.action_irMenuMas))
						selected = true
					}
				}
				else if(MainActivity.subMenus.containsKey(itemId))
				{
					val menu = MainActivity.subMenus[itemId]
					if(menu!=null)
					{
						activity.showSubMenu(menu,item)
					}
				}
				else
				{
					selected = activity.navigateTo(itemId,navController,null,false)
				}
				return selected
			}
			
			else->
			{
				// These three ids go through routeMenuDestination and return false.
				if(itemId!=ResourceIds.transferenciaTercerosMismoFragment&&itemId!=ResourceIds.beneficiariosFragment
					&&itemId!=ResourceIds.modificarServiciosFragment)
				{
					// In this rule set only submenu_exchange opens a submenu; any other subMenus
					// key falls through to navigateTo.
					if(itemId==ResourceIds.submenu_exchange)
					{
						val menu = MainActivity.subMenus[itemId]
						if(menu!=null)
						{
							activity.showSubMenu(menu,item)
						}
					}
					else
					{
						selected = activity.navigateTo(itemId,navController,null,false)
					}
				}
				else
				{
					activity.routeMenuDestination(itemId,item)
				}
				return selected
			}
		}
	}
}
