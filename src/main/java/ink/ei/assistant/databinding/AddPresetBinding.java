/*
 * Binds the views of the add_preset layout to typed fields, so callers can reach them without
 * repeated lookups. Both inflate methods build the view tree from R.layout.add_preset and hand its
 * root to bind. bind looks up thirty-eight child views by id and calls the private constructor
 * only once every lookup has succeeded, so each public field of a built instance holds a real
 * view. bind can also be used alone on a tree inflated elsewhere, as long as a ConstraintLayout
 * sits at its top; getRoot returns that view.
 */
package ink.ei.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ink.ei.assistant.R;

public final class AddPresetBinding implements ViewBinding {
  /**
   * The top-level view of the layout, kept private and exposed only through getRoot; bind casts
   * the view it is given to this type only after all child lookups pass.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is final and set once in the constructor, and its type must match the
   * widget class found under its id: a child of another class under the same id makes the
   * assignment inside bind throw ClassCastException.
   */
  @NonNull
  public final ScrollView addNewLayout;

  @NonNull
  public final TextView addNewValue;

  @NonNull
  public final ConstraintLayout addNewValueLayout;

  @NonNull
  public final TextView addNewVar;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView back1;

  @NonNull
  public final TextView cancel1;

  @NonNull
  public final ImageView closeNew;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final TextView confirm1;

  @NonNull
  public final ConstraintLayout constraintLayout15;

  @NonNull
  public final TextView edit;

  @NonNull
  public final CheckBox hasDefault;

  /**
   * loop, random, no, yes, userSetting and userSetting3 are independent RadioButton fields here;
   * this class keeps no link between them and radioGroup3, radioGroup4 or radioGroup5, so any
   * grouping or checked state comes from the view tree alone.
   */
  @NonNull
  public final RadioButton loop;

  @NonNull
  public final TextView newText;

  @NonNull
  public final ListView newVarList;

  @NonNull
  public final RadioButton no;

  @NonNull
  public final RadioGroup radioGroup3;

  @NonNull
  public final RadioGroup radioGroup4;

  @NonNull
  public final RadioGroup radioGroup5;

  @NonNull
  public final RadioButton random;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final RelativeLayout relativeLayout1;

  @NonNull
  public final EditText search;

  @NonNull
  public final Space space;

  @NonNull
  public final TextView textView42;

  @NonNull
  public final TextView textView43;

  @NonNull
  public final TextView textView86;

  @NonNull
  public final TextView textView87;

  @NonNull
  public final TextView textView89;

  @NonNull
  public final RadioButton userSetting;

  @NonNull
  public final RadioButton userSetting3;

  @NonNull
  public final EditText valueEdit;

  @NonNull
  public final ListView varList;

  @NonNull
  public final EditText varMark;

  @NonNull
  public final EditText varName;

  @NonNull
  public final EditText varTip;

