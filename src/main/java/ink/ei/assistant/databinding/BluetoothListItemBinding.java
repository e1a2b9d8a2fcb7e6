/*
 * Inflates or attaches to bluetooth_list_item and binds its one required child, the name TextView,
 * to a final field. bind is the only route to the private constructor, so an instance always holds
 * a non-null name. If that id is absent, binding throws a NullPointerException naming it.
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
 * Binding for bluetooth_list_item, one found device in BindDeviceActivity's list: its name.
 */
public final class BluetoothListItemBinding implements ViewBinding {
  /**
   * Root, narrowed to LinearLayout by the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView name;

  private BluetoothListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView name) {
    this.rootView = rootView;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BluetoothListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row gets no LayoutParams and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BluetoothListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed, so inflate returns the row's own root, and parent only supplies
    // LayoutParams. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.bluetooth_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BluetoothListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The first lookup that returns null leaves this block with id still set to that view.
    missingId: {
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded.
      return new BluetoothListItemBinding((LinearLayout) rootView, name);
    }
    // Converts the one possible failing id into a name of the form package:id/name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
