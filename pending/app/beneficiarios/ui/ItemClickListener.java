/*
 * Turns a confirmed dialog click into a fragment result. It picks one of three pairs of fragment
 * and model by opcion. It casts destino and elemento to that pair. It then passes the fragment,
 * that screen's request key and a single Pair of result key and element, wrapped by
 * Closeables.bundleOf, to com.bumptech.glide.d_2.u.
 */
package app.beneficiarios.ui;

import android.content.DialogInterface;
import android.os.Parcelable;

import net.gardaro.samfpagomovil.main.beneficiarios.model.Beneficiario;
import net.gardaro.samfpagomovil.main.beneficiarios.view.BeneficiariosFragment;
import net.gardaro.samfpagomovil.main.exchange.model.OrdenDeCompra;
import net.gardaro.samfpagomovil.main.exchange.view.ExchangeOrdenesDeCompraFragment;
import net.gardaro.samfpagomovil.main.talnetor.model.TortaLix;
import net.gardaro.samfpagomovil.main.talnetor.view.PagosFrecuentesFragment;

import tuples.Pair;
import utils.Closeables;
import fragments.FragmentHost;

/**
 * Devuelve el elemento confirmado en el dialogo como resultado del fragmento.
 */
public final class ItemClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick. Value 0 and value 1 each have their own case, and every other
     * int falls to the default branch.
     */
    public final int opcion;

    /**
     * Fragment that receives the result. Its runtime type must match opcion, or the cast in
     * onClick throws ClassCastException.
     */
    public final FragmentHost destino;

    /**
     * Element that is sent back as the result. It must be the model type paired with opcion, or
     * the cast inside the Pair fails.
     */
    public final Parcelable elemento;

    /**
     * opcion fixes the types that destino and elemento must have. 0 needs a
     * BeneficiariosFragment.Listener with a Beneficiario, and 1 needs a
     * DesistirOrdenDeCompraDialog with an OrdenDeCompra. Any other value needs a
     * DeleteConfirmDialog with a TortaLix.
     */
    public ItemClickListener(FragmentHost destino, Parcelable elemento, int opcion) {
        this.opcion = opcion;
        this.destino = destino;
        this.elemento = elemento;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The default case catches any opcion other than 0 and 1, negatives included, so an
        // unexpected value is treated as the TortaLix delete case.
        switch (opcion) {
            case 0: {
                // A null destino passes this cast without error, because casting null never
                // throws.
                var frag = (BeneficiariosFragment.Listener) destino;
                // The element is stored under BeneficiariosFragment.resultKey, and the call is
                // tagged with BeneficiariosFragment.requestKey.
                com.bumptech.glide.d_2.u(
                    frag,
                    BeneficiariosFragment.requestKey,
                    Closeables.bundleOf(
                        new Pair(BeneficiariosFragment.resultKey, (Beneficiario) elemento)
                    )
                );
                break;
            }
            case 1: {
                // The ExchangeOrdenesDeCompraFragment keys are used here, so the listener on that
                // screen must use the same request key.
                var frag = (ExchangeOrdenesDeCompraFragment.DesistirOrdenDeCompraDialog) destino;
                com.bumptech.glide.d_2.u(
                    frag,
                    ExchangeOrdenesDeCompraFragment.requestKey,
                    Closeables.bundleOf(
                        new Pair(ExchangeOrdenesDeCompraFragment.resultKey, (OrdenDeCompra) elemento)
                    )
                );
                break;
            }
            default: {
                // In this branch the listener reaches the PagosFrecuentesFragment keys with a
                // TortaLix element.
                var frag = (PagosFrecuentesFragment.DeleteConfirmDialog) destino;
                com.bumptech.glide.d_2.u(
                    frag,
                    PagosFrecuentesFragment.requestKey,
                    Closeables.bundleOf(
                        new Pair(PagosFrecuentesFragment.resultKey, (TortaLix) elemento)
                    )
                );
                break;
            }
        }
    }
}
