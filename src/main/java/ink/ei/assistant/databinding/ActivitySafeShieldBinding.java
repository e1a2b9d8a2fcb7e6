/*
 * Connects the activity to R.layout.activity_safe_shield through fifteen typed view fields under a
 * ConstraintLayout root. inflate creates the tree and passes its root to bind. bind resolves every
 * id in alphabetical order, then either builds the binding or throws a NullPointerException
 * carrying the missing id's resource name, so no field of a returned binding is ever null. The
 * three scan layouts and the five scan images are separate fields, each with its own id.
 */
package ink.ei.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ink.ei.assistant.R;

/**
 * Binding for activity_safe_shield. startScanLayout, scanningLayout and scanCompleteLayout fill
 * the same area below the title bar; only startScanLayout is visible after inflation.
 */
public final class ActivitySafeShieldBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. Every other field is a descendant found by
   * bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final TextView cancelScan;

  /**
   * A TextView bound to R.id.progress, so whatever progress the activity shows here is text.
   */
  @NonNull
  public final TextView progress;

  @NonNull
  public final TextView rescan;

  @NonNull
  public final TextView scan;

  @NonNull
  public final LinearLayout scanCompleteLayout;

  /**
   * scanImage1 to scanImage5 map to R.id.scan_image1 to scan_image5 and are found in that order.
   */
  @NonNull
  public final ImageView scanImage1;

  @NonNull
  public final ImageView scanImage2;

  @NonNull
  public final ImageView scanImage3;

  @NonNull
  public final ImageView scanImage4;

  @NonNull
  public final ImageView scanImage5;

  @NonNull
  public final TextView scanTime;

  @NonNull
  public final LinearLayout scanningLayout;

  @NonNull
  public final LinearLayout startScanLayout;

  @NonNull
  public final TextView toTask;

  /**
   * Private: only bind creates instances, after confirming that each view exists.
   */
  private ActivitySafeShieldBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backIcon,
      @NonNull TextView cancelScan, @NonNull TextView progress, @NonNull TextView rescan,
      @NonNull TextView scan, @NonNull LinearLayout scanCompleteLayout,
      @NonNull ImageView scanImage1, @NonNull ImageView scanImage2, @NonNull ImageView scanImage3,
      @NonNull ImageView scanImage4, @NonNull ImageView scanImage5, @NonNull TextView scanTime,
      @NonNull LinearLayout scanningLayout, @NonNull LinearLayout startScanLayout,
      @NonNull TextView toTask) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.cancelScan = cancelScan;
    this.progress = progress;
    this.rescan = rescan;
    this.scan = scan;
    this.scanCompleteLayout = scanCompleteLayout;
    this.scanImage1 = scanImage1;
    this.scanImage2 = scanImage2;
    this.scanImage3 = scanImage3;
    this.scanImage4 = scanImage4;
    this.scanImage5 = scanImage5;
    this.scanTime = scanTime;
    this.scanningLayout = scanningLayout;
    this.startScanLayout = startScanLayout;
    this.toTask = toTask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySafeShieldBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflate(inflater, null, false). The detached root gets no LayoutParams from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySafeShieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, and parent only lets the inflater build the root's LayoutParams.
    // The explicit addView below attaches the root, and throws NullPointerException if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_safe_shield, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySafeShieldBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The first lookup that returns null leaves this block with id still set to that view.
    missingId: {
      // back_icon sorts first among the ids, so it is checked first and is the one reported when
      // several views are missing.
      id = R.id.back_icon;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.cancel_scan;
      TextView cancelScan = ViewBindings.findChildViewById(rootView, id);
      if (cancelScan == null) {
        break missingId;
      }

      id = R.id.progress;
      TextView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rescan;
      TextView rescan = ViewBindings.findChildViewById(rootView, id);
      if (rescan == null) {
        break missingId;
      }

      id = R.id.scan;
      TextView scan = ViewBindings.findChildViewById(rootView, id);
      if (scan == null) {
        break missingId;
      }

      id = R.id.scan_complete_layout;
      LinearLayout scanCompleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanCompleteLayout == null) {
        break missingId;
      }

      id = R.id.scan_image1;
      ImageView scanImage1 = ViewBindings.findChildViewById(rootView, id);
      if (scanImage1 == null) {
        break missingId;
      }

      id = R.id.scan_image2;
      ImageView scanImage2 = ViewBindings.findChildViewById(rootView, id);
      if (scanImage2 == null) {
        break missingId;
      }

      id = R.id.scan_image3;
      ImageView scanImage3 = ViewBindings.findChildViewById(rootView, id);
      if (scanImage3 == null) {
        break missingId;
      }

      id = R.id.scan_image4;
      ImageView scanImage4 = ViewBindings.findChildViewById(rootView, id);
      if (scanImage4 == null) {
        break missingId;
      }

      // A layout holding scan_image1 to scan_image4 but no scan_image5 passes the four earlier
      // checks and breaks here, so the error names scan_image5.
      id = R.id.scan_image5;
      ImageView scanImage5 = ViewBindings.findChildViewById(rootView, id);
      if (scanImage5 == null) {
        break missingId;
      }

      id = R.id.scan_time;
      TextView scanTime = ViewBindings.findChildViewById(rootView, id);
      if (scanTime == null) {
        break missingId;
      }

      id = R.id.scanning_layout;
      LinearLayout scanningLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanningLayout == null) {
        break missingId;
      }

      // start_scan_layout is checked near the end because lookups follow id order, not screen
      // order.
      id = R.id.start_scan_layout;
      LinearLayout startScanLayout = ViewBindings.findChildViewById(rootView, id);
      if (startScanLayout == null) {
        break missingId;
      }

      id = R.id.to_task;
      TextView toTask = ViewBindings.findChildViewById(rootView, id);
      if (toTask == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast fails if the root is not a
      // ConstraintLayout.
      return new ActivitySafeShieldBinding((ConstraintLayout) rootView, backIcon, cancelScan,
          progress, rescan, scan, scanCompleteLayout, scanImage1, scanImage2, scanImage3,
          scanImage4, scanImage5, scanTime, scanningLayout, startScanLayout, toTask);
    }
    // Reached only via break. getResourceName renders the failing id in its package:type/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned; the first missing view ends bind with this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
