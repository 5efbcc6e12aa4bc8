/*
 * Runs one of two view-model requests for the captured PagoServicioSimpleTVFragment and user, and
 * returns Unit either way. Index 0 reads the fragment's text input at call time and starts a
 * CONSULTA_DEUDA load through launchLoadingByType. Every other index calls requestData with the
 * fragment's requestArgument.
 */
package app.dispatch2;

import app.extensions.ExtensionesKt;
import app.bribera.ConsultaDeudaSimpleTV;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty;
import net.gardaro.samfpagomovil.comun.model.Usuario;
import net.gardaro.samfpagomovil.main.bribera.view.PagoServicioSimpleTVFragment;
import net.gardaro.samfpagomovil.main.bribera.viewmodel.BribeRaViewModel;

/**
 * Runs an action of the fragment for the given user: index 0 starts the debt query with the
 * entered text, any other index asks the view model for its data again.
 */
public final class ConsultaDeudaAction implements Function0<Object> {
    public final int switchIndex;
    public final PagoServicioSimpleTVFragment binderNoticia;
    public final Usuario usuario;

    public ConsultaDeudaAction(PagoServicioSimpleTVFragment fragment, Usuario usuario, int i3) {
        this.switchIndex = i3;
        this.binderNoticia = fragment;
        this.usuario = usuario;
    }

    @Override
    public final Object invoke() {
        int binderIndex = this.switchIndex;
        Unit unit = Unit.INSTANCE;
        Usuario usuario = this.usuario;
        PagoServicioSimpleTVFragment binderNoticia = this.binderNoticia;
        switch (binderIndex) {
            case 0:
                PagoServicioSimpleTVFragment fragmentBinder = binderNoticia;
                KProperty[] kPropertyArr = PagoServicioSimpleTVFragment.delegatedProperties;
                BribeRaViewModel viewModel = fragmentBinder.getViewModel();
                // The text is read when invoke() runs, not at construction, so the query uses
                // whatever the field holds at that moment.
                String str = String.valueOf(fragmentBinder.getBinding().textInput.getText());
                // The view model's loadingState and errorState are passed along with the
                // CONSULTA_DEUDA type. The request itself is a ConsultaDeudaSimpleTV built from
                // the view model, the user and the entered text.
                ExtensionesKt.launchLoadingByType(viewModel, viewModel.loadingState, BribeRaViewModel.TipoSolicitud.CONSULTA_DEUDA, viewModel.errorState, false, new ConsultaDeudaSimpleTV(viewModel, usuario, str, null), 24);
                return unit;
            default:
                PagoServicioSimpleTVFragment binderNoticia2 = binderNoticia;
                KProperty[] kPropertyArr2 = PagoServicioSimpleTVFragment.delegatedProperties;
                // requestArgument is also read from the fragment at call time, not captured when
                // the action was built.
                binderNoticia2.getViewModel().requestData(usuario, binderNoticia2.requestArgument);
                return unit;
        }
    }
}
