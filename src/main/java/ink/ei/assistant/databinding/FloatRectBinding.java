/*
 * Binds the float_rect layout, whose only bound view is its root, so bind does no lookups and
 * floatingLayout is the root itself.
 */
package ink.ei.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ink.ei.assistant.R;

public final class FloatRectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout floatingLayout;

  private FloatRectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout floatingLayout) {
    this.rootView = rootView;
    this.floatingLayout = floatingLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatRectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatRectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.float_rect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatRectBinding bind(@NonNull View rootView) {
    // The only failure path besides the cast below, because there are no child lookups that could
    // report a missing id.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a ConstraintLayout. floatingLayout and
    // getRoot end up as the same object.
    ConstraintLayout floatingLayout = (ConstraintLayout) rootView;

    return new FloatRectBinding((ConstraintLayout) rootView, floatingLayout);
  }
}
