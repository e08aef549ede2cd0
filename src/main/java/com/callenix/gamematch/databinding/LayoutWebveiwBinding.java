/*
 * Wraps the web layout: a LinearLayout root with a close image, error and content containers, a
 * Lottie loading animation, a progress bar, a title label and a Tencent smtt WebView. inflate
 * always delegates to bind, and bind looks up all seven children in order. It throws naming the
 * first ID it cannot find, so a returned binding has every field set.
 */
package com.callenix.gamematch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.callenix.gamematch.R;
import com.tencent.smtt.sdk.WebView;

/** Binding class for layout/layout_webveiw. */
@SuppressWarnings("unchecked")
public final class LayoutWebveiwBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final WebView webView;

  private LayoutWebveiwBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton,
      @NonNull LinearLayout errorLayout, @NonNull LinearLayout contentLayout,
      @NonNull LottieAnimationView loadingAnimation, @NonNull ProgressBar progressBar,
      @NonNull TextView titleText, @NonNull WebView webView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.errorLayout = errorLayout;
    this.contentLayout = contentLayout;
    this.loadingAnimation = loadingAnimation;
    this.progressBar = progressBar;
    this.titleText = titleText;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWebveiwBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWebveiwBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent provide layout parameters without attaching; the view is added to
    // parent afterwards only on request.
    View root = inflater.inflate(R.layout.layout_webveiw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWebveiwBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is assigned before each lookup so that a break leaves the absent view's ID in it for the
    // exception message.
    missingId: {
      // The closeButton field is filled from the view whose ID is backButton, so the layout must
      // give its close image that ID.
      id = R.id.backButton;
      ImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      LinearLayout errorLayout = rootView.findViewById(id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.loadingAnimation;
      LottieAnimationView loadingAnimation = rootView.findViewById(id);
      if (loadingAnimation == null) {
        break missingId;
      }

      // The progressBar field is read from the webProgressBar ID, not from an ID named
      // progressBar.
      id = R.id.webProgressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.webView;
      // This lookup expects the smtt SDK's WebView class; a plain android.webkit.WebView under
      // this ID would throw ClassCastException.
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout for this cast to succeed.
      return new LayoutWebveiwBinding((LinearLayout) rootView, closeButton, errorLayout,
          contentLayout, loadingAnimation, progressBar, titleText, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
