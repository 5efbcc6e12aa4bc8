/*
 * Resets the query-mode tabs. It reads the current query text from the fragment's view model. If
 * that text is non-blank and the tab was not selected, it moves the indicator and the selection to
 * the other mode. If the text is null or blank, it passes a null mode to the indicator instead.
 */
package net.gardaro.samfpagomovil.main.operaciones.view;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

import com.google.android.material.tabs.TabLayout;

import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class ConsultaTabResetAction implements Function0<Unit> {
    public final ConsultaOperacionesFragment fragment;
    public final TabLayout.Tab filtro;
    public final boolean seleccionado;
    public final ConsultaOperacionesFragment.ModoConsulta modo;
    public final TabLayout tabLayout;
    public final ConsultaOperacionesTabListener tabListener;

    public ConsultaTabResetAction(ConsultaOperacionesFragment f, TabLayout.Tab fil, boolean sel,
            ConsultaOperacionesFragment.ModoConsulta m, TabLayout tl, ConsultaOperacionesTabListener tabListener) {
        this.fragment = f;
        this.filtro = fil;
        this.seleccionado = sel;
        this.modo = m;
        this.tabLayout = tl;
        this.tabListener = tabListener;
    }

    @Override
    public final Unit invoke() {
        CharSequence texto = (CharSequence) this.fragment.getConsultaViewModel().getTextoConsulta().getValue();
        if (texto != null && !StringsKt.isBlank(texto)) {
            if (!seleccionado) {
                ConsultaOperacionesFragment.ModoConsulta modoDefecto;
                // Each mode maps to its opposite, for example DIA yields MES; any other constant
                // throws NoWhenBranchMatchedException.
                switch (modo) {
                    case DIA:
                        modoDefecto = ConsultaOperacionesFragment.ModoConsulta.MES;
                        break;
                    case MES:
                        modoDefecto = ConsultaOperacionesFragment.ModoConsulta.DIA;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }

                fragment.updateTabIndicator(filtro, modoDefecto);

                // Select the tab without notifying the listener, then re-attach it
                tabLayout.removeOnTabSelectedListener(this.tabListener);

                // The tab index comes from the enum ordinal, so tab order must match the
                // declaration order of ModoConsulta.
                tabLayout.selectTab(tabLayout.getTabAt(modoDefecto.ordinal()), true);

                // Re-adding the listener only after selectTab keeps this programmatic change from
                // reaching it while still restoring later user events.
                tabLayout.addOnTabSelectedListener(tabListener);
            }
        } else {
            fragment.updateTabIndicator(filtro, null);
        }

        // Returns Unit because Function0 requires a value; nothing else is passed back.
        return Unit.INSTANCE;
    }

}