  @NonNull
  public final RadioButton yes;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null;
   * the constructor itself only stores the references and checks nothing.
   */
  private AddPresetBinding(@NonNull ConstraintLayout rootView, @NonNull ScrollView addNewLayout,
      @NonNull TextView addNewValue, @NonNull ConstraintLayout addNewValueLayout,
      @NonNull TextView addNewVar, @NonNull ImageView back, @NonNull ImageView back1,
      @NonNull TextView cancel1, @NonNull ImageView closeNew, @NonNull TextView confirm,
      @NonNull TextView confirm1, @NonNull ConstraintLayout constraintLayout15,
      @NonNull TextView edit, @NonNull CheckBox hasDefault, @NonNull RadioButton loop,
      @NonNull TextView newText, @NonNull ListView newVarList, @NonNull RadioButton no,
      @NonNull RadioGroup radioGroup3, @NonNull RadioGroup radioGroup4,
      @NonNull RadioGroup radioGroup5, @NonNull RadioButton random,
      @NonNull RelativeLayout relativeLayout, @NonNull RelativeLayout relativeLayout1,
      @NonNull EditText search, @NonNull Space space, @NonNull TextView textView42,
      @NonNull TextView textView43, @NonNull TextView textView86, @NonNull TextView textView87,
      @NonNull TextView textView89, @NonNull RadioButton userSetting,
      @NonNull RadioButton userSetting3, @NonNull EditText valueEdit, @NonNull ListView varList,
      @NonNull EditText varMark, @NonNull EditText varName, @NonNull EditText varTip,
      @NonNull RadioButton yes) {
    this.rootView = rootView;
    this.addNewLayout = addNewLayout;
    this.addNewValue = addNewValue;
    this.addNewValueLayout = addNewValueLayout;
    this.addNewVar = addNewVar;
    this.back = back;
    this.back1 = back1;
    this.cancel1 = cancel1;
    this.closeNew = closeNew;
    this.confirm = confirm;
    this.confirm1 = confirm1;
    this.constraintLayout15 = constraintLayout15;
    this.edit = edit;
    this.hasDefault = hasDefault;
    this.loop = loop;
    this.newText = newText;
    this.newVarList = newVarList;
    this.no = no;
    this.radioGroup3 = radioGroup3;
    this.radioGroup4 = radioGroup4;
    this.radioGroup5 = radioGroup5;
    this.random = random;
    this.relativeLayout = relativeLayout;
    this.relativeLayout1 = relativeLayout1;
    this.search = search;
    this.space = space;
    this.textView42 = textView42;
    this.textView43 = textView43;
    this.textView86 = textView86;
    this.textView87 = textView87;
    this.textView89 = textView89;
    this.userSetting = userSetting;
    this.userSetting3 = userSetting3;
    this.valueEdit = valueEdit;
    this.varList = varList;
    this.varMark = varMark;
    this.varName = varName;
    this.varTip = varTip;
    this.yes = yes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the very view that was passed to bind, so the binding and that view tree share one
    // lifetime.
    return rootView;
  }

  @NonNull
  public static AddPresetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_* attributes get no layout params from a
    // container and the root is attached nowhere; the caller must add getRoot to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddPresetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true, while parent is
    // still passed so that the root's layout params are generated from it. Attaching by hand below
    // means bind always receives the inflated root itself, whereas inflating with attach set to
    // true would return the parent instead.
    View root = inflater.inflate(R.layout.add_preset, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddPresetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labeled block acts as a jump to the error path: a failed lookup breaks out with id still
    // holding that lookup's id, so the code after the block runs only when a view is missing.
    // Lookups run in alphabetical order of field name, so when several views are missing only the
    // first in that order is reported. Example: if new_var_list is absent, the checks through
    // new_text pass, id becomes R.id.new_var_list, the break skips the constructor call, and the
    // exception names new_var_list.
    missingId: {
      id = R.id.add_new_layout;
      // findChildViewById searches the descendants of rootView and returns null when no descendant
      // has the id; that null is the only failure these checks catch.
      ScrollView addNewLayout = ViewBindings.findChildViewById(rootView, id);
      if (addNewLayout == null) {
        break missingId;
      }

      id = R.id.add_new_value;
      TextView addNewValue = ViewBindings.findChildViewById(rootView, id);
      if (addNewValue == null) {
        break missingId;
      }

      id = R.id.add_new_value_layout;
      ConstraintLayout addNewValueLayout = ViewBindings.findChildViewById(rootView, id);
      if (addNewValueLayout == null) {
        break missingId;
      }

      id = R.id.add_new_var;
      TextView addNewVar = ViewBindings.findChildViewById(rootView, id);
      if (addNewVar == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.back1;
      ImageView back1 = ViewBindings.findChildViewById(rootView, id);
      if (back1 == null) {
        break missingId;
      }

      id = R.id.cancel1;
      TextView cancel1 = ViewBindings.findChildViewById(rootView, id);
      if (cancel1 == null) {
        break missingId;
      }

      id = R.id.close_new;
      ImageView closeNew = ViewBindings.findChildViewById(rootView, id);
      if (closeNew == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.confirm1;
      TextView confirm1 = ViewBindings.findChildViewById(rootView, id);
      if (confirm1 == null) {
        break missingId;
      }

      id = R.id.constraintLayout15;
      ConstraintLayout constraintLayout15 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout15 == null) {
        break missingId;
      }

      id = R.id.edit;
      TextView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.has_default;
      CheckBox hasDefault = ViewBindings.findChildViewById(rootView, id);
      if (hasDefault == null) {
        break missingId;
      }

      id = R.id.loop;
      RadioButton loop = ViewBindings.findChildViewById(rootView, id);
      if (loop == null) {
        break missingId;
      }

      id = R.id.new_text;
      TextView newText = ViewBindings.findChildViewById(rootView, id);
      if (newText == null) {
        break missingId;
      }

      id = R.id.new_var_list;
      ListView newVarList = ViewBindings.findChildViewById(rootView, id);
      if (newVarList == null) {
        break missingId;
      }

      id = R.id.no;
      RadioButton no = ViewBindings.findChildViewById(rootView, id);
      if (no == null) {
        break missingId;
      }

      id = R.id.radioGroup3;
      RadioGroup radioGroup3 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup3 == null) {
        break missingId;
      }

      id = R.id.radioGroup4;
      RadioGroup radioGroup4 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup4 == null) {
        break missingId;
      }

      id = R.id.radioGroup5;
      RadioGroup radioGroup5 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup5 == null) {
        break missingId;
      }

