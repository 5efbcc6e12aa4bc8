package net.gardaro.samfpagomovil.main

import android.view.MenuItem

class MainMenuItemListener(val activity:MainActivity,val menuItem:MenuItem):m.i
{
	override fun b(menu:m.k_2?,item:MenuItem):Boolean
	{
		val itemId = item.itemId
		// The route uses the clicked item's id but the menuItem given at construction.
		activity.routeMenuDestination(itemId,menuItem)
		
		// Always returns true, so every click counts as handled.
		return(true)
	}
	
	override fun l(menu:m.k_2)
	{
	}
}
