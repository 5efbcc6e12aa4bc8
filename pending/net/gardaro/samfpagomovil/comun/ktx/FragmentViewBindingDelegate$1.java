/*
 * Ties a FragmentViewBindingDelegate to its fragment's mViewLifecycleOwnerLiveData. Callback b
 * hands a ViewLifecycleObserver to that LiveData through j, callback c hands the same observer
 * through f, and the other four callbacks are empty.
 */
package net.gardaro.samfpagomovil.comun.ktx;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.g_2;

import observers.ViewLifecycleObserver;

import viewbinding.FragmentViewBindingDelegate;

public final class FragmentViewBindingDelegate$1 implements g_2 {
    public final ViewLifecycleObserver observer;
    public final FragmentViewBindingDelegate delegate;

    public FragmentViewBindingDelegate$1( FragmentViewBindingDelegate viewBindingDelegate ) {
        this.delegate = viewBindingDelegate;
        // One observer is created per instance and reused, so b and c always pass the very same
        // object to the LiveData.
        this.observer = new ViewLifecycleObserver( 1 , viewBindingDelegate );
    }

    @Override
    public final void a( LifecycleOwner owner ) {
    }

    @Override
    public final void b( LifecycleOwner owner ) {
        this.delegate.fragment.mViewLifecycleOwnerLiveData.j( this.observer );
    }

    @Override
    public final void c( LifecycleOwner owner ) {
        this.delegate.fragment.mViewLifecycleOwnerLiveData.f( this.observer );
    }

    @Override
    public final void e( LifecycleOwner owner ) {
    }

    @Override
    public final void f( LifecycleOwner owner ) {
    }

    @Override
    public final void h( LifecycleOwner owner ) {
    }
}