      id = R.id.random;
      RadioButton random = ViewBindings.findChildViewById(rootView, id);
      if (random == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.relativeLayout1;
      RelativeLayout relativeLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout1 == null) {
        break missingId;
      }

      id = R.id.search;
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      // Even a Space, which draws nothing, is required, so removing it from the layout makes bind
      // throw.
      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.textView42;
      TextView textView42 = ViewBindings.findChildViewById(rootView, id);
      if (textView42 == null) {
        break missingId;
      }

      id = R.id.textView43;
      TextView textView43 = ViewBindings.findChildViewById(rootView, id);
      if (textView43 == null) {
        break missingId;
      }

      id = R.id.textView86;
      TextView textView86 = ViewBindings.findChildViewById(rootView, id);
      if (textView86 == null) {
        break missingId;
      }

      id = R.id.textView87;
      TextView textView87 = ViewBindings.findChildViewById(rootView, id);
      if (textView87 == null) {
        break missingId;
      }

      id = R.id.textView89;
      TextView textView89 = ViewBindings.findChildViewById(rootView, id);
      if (textView89 == null) {
        break missingId;
      }

      id = R.id.user_setting;
      RadioButton userSetting = ViewBindings.findChildViewById(rootView, id);
      if (userSetting == null) {
        break missingId;
      }

      id = R.id.user_setting3;
      RadioButton userSetting3 = ViewBindings.findChildViewById(rootView, id);
      if (userSetting3 == null) {
        break missingId;
      }

      id = R.id.value_edit;
      EditText valueEdit = ViewBindings.findChildViewById(rootView, id);
      if (valueEdit == null) {
        break missingId;
      }

      id = R.id.var_list;
      ListView varList = ViewBindings.findChildViewById(rootView, id);
      if (varList == null) {
        break missingId;
      }

      id = R.id.var_mark;
      EditText varMark = ViewBindings.findChildViewById(rootView, id);
      if (varMark == null) {
        break missingId;
      }

      id = R.id.var_name;
      EditText varName = ViewBindings.findChildViewById(rootView, id);
      if (varName == null) {
        break missingId;
      }

      id = R.id.var_tip;
      EditText varTip = ViewBindings.findChildViewById(rootView, id);
      if (varTip == null) {
        break missingId;
      }

      // yes is the last lookup; once it passes, every field has been found, and the constructor
      // call below never receives a null.
      id = R.id.yes;
      RadioButton yes = ViewBindings.findChildViewById(rootView, id);
      if (yes == null) {
        break missingId;
      }

      // The cast of rootView is the last check and throws ClassCastException if the root of the
      // layout is not a ConstraintLayout.
      return new AddPresetBinding((ConstraintLayout) rootView, addNewLayout, addNewValue,
          addNewValueLayout, addNewVar, back, back1, cancel1, closeNew, confirm, confirm1,
          constraintLayout15, edit, hasDefault, loop, newText, newVarList, no, radioGroup3,
          radioGroup4, radioGroup5, random, relativeLayout, relativeLayout1, search, space,
          textView42, textView43, textView86, textView87, textView89, userSetting, userSetting3,
          valueEdit, varList, varMark, varName, varTip, yes);
    }
    // getResourceName turns the numeric id into its full name, in the form package:id/entry, so
    // the message reads as the layout's own id; this runs only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers, which treat every field as non-null, never
    // receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
