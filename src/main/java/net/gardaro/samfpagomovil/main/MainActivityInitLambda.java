/*
 * Builds one of three values for MainActivity, chosen by selector: the destination ids of a nested
 * navigation graph, a map from preference-key strings to destination ids, or a styled
 * BadgeDrawable. Each call to invoke builds a new object.
 */
package net.gardaro.samfpagomovil.main;

import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;
import com.google.android.material.badge.BadgeDrawable;

import app.resources2.ColorRes;
import app.resources2.ResourceIds;
import app.resources2.StringResources;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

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
        // Selector 0 gives the id list and 1 gives the map; any other value, such as 2 or -1,
        // gives the badge.
        switch (this.selector) {
            case 0: {
                // Ids of the destinations of pago_movil_nav_graph
                NavGraph graph = (NavGraph) Navigation.findNavController(this.activity, ResourceIds.content_main).getGraph().findNode(ResourceIds.pago_movil_nav_graph);
                ArrayList list = new ArrayList<>();
                // Ids are boxed and added in the graph's iteration order, one entry per direct
                // child, and a nested graph counts as a single entry.
                for (NavDestination destination : graph) {
                    list.add(Integer.valueOf(destination.getId()));
                }
                return list;
            }
            case 1:
                // The keys are resolved strings, not resource ids, so lookups must use the same
                // preference-key text. The seven pairs give seven entries unless two keys resolve
                // to the same text, in which case the later pair wins.
                return MapsKt.mapOf(
                        new Pair<>(this.activity.getString(StringResources.pref_mas_tdc_titular_mismo_key), ResourceIds.pagoTarjetaTitularMismoFragment),
                        new Pair<>(this.activity.getString(StringResources.pref_mas_tdc_terceros_mismo_key), ResourceIds.pagoTarjetaTercerosMismoFragment),
                        new Pair<>(this.activity.getString(StringResources.pref_mas_tdc_titular_otro_key), ResourceIds.pagoTarjetaTitularOtroFragment),
                        new Pair<>(this.activity.getString(StringResources.pref_mas_tdc_terceros_otro_key), ResourceIds.pagoTarjetaTercerosOtroFragment),
                        new Pair<>(this.activity.getString(StringResources.pref_mas_consulta_operaciones_key), ResourceIds.consultaOperacionesFragment),
                        new Pair<>(this.activity.getString(StringResources.pref_mas_cobro_inmediato_terceros_key), ResourceIds.cobroInmediatoTercerosFragment),
                        new Pair<>(this.activity.getString(StringResources.pref_mas_administrar_llave_banesco_key), ResourceIds.passkey_nav_graph));
            default: {
                // The badge's background and text colors are read from the activity's own color
                // resources.
                BadgeDrawable badge = BadgeDrawable.create(this.activity);
                badge.setBackgroundColor(this.activity.getColor(ColorRes.banescoRojoMain));
                badge.setBadgeTextColor(this.activity.getColor(ColorRes.colorBlanco));
                // At most three characters: larger counts show as "99+".
                badge.setMaxCharacterCount(3);
                return badge;
            }
        }
    }
}
