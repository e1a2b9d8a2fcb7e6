/*
 * Binds the views of the add_operation layout to typed, final fields so that callers can reach
 * each widget without their own findViewById calls. A caller gets an instance from inflate, which
 * builds the view tree with a LayoutInflater and passes its root to bind. A caller can also call
 * bind directly on a tree that is already inflated. bind looks up every required id in a fixed
 * order, stops at the first id it cannot find and throws, so an instance exists only when all
 * views were found. The private constructor only stores the results, and getRoot returns the root
 * view for the caller to display or attach.
 */
package ink.ei.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ink.ei.assistant.R;

/**
 * Every view reference is assigned once in the private constructor and never changes afterwards,
 * so one instance stays tied to a single inflated tree. Inflating again creates a new instance
 * with new views; it does not update this one.
 */
public final class AddOperationBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed only through getRoot. It is the same View
   * that was passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout addOperationLayout;

  @NonNull
  public final RadioButton afterCheck;

  @NonNull
  public final RadioButton afterNoCheck;

  @NonNull
  public final TextView api;

  @NonNull
  public final TextView appJump;

  @NonNull
  public final TextView at;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView back1;

  @NonNull
  public final ImageView back2;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView click;

  @NonNull
  public final TextView clip;

  @NonNull
  public final ImageView closeSelect;

  @NonNull
  public final TextView complete;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final ConstraintLayout confirmLayout;

  @NonNull
  public final ConstraintLayout constraintLayout10;

  @NonNull
  public final ConstraintLayout constraintLayout8;

  @NonNull
  public final ConstraintLayout constraintLayout9;

  @NonNull
  public final TextView coorLoc;

  /**
   * Bound as a plain View, as are divider2 through divider4. Without a cast, only View methods
   * such as visibility changes are available on them.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final View divider4;

  @NonNull
  public final TextView extractText;

  @NonNull
  public final TextView flow1;

  @NonNull
  public final TextView flow2;

  @NonNull
  public final TextView flow3;

  @NonNull
  public final ConstraintLayout flowLayout;

  @NonNull
  public final TextView imageLoc;

  @NonNull
  public final ImageView imageView10;

  @NonNull
  public final ImageView imageView11;

  @NonNull
  public final ImageView imageView12;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final ImageView imageView9;

  /**
   * The only EditText in this binding. Unlike the TextView fields it holds editable text, so a
   * caller reads what was typed through getText.
   */
  @NonNull
  public final EditText inputDesc;

  @NonNull
  public final TextView inputText;

  @NonNull
  public final TextView invitation;

  @NonNull
  public final TextView keyboard;

  /**
   * The view with id linearLayout is bound as a ConstraintLayout. findChildViewById is generic, so
   * the cast happens at the assignment in bind. A view of another class under this id therefore
   * fails there with ClassCastException rather than with the missing-view error.
   */
  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final TextView lrSlide;

  @NonNull
  public final TextView operate;

  @NonNull
  public final TextView pageJump;

  @NonNull
  public final Spinner positionSpinner;

  @NonNull
  public final RadioButton preCheck;

  @NonNull
  public final TextView putMedia;

  /**
   * Bound separately from preCheck, afterCheck and afterNoCheck. This class records no
   * relationship between the group and those buttons, so which buttons belong to the group is
   * decided by the layout alone.
   */
  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TextView screenshot;

  @NonNull
  public final TextView scriptImport;

  /**
   * The only scrolling container in this binding, typed as ScrollView.
   */
  @NonNull
  public final ScrollView selectOperationTypeLayout;

  @NonNull
  public final TextView setVerify;

  @NonNull
  public final TextView sleep;

  @NonNull
  public final TextView textLoc;

  @NonNull
  public final TextView textView31;

  @NonNull
  public final TextView textView42;

  @NonNull
  public final TextView textView43;

  @NonNull
  public final TextView textView44;

  @NonNull
  public final TextView textView45;

  @NonNull
  public final TextView textView47;

  @NonNull
  public final TextView textView48;

  @NonNull
  public final TextView textView49;

  @NonNull
  public final TextView textView50;

  @NonNull
  public final TextView textView65;

  @NonNull
  public final TextView tip;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView udSlide;

  @NonNull
  public final ConstraintLayout viewFullImage;

  /**
   * Private, so every instance comes from bind, which has already checked each argument for null.
   * The constructor checks nothing itself and only copies each reference into its field, with
   * parameters in the same order as the fields.
   */
  private AddOperationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout addOperationLayout, @NonNull RadioButton afterCheck,
      @NonNull RadioButton afterNoCheck, @NonNull TextView api, @NonNull TextView appJump,
      @NonNull TextView at, @NonNull ImageView back, @NonNull ImageView back1,
      @NonNull ImageView back2, @NonNull TextView cancel, @NonNull TextView click,
      @NonNull TextView clip, @NonNull ImageView closeSelect, @NonNull TextView complete,
      @NonNull TextView confirm, @NonNull ConstraintLayout confirmLayout,
      @NonNull ConstraintLayout constraintLayout10, @NonNull ConstraintLayout constraintLayout8,
      @NonNull ConstraintLayout constraintLayout9, @NonNull TextView coorLoc, @NonNull View divider,
      @NonNull View divider2, @NonNull View divider3, @NonNull View divider4,
      @NonNull TextView extractText, @NonNull TextView flow1, @NonNull TextView flow2,
      @NonNull TextView flow3, @NonNull ConstraintLayout flowLayout, @NonNull TextView imageLoc,
      @NonNull ImageView imageView10, @NonNull ImageView imageView11, @NonNull ImageView imageView12,
      @NonNull ImageView imageView8, @NonNull ImageView imageView9, @NonNull EditText inputDesc,
      @NonNull TextView inputText, @NonNull TextView invitation, @NonNull TextView keyboard,
      @NonNull ConstraintLayout linearLayout, @NonNull TextView lrSlide,
      @NonNull TextView operate, @NonNull TextView pageJump, @NonNull Spinner positionSpinner,
      @NonNull RadioButton preCheck, @NonNull TextView putMedia, @NonNull RadioGroup radioGroup,
      @NonNull TextView screenshot, @NonNull TextView scriptImport,
      @NonNull ScrollView selectOperationTypeLayout, @NonNull TextView setVerify,
      @NonNull TextView sleep, @NonNull TextView textLoc, @NonNull TextView textView31,
      @NonNull TextView textView42, @NonNull TextView textView43, @NonNull TextView textView44,
      @NonNull TextView textView45, @NonNull TextView textView47, @NonNull TextView textView48,
      @NonNull TextView textView49, @NonNull TextView textView50, @NonNull TextView textView65,
      @NonNull TextView tip, @NonNull TextView title, @NonNull TextView udSlide,
      @NonNull ConstraintLayout viewFullImage) {
    // rootView is stored apart from addOperationLayout: the first is the view handed to bind, and
    // the second is a view found by id beneath it.
    this.rootView = rootView;
    this.addOperationLayout = addOperationLayout;
    this.afterCheck = afterCheck;
    this.afterNoCheck = afterNoCheck;
    this.api = api;
    this.appJump = appJump;
    this.at = at;
    this.back = back;
    this.back1 = back1;
    this.back2 = back2;
    this.cancel = cancel;
    this.click = click;
    this.clip = clip;
    this.closeSelect = closeSelect;
    this.complete = complete;
    this.confirm = confirm;
    this.confirmLayout = confirmLayout;
    this.constraintLayout10 = constraintLayout10;
    this.constraintLayout8 = constraintLayout8;
    this.constraintLayout9 = constraintLayout9;
    this.coorLoc = coorLoc;
    this.divider = divider;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.extractText = extractText;
    this.flow1 = flow1;
    this.flow2 = flow2;
    this.flow3 = flow3;
    this.flowLayout = flowLayout;
    this.imageLoc = imageLoc;
    this.imageView10 = imageView10;
    this.imageView11 = imageView11;
    this.imageView12 = imageView12;
    this.imageView8 = imageView8;
    this.imageView9 = imageView9;
    this.inputDesc = inputDesc;
    this.inputText = inputText;
    this.invitation = invitation;
    this.keyboard = keyboard;
    this.linearLayout = linearLayout;
    this.lrSlide = lrSlide;
    this.operate = operate;
    this.pageJump = pageJump;
    this.positionSpinner = positionSpinner;
    this.preCheck = preCheck;
    this.putMedia = putMedia;
    this.radioGroup = radioGroup;
    this.screenshot = screenshot;
    this.scriptImport = scriptImport;
    this.selectOperationTypeLayout = selectOperationTypeLayout;
    this.setVerify = setVerify;
    this.sleep = sleep;
    this.textLoc = textLoc;
    this.textView31 = textView31;
    this.textView42 = textView42;
    this.textView43 = textView43;
    this.textView44 = textView44;
    this.textView45 = textView45;
    this.textView47 = textView47;
    this.textView48 = textView48;
    this.textView49 = textView49;
    this.textView50 = textView50;
    this.textView65 = textView65;
    this.tip = tip;
    this.title = title;
    this.udSlide = udSlide;
    this.viewFullImage = viewFullImage;
  }

  /**
   * Satisfies ViewBinding by returning the root that was handed to bind. It uses the narrower
   * ConstraintLayout type so that callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach. Without a parent, the inflater does not build
   * LayoutParams from the root's layout_ attributes, so whoever later adds the root to a container
   * decides its params.
   */
  @NonNull
  public static AddOperationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null because it is used directly in addView. With
   * false, parent may be null and only serves the inflater.
   */
  @NonNull
  public static AddOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attaching, because with true LayoutInflater
    // returns the parent instead of the inflated root, and bind needs the root. Passing parent
    // still lets the inflater build LayoutParams from the root's layout_ attributes.
    View root = inflater.inflate(R.layout.add_operation, parent, false);
    if (attachToParent) {
      // Adding the view by hand after inflation places it in parent just as attaching during
      // inflation would, while root still refers to the new tree.
      parent.addView(root);
    }
    // Failures from bind propagate to the caller. If a required view is missing and attachToParent
    // was true, the inflated root has already been added to parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Works on any inflated tree whose root is a ConstraintLayout and that holds a descendant for
   * each required id. Each lookup is followed by a null check, and the first null breaks out of
   * the labeled block to the error path, so later ids are never searched. Example: if the tree
   * lacks after_check, lookups run only for add_operation_layout and after_check, id is left at
   * R.id.after_check, and the thrown message names that id.
   */
  @NonNull
  public static AddOperationBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that the error path after the block can read the last
    // id attempted.
    int id;
    // Labeled block used as a forward jump. break missingId skips the constructor call and lands
    // on the exception code below, which is reachable in no other way.
    missingId: {
      // id is set before each lookup, never after, so at any break it holds exactly the id whose
      // lookup returned null.
      id = R.id.add_operation_layout;
      // findChildViewById searches the views below rootView and returns null when nothing matches.
      // Its result is cast to the variable's declared type on assignment.
      ConstraintLayout addOperationLayout = ViewBindings.findChildViewById(rootView, id);
      if (addOperationLayout == null) {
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

      id = R.id.api;
      TextView api = ViewBindings.findChildViewById(rootView, id);
      if (api == null) {
        break missingId;
      }

      id = R.id.app_jump;
      TextView appJump = ViewBindings.findChildViewById(rootView, id);
      if (appJump == null) {
        break missingId;
      }

      id = R.id.at;
      TextView at = ViewBindings.findChildViewById(rootView, id);
      if (at == null) {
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

      id = R.id.click;
      TextView click = ViewBindings.findChildViewById(rootView, id);
      if (click == null) {
        break missingId;
      }

      id = R.id.clip;
      TextView clip = ViewBindings.findChildViewById(rootView, id);
      if (clip == null) {
        break missingId;
      }

      id = R.id.close_select;
      ImageView closeSelect = ViewBindings.findChildViewById(rootView, id);
      if (closeSelect == null) {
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
      ConstraintLayout confirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmLayout == null) {
        break missingId;
      }

      id = R.id.constraintLayout10;
      ConstraintLayout constraintLayout10 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout10 == null) {
        break missingId;
      }

      id = R.id.constraintLayout8;
      ConstraintLayout constraintLayout8 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout8 == null) {
        break missingId;
      }

      id = R.id.constraintLayout9;
      ConstraintLayout constraintLayout9 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout9 == null) {
        break missingId;
      }

      id = R.id.coor_loc;
      TextView coorLoc = ViewBindings.findChildViewById(rootView, id);
      if (coorLoc == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.divider4;
      View divider4 = ViewBindings.findChildViewById(rootView, id);
      if (divider4 == null) {
        break missingId;
      }

      id = R.id.extract_text;
      TextView extractText = ViewBindings.findChildViewById(rootView, id);
      if (extractText == null) {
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

      id = R.id.flow_layout;
      ConstraintLayout flowLayout = ViewBindings.findChildViewById(rootView, id);
      if (flowLayout == null) {
        break missingId;
      }

      id = R.id.image_loc;
      TextView imageLoc = ViewBindings.findChildViewById(rootView, id);
      if (imageLoc == null) {
        break missingId;
      }

      id = R.id.imageView10;
      ImageView imageView10 = ViewBindings.findChildViewById(rootView, id);
      if (imageView10 == null) {
        break missingId;
      }

      id = R.id.imageView11;
      ImageView imageView11 = ViewBindings.findChildViewById(rootView, id);
      if (imageView11 == null) {
        break missingId;
      }

      id = R.id.imageView12;
      ImageView imageView12 = ViewBindings.findChildViewById(rootView, id);
      if (imageView12 == null) {
        break missingId;
      }

      id = R.id.imageView8;
      ImageView imageView8 = ViewBindings.findChildViewById(rootView, id);
      if (imageView8 == null) {
        break missingId;
      }

      id = R.id.imageView9;
      ImageView imageView9 = ViewBindings.findChildViewById(rootView, id);
      if (imageView9 == null) {
        break missingId;
      }

      id = R.id.input_desc;
      EditText inputDesc = ViewBindings.findChildViewById(rootView, id);
      if (inputDesc == null) {
        break missingId;
      }

      id = R.id.input_text;
      TextView inputText = ViewBindings.findChildViewById(rootView, id);
      if (inputText == null) {
        break missingId;
      }

      id = R.id.invitation;
      TextView invitation = ViewBindings.findChildViewById(rootView, id);
      if (invitation == null) {
        break missingId;
      }

      id = R.id.keyboard;
      TextView keyboard = ViewBindings.findChildViewById(rootView, id);
      if (keyboard == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      ConstraintLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.lr_slide;
      TextView lrSlide = ViewBindings.findChildViewById(rootView, id);
      if (lrSlide == null) {
        break missingId;
      }

      id = R.id.operate;
      TextView operate = ViewBindings.findChildViewById(rootView, id);
      if (operate == null) {
        break missingId;
      }

      id = R.id.page_jump;
      TextView pageJump = ViewBindings.findChildViewById(rootView, id);
      if (pageJump == null) {
        break missingId;
      }

      // The Spinner is only located here. This class sets no adapter, selection or listener on it
      // or on any other view, so all such setup falls to the code holding the binding.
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

      id = R.id.put_media;
      TextView putMedia = ViewBindings.findChildViewById(rootView, id);
      if (putMedia == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.screenshot;
      TextView screenshot = ViewBindings.findChildViewById(rootView, id);
      if (screenshot == null) {
        break missingId;
      }

      id = R.id.script_import;
      TextView scriptImport = ViewBindings.findChildViewById(rootView, id);
      if (scriptImport == null) {
        break missingId;
      }

      id = R.id.select_operation_type_layout;
      ScrollView selectOperationTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectOperationTypeLayout == null) {
        break missingId;
      }

      id = R.id.set_verify;
      TextView setVerify = ViewBindings.findChildViewById(rootView, id);
      if (setVerify == null) {
        break missingId;
      }

      id = R.id.sleep;
      TextView sleep = ViewBindings.findChildViewById(rootView, id);
      if (sleep == null) {
        break missingId;
      }

      id = R.id.text_loc;
      TextView textLoc = ViewBindings.findChildViewById(rootView, id);
      if (textLoc == null) {
        break missingId;
      }

      id = R.id.textView31;
      TextView textView31 = ViewBindings.findChildViewById(rootView, id);
      if (textView31 == null) {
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

      id = R.id.textView44;
      TextView textView44 = ViewBindings.findChildViewById(rootView, id);
      if (textView44 == null) {
        break missingId;
      }

      id = R.id.textView45;
      TextView textView45 = ViewBindings.findChildViewById(rootView, id);
      if (textView45 == null) {
        break missingId;
      }

      id = R.id.textView47;
      TextView textView47 = ViewBindings.findChildViewById(rootView, id);
      if (textView47 == null) {
        break missingId;
      }

      id = R.id.textView48;
      TextView textView48 = ViewBindings.findChildViewById(rootView, id);
      if (textView48 == null) {
        break missingId;
      }

      id = R.id.textView49;
      TextView textView49 = ViewBindings.findChildViewById(rootView, id);
      if (textView49 == null) {
        break missingId;
      }

      id = R.id.textView50;
      TextView textView50 = ViewBindings.findChildViewById(rootView, id);
      if (textView50 == null) {
        break missingId;
      }

      id = R.id.textView65;
      TextView textView65 = ViewBindings.findChildViewById(rootView, id);
      if (textView65 == null) {
        break missingId;
      }

      id = R.id.tip;
      TextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.ud_slide;
      TextView udSlide = ViewBindings.findChildViewById(rootView, id);
      if (udSlide == null) {
        break missingId;
      }

      // Last required view. Reaching the constructor call below means every lookup above returned
      // a non-null view.
      id = R.id.view_full_image;
      ConstraintLayout viewFullImage = ViewBindings.findChildViewById(rootView, id);
      if (viewFullImage == null) {
        break missingId;
      }

      // rootView is cast only after all lookups succeed. A root that is not a ConstraintLayout
      // fails here with ClassCastException rather than with the missing-view error.
      return new AddOperationBinding((ConstraintLayout) rootView, addOperationLayout, afterCheck,
          afterNoCheck, api, appJump, at, back, back1, back2, cancel, click, clip, closeSelect,
          complete, confirm, confirmLayout, constraintLayout10, constraintLayout8,
          constraintLayout9, coorLoc, divider, divider2, divider3, divider4, extractText, flow1,
          flow2, flow3, flowLayout, imageLoc, imageView10, imageView11, imageView12, imageView8,
          imageView9, inputDesc, inputText, invitation, keyboard, linearLayout, lrSlide, operate,
          pageJump, positionSpinner, preCheck, putMedia, radioGroup, screenshot, scriptImport,
          selectOperationTypeLayout, setVerify, sleep, textLoc, textView31, textView42, textView43,
          textView44, textView45, textView47, textView48, textView49, textView50, textView65, tip,
          title, udSlide, viewFullImage);
    }
    // Reached only through break missingId. getResourceName turns the int id into a readable name
    // in package:type/entry form, such as a name ending in id/after_check, which is easier to
    // trace in a stack trace than the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means bind and both inflate methods never return null,
    // which matches their @NonNull annotations.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
