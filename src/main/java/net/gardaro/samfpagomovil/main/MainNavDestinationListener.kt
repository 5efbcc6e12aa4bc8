/*
 * Reacts to each navigation change in the main activity. It hides the keyboard on
 * cuentasProductosFragment, updates isPanelPoiUnused, shows or hides the bottom navigation, and
 * checks the bottom-menu item for the new destination. The bar is hidden for the notification,
 * receipt, confirmation, scanning and passkey screens listed below. It follows portrait
 * orientation for three screens and is shown everywhere else.
 */
package net.gardaro.samfpagomovil.main

import android.content.res.Configuration
import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import app.dialog.AppUtils
import app.resources2.ResourceIds

class MainNavDestinationListener(val activity:MainActivity):NavController.OnDestinationChangedListener
{
	override fun onDestinationChanged(controller:NavController,destination:NavDestination,arguments:Bundle?)
	{
		val destinationId = destination.id
		
		if(destinationId==ResourceIds.cuentasProductosFragment)
		{
			AppUtils.hideKeyboard(activity)
		}
		
		// False only on the three destinations named. For example, talneTorFragment sets it false
		// and any other id sets it true.
		activity.isPanelPoiUnused = destinationId!=ResourceIds.detalleProductoFragment
			&& destinationId!=ResourceIds.talneTorFragment
			&& destinationId!=ResourceIds.administrarPasskeysFragment
		
		val mostrarNavegacion = when(destinationId)
		{
			ResourceIds.centroNotificacionesFragment,ResourceIds.verNotificacionFragment,ResourceIds.reciboTalneTorFragment,ResourceIds.reciboOperacionFragment,ResourceIds.reciboBanescoPagosFragment,ResourceIds.QRScanFragment,ResourceIds.agregarBeneficiarioFragment,ResourceIds.crearTortaLixFragment,ResourceIds.confirmarTalneTorFragment,ResourceIds.confirmarTalneTorMonedaExtranjeraFragment,ResourceIds.confirmarTransferenciaFragment,ResourceIds.confirmarPagoServicioFragment,ResourceIds.confirmarPagoTarjetaFragment,ResourceIds.confirmarCobroFragment,ResourceIds.confirmarExchangeFragment,ResourceIds.passkeyOnboardingFirstFragment,ResourceIds.passkeyOnboardingSecondFragment,ResourceIds.passkeyUltimoRechazoFragment,ResourceIds.passkeyLlaveCreadaFragment,ResourceIds.passkeyValidarFirstFragment,ResourceIds.passkeyValidarCanceladaFragment,ResourceIds.passkeyCrearNoExistenteFragment->
			{
				false
			}
			
			// Example: detalleProductoFragment gives false in landscape and true in portrait.
			ResourceIds.detalleProductoFragment,ResourceIds.codigoQRPersonalFragment,ResourceIds.administrarPasskeysFragment->
			{
				activity.resources.configuration.orientation==Configuration.ORIENTATION_PORTRAIT
			}
			
			else->
			{
				true
			}
		}
		
		val view = activity.getActiveBottomNavigation()
		// Any running view animation is cleared first so it does not overlap the new one.
		view.clearAnimation()
		activity.animateBottomNavigation(view,mostrarNavegacion,false)
		
		// Check the menu item whose id matches the destination or one of its parents
		val menu = activity.getActiveBottomNavigation().menu
		for(index in 0 until menu.size())
		{
			val item = menu.getItem(index)
			// hierarchy starts at the destination and walks up its parent graphs, so an item that
			// matches a parent graph is checked for nested screens. If no item matches, the
			// checked item stays as it was.
			for(parent in destination.hierarchy)
			{
				if(parent.id==item.itemId)
				{
					item.isChecked = true
					break
				}
			}
		}
	}
}
