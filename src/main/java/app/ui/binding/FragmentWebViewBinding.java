/*
 * Binds the layout that holds the web page screens' single WebView. inflate builds the layout
 * without a parent and passes it to bind. bind finds the WebView, throws if it is missing and
 * casts the root to FrameLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

/** Holds the web page screens' views (layout fragment_web_view: the virtual assistant, the payments suite). */
public final class FragmentWebViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView webView;

  private FragmentWebViewBinding(@NonNull FrameLayout rootView, @NonNull WebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(LayoutIds.fragment_web_view, null, false));
  }

  @NonNull
  public static FragmentWebViewBinding bind(@NonNull View rootView) {
    // findViewById searches the root and its descendants.
    WebView webView = rootView.findViewById(ResourceIds.webView);
    // The missing-view check runs before the FrameLayout cast, so an absent WebView is reported
    // even when the root has another type.
    if (webView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ResourceIds.webView)));
    }
    return new FragmentWebViewBinding((FrameLayout) rootView, webView);
  }
}
