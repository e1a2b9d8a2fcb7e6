/*
 * Wraps one inflated preset_item_layout row and exposes its single text view. The inflate
 * overloads build the row from the layout and pass the root to bind, and bind alone can wrap a row
 * view that already exists. When textView is absent, bind throws a NullPointerException naming it
 * instead of returning a partial binding.
 */
package ink.ei.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ink.ei.assistant.R;

/**
 * Binding for preset_item_layout, one row of PresetAdapter. The root is a plain wrapper, and the
 * row content is textView.
 */
public final class PresetItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textView;

  private PresetItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PresetItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent here, so the row gets layout params only once a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PresetItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the row's own LinearLayout root and not the
    // parent, which bind requires.
    View root = inflater.inflate(R.layout.preset_item_layout, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresetItemLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The first lookup that returns null leaves this block with id still set to that view.
    missingId: {
      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast fails if the root is not a LinearLayout.
      return new PresetItemLayoutBinding((LinearLayout) rootView, textView);
    }
    // getResourceName gives a readable package:id/name string for the one id that can fail here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
