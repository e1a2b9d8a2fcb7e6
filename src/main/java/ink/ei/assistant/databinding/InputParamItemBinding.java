/*
 * Wraps one inflated input_param_item row and exposes its two spinners, one for the parameter name
 * and one for its type. inflate builds the row from the layout and hands its root to bind, while
 * bind can also attach to a row view that already exists, such as a recycled one. bind fails fast
 * with the name of the first absent spinner, so the adapter never receives a half-built row.
 */
package ink.ei.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ink.ei.assistant.R;

/**
 * Binding for input_param_item, one row of InputAdapter: a parameter name and its type.
 */
public final class InputParamItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner nameSpinner;

  @NonNull
  public final Spinner typeSpinner;

  private InputParamItemBinding(@NonNull LinearLayout rootView, @NonNull Spinner nameSpinner,
      @NonNull Spinner typeSpinner) {
    this.rootView = rootView;
    this.nameSpinner = nameSpinner;
    this.typeSpinner = typeSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputParamItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent here, so the row's layout params are resolved only when a list or another
    // container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputParamItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the row's own root. The parent, when
    // given, only resolves layout params.
    View root = inflater.inflate(R.layout.input_param_item, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputParamItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The first lookup that returns null leaves this block with id still set to that view.
    missingId: {
      id = R.id.name_spinner;
      Spinner nameSpinner = ViewBindings.findChildViewById(rootView, id);
      if (nameSpinner == null) {
        break missingId;
      }

      id = R.id.type_spinner;
      Spinner typeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (typeSpinner == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast fails if the root is not a LinearLayout.
      return new InputParamItemBinding((LinearLayout) rootView, nameSpinner, typeSpinner);
    }
    // getResourceName turns the failing id into a readable package:id/name string. The name
    // spinner is checked first, so it is the one reported when both are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
