/*
 * Shows the online activation screen where the user picks how to enter the code. A QR button, a
 * manual-entry button and a back button each get their own OnlineMetodoClickListener. Before the
 * buttons are wired, the info text is filled with the username of the user held by
 * ActivacionViewModel, when there is one. The host must implement OnActivacionInteractionListener,
 * but this fragment only checks for it and keeps no reference.
 */
package net.gardaro.samfpagomovil.activacion.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.f_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.k1_2;
import androidx.lifecycle.ViewModelLazy;

import res.LayoutIds;
import res.StringIds;

import shared.BindingInflater;
import shared.OnActivacionInteractionListener;

import callbacks.OnlineMetodoClickListener;
import callbacks.ViewModelFactoryProducer;

import viewmodel.ActivacionViewModel;

import util.Extensions;

import java.lang.reflect.Method;

import internal.PropertyReference;
import internal.Reflection;

import delegate.FragmentViewBindingDelegate;

import viewmodellazy.FragmentViewModelUtils;

import databinding.ActivacionOnlineMetodoCodigoBinding;

import net.gardaro.samfpagomovil.comun.model.Usuario;

import reflect.KProperty;

public final class ActivacionOnlineMetodoCodigoFragment extends Fragment {
    public ActivacionOnlineMetodoCodigoFragment() throws NoSuchMethodException {
        // The binding's static bind method is resolved by name
        final Method method = ActivacionOnlineMetodoCodigoBinding.class.getMethod("a", View.class);
        this.bindingDelegate = new FragmentViewBindingDelegate(this, new BindingInflater(7, method));
    }

    public static final KProperty[] bindingProperties;

    static {
        // Single property key used by getBinding; no other index exists.
        bindingProperties =
                new KProperty[]{new PropertyReference(ActivacionOnlineMetodoCodigoFragment.class, "getBinding()Lnet/gardaro/samfpagomovil/databinding/FragmentActivacionOnlineMetodoCodigoBinding;")};
    }

    public final FragmentViewBindingDelegate
            bindingDelegate;

    public final ActivacionOnlineMetodoCodigoBinding
    getBinding() { return (ActivacionOnlineMetodoCodigoBinding) this.bindingDelegate.getValue(this, ActivacionOnlineMetodoCodigoFragment.bindingProperties[0]); }

    /**
     * Resolved lazily; the first getValue in onViewCreated creates or fetches the view model
     * through ViewModelFactoryProducer.
     */
    public final ViewModelLazy
            viewModel = FragmentViewModelUtils.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(ActivacionViewModel.class),
                    new k1_2(9, this),
                        new ViewModelFactoryProducer(this, 4),
                            new k1_2(10, this));

    @Override
    public final void
    onAttach(final Context context) {
        super.onAttach(context);

        // A host lacking the interface makes attach throw a RuntimeException that names the
        // context.
        if (!(context instanceof OnActivacionInteractionListener))
            throw new RuntimeException(f_2.j(context, " must implement OnFragmentInteractionListenerActivacion"));
    }

    @Override
    public final View
    onCreateView(final LayoutInflater inflater,
                 final ViewGroup container,
                 final Bundle savedInstanceState) {
        // The container is passed only for layout parameters; the fragment manager attaches the
        // view.
        return inflater.inflate(LayoutIds.fragment_activacion_online_metodo_codigo, container, false);
    }

    @Override
    public final void
    onDetach() {
        // Nothing to clear, since onAttach stores no reference.
        super.onDetach();
    }

    @Override
    public final void
    onViewCreated(final View view, final Bundle savedInstanceState) {
        final Usuario usuario = ((ActivacionViewModel)this.viewModel.getValue()).getUsuario();
        // A null user leaves the info text as the layout defines it.
        if (usuario != null)
            this.getBinding().textoInfoOnlineMetodoCodigo.setText(Extensions.getString(this, StringIds.act_online_metodo_codigo_texto_info, usuario.getUsername()));
        // The three buttons get listeners built with 0, 1 and 2, so each button has its own
        // instance.
        Extensions.setOnClickListener(this.getBinding().botonOnlineMetodoQR, new OnlineMetodoClickListener(this, 0));
        Extensions.setOnClickListener(this.getBinding().botonOnlineMetodoManual, new OnlineMetodoClickListener(this, 1));
        Extensions.setOnClickListener(this.getBinding().botonRegresarMetodoCodigo, new OnlineMetodoClickListener(this, 2));
    }
}
