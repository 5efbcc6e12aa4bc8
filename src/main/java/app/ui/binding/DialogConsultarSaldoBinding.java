/*
 * Wraps the quick-balance dialog's layout, whose root view is itself the list of accounts, so
 * callers reach that one RecyclerView either through getRoot or through
 * recyclerViewCuentasConsultaSaldo. inflate builds the view tree and passes it to bind, which
 * types it and builds the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.resources2.LayoutIds;

/**
 * Holds the quick-balance dialog's list of accounts (layout dialog_consultar_saldo, whose root is
 * that RecyclerView).
 */
public final class DialogConsultarSaldoBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerViewCuentasConsultaSaldo;

  private DialogConsultarSaldoBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerViewCuentasConsultaSaldo) {
    this.rootView = rootView;
    this.recyclerViewCuentasConsultaSaldo = recyclerViewCuentasConsultaSaldo;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConsultarSaldoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the inflater returns the bare root and generates no
    // parent layout params for it.
    return bind(inflater.inflate(LayoutIds.dialog_consultar_saldo, null, false));
  }

  @NonNull
  public static DialogConsultarSaldoBinding bind(@NonNull View rootView) {
    // The list is the layout's root itself (id recyclerViewCuentasConsultaSaldo).
    RecyclerView recyclerView = (RecyclerView) rootView;
    // Both fields receive the same object. A root of any other type fails with ClassCastException
    // at the cast above, before a binding is made.
    return new DialogConsultarSaldoBinding(recyclerView, recyclerView);
  }
}
