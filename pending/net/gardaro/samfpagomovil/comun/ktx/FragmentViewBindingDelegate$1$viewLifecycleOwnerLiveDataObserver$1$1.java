/*
 * Holds a FragmentViewBindingDelegate and, when callback b runs, sets that delegate's binding
 * field to null. The other five callbacks ignore the owner they receive and do nothing.
 */
package net.gardaro.samfpagomovil.comun.ktx;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.g_2;

import viewbinding.FragmentViewBindingDelegate;

public final class FragmentViewBindingDelegate$1$viewLifecycleOwnerLiveDataObserver$1$1 implements g_2 {
    public final FragmentViewBindingDelegate delegate;

    public FragmentViewBindingDelegate$1$viewLifecycleOwnerLiveDataObserver$1$1( FragmentViewBindingDelegate viewBindingDelegate ) {
        this.delegate = viewBindingDelegate;
    }

    @Override
    public final void a( LifecycleOwner owner ) {
    }

    @Override
    public final void b( LifecycleOwner owner ) {
        // After b fires, the delegate no longer keeps a reference to the binding object.
        this.delegate.binding = null;
    }

    @Override
    public final void c( LifecycleOwner owner ) {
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
