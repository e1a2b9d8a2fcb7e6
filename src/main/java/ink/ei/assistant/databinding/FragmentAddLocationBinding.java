/*
 * Inflates or attaches to the fragment_add_location view tree and binds its eleven required
 * descendants, including both the point and name choices and their inputs, to final public fields.
 * Either inflate overload ends in bind, which is the only caller of the private constructor.
 * Because of that, a returned binding never holds a null view. When a lookup finds nothing, bind
 * stops there and throws a NullPointerException carrying that view's resource name.
 */
package ink.ei.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ink.ei.assistant.R;

/**
 * Binding for fragment_add_location: a point tapped on the screenshot (image), or a name and
 * the text to find (name_layout).
 */
public final class FragmentAddLocationBinding implements ViewBinding {
  /**
   * Root view, narrowed to LinearLayout by the cast in bind and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  /**
   * byName and byPoint are separate required lookups, and bind reads neither one's checked state.
   */
  @NonNull
  public final RadioButton byName;

  @NonNull
  public final RadioButton byPoint;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final TextView coord;

  /**
   * data and name are both EditTexts under different ids, and each must exist for binding to
   * succeed.
   */
  @NonNull
  public final EditText data;

  @NonNull
  public final TextView deleteText;

  @NonNull
  public final ImageView image;

  @NonNull
  public final EditText name;

  /**
   * Bound as a container. The name EditText is looked up on its own, so it binds wherever it sits
   * under the root.
   */
  @NonNull
  public final LinearLayout nameLayout;

  /**
   * Private, so instances come only from bind, after each argument has been checked against null.
   */
  private FragmentAddLocationBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull RadioButton byName, @NonNull RadioButton byPoint, @NonNull TextView cancel,
      @NonNull TextView confirm, @NonNull TextView coord, @NonNull EditText data,
      @NonNull TextView deleteText, @NonNull ImageView image, @NonNull EditText name,
      @NonNull LinearLayout nameLayout) {
    this.rootView = rootView;
    this.back = back;
    this.byName = byName;
    this.byPoint = byPoint;
    this.cancel = cancel;
    this.confirm = confirm;
    this.coord = coord;
    this.data = data;
    this.deleteText = deleteText;
    this.image = image;
    this.name = name;
    this.nameLayout = nameLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed, so inflate returns the layout's own root rather than parent, which
    // is what bind must search under.
    View root = inflater.inflate(R.layout.fragment_add_location, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddLocationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Ids are checked alphabetically and only the first missing one is named. For example, if
    // coord and image are both absent, the block is left at coord with id still holding
    // R.id.coord.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.by_name;
      RadioButton byName = ViewBindings.findChildViewById(rootView, id);
      if (byName == null) {
        break missingId;
      }

      id = R.id.by_point;
      RadioButton byPoint = ViewBindings.findChildViewById(rootView, id);
      if (byPoint == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.coord;
      TextView coord = ViewBindings.findChildViewById(rootView, id);
      if (coord == null) {
        break missingId;
      }

      id = R.id.data;
      EditText data = ViewBindings.findChildViewById(rootView, id);
      if (data == null) {
        break missingId;
      }

      id = R.id.delete_text;
      TextView deleteText = ViewBindings.findChildViewById(rootView, id);
      if (deleteText == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_layout;
      LinearLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned a view. The cast throws ClassCastException
      // if the root is not a LinearLayout.
      return new FragmentAddLocationBinding((LinearLayout) rootView, back, byName, byPoint, cancel,
          confirm, coord, data, deleteText, image, name, nameLayout);
    }
    // For a missing name_layout, the message reads "Missing required view with ID: " followed by a
    // name of the form package:id/name_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
