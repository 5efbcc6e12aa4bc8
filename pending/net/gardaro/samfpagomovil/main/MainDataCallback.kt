/*
 * Handles the data that a request delivers for a menu item, then opens the item's destination
 * through navigateAndCheck. The kind decides how the data is read. Kind 0 takes a services list
 * and passes it on as the "servicios" array. Kinds 1 and 2 navigate with no bundle. Any other kind
 * takes a beneficiaries list and either navigates with it or shows a dialog. MainActivityTask
 * builds kinds 0, 2 and 3 as the follow-ups of its requests.
 */
package net.gardaro.samfpagomovil.main

import android.os.Bundle
import android.view.MenuItem
import app.beneficiarios.ui.BeneficiariosFragmentArgs
import app.dialog.DialogHelper
import app.resources2.StringResources
import app.servicios.ui.ModificarServiciosFragmentArgs
import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario
import net.gardaro.samfpagomovil.main.bribera.model.PagoServicio
import net.gardaro.samfpagomovil.main.servicios.model.Servicio

class MainDataCallback(val activity:MainActivity,val itemId:Int,val menuItem:MenuItem,val kind:Int):(Any?)->Any?
{
	/**
	 * The secondary constructors fix kind at 1 and 2; MainActivityTask uses the PagoServicio.Tipo
	 * form for its kind 2.
	 */
	constructor(activity:MainActivity,flag:Boolean,itemId:Int,menuItem:MenuItem):this(activity,itemId,menuItem,1)
	constructor(tipo:PagoServicio.Tipo,activity:MainActivity,itemId:Int,menuItem:MenuItem):this(activity,itemId,menuItem,2)
	
	override fun invoke(data:Any?):Any?
	{
		when(kind)
		{
			0->
			{
				@Suppress("UNCHECKED_CAST")
				val result = data as List<Servicio>
				
				activity.viewModel.methodStateView.l(activity)
				
				// The list is copied to an array because putParcelableArray stores a Parcelable
				// array, so Servicio must be Parcelable.
				val servicios = result.toTypedArray()
				ModificarServiciosFragmentArgs(servicios)
				val bundle = Bundle()
				bundle.putParcelableArray("servicios",servicios)
				activity.navigateAndCheck(itemId,menuItem,bundle)
			}
			
			1->
			{
				@Suppress("UNCHECKED_CAST")
				val bancos = data as Map<Any?,Any?>
				
				activity.viewModel.limitsStateView.l(activity)
				activity.navigateAndCheck(itemId,menuItem,null)
			}
			
			2->
			{
				@Suppress("UNCHECKED_CAST")
				val montos = data as Map<Any?,Any?>
				
				activity.viewModel.montos.l(activity)
				activity.navigateAndCheck(itemId,menuItem,null)
			}
			
			else->
			{
				@Suppress("UNCHECKED_CAST")
				val result = data as List<Beneficiario>
				
				activity.viewModel.accountStateView.l(activity)
				
				// An empty list shows an info dialog instead of navigating, so zero beneficiaries
				// never reach navigateAndCheck.
				if(result.isNotEmpty())
				{
					val beneficiarios = result.toTypedArray()
					BeneficiariosFragmentArgs(beneficiarios,true)
					val bundle = Bundle()
					bundle.putParcelableArray("beneficiarios",beneficiarios)
					// This flag is always true on this path.
					bundle.putBoolean("ingresoDesdeBottomNav",true)
					activity.navigateAndCheck(itemId,menuItem,bundle)
				}
				else
				{
					val titulo = activity.getString(StringResources.directorio_beneficiarios_error_sin_beneficiarios_titulo)
					val texto = activity.getString(StringResources.directorio_beneficiarios_error_sin_beneficiarios_texto)
					DialogHelper.showInfo(activity,"MainActivity:error_sin_beneficiarios",titulo,texto,null)
				}
			}
		}
		
		return Unit
	}
}
