/*
 * Runs the QR activation scan screen with a ZXingScannerView. On resume it asks for camera
 * permission if needed; otherwise, unless the view model's status is true, it sets a result
 * handler and posts a delayed runnable. On pause it removes that runnable before stopping the
 * scanner. Permission results and scan results both go to QrScanCallback. Status and session
 * LiveData are observed for as long as the view exists. The host must implement
 * OnActivacionInteractionListener, which also serves as the Context for the permission check.
 */
package net.gardaro.samfpagomovil.activacion.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.b_2;
import androidx.activity.f_2;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.k1_2;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelLazy;

import contracts.RequestPermissionContract;

import events.EventObserverFactory;

import res.AnimIds;
import res.LayoutIds;

import shared.BindingInflater;
import shared.OnActivacionInteractionListener;

import callbacks.QrScanCallback;
import callbacks.QrScanErrorHandler;
import callbacks.QrScanListener;
import callbacks.ViewModelFactoryProducer;

import viewmodel.ActivacionViewModel;

import observers.ActivityViewModel;

import util.Extensions;

import java.lang.reflect.Method;

import internal.PropertyReference;
import internal.Reflection;

import delegate.FragmentViewBindingDelegate;

import viewmodellazy.FragmentViewModelUtils;

import com.google.zxing.BarcodeFormat;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import databinding.ActivacionQrscanBinding;

import reflect.KProperty;

public final class ActivacionQRScanFragment extends Fragment {
    public ActivacionQRScanFragment() throws NoSuchMethodException {
        // The binding's static bind method is resolved by name
        final Method method = ActivacionQrscanBinding.class.getMethod("a", View.class);
        // The binding's "a(View)" method reaches the delegate through BindingInflater.
        this.bindingDelegate = new FragmentViewBindingDelegate(this, new BindingInflater(9, method));
        // This same runnable instance is posted in onResume and removed in onPause; removal only
        // works because both use one shared reference.
        this.resumeScanRunnable = new b_2(13, this);
        // The launcher is registered while the fragment is being constructed, because
        // registerForActivityResult must be called before the fragment is started; the permission
        // result goes to a new QrScanCallback.
        this.permissionLauncher =
                this.registerForActivityResult(
                    new RequestPermissionContract(0),
                        new QrScanCallback(this));
    }

    public static final String logTag;
    public static final String dialogTag;
    public static final KProperty[] bindingProperties;

    static {
        logTag =
                ActivacionQRScanFragment.class.getSimpleName();
        // Produces "ActivacionQRScanFragment:dialog_act_qr_invalido_tag", taking the class name
        // from logTag.
        dialogTag =
                logTag + ':' + "dialog_act_qr_invalido_tag";
        bindingProperties =
                new KProperty[]{
                        new PropertyReference(ActivacionQRScanFragment.class, "getBinding()Lnet/gardaro/samfpagomovil/databinding/FragmentActivacionQrscanBinding;")
                };
    }

    public final FragmentViewBindingDelegate
            bindingDelegate;

    public final ActivacionQrscanBinding
    getBinding() { return (ActivacionQrscanBinding) this.bindingDelegate.getValue(this, ActivacionQRScanFragment.bindingProperties[0]); }

    public OnActivacionInteractionListener
            listener;

    public final ViewModelLazy
            viewModel = FragmentViewModelUtils.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(ActivacionViewModel.class),
                    new k1_2(17, this),
                        new ViewModelFactoryProducer(this, 7),
                            new k1_2(18, this));

    @Override
    public final void
    onAttach(final Context context) {
        super.onAttach(context);
        // The stored listener is the Context that onResume later passes to the permission check.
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
        return inflater.inflate(LayoutIds.fragment_activacion_qrscan, container, false);
    }

    @Override
    public final void
    onDetach() {
        super.onDetach();
        // Cleared on detach so the host is not kept; onResume depends on this field being set
        // again by the next attach.
        this.listener = null;
    }

    @Override
    public final void
    onPause() {
        super.onPause();
        final ZXingScannerView scannerView = getBinding().scannerView;
        // Removing the pending runnable first keeps it from firing after the fragment has paused.
        scannerView.removeCallbacks(this.resumeScanRunnable);
        scannerView.b();
    }

    public final Runnable
            resumeScanRunnable;

    @Override
    public final void
    onResume() {
        super.onResume();
        // Ask for the camera permission before scanning
        if (ContextCompat
                .checkSelfPermission(Extensions.requireNonNull(this.listener),
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED)
            this.permissionLauncher.launch(Manifest.permission.CAMERA);
        else {
            final Object v = ((ActivacionViewModel)this.viewModel.getValue()).getStatusLiveData().getValue();
            // areEqual with true means a null or false status still lets scanning be set up; only
            // an exact true skips it.
            if (!Extensions.areEqual(v, true))
            {
                final ZXingScannerView scannerView = this.getBinding().scannerView;
                scannerView.setResultHandler(new QrScanCallback(this));
                // The delay comes from the integer resource AnimIds.slide_anim_horizontal_time,
                // read from the scanner view's resources.
                scannerView.postDelayed(this.resumeScanRunnable, (long)scannerView.getResources().getInteger(AnimIds.slide_anim_horizontal_time));
            }
        }
    }

    public final ActivityResultLauncher permissionLauncher;

    @Override
    public final void
    onViewCreated(final View view, final Bundle savedInstanceState) {
        // Scanner formats are set once the view exists, from BarcodeFormat.QR_CODE alone.
        this.getBinding().scannerView.setFormats(com.google.gson.internal.a_2.G(BarcodeFormat.QR_CODE));
        LiveData ld;
        ld = ((ActivacionViewModel)this.viewModel.getValue()).getStatusLiveData();
        // The status observer is bound to the view lifecycle, so it stops when the view is
        // destroyed.
        ld.observe(this.getViewLifecycleOwner(),
                new ActivityViewModel(6, new QrScanListener(this, 0)));
        ld = ((ActivacionViewModel)this.viewModel.getValue()).getSessionLiveData();
        // Session updates are routed through EventObserverFactory, which pairs a QrScanListener
        // with QrScanErrorHandler.
        ld.observe(this.getViewLifecycleOwner(),
                EventObserverFactory.create(new QrScanListener(this, 1), new QrScanErrorHandler(this)));
    }
}
