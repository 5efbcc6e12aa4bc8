/*
 * Shows the manual activation-code screen and wires it to an ActivacionViewModel. Once the view
 * exists, it observes the view model's status and session LiveData and fills the info text with
 * the user's username when a user is present. It also installs focus and click listeners on the
 * code field and on the back and accept buttons. The host context must implement
 * OnActivacionInteractionListener, and the fragment keeps that reference only between attach and
 * detach.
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
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelLazy;

import events.EventObserverFactory;

import res.LayoutIds;
import res.StringIds;

import shared.BindingInflater;
import shared.OnActivacionInteractionListener;

import callbacks.ManualCodeErrorHandler;
import callbacks.ManualCodeFocusListener;
import callbacks.ManualCodeListener;
import callbacks.ViewModelFactoryProducer;

import viewmodel.ActivacionViewModel;

import observers.ActivityViewModel;

import util.Extensions;

import java.lang.reflect.Method;

import internal.PropertyReference;
import internal.Reflection;

import delegate.FragmentViewBindingDelegate;

import viewmodellazy.FragmentViewModelUtils;

import databinding.ActivacionCodigoManualBinding;

import net.gardaro.samfpagomovil.comun.model.Usuario;

import reflect.KProperty;

public final class ActivacionCodigoManualFragment extends Fragment {
    public ActivacionCodigoManualFragment() throws NoSuchMethodException {
        // The binding's static bind method is resolved by name
        final Method method = ActivacionCodigoManualBinding.class.getMethod("a", View.class);
        this.bindingDelegate = new FragmentViewBindingDelegate(this, new BindingInflater(1, method));
    }

    /**
     * Holds the simple class name, "ActivacionCodigoManualFragment".
     */
    public static final String logTag;
    public static final KProperty[] bindingProperties;

    static {
        logTag =
                ActivacionCodigoManualFragment.class.getSimpleName();

        // The single entry is the key that getBinding passes to the delegate, so index 0 is the
        // only valid index.
        bindingProperties =
                new KProperty[]{
                        new PropertyReference(ActivacionCodigoManualFragment.class, "getBinding()Lnet/gardaro/samfpagomovil/databinding/FragmentActivacionCodigoManualBinding;"),
                };
    }

    public final FragmentViewBindingDelegate
            bindingDelegate;

    public final ActivacionCodigoManualBinding
    getBinding() { return (ActivacionCodigoManualBinding) this.bindingDelegate.getValue(this, ActivacionCodigoManualFragment.bindingProperties[0]); }

    public OnActivacionInteractionListener
            listener;

    /**
     * Created lazily through FragmentViewModelUtils with ViewModelFactoryProducer as the factory
     * source; the first getValue call happens in onViewCreated.
     */
    public final ViewModelLazy
            viewModel = FragmentViewModelUtils.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(ActivacionViewModel.class),
                    new k1_2(1, this),
                        new ViewModelFactoryProducer(this, 0),
                            new k1_2(2, this));

    @Override
    public final void
    onAttach(final Context context) {
        super.onAttach(context);
        // The listener is stored only when the host implements the interface; any other host makes
        // attach fail with a RuntimeException whose message includes the context.
        if (context instanceof OnActivacionInteractionListener)
            this.listener = (OnActivacionInteractionListener) context;
        else
            throw new RuntimeException(f_2.j(context, " must implement OnFragmentInteractionListenerActivacion"));
    }

    @Override
    public final View
    onCreateView(final LayoutInflater inflater,
                 final ViewGroup container,
                 final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.fragment_activacion_codigo_manual, container, false);
    }

    @Override
    public final void
    onDetach() {
        super.onDetach();
        // Clearing the field stops the fragment from keeping its host after detach.
        this.listener = null;
    }

    @Override
    public final void
    onViewCreated(final View view, final Bundle savedInstanceState) {
        LiveData ld;
        ld = ((ActivacionViewModel)this.viewModel.getValue()).getStatusLiveData();
        // Observing with the view lifecycle owner ties these observers to the view, so a recreated
        // view does not stack duplicate observers.
        ld.observe(this.getViewLifecycleOwner(),
                new ActivityViewModel(1, new ManualCodeListener(this, 2)));
        ld = ((ActivacionViewModel)this.viewModel.getValue()).getSessionLiveData();
        // Session updates go through EventObserverFactory, which pairs a ManualCodeListener with
        // ManualCodeErrorHandler.
        ld.observe(this.getViewLifecycleOwner(),
                EventObserverFactory.create(new ManualCodeListener(this, 3), new ManualCodeErrorHandler(this)));
        final Usuario usuario = ((ActivacionViewModel)this.viewModel.getValue()).getUsuario();
        // With no user, the info text keeps whatever the layout supplies.
        if (usuario != null)
            this.getBinding().textoInfoCodigoManual.setText(Extensions.getString(this, StringIds.act_manual_texto_info, usuario.getUsername()));
        this.getBinding().editTextCodigoManual.setOnFocusChangeListener(new ManualCodeFocusListener(0, this));
        // The back and accept buttons each get their own ManualCodeListener, built with 0 and 1.
        Extensions.setOnClickListener(this.getBinding().botonRegresarCodigoManual, new ManualCodeListener(this, 0));
        Extensions.setOnClickListener(this.getBinding().botonAceptarCodigoManual, new ManualCodeListener(this, 1));
    }
}
