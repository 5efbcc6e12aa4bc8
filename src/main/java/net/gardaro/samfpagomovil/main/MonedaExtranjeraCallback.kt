/*
 * Runs when foreign-currency parameters arrive: it stops the activity from observing
 * exchangeDescriptionStateView, then navigates to the stored item with the stored bundle.
 */
package net.gardaro.samfpagomovil.main

import android.os.Bundle
import android.view.MenuItem
import net.gardaro.samfpagomovil.comun.model.ParametrosMonedaExtranjera

class MonedaExtranjeraCallback(val activity:MainActivity,val itemId:Int,val menuItem:MenuItem,val bundle:Bundle?):(@ParameterName("parametros")ParametrosMonedaExtranjera)->Unit
{
	override fun invoke(parametros:ParametrosMonedaExtranjera)
	{
		// The observers are removed first so that later values cannot navigate again.
		activity.getViewModel().exchangeDescriptionStateView.removeObservers(activity)
		
		activity.navigateAndCheck(itemId,menuItem,bundle)
	}
}
