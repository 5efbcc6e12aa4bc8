/*
 * Fragment that shows the fragment_contactanos layout. Its host context must implement
 * BaseFragmentInteractionListener. The listener is stored in onAttach, passed through j7.a_2.H to
 * FragmentUtils.setListener in onViewCreated, and cleared in H.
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

import listeners.BaseFragmentInteractionListener;

import utils.FragmentUtils;

/**
 * Fragmento que contiene las opciones de contacto.
 */
public final class ContactanosFragment extends Fragment {

    public BaseFragmentInteractionListener interactionListener;

    @Override
    public final void onAttach( @NonNull Context context ) {
        super.onAttach( context );
        // Attaching to any other context fails at once with a RuntimeException whose message is
        // built from the context and the text below.
        if ( !( context instanceof BaseFragmentInteractionListener ) ) {
            throw new RuntimeException( androidx.activity.f_2.j( context ,
                    " must implement BaseFragmentInteractionListener" ) );
        }
        interactionListener = (BaseFragmentInteractionListener) context;
    }

    @Override
    public final View onCreateView( @NonNull LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState ) {
        // Passing false leaves adding the view to the container to the fragment framework, which
        // inserts the returned view itself.
        View view = inflater.inflate( LayoutIds.fragment_contactanos , container , false );
        return( view );
    }

    @Override
    public final void H() {
        mCalled = true;
        // Drops the listener taken in onAttach, so the fragment stops holding a reference to that
        // context; mCalled is set here directly instead of through a super call.
        interactionListener = null;
    }

    @Override
    public final void onViewCreated( @NonNull View view, Bundle savedInstanceState ) {
        FragmentUtils fragmentUtils = FragmentUtils.INSTANCE;
        // interactionListener was set in onAttach, which the framework calls before onViewCreated.
        FragmentUtils.setListener( j7.a_2.H( interactionListener ) );
    }
}
