/*
 * When invoked, starts a CARGANDO request through ExtensionesKt.launchLoadingByType that targets
 * the view model's exchangeDescriptionState and uses a LoadParametrosLambda as its task. It then
 * registers an observer on exchangeDescriptionStateView, built from an ActionHandler over a
 * MonedaExtranjeraCallback and a MainActivityCallback created with 2. It returns Unit.INSTANCE.
 */
package net.gardaro.samfpagomovil.main;

import android.os.Bundle;
import android.view.MenuItem;

import app.coroutines2.ActionHandler;
import app.extensions.ExtensionesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver;

public final class MainActivityObserveRefresh implements Function0 {
    public final MainActivity activity;
    public final int menuId;
    public final MenuItem menuItem;
    public final Bundle savedState;

    public MainActivityObserveRefresh(final MainActivity activity, final int menuId, final MenuItem menuItem, final Bundle savedState) {
        this.activity = activity;
        this.menuId = menuId;
        this.menuItem = menuItem;
        this.savedState = savedState;
    }

    @Override
    public final Object invoke() {
        final BancaMovilActivityViewModel viewModel = this.activity.getViewModel();
        final BancaMovilActivityViewModel.TipoSolicitud tipoSolicitud = BancaMovilActivityViewModel.TipoSolicitud.CARGANDO;

        final LoadParametrosLambda loadParametrosLambda = new LoadParametrosLambda(viewModel, null);

        // Starts the request, then observes its result
        ExtensionesKt.launchLoadingByType(viewModel, viewModel.requestStatus, tipoSolicitud, viewModel.exchangeDescriptionState, false, loadParametrosLambda, 8);

        final androidx.lifecycle.D_2 observe = this.activity.getViewModel().exchangeDescriptionStateView;

        // menuId, menuItem and savedState are used only here and are forwarded unchanged to
        // MonedaExtranjeraCallback; the request launch above does not use them.
        final MonedaExtranjeraCallback monedaExtranjeraCallback = new MonedaExtranjeraCallback(this.activity, this.menuId, this.menuItem, this.savedState);
        final MainActivityCallback mainActivityCallback = new MainActivityCallback(this.activity, 2);

        observe.f(this.activity, new LiveDataObserver(0, new ActionHandler(monedaExtranjeraCallback, 25, mainActivityCallback)));
        return Unit.INSTANCE;
    }
}
