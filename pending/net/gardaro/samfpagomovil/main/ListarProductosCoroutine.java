/*
 * A coroutine body that writes one captured ListarProductos value into the view model's
 * selectedProductState. create copies the captured view model and value into a fresh instance
 * bound to the given continuation. invoke builds that instance and runs it at once with Unit.
 * invokeSuspend then sets the state and returns Unit without ever suspending.
 */
package net.gardaro.samfpagomovil.main;

import app.coroutines.CoroutineScope;

import com.google.android.gms.internal.measurement.K1_2;

import core.Unit;

import continuation.Continuation;

import coroutinebase.SuspendLambda;

import functions.Function2;

public final class ListarProductosCoroutine extends SuspendLambda implements Function2 {

	public final BancaMovilActivityViewModel.ListarProductos productos;
	public final BancaMovilActivityViewModel viewModel;

	public ListarProductosCoroutine(BancaMovilActivityViewModel viewModel, BancaMovilActivityViewModel.ListarProductos productos, Continuation continuation) {
		// Arity 2 matches the scope and continuation pair that invoke receives.
		super(2, continuation);
		this.viewModel = viewModel;
		this.productos = productos;
	}

	@Override
	public final Continuation create(Continuation continuation, Object obj) {
		return new ListarProductosCoroutine(this.viewModel, this.productos, continuation);
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		// The arguments arrive as scope then continuation, but create takes them in the opposite
		// order, hence the swap.
		return ((ListarProductosCoroutine) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Object invokeSuspend(Object result) {
		K1_2.w(result);
		this.viewModel.selectedProductState.setValue(this.productos);
		return Unit.INSTANCE;
	}
}
