/*
 * Fragment that shows the fragment_informacion layout, with entries for FAQ, about, theme and,
 * when allowed, BioAuth linking. Its binding comes from a FragmentViewBindingDelegate built in the
 * constructor around FragmentInformacionBinding's method a, found by reflection, and getBinding
 * reads it through the bindingProperties property reference. The host context must implement
 * BaseFragmentInteractionListener. onAttach stores it, onViewCreated uses it to register the
 * listener, wire the click handlers and choose the BioAuth card's visibility, and H clears it.
 */
package net.gardaro.samfpagomovil.login.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import res.LayoutIds;

import functions.MethodReference;

import listeners.BaseFragmentInteractionListener;

import utils.FragmentUtils;

import java.lang.reflect.Method;

import jvminternal.PropertyReference1Impl;

import viewbinding.FragmentViewBindingDelegate;

import databinding.FragmentInformacionBinding;

import net.gardaro.samfpagomovil.comun.helper.BioAuthHelper$Estado;
import net.gardaro.samfpagomovil.login.LoginActivity;

import reflect.KProperty;

import clicks.AcercaDeClickListener;
import clicks.InformacionClickListener;

import bioauth.BioAuthUtils;

/**
 * Fragmento que contiene opciones de Información, como Acerca de, Preguntas Frecuentes y demás.
 */
public final class InformacionFragment extends Fragment {
    /**
     * Etiqueta con el nombre de esta clase.
     */
    public static final String TAG = "InformacionFragment";
    /**
     * Delegado el cual es el encargado de realizar el binding entre la vista y el fragmento.
     */
    public final FragmentViewBindingDelegate bindingDelegate;
    
    public BaseFragmentInteractionListener interactionListener;

    /**
     * Creating the fragment fails with NoSuchMethodException if FragmentInformacionBinding has no
     * public method a taking a View, because getMethod sees only public methods.
     */
    public InformacionFragment() throws NoSuchMethodException {
        // Método de enlace de la clase de binding, obtenido por reflexión.
        Method method = FragmentInformacionBinding.class.getMethod( "a" , View.class );
        MethodReference bindFunction = new MethodReference( 13 , method );
        bindingDelegate = new FragmentViewBindingDelegate( this , bindFunction );
    }
    
    @Override
    public final void onAttach( @NonNull Context context ) {
        super.onAttach( context );
        if ( !( context instanceof BaseFragmentInteractionListener ) ) {
            // Any host that does not implement the listener is rejected here with a
            // RuntimeException, before any view is created.
            throw new RuntimeException( androidx.activity.f_2.j( context ,
                    " must implement BaseFragmentInteractionListener" ) );
        }
        interactionListener = (BaseFragmentInteractionListener) context;
    }
    
    @Override
    public final View onCreateView( @NonNull LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState ) {
        View view = inflater.inflate( LayoutIds.fragment_informacion , container , false );
        
        return( view );
    }
    
    @Override
    public final void H() {
        // Clears the listener taken in onAttach, and sets mCalled directly instead of calling the
        // superclass.
        mCalled = true;
        interactionListener = null;
    }
    
    @Override
    public final void onViewCreated( @NonNull View view, Bundle savedInstanceState ) {
        FragmentUtils fragmentUtils = FragmentUtils.INSTANCE;
        FragmentUtils.setListener( j7.a_2.H( interactionListener ) );

        // Configurar clicks de los botones.
        j7.a_2.w0(
            getBinding().textViewInformacionFAQ,
            new InformacionClickListener( this , 0 )
        );
        // One InformacionClickListener class serves three entries, told apart by its second
        // argument: 0 for FAQ, 1 for theme and 2 for BioAuth; the about entry uses its own
        // AcercaDeClickListener.
        j7.a_2.w0(
            getBinding().textViewInformacionAcercaDe,
            new AcercaDeClickListener( this )
        );
        j7.a_2.w0(
            getBinding().textViewInformacionTema,
            new InformacionClickListener( this , 1 )
        );

        // Mostrar u ocultar la opción de enlace por BioAuth según el estado.
        BioAuthHelper$Estado estadoBioAuth = BioAuthUtils.estado( j7.a_2.F( interactionListener ) );
        // BioAuthUtils.estado runs for every host, but the card shows only when the host is a
        // LoginActivity and the state passes esAlMenos(SIN_ENROLAMIENTO); any other host hides it
        // whatever the state.
        if ( interactionListener instanceof LoginActivity && estadoBioAuth.esAlMenos( BioAuthHelper$Estado.SIN_ENROLAMIENTO ) ) {
            getBinding().cardViewInformacionBioAuth.setVisibility( View.VISIBLE );
            // Only the visible card gets a click handler, so a hidden BioAuth entry has none
            // attached.
            j7.a_2.w0(
                getBinding().textViewInformacionBioAuth,
                new InformacionClickListener( this , 2 )
            );
        } else {
            // GONE rather than INVISIBLE, so the hidden card takes no layout space.
            getBinding().cardViewInformacionBioAuth.setVisibility( View.GONE );
        }
    }
    
    /**
     * Each call asks the delegate again, passing this fragment and the stored property reference;
     * the cast expects the delegate to return a FragmentInformacionBinding.
     */
    public final FragmentInformacionBinding getBinding() {
        return( (FragmentInformacionBinding) bindingDelegate.getValue( this ,
                bindingProperties[ 0 ] ) );
    }

    /**
     * One-element array whose element 0 is the property reference getBinding passes to the
     * delegate; its signature string names the FragmentInformacionBinding return type.
     */
    public static final KProperty[] bindingProperties = new KProperty[] {
            new PropertyReference1Impl(
                            InformacionFragment.class ,
                            "getBinding()Lnet/gardaro/samfpagomovil/databinding/FragmentInformacionBinding;"
            )
    };
}
