/*
 * Routes a clicked submenu entry through routeMenuDestination, pairing the entry's id with the
 * menu item given at construction.
 */
package net.gardaro.samfpagomovil.main

import android.view.MenuItem
import androidx.appcompat.view.menu.MenuBuilder

class MainMenuItemListener(val activity:MainActivity,val menuItem:MenuItem):MenuBuilder.Callback
{
	override fun onMenuItemSelected(menu:MenuBuilder,item:MenuItem):Boolean
	{
		val itemId = item.itemId
		activity.routeMenuDestination(itemId,menuItem)
		
		// Returning true marks every click as handled.
		return(true)
	}
	
	override fun onMenuModeChange(menu:MenuBuilder)
	{
	}
}
