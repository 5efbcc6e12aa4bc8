/*
 * A camera fragment that scans QR codes and passes each result or error to its view models and
 * callbacks. The constructor wires up the lazy view models, the view binding delegate and a camera
 * permission launcher. onAttach requires the host to implement BaseFragmentInteractionListener.
 * onViewCreated limits decoding to QR codes and observes the scan result and error LiveData.
 * onResume either asks for camera permission or schedules the scan to start after a delay, and
 * onPause cancels that pending start. close notifies the host.
 */
package net.gardaro.samfpagomovil.main.qr.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.b_2;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import base.BaseFragmentInteractionListener;

import binding.FragmentViewBindingDelegate;

import com.google.zxing.BarcodeFormat;

import databinding.FragmentQrScanBinding;

import java.lang.reflect.Method;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import lambdas.ActivityExtrasProvider;
import lambdas.ObserverWrapper;
import lambdas.ViewBindingFactory;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import net.gardaro.samfpagomovil.comun.model.ModelConstants;
import net.gardaro.samfpagomovil.main.MainViewModel;

import observers.ObserverFactory;

import owners.OwnerLambda;

import providers.DefaultFactoryProvider;
import providers.ExtrasProvider;
import providers.OwnerLazyProvider;
import providers.StoreOwnerProvider;

import qrmodel.QRViewModel;

import qrscan.FragmentSupplier;
import qrscan.LiveDataCallback;
import qrscan.ResultCallback;
import qrscan.ScannerViewModel;

import res.IntegerIds;
import res.LayoutIds;

import shared.ActivityViewModel;

import viewmodel.LazyViewModel;

public final class QRScanFragment extends Fragment {
    /**
     * Holds one property reference, built in the static block, that getBinding passes as the key
     * when it reads the binding delegate.
     */
    public static final KProperty[] delegatedProperties;
    public static final String TAG;
    /**
     * Set in onAttach and cleared in onDetach, so it is null outside that window; close checks for
     * null, while onResume throws if it is null.
     */
    public BaseFragmentInteractionListener listener;
    /**
     * Posted with a delay in onResume and removed in onPause, so a start that is still waiting
     * never runs after the fragment pauses.
     */
    public final b_2 startScanRunnable;
    /**
     * The launcher is registered in the constructor because AndroidX requires launchers to be
     * registered before the fragment reaches STARTED.
     */
    public final ActivityResultLauncher cameraPermissionLauncher;
    public final FragmentViewBindingDelegate bindingProperty;
    public final Lazy activityViewModel = FragmentViewModelLazyKt.createViewModelLazy(
            this,
            Reflection.getOrCreateKotlinClass(ActivityViewModel.class),
            new OwnerLambda(25, this),
            new ActivityExtrasProvider(this, 27),
            new OwnerLambda(26, this)
    );
    public final Lazy mainViewModel = FragmentViewModelLazyKt.createViewModelLazy(
            this,
            Reflection.getOrCreateKotlinClass(MainViewModel.class),
            new OwnerLambda(27, this),
            new ActivityExtrasProvider(this, 28),
            new OwnerLambda(28, this)
    );
    /**
     * Its store owner and its extras both come from the single lazy value backStackId, so both
     * resolve against the same owner.
     */
    public final Lazy qrViewModel;
    public final LazyViewModel scannerViewModel;

    static {
        // Property reference handed to the view binding delegate
        KProperty[] properties = new KProperty[1];
        // The reference names the property binding and gives its getter's signature; the delegate
        // receives it through getValue.
        PropertyReference1Impl property = new PropertyReference1Impl(
                QRScanFragment.class,
                "binding",
                "getBinding()Lnet/gardaro/samfpagomovil/databinding/FragmentQrScanBinding;",
                0
        );
        Reflection.property1(property);
        properties[0] = property;
        delegatedProperties = properties;
        TAG = "QRScanFragment";
    }

