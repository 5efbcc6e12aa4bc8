/*
 * When invoked, starts a CARGANDO request through ExtensionesKt.launchLoadingByType that targets
 * the view model's limitsState. It then registers an observer on limitsStateView, built from an
 * ActionHandler over a MainDataCallback and a MainActivityCallback. The visible flag goes both to
 * the ConsultarMapaMontos task and to the data callback, while menuId and menuItem are forwarded
 * only to that callback. It returns Unit.INSTANCE.
 */
package net.gardaro.samfpagomovil.main;

import android.view.MenuItem;

import app.coroutines2.ActionHandler;
import app.extensions.ExtensionesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import net.gardaro.samfpagomovil.comun.model.LiveDataObserver;

public final class MainActivityObserveLoading implements Function0 {
    public final MainActivity activity;
    public final boolean visible;
    public final int menuId;
    public final MenuItem menuItem;

    public MainActivityObserveLoading(final MainActivity activity, final boolean visible, final int menuId, final MenuItem menuItem) {
        this.activity = activity;
        this.visible = visible;
        this.menuId = menuId;
        this.menuItem = menuItem;
    }

    @Override
    public final Object invoke() {
        // The view model is read from the activity on each call rather than stored in a field.
        final BancaMovilActivityViewModel viewModel = this.activity.getViewModel();
        final BancaMovilActivityViewModel.TipoSolicitud tipoSolicitud = BancaMovilActivityViewModel.TipoSolicitud.CARGANDO;

        final ConsultarMapaMontos consultarMapaMontos = new ConsultarMapaMontos(viewModel, this.visible, null);

        // Starts the request, then observes its result
        ExtensionesKt.launchLoadingByType(viewModel, viewModel.requestStatus, tipoSolicitud, viewModel.limitsState, false, consultarMapaMontos, 24);

        final androidx.lifecycle.D_2 observe = this.activity.getViewModel().limitsStateView;

        observe.f(this.activity, new LiveDataObserver(0, new ActionHandler(new MainDataCallback(this.activity, this.visible, this.menuId, this.menuItem), 25,
                                                           new MainActivityCallback         (this.activity, 4))));
        return Unit.INSTANCE;
    }
}
