package net.gardaro.samfpagomovil.main;

import com.google.android.gms.internal.measurement.f2_2;

import app.resources2.ColorRes;
import app.resources2.NavGraphIds;
import app.resources2.ResourceIds;
import app.resources2.StringResources;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

/**
 * One Function0 type builds three different values. Selector 0 gives the destination id list, 1
 * the preference key map, and any other value the badge.
 */
public final class MainActivityInitLambda implements Function0 {
    // Selects which value invoke() builds
    public final int selector;
    public final MainActivity activity;

    public MainActivityInitLambda(final MainActivity activity, final int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0: {
                // Ids of the destinations of pago_movil_nav_graph
                F0.A_2 graph = ((F0.D_2) f2_2.h(this.activity, ResourceIds.content_main).h.getValue()).b(NavGraphIds.pago_movil_nav_graph);
                // Capacity is the graph's size when it is a Collection, else 10.
                ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(graph, 10));
                Iterator iterator = graph.iterator();
                while (true) {
                    // The iterator is cast to I0.i on every pass. The loop ends only through the
                    // return once no next element remains.
                    I0.i destinations = (I0.i) iterator;
                    if (!destinations.hasNext()) {
                        return list;
                    }
                    list.add(Integer.valueOf(((F0.y_2) destinations.next()).q.b));
                }
            }
            case 1:
                // Keys are resource strings read at call time, and if two resolve to the same text
                // the later pair wins. The last entry maps to a nav graph id.
                return MapsKt.mapOf(
                        new Pair<>(this.activity.getString(StringResources.pref_mas_tdc_titular_mismo_key), ResourceIds.pagoTarjetaTitularMismoFragment),
                        new Pair<>(this.activity.getString(StringResources.pref_mas_tdc_terceros_mismo_key), ResourceIds.pagoTarjetaTercerosMismoFragment),
                        new Pair<>(this.activity.getString(StringResources.pref_mas_tdc_titular_otro_key), ResourceIds.pagoTarjetaTitularOtroFragment),
                        new Pair<>(this.activity.getString(StringResources.pref_mas_tdc_terceros_otro_key), ResourceIds.pagoTarjetaTercerosOtroFragment),
                        new Pair<>(this.activity.getString(StringResources.pref_mas_consulta_operaciones_key), ResourceIds.consultaOperacionesFragment),
                        new Pair<>(this.activity.getString(StringResources.pref_mas_cobro_inmediato_terceros_key), ResourceIds.cobroInmediatoTercerosFragment),
                        new Pair<>(this.activity.getString(StringResources.pref_mas_administrar_llave_banesco_key), ResourceIds.passkey_nav_graph));
            default: {
                Y2.a_2 badge = new Y2.a_2(this.activity, null);
                badge.k(this.activity.getColor(ColorRes.banescoRojoMain));
                badge.l(this.activity.getColor(ColorRes.colorBlanco));
                Y2.c_2 state = badge.t;
                Y2.b_2 currentState = state.b;
                // Only updates and refreshes the badge when the value changes
                if (currentState.A != 3) {
                    // Both state.a and state.b get 3, so the two copies agree.
                    state.a.A = 3;
                    currentState.A = 3;
                    badge.j();
                }
                return badge;
            }
        }
    }
}
