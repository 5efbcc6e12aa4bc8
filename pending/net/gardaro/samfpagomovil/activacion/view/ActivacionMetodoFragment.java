/*
 * Shows the activation-method choice screen, with one button for the online method and one for the
 * offline method. When the view is created, each button gets its own MetodoClickListener. At
 * attach time the fragment checks that the host implements OnActivacionInteractionListener, but it
 * stores no reference to it. It has no view model.
 */
package net.gardaro.samfpagomovil.activacion.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.f_2;
import androidx.fragment.app.Fragment;

import res.LayoutIds;

import shared.BindingInflater;
import shared.OnActivacionInteractionListener;

import callbacks.MetodoClickListener;

import util.Extensions;

import java.lang.reflect.Method;

import internal.PropertyReference;

import delegate.FragmentViewBindingDelegate;

import databinding.ActivacionMetodoBinding;

import reflect.KProperty;

public final class ActivacionMetodoFragment extends Fragment {
    public ActivacionMetodoFragment() throws NoSuchMethodException {
        // The binding's static bind method is resolved by name
        final Method method = ActivacionMetodoBinding.class.getMethod("a", View.class);
        this.bindingDelegate = new FragmentViewBindingDelegate(this, new BindingInflater(3, method));
    }

    public static final KProperty[] bindingProperties;

    static {
        // The only key for the binding delegate, read at index 0 in onViewCreated.
        bindingProperties =
                new KProperty[]{new PropertyReference(ActivacionMetodoFragment.class, "getBinding()Lnet/gardaro/samfpagomovil/databinding/FragmentActivacionMetodoBinding;")};
    }

    public final FragmentViewBindingDelegate
            bindingDelegate;

    @Override
    public final void
    onAttach(final Context context) {
        super.onAttach(context);
        // This check rejects an unsuitable host early; nothing is kept, since this screen never
        // calls the host directly.
        if (!(context instanceof OnActivacionInteractionListener))
            throw new RuntimeException(f_2.j(context, "must implement OnFragmentInteractionListenerActivacion"));
    }

    @Override
    public final View
    onCreateView(final LayoutInflater inflater,
                 final ViewGroup container,
                 final Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_activacion_metodo, container, false);
    }

    @Override
    public final void
    onDetach() {
        // Only the superclass runs here, because no host reference was stored in onAttach.
        super.onDetach();
    }

    @Override
    public final void
    onViewCreated(final View view, final Bundle savedInstanceState) {
        // This class has no getBinding accessor, so each line asks the delegate for the binding.
        // The online and offline buttons get MetodoClickListener instances built with 0 and 1.
        Extensions.setOnClickListener(((ActivacionMetodoBinding) this.bindingDelegate.getValue(this, ActivacionMetodoFragment.bindingProperties[0])).botonMetodoOnline, new MetodoClickListener(this, 0));
        Extensions.setOnClickListener(((ActivacionMetodoBinding) this.bindingDelegate.getValue(this, ActivacionMetodoFragment.bindingProperties[0])).botonMetodoOffline, new MetodoClickListener(this, 1));
    }
}
