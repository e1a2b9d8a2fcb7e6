/*
 * Wraps an inflated show_full_image view tree and exposes the image view and its previous, next
 * and upload texts. The inflate overloads build the layout and pass its root to bind, and bind can
 * also wrap a view that already holds this layout. Every child is required: bind stops at the
 * first absent one and throws with its resource name, so an instance never holds a null field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ink.ei.assistant.R;

/**
 * Binding for show_full_image: a page screenshot at full size with previous, next and upload.
 */
public final class ShowFullImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView fullImage;

  @NonNull
  public final TextView next;

  @NonNull
  public final TextView previous;

  @NonNull
  public final TextView upload;

  private ShowFullImageBinding(@NonNull LinearLayout rootView, @NonNull ImageView fullImage,
      @NonNull TextView next, @NonNull TextView previous, @NonNull TextView upload) {
    this.rootView = rootView;
    this.fullImage = fullImage;
    this.next = next;
    this.previous = previous;
    this.upload = upload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShowFullImageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent here, so the root's layout params are resolved only when it is later added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowFullImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching happens afterwards so that bind
    // receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.show_full_image, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowFullImageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Checked in the order full_image, next, previous, upload. With both next and upload absent,
    // the message names next.
    missingId: {
      id = R.id.full_image;
      ImageView fullImage = ViewBindings.findChildViewById(rootView, id);
      if (fullImage == null) {
        break missingId;
      }

      id = R.id.next;
      TextView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.previous;
      TextView previous = ViewBindings.findChildViewById(rootView, id);
      if (previous == null) {
        break missingId;
      }

      id = R.id.upload;
      TextView upload = ViewBindings.findChildViewById(rootView, id);
      if (upload == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ShowFullImageBinding((LinearLayout) rootView, fullImage, next, previous, upload);
    }
    // Reached only through a break, so id holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
