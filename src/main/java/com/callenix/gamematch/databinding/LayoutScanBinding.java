/*
 * Wraps the scan layout: a FrameLayout root holding back and light image buttons, a tip label and
 * a ZXingView scanner from the bingoogolapple QR library. Callers inflate through inflate, which
 * always delegates to bind, or pass an existing view to bind. bind checks the four children in a
 * fixed order and throws naming the first one absent, so a returned binding has no null fields.
 */
package com.callenix.gamematch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.callenix.gamematch.R;

/** Binding class for layout/layout_scan. */
@SuppressWarnings("unchecked")
public final class LayoutScanBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView lightButton;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final ZXingView scannerView;

  private LayoutScanBinding(@NonNull FrameLayout rootView, @NonNull ImageView backButton,
      @NonNull ImageView lightButton, @NonNull TextView tipText, @NonNull ZXingView scannerView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.lightButton = lightButton;
    this.tipText = tipText;
    this.scannerView = scannerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets parent size the layout; it is added to parent
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutScanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Because id is updated before each lookup, the ID left in it after a break is the view that
    // was not found; e.g. if only tipText is absent, the message names tipText's ID.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.lightButton;
      ImageView lightButton = rootView.findViewById(id);
      if (lightButton == null) {
        break missingId;
      }

      id = R.id.tipText;
      TextView tipText = rootView.findViewById(id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.scannerView;
      // findViewById casts to whatever type is assigned, so a view under scannerView that is not a
      // ZXingView throws ClassCastException here rather than taking the missing-ID path.
      ZXingView scannerView = rootView.findViewById(id);
      if (scannerView == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws.
      return new LayoutScanBinding((FrameLayout) rootView, backButton, lightButton, tipText,
          scannerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
