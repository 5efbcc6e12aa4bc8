/*
 * Runs one deferred step for a menu item of the main activity, chosen by kind, or for kind 5
 * builds an array of descriptors. Kinds 0, 1 and 3 each start a request (P2P parameters,
 * beneficiaries, services) and hand on to a follow-up: kind 0 passes a kind-4 task, while kinds 1
 * and 3 register observers whose MainDataCallback navigates. Kind 2 navigates at once when the
 * amounts for the item's service type are already held, and otherwise requests them first. Kind 4
 * only navigates. Every branch except the descriptor one returns Unit.
 */
package net.gardaro.samfpagomovil.main

import android.view.MenuItem
import app.extensions.launchLoadingByType
import app.helpers.ResultCallback
import com.google.android.gms.internal.measurement.K1_2
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver
import net.gardaro.samfpagomovil.main.talnetor.viewmodel.TalneTorActivityViewModel

class MainActivityTask private constructor(val kind:Int,val owner:Any,val itemId:Int,val menuItem:Any?):()->Any?
{
	/**
	 * Fixes kind at 5. itemId is reused as the element count and serialName as the owner.
	 */
	constructor(itemId:Int,serialName:String,descriptor:N5.u_2):this(5,serialName,itemId,descriptor)
	constructor(activity:MainActivity,itemId:Int,menuItem:MenuItem,kind:Int):this(kind,activity,itemId,menuItem)
	
	override fun invoke():Any?
	{
		when(kind)
		{
			0->
			{
				val activity = owner as MainActivity
				val menuItem = menuItem as MenuItem
				
				val helper = activity.parametrosP2PHelper.value
				val usuario = activity.viewModel.obtenerUsuario()
				// listaCuentas.e() must be non-null here, or the !! throws before any request
				// starts.
				val cuentas = activity.viewModel.listaCuentas.e()!!
				
				// The kind-4 task passed last goes to consultarParametrosP2P, so navigation is
				// done through it rather than directly in this branch.
				helper.consultarParametrosP2P(activity,usuario,activity,"MainActivity",
					TalneTorActivityViewModel.ConsultaParametrosP2P.Interno(cuentas),false,
					MainActivityTask(activity,itemId,menuItem,4))
				return Unit
			}
			
			1->
			{
				val activity = owner as MainActivity
				val menuItem = menuItem as MenuItem
				
				val model = activity.viewModel
				model.launchLoadingByType(model.requestStatus,BancaMovilActivityViewModel.TipoSolicitud.CARGANDO,model.beneficiariosRequest,false,
					ConsultarBeneficiariosRequest(model,null))
				
				// The observer on accountStateView pairs a kind-3 MainDataCallback (the
				// beneficiary branch) with a MainErrorCallback built with 7.
				activity.viewModel.accountStateView.f(activity,LiveDataObserver(0,ResultCallback(MainDataCallback(activity,itemId,menuItem,3),25,MainErrorCallback(activity,7))))
				return Unit
			}
			
			2->
			{
				val activity = owner as MainActivity
				val menuItem = menuItem as MenuItem
				
				// itemId must be a key of menusBribeRa. Otherwise montosTipo is null and the
				// !! below throws.
				val tipo = MainActivity.menusBribeRa[itemId]
				// When tipo is null, or montos.d() is null, or the map has no entry for tipo,
				// montosTipo is null and the amounts are requested; if an entry exists, the item
				// is opened directly.
				val montosTipo = if(tipo!=null) activity.viewModel.montos.d()?.get(tipo) else null
				
				if(montosTipo==null)
				{
					// The amounts for this service type are not loaded yet: request them and navigate when they arrive
					val tipoSolicitado = MainActivity.menusBribeRa[itemId]!!
					val model = activity.viewModel
					model.launchLoadingByType(model.requestStatus,BancaMovilActivityViewModel.TipoSolicitud.CARGANDO,model.montosRequest,false,
						ConsultarMontosRequest(model,tipoSolicitado,null))
					
					// The MainDataCallback built from tipoSolicitado gets kind 2, which navigates
					// with a null bundle; the error side is MainErrorCallback with 5.
					activity.viewModel.montos.f(activity,LiveDataObserver(0,ResultCallback(MainDataCallback(tipoSolicitado,activity,itemId,menuItem),25,MainErrorCallback(activity,5))))
				}
				else
				{
					activity.navigateAndCheck(itemId,menuItem,null)
				}
				return Unit
			}
			
			3->
			{
				val activity = owner as MainActivity
				val menuItem = menuItem as MenuItem
				
				val model = activity.viewModel
				// Unlike kinds 1 and 2, this request is tagged CONSULTAR_SERVICIOS rather than
				// CARGANDO.
				model.launchLoadingByType(model.requestStatus,BancaMovilActivityViewModel.TipoSolicitud.CONSULTAR_SERVICIOS,model.serviciosRequest,false,
					ConsultarServiciosRequest(model,null))
				
				// The kind-0 MainDataCallback turns the delivered services list into the
				// "servicios" bundle argument before navigating.
				activity.viewModel.methodStateView.f(activity,LiveDataObserver(0,ResultCallback(MainDataCallback(activity,itemId,menuItem,0),25,MainErrorCallback(activity,3))))
				return Unit
			}
			
			4->
			{
				val activity = owner as MainActivity
				val menuItem = menuItem as MenuItem
				
				// This is the continuation that kind 0 hands to consultarParametrosP2P. It
				// navigates without arguments.
				activity.navigateAndCheck(itemId,menuItem,null)
				return Unit
			}
			
			else->
			{
				// One object descriptor per element, named "<serialName>.<elementName>"
				val serialName = owner as String
				val descriptor = menuItem as N5.u_2
				// itemId is the element count here, so descriptor.e needs at least that many
				// entries or the loop throws. A count of 0 returns an empty array.
				val descriptors = arrayOfNulls<L5.g_2>(itemId)
				for(i in 0 until itemId)
				{
					descriptors[i] = K1_2.f(serialName+"."+descriptor.e[i],L5.m_2.h,arrayOf<L5.g_2>())
				}
				return descriptors
			}
		}
	}
}
