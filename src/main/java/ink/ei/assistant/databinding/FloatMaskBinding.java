/*
 * Binds the float_mask layout to typed fields, using the same inflate-then-bind flow as float_app.
 * bind looks up six child views and reuses the root itself for floatingLayout, so that field and
 * getRoot return the same object.
 */
package ink.ei.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ink.ei.assistant.R;

public final class FloatMaskBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final TextView endWork;

  /**
   * The same object as rootView, not a separate child, so changes to it act on the whole layout.
   */
  @NonNull
  public final ConstraintLayout floatingLayout;

  @NonNull
  public final ConstraintLayout floatingLayout1;

  @NonNull
  public final ImageView loadingImage;

  @NonNull
  public final ImageView redPacket;

  @NonNull
  public final TextView textView;

  private FloatMaskBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout2, @NonNull TextView endWork,
      @NonNull ConstraintLayout floatingLayout, @NonNull ConstraintLayout floatingLayout1,
      @NonNull ImageView loadingImage, @NonNull ImageView redPacket, @NonNull TextView textView) {
    this.rootView = rootView;
    this.constraintLayout2 = constraintLayout2;
    this.endWork = endWork;
    this.floatingLayout = floatingLayout;
    this.floatingLayout1 = floatingLayout1;
    this.loadingImage = loadingImage;
    this.redPacket = redPacket;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatMaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true. Inflation itself never attaches, so bind
   * always receives a detached root.
   */
  @NonNull
  public static FloatMaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.float_mask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatMaskBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup jumps out of this block to the error path, with id naming the view that was
    // not found.
    missingId: {
      id = R.id.constraintLayout2;
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = R.id.end_work;
      TextView endWork = ViewBindings.findChildViewById(rootView, id);
      if (endWork == null) {
        break missingId;
      }

      // Taken from the root by a cast instead of a lookup, because findChildViewById searches only
      // the root's descendants. This step cannot break out, and a root that is not a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout floatingLayout = (ConstraintLayout) rootView;

      id = R.id.floating_layout1;
      ConstraintLayout floatingLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (floatingLayout1 == null) {
        break missingId;
      }

      id = R.id.loading_image;
      ImageView loadingImage = ViewBindings.findChildViewById(rootView, id);
      if (loadingImage == null) {
        break missingId;
      }

      id = R.id.red_packet;
      ImageView redPacket = ViewBindings.findChildViewById(rootView, id);
      if (redPacket == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new FloatMaskBinding((ConstraintLayout) rootView, constraintLayout2, endWork,
          floatingLayout, floatingLayout1, loadingImage, redPacket, textView);
    }
    // For example, a missing loading_image view produces 'Missing required view with ID:
    // ink.ei.assistant:id/loading_image'.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
