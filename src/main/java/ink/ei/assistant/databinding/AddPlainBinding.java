/*
 * Inflates or attaches to the add_plain view tree and gathers its thirteen required child views
 * into final public fields, each typed as the layout declares it. Both inflate overloads end in
 * bind, and bind is the only caller of the private constructor, so every instance holds a full set
 * of non-null views. The lookups run in a fixed order and stop at the first one that finds
 * nothing. That view's id is then turned into its resource name and thrown in a
 * NullPointerException, so no partial binding is ever returned.
 */
package ink.ei.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ink.ei.assistant.R;
import ink.ei.assistant.view.MyListView;

/**
 * Binding for add_plain, the editor shared by the operations whose object holds plain values:
 * two inputs with their preset buttons, a choice, a variable name and the API parameters.
 */
public final class AddPlainBinding implements ViewBinding {
  /**
   * The layout's top-level view, narrowed to LinearLayout by the cast in bind and handed out only
   * through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addParam;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final Spinner choice;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final TextView deleteText;

  /**
   * Typed as MyListView. Because the lookup's generic result is checked when it is assigned, a
   * view of another class under params makes bind throw ClassCastException rather than return.
   */
  @NonNull
  public final MyListView params;

  @NonNull
  public final TextView presetA;

  @NonNull
  public final TextView presetB;

  @NonNull
  public final EditText saveKey;

  @NonNull
  public final TextView title;

  @NonNull
  public final EditText valueA;

  @NonNull
  public final EditText valueB;

  /**
   * Private, so instances come only from bind, after every argument has been checked against null.
   */
  private AddPlainBinding(@NonNull LinearLayout rootView, @NonNull TextView addParam,
      @NonNull ImageView back, @NonNull TextView cancel, @NonNull Spinner choice,
      @NonNull TextView confirm, @NonNull TextView deleteText, @NonNull MyListView params,
      @NonNull TextView presetA, @NonNull TextView presetB, @NonNull EditText saveKey,
      @NonNull TextView title, @NonNull EditText valueA, @NonNull EditText valueB) {
    this.rootView = rootView;
    this.addParam = addParam;
    this.back = back;
    this.cancel = cancel;
    this.choice = choice;
    this.confirm = confirm;
    this.deleteText = deleteText;
    this.params = params;
    this.presetA = presetA;
    this.presetB = presetB;
    this.saveKey = saveKey;
    this.title = title;
    this.valueA = valueA;
    this.valueB = valueB;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddPlainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddPlainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed here, so the inflater only uses parent to build the root's
    // LayoutParams. Passing true would make inflate return parent instead of the layout's root,
    // and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.add_plain, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true. The single-argument inflate never
      // takes this branch.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddPlainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups follow the ids in alphabetical order, and only the first missing one is named. For
    // example, if preset_a and title are both absent, the block is left at preset_a and title is
    // never checked.
    missingId: {
      id = R.id.add_param;
      TextView addParam = ViewBindings.findChildViewById(rootView, id);
      if (addParam == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.choice;
      Spinner choice = ViewBindings.findChildViewById(rootView, id);
      if (choice == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.delete_text;
      TextView deleteText = ViewBindings.findChildViewById(rootView, id);
      if (deleteText == null) {
        break missingId;
      }

      id = R.id.params;
      MyListView params = ViewBindings.findChildViewById(rootView, id);
      if (params == null) {
        break missingId;
      }

      id = R.id.preset_a;
      TextView presetA = ViewBindings.findChildViewById(rootView, id);
      if (presetA == null) {
        break missingId;
      }

      id = R.id.preset_b;
      TextView presetB = ViewBindings.findChildViewById(rootView, id);
      if (presetB == null) {
        break missingId;
      }

      id = R.id.save_key;
      EditText saveKey = ViewBindings.findChildViewById(rootView, id);
      if (saveKey == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.value_a;
      EditText valueA = ViewBindings.findChildViewById(rootView, id);
      if (valueA == null) {
        break missingId;
      }

      id = R.id.value_b;
      EditText valueB = ViewBindings.findChildViewById(rootView, id);
      if (valueB == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned a view. The cast throws ClassCastException
      // if the root is not a LinearLayout.
      return new AddPlainBinding((LinearLayout) rootView, addParam, back, cancel, choice, confirm,
          deleteText, params, presetA, presetB, saveKey, title, valueA, valueB);
    }
    // getResourceName turns the int id into a readable name. For a missing value_b, the message is
    // "Missing required view with ID: " followed by a name of the form package:id/value_b.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
