/*
 * Inflates or attaches to the add_step view tree, whose root is a FrameLayout, and exposes its
 * eighteen required descendants as final public fields. The lookups search the whole tree under
 * the root, so the two containers and the views nested in either of them are bound side by side on
 * the same object. Every path ends in bind, the only caller of the private constructor, so an
 * instance never holds a null view. The first lookup that finds nothing ends binding with a
 * NullPointerException naming that id.
 */
package ink.ei.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ink.ei.assistant.R;

/**
 * Binding for add_step: the step's note and position (add_step_layout), then the confirmation
 * of where it goes (confirm_layout).
 */
public final class AddStepBinding implements ViewBinding {
  /**
   * Root view, narrowed to FrameLayout by the cast in bind and returned by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Bound as a container in its own right. Views inside it are separate lookups, so both the
   * container's id and each child's id must be present.
   */
  @NonNull
  public final LinearLayout addStepLayout;

  /**
   * Each RadioButton is a separate required lookup that is not derived from radioGroup. Removing
   * any one of these ids from the layout breaks binding, even if the group itself remains.
   */
  @NonNull
  public final RadioButton afterCheck;

  @NonNull
  public final RadioButton afterNoCheck;

  @NonNull
  public final ImageView back;

  /**
   * A distinct id from back; bind requires both ImageViews.
   */
  @NonNull
  public final ImageView back2;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView complete;

  @NonNull
  public final TextView confirm;

  /**
   * Like addStepLayout, this is required as a container, and its children are looked up
   * separately.
   */
  @NonNull
  public final LinearLayout confirmLayout;

  @NonNull
  public final TextView deleteText;

  @NonNull
  public final TextView flow1;

  @NonNull
  public final TextView flow2;

  @NonNull
  public final TextView flow3;

  @NonNull
  public final EditText inputDesc;

  @NonNull
  public final Spinner positionSpinner;

  @NonNull
  public final RadioButton preCheck;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TextView textView42;

  /**
   * Private, so the only caller is bind, and only once every argument is known to be non-null.
   */
  private AddStepBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout addStepLayout,
      @NonNull RadioButton afterCheck, @NonNull RadioButton afterNoCheck, @NonNull ImageView back,
      @NonNull ImageView back2, @NonNull TextView cancel, @NonNull TextView complete,
      @NonNull TextView confirm, @NonNull LinearLayout confirmLayout, @NonNull TextView deleteText,
      @NonNull TextView flow1, @NonNull TextView flow2, @NonNull TextView flow3,
      @NonNull EditText inputDesc, @NonNull Spinner positionSpinner, @NonNull RadioButton preCheck,
      @NonNull RadioGroup radioGroup, @NonNull TextView textView42) {
    this.rootView = rootView;
    this.addStepLayout = addStepLayout;
    this.afterCheck = afterCheck;
    this.afterNoCheck = afterNoCheck;
    this.back = back;
    this.back2 = back2;
    this.cancel = cancel;
    this.complete = complete;
    this.confirm = confirm;
    this.confirmLayout = confirmLayout;
    this.deleteText = deleteText;
    this.flow1 = flow1;
    this.flow2 = flow2;
    this.flow3 = flow3;
    this.inputDesc = inputDesc;
    this.positionSpinner = positionSpinner;
    this.preCheck = preCheck;
    this.radioGroup = radioGroup;
    this.textView42 = textView42;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddStepBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root takes no LayoutParams from a container and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed, so the inflater uses parent only for LayoutParams and returns the
    // layout's own root. With true it would return parent, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.add_step, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddStepBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Ids are checked alphabetically, with textView42 last, and only the first absent one is
    // reported. For example, if back2 and flow3 are both missing, the block is left at back2 and
    // the message names back2 alone.
    missingId: {
      id = R.id.add_step_layout;
      LinearLayout addStepLayout = ViewBindings.findChildViewById(rootView, id);
      if (addStepLayout == null) {
        break missingId;
      }

      id = R.id.after_check;
      RadioButton afterCheck = ViewBindings.findChildViewById(rootView, id);
      if (afterCheck == null) {
        break missingId;
      }

      id = R.id.after_no_check;
      RadioButton afterNoCheck = ViewBindings.findChildViewById(rootView, id);
      if (afterNoCheck == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.back2;
      ImageView back2 = ViewBindings.findChildViewById(rootView, id);
      if (back2 == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.complete;
      TextView complete = ViewBindings.findChildViewById(rootView, id);
      if (complete == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.confirm_layout;
      LinearLayout confirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmLayout == null) {
        break missingId;
      }

      id = R.id.delete_text;
      TextView deleteText = ViewBindings.findChildViewById(rootView, id);
      if (deleteText == null) {
        break missingId;
      }

      id = R.id.flow1;
      TextView flow1 = ViewBindings.findChildViewById(rootView, id);
      if (flow1 == null) {
        break missingId;
      }

      id = R.id.flow2;
      TextView flow2 = ViewBindings.findChildViewById(rootView, id);
      if (flow2 == null) {
        break missingId;
      }

      id = R.id.flow3;
      TextView flow3 = ViewBindings.findChildViewById(rootView, id);
      if (flow3 == null) {
        break missingId;
      }

      id = R.id.input_desc;
      EditText inputDesc = ViewBindings.findChildViewById(rootView, id);
      if (inputDesc == null) {
        break missingId;
      }

      id = R.id.position_spinner;
      Spinner positionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (positionSpinner == null) {
        break missingId;
      }

      id = R.id.pre_check;
      RadioButton preCheck = ViewBindings.findChildViewById(rootView, id);
      if (preCheck == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.textView42;
      TextView textView42 = ViewBindings.findChildViewById(rootView, id);
      if (textView42 == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded. The cast throws ClassCastException if
      // the root is not a FrameLayout.
      return new AddStepBinding((FrameLayout) rootView, addStepLayout, afterCheck, afterNoCheck,
          back, back2, cancel, complete, confirm, confirmLayout, deleteText, flow1, flow2, flow3,
          inputDesc, positionSpinner, preCheck, radioGroup, textView42);
    }
    // For a missing radio_group, the message is "Missing required view with ID: " followed by a
    // name of the form package:id/radio_group.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
