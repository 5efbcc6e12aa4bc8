package net.gardaro.samfpagomovil.main.operaciones.view;

import c5.Unit;

import com.google.android.material.tabs.TabLayout;

import p5.Function0;

/**
 * Resets the tab state when run, and is also run when a dialog is cancelled. Always returns Unit.
 */
public final class ConsultaTabResetAction implements Function0 {
    public final ConsultaOperacionesFragment fragment;
    public final z3.f filtro;
    public final boolean seleccionado;
    public final ConsultaOperacionesFragment.ModoConsulta modo;
    public final TabLayout tabLayout;
    public final ConsultaOperacionesTabListener tabListener;

    public ConsultaTabResetAction(ConsultaOperacionesFragment f, z3.f fil, boolean sel,
            ConsultaOperacionesFragment.ModoConsulta m, TabLayout tl, ConsultaOperacionesTabListener tabListener) {
        this.fragment = f;
        this.filtro = fil;
        this.seleccionado = sel;
        this.modo = m;
        this.tabLayout = tl;
        this.tabListener = tabListener;
    }

    @Override
    public final Object invoke() {
        CharSequence texto = (CharSequence) this.fragment.getConsultaViewModel().textoConsulta.e();
        // Null text, or text for which x5.n_2.b0 returns true, clears the indicator with a null
        // mode instead.
        if (texto != null && !x5.n_2.b0(texto)) {
            // The opposite mode is applied only when seleccionado is false: DIA yields MES, and
            // MES yields DIA.
            if (!seleccionado) {
                ConsultaOperacionesFragment.ModoConsulta modoDefecto;
                switch (modo) {
                    case DIA:
                        modoDefecto = ConsultaOperacionesFragment.ModoConsulta.MES;
                        break;
                    case MES:
                        modoDefecto = ConsultaOperacionesFragment.ModoConsulta.DIA;
                        break;
                    // Reached only if ModoConsulta gains a constant. A null modo fails in the
                    // switch itself.
                    default:
                        throw new A5.q_2(0);
                }

                fragment.updateTabIndicator(filtro, modoDefecto);

                // Select the tab without notifying the listener, then re-attach it
                tabLayout.d0.remove(this.tabListener);

                tabLayout.m(tabLayout.h(modoDefecto.ordinal()), true);

                tabLayout.a(tabListener);
            }
        } else {
            fragment.updateTabIndicator(filtro, null);
        }

        return Unit.INSTANCE;
    }

}