    /**
     * Declares NoSuchMethodException because the constructor looks up the binding method by
     * reflection.
     */
    public QRScanFragment() throws NoSuchMethodException {
        FragmentSupplier ownerProvider = new FragmentSupplier(0, this);
        Lazy backStackId = com.google.gson.internal.a_2.F(new OwnerLazyProvider(ownerProvider, 11));
        DefaultFactoryProvider resultFactory = new DefaultFactoryProvider(
                this,
                backStackId,
                9
        );
        this.qrViewModel = FragmentViewModelLazyKt.createViewModelLazy(
                this,
                Reflection.getOrCreateKotlinClass(QRViewModel.class),
                new StoreOwnerProvider(backStackId, 9),
                new ExtrasProvider(backStackId, 9),
                resultFactory
        );
        LazyViewModel vmStore = new LazyViewModel(Reflection.getOrCreateKotlinClass(ScannerViewModel.class), new OwnerLambda(29, this));
        this.scannerViewModel = vmStore;
        // The binding's static bind method is looked up by its name
        Method bindMethod = FragmentQrScanBinding.class.getMethod("a", View.class);
        ViewBindingFactory viewBindingFactory = new ViewBindingFactory(23, bindMethod);
        bindingProperty = new FragmentViewBindingDelegate(this, viewBindingFactory);
        this.startScanRunnable = new b_2(14, this);
        ActivityResultContracts.RequestPermission permissionContract = new ActivityResultContracts.RequestPermission();
        // ResultCallback(this) receives the permission result here, and a second instance is used
        // as the scanner's result handler in onResume.
        ActivityResultLauncher internalPermission = registerForActivityResult(
                permissionContract,
                new ResultCallback(this)
        );
        this.cameraPermissionLauncher = internalPermission;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time with a message built from the context, rather than failing
        // later when the listener is used.
        if (!(context instanceof BaseFragmentInteractionListener)) {
            throw new RuntimeException(androidx.activity.f_2.j(context, " must implement BaseFragmentInteractionListener"));
        } else {
            this.listener = (BaseFragmentInteractionListener) context;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.fragment_qr_scan, container, false);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        FragmentQrScanBinding binding = this.getBinding();
        ZXingScannerView scannerView = binding.scannerView;
        // The pending start is removed before b() is called on the scanner view, so a delayed
        // start cannot fire after the pause.
        scannerView.removeCallbacks(this.startScanRunnable);
        scannerView.b();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Object attachedListener = this.listener;
        // The cast below works because onAttach assigned the listener from the attaching Context.
        Objects.requireNonNull(attachedListener);
        Context context = (Context) attachedListener;
        // -1 is PackageManager.PERMISSION_DENIED. When permission is denied, only the request is
        // launched and scanning is not scheduled on this pass.
        if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == -1) {
            this.cameraPermissionLauncher.launch("android.permission.CAMERA");
        } else {
            FragmentQrScanBinding binding = this.getBinding();
            ZXingScannerView scannerView = binding.scannerView;
            ResultCallback handler = new ResultCallback(this);
            scannerView.setResultHandler(handler);
            // Start scanning once the slide animation has finished
            Resources resources = scannerView.getResources();
            // The integer resource is read as milliseconds; for example, a value of 300 makes
            // scanning start 300 ms after resume.
            long animationDuration = resources.getInteger(IntegerIds.slide_anim_horizontal_time);
            scannerView.postDelayed(this.startScanRunnable, animationDuration);
        }

    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        FragmentQrScanBinding binding = this.getBinding();
        // Runs before onResume starts the scanner, so decoding is already limited to QR codes when
        // the first frame is read.
        binding.scannerView.setFormats(com.google.gson.internal.a_2.G(BarcodeFormat.QR_CODE));
        Lazy qrViewModelLazy = this.qrViewModel;
        LiveData scanResult = ((QRViewModel) qrViewModelLazy.getValue()).scanResult;
        // Using the view lifecycle owner removes these observers when the view is destroyed, so
        // they never touch a stale binding.
        LifecycleOwner owner = this.getViewLifecycleOwner();
        LiveDataCallback resultCallback = new LiveDataCallback(this, 0);
        ObserverWrapper resultObserver = new ObserverWrapper(18, resultCallback);
        scanResult.observe(owner, resultObserver);
        // The same Lazy returns the same QRViewModel instance that supplied scanResult above.
        QRViewModel viewModel = (QRViewModel) qrViewModelLazy.getValue();
        owner = this.getViewLifecycleOwner();
        int timeout = ModelConstants.TIMEOUT;
        // Two callbacks on this fragment are combined into one observer for scanError.
        Observer errorObserver = ObserverFactory.create(
                new LiveDataCallback(this, 1),
                new LiveDataCallback(this, 2)
        );
        viewModel.scanError.observe(owner, errorObserver);
    }

    public final FragmentQrScanBinding getBinding() {
        // The binding is read through the delegate, with the static property reference as its key.
        KProperty property = delegatedProperties[0];
        FragmentViewBindingDelegate viewBindingDelegate = this.bindingProperty;
        return (FragmentQrScanBinding) viewBindingDelegate.getValue(this, property);
    }

    public final void close() {
        BaseFragmentInteractionListener listener = this.listener;
        // The null check matters because close can run after onDetach has cleared the listener.
        if (listener != null) {
            listener.onFragmentClosed();
        }
        // After the host has been notified, n() is called on the object that d_2.h returns for
        // this fragment.
        com.bumptech.glide.d_2.h(this).n();
    }
}
