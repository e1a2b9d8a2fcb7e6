/*
 * Binds the views of the add_judge layout to typed fields, so callers can reach them without doing
 * their own id lookups. Either inflate method inflates that layout and hands its root to bind, or
 * a caller can pass an already inflated root straight to bind. bind looks up every required view
 * by id in a fixed order and builds a nested AddTextLocBinding for the text_loc_layout view. Only
 * when all lookups succeed does it pass the results to the private constructor, which stores them
 * in final fields. If any lookup returns null, bind stops at that view and throws with its
 * resource name, so a returned binding never holds a missing view.
 */
package ink.ei.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ink.ei.assistant.R;

/**
 * Instances are read-only holders: every field is final and set once by the private constructor,
 * so a binding stays tied to the one view tree it was built from. To bind a new tree, call bind or
 * inflate again rather than reusing an instance.
 */
public final class AddJudgeBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same view bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Fields, constructor parameters and the argument list at the end of bind all follow one order,
   * sorted by name as strings, so textView146 comes before textView43. The constructor is
   * positional and many neighbours share a type. Adding or removing a view therefore means
   * changing all three lists at the same position; a slip between two TextView slots would compile
   * and silently swap the views.
   */
  @NonNull
  public final RadioButton afterCheck;

  @NonNull
  public final RadioButton afterNoCheck;

  @NonNull
  public final ImageView back1;

  @NonNull
  public final ImageView back12;

  @NonNull
  public final ImageView back13;

  @NonNull
  public final ImageView back2;

  @NonNull
  public final ImageView back3;

  @NonNull
  public final ImageView back4;

  @NonNull
  public final RadioButton baseImage;

  @NonNull
  public final RadioButton baseNum;

  @NonNull
  public final RadioButton baseText;

  @NonNull
  public final RadioButton bigger;

  @NonNull
  public final TextView cancel2;

  @NonNull
  public final TextView complete;

  @NonNull
  public final TextView complete1;

  @NonNull
  public final TextView complete11;

  @NonNull
  public final TextView complete12;

  @NonNull
  public final TextView complete2;

  @NonNull
  public final TextView confirm2;

  @NonNull
  public final ConstraintLayout confirmLayout;

  @NonNull
  public final TextView deleteText;

  @NonNull
  public final EditText description;

  /**
   * Typed as plain View, so bind accepts any view class under this id and callers get only View
   * methods.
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
  public final RadioButton equal;

  @NonNull
  public final TextView flow1;

  @NonNull
  public final TextView flow2;

  @NonNull
  public final TextView flow3;

  @NonNull
  public final ConstraintLayout flowLayout;

  @NonNull
  public final EditText inputDesc;

  @NonNull
  public final ConstraintLayout judgeCompareLayout;

  @NonNull
  public final ConstraintLayout judgeLocLayout;

  @NonNull
  public final TextView judgeLocTitle;

  @NonNull
  public final TextView judgeLocTitle2;

  @NonNull
  public final ConstraintLayout judgePicLayout;

  @NonNull
  public final ConstraintLayout judgeTrendLayout;

  @NonNull
  public final ConstraintLayout judgeTypeLayout;

  @NonNull
  public final Spinner noSpinner;

  @NonNull
  public final EditText picVar;

  @NonNull
  public final Spinner positionSpinner;

  @NonNull
  public final RadioButton preCheck;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioGroup radioGroup1;

  @NonNull
  public final RadioGroup radioGroup11;

  @NonNull
  public final RelativeLayout relativeLayout1;

  @NonNull
  public final RelativeLayout relativeLayout11;

  @NonNull
  public final RadioButton samePic;

  @NonNull
  public final RadioButton smaller;

  /**
   * Holds a binding for the included layout rather than a view; its child views are reached
   * through that object's own fields.
   */
  @NonNull
  public final AddTextLocBinding textLocLayout;

  @NonNull
  public final TextView textView146;

  @NonNull
  public final TextView textView148;

  @NonNull
  public final TextView textView156;

  @NonNull
  public final TextView textView158;

  @NonNull
  public final TextView textView43;

  @NonNull
  public final TextView textView46;

  @NonNull
  public final TextView textView47;

  @NonNull
  public final TextView textView48;

  @NonNull
  public final TextView textView49;

  @NonNull
  public final TextView textView50;

  @NonNull
  public final TextView textView54;

  @NonNull
  public final TextView textView55;

  @NonNull
  public final TextView textView56;

  @NonNull
  public final TextView textView84;

  @NonNull
  public final TextView textView88;

  @NonNull
  public final TextView textView90;

  @NonNull
  public final TextView textView92;

  @NonNull
  public final EditText varA;

  @NonNull
  public final EditText varB;

  @NonNull
  public final Spinner yesSpinner;

  /**
   * Private, so the only way to get an instance is bind, called directly or through inflate, which
   * has already checked that every argument was found. No argument is checked again here.
   */
  private AddJudgeBinding(@NonNull ConstraintLayout rootView, @NonNull RadioButton afterCheck,
      @NonNull RadioButton afterNoCheck, @NonNull ImageView back1, @NonNull ImageView back12,
      @NonNull ImageView back13, @NonNull ImageView back2, @NonNull ImageView back3,
      @NonNull ImageView back4, @NonNull RadioButton baseImage, @NonNull RadioButton baseNum,
      @NonNull RadioButton baseText, @NonNull RadioButton bigger, @NonNull TextView cancel2,
      @NonNull TextView complete, @NonNull TextView complete1, @NonNull TextView complete11,
      @NonNull TextView complete12, @NonNull TextView complete2, @NonNull TextView confirm2,
      @NonNull ConstraintLayout confirmLayout, @NonNull TextView deleteText,
      @NonNull EditText description, @NonNull View divider, @NonNull View divider2,
      @NonNull View divider3, @NonNull View divider4, @NonNull RadioButton equal,
      @NonNull TextView flow1, @NonNull TextView flow2, @NonNull TextView flow3,
      @NonNull ConstraintLayout flowLayout, @NonNull EditText inputDesc,
      @NonNull ConstraintLayout judgeCompareLayout, @NonNull ConstraintLayout judgeLocLayout,
      @NonNull TextView judgeLocTitle, @NonNull TextView judgeLocTitle2,
      @NonNull ConstraintLayout judgePicLayout, @NonNull ConstraintLayout judgeTrendLayout,
      @NonNull ConstraintLayout judgeTypeLayout, @NonNull Spinner noSpinner,
      @NonNull EditText picVar, @NonNull Spinner positionSpinner, @NonNull RadioButton preCheck,
      @NonNull RadioGroup radioGroup, @NonNull RadioGroup radioGroup1,
      @NonNull RadioGroup radioGroup11, @NonNull RelativeLayout relativeLayout1,
      @NonNull RelativeLayout relativeLayout11, @NonNull RadioButton samePic,
      @NonNull RadioButton smaller, @NonNull AddTextLocBinding textLocLayout,
      @NonNull TextView textView146, @NonNull TextView textView148, @NonNull TextView textView156,
      @NonNull TextView textView158, @NonNull TextView textView43, @NonNull TextView textView46,
      @NonNull TextView textView47, @NonNull TextView textView48, @NonNull TextView textView49,
      @NonNull TextView textView50, @NonNull TextView textView54, @NonNull TextView textView55,
      @NonNull TextView textView56, @NonNull TextView textView84, @NonNull TextView textView88,
      @NonNull TextView textView90, @NonNull TextView textView92, @NonNull EditText varA,
      @NonNull EditText varB, @NonNull Spinner yesSpinner) {
    // Plain assignments with no null checks; the @NonNull promises on the fields hold only because
    // bind never calls this constructor with a missing view.
    this.rootView = rootView;
    this.afterCheck = afterCheck;
    this.afterNoCheck = afterNoCheck;
    this.back1 = back1;
    this.back12 = back12;
    this.back13 = back13;
    this.back2 = back2;
    this.back3 = back3;
    this.back4 = back4;
    this.baseImage = baseImage;
    this.baseNum = baseNum;
    this.baseText = baseText;
    this.bigger = bigger;
    this.cancel2 = cancel2;
    this.complete = complete;
    this.complete1 = complete1;
    this.complete11 = complete11;
    this.complete12 = complete12;
    this.complete2 = complete2;
    this.confirm2 = confirm2;
    this.confirmLayout = confirmLayout;
    this.deleteText = deleteText;
    this.description = description;
    this.divider = divider;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.equal = equal;
    this.flow1 = flow1;
    this.flow2 = flow2;
    this.flow3 = flow3;
    this.flowLayout = flowLayout;
    this.inputDesc = inputDesc;
    this.judgeCompareLayout = judgeCompareLayout;
    this.judgeLocLayout = judgeLocLayout;
    this.judgeLocTitle = judgeLocTitle;
    this.judgeLocTitle2 = judgeLocTitle2;
    this.judgePicLayout = judgePicLayout;
    this.judgeTrendLayout = judgeTrendLayout;
    this.judgeTypeLayout = judgeTypeLayout;
    this.noSpinner = noSpinner;
    this.picVar = picVar;
    this.positionSpinner = positionSpinner;
    this.preCheck = preCheck;
    this.radioGroup = radioGroup;
    this.radioGroup1 = radioGroup1;
    this.radioGroup11 = radioGroup11;
    this.relativeLayout1 = relativeLayout1;
    this.relativeLayout11 = relativeLayout11;
    this.samePic = samePic;
    this.smaller = smaller;
    // The nested binding object is stored here, not the View that bind found for text_loc_layout.
    this.textLocLayout = textLocLayout;
    this.textView146 = textView146;
    this.textView148 = textView148;
    this.textView156 = textView156;
    this.textView158 = textView158;
    this.textView43 = textView43;
    this.textView46 = textView46;
    this.textView47 = textView47;
    this.textView48 = textView48;
    this.textView49 = textView49;
    this.textView50 = textView50;
    this.textView54 = textView54;
    this.textView55 = textView55;
    this.textView56 = textView56;
    this.textView84 = textView84;
    this.textView88 = textView88;
    this.textView90 = textView90;
    this.textView92 = textView92;
    this.varA = varA;
    this.varB = varB;
    this.yesSpinner = yesSpinner;
  }

  /**
   * Satisfies ViewBinding and returns the root as its concrete ConstraintLayout type, so callers
   * can use ConstraintLayout methods on it without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating without a parent. With a null parent the inflater has no parent to
   * build layout params for the root, so the root's layout_ attributes from the layout file are
   * not applied.
   */
  @NonNull
  public static AddJudgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent lets the inflater build layout params for the root from that parent's type,
   * even when attachToParent is false.
   */
  @NonNull
  public static AddJudgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater itself is never told to attach, because with attachToRoot true inflate returns
    // the parent instead of the layout's root, and bind would then search the wrong view.
    // Attaching is done by the addView below instead.
    View root = inflater.inflate(R.layout.add_judge, parent, false);
    // attachToParent true needs a non-null parent; with a null parent the addView call throws
    // NullPointerException before any view is bound.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so if bind throws, the root has already been added to the
    // parent.
    return bind(root);
  }

  /**
   * Works on any view whose hierarchy holds the add_judge ids, not only on one from the inflate
   * methods; the root must also be a ConstraintLayout or the final cast fails.
   */
  @NonNull
  public static AddJudgeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return inside it. Control
    // therefore reaches the throw below only when some view is missing, and a run where every
    // lookup succeeds returns from inside the block and never gets there.
    missingId: {
      id = R.id.after_check;
      // findChildViewById searches the views under rootView and yields null when none has this id.
      // The local's declared type fixes the cast, so a view of another class under this id fails
      // with ClassCastException rather than giving null.
      RadioButton afterCheck = ViewBindings.findChildViewById(rootView, id);
      if (afterCheck == null) {
        break missingId;
      }

      id = R.id.after_no_check;
      RadioButton afterNoCheck = ViewBindings.findChildViewById(rootView, id);
      if (afterNoCheck == null) {
        break missingId;
      }

      id = R.id.back1;
      ImageView back1 = ViewBindings.findChildViewById(rootView, id);
      if (back1 == null) {
        break missingId;
      }

      id = R.id.back12;
      ImageView back12 = ViewBindings.findChildViewById(rootView, id);
      if (back12 == null) {
        break missingId;
      }

      id = R.id.back13;
      ImageView back13 = ViewBindings.findChildViewById(rootView, id);
      if (back13 == null) {
        break missingId;
      }

      id = R.id.back2;
      ImageView back2 = ViewBindings.findChildViewById(rootView, id);
      if (back2 == null) {
        break missingId;
      }

      id = R.id.back3;
      ImageView back3 = ViewBindings.findChildViewById(rootView, id);
      if (back3 == null) {
        break missingId;
      }

      id = R.id.back4;
      ImageView back4 = ViewBindings.findChildViewById(rootView, id);
      if (back4 == null) {
        break missingId;
      }

      id = R.id.base_image;
      RadioButton baseImage = ViewBindings.findChildViewById(rootView, id);
      if (baseImage == null) {
        break missingId;
      }

      id = R.id.base_num;
      RadioButton baseNum = ViewBindings.findChildViewById(rootView, id);
      if (baseNum == null) {
        break missingId;
      }

      id = R.id.base_text;
      RadioButton baseText = ViewBindings.findChildViewById(rootView, id);
      if (baseText == null) {
        break missingId;
      }

      id = R.id.bigger;
      RadioButton bigger = ViewBindings.findChildViewById(rootView, id);
      if (bigger == null) {
        break missingId;
      }

      id = R.id.cancel2;
      TextView cancel2 = ViewBindings.findChildViewById(rootView, id);
      if (cancel2 == null) {
        break missingId;
      }

      id = R.id.complete;
      TextView complete = ViewBindings.findChildViewById(rootView, id);
      if (complete == null) {
        break missingId;
      }

      id = R.id.complete1;
      TextView complete1 = ViewBindings.findChildViewById(rootView, id);
      if (complete1 == null) {
        break missingId;
      }

      id = R.id.complete11;
      TextView complete11 = ViewBindings.findChildViewById(rootView, id);
      if (complete11 == null) {
        break missingId;
      }

      id = R.id.complete12;
      TextView complete12 = ViewBindings.findChildViewById(rootView, id);
      if (complete12 == null) {
        break missingId;
      }

      id = R.id.complete2;
      TextView complete2 = ViewBindings.findChildViewById(rootView, id);
      if (complete2 == null) {
        break missingId;
      }

      id = R.id.confirm2;
      TextView confirm2 = ViewBindings.findChildViewById(rootView, id);
      if (confirm2 == null) {
        break missingId;
      }

      // Container views such as this one are looked up like any other view. Lookups for their
      // children still start from rootView, so nesting in the layout changes neither the order nor
      // the search here.
      id = R.id.confirm_layout;
      ConstraintLayout confirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmLayout == null) {
        break missingId;
      }

      id = R.id.delete_text;
      TextView deleteText = ViewBindings.findChildViewById(rootView, id);
      if (deleteText == null) {
        break missingId;
      }

      id = R.id.description;
      EditText description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // As with the field, the View type here means no class check is made for this id.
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

      id = R.id.equal;
      RadioButton equal = ViewBindings.findChildViewById(rootView, id);
      if (equal == null) {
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

      id = R.id.input_desc;
      EditText inputDesc = ViewBindings.findChildViewById(rootView, id);
      if (inputDesc == null) {
        break missingId;
      }

      id = R.id.judge_compare_layout;
      ConstraintLayout judgeCompareLayout = ViewBindings.findChildViewById(rootView, id);
      if (judgeCompareLayout == null) {
        break missingId;
      }

      id = R.id.judge_loc_layout;
      ConstraintLayout judgeLocLayout = ViewBindings.findChildViewById(rootView, id);
      if (judgeLocLayout == null) {
        break missingId;
      }

      id = R.id.judge_loc_title;
      TextView judgeLocTitle = ViewBindings.findChildViewById(rootView, id);
      if (judgeLocTitle == null) {
        break missingId;
      }

      id = R.id.judge_loc_title2;
      TextView judgeLocTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (judgeLocTitle2 == null) {
        break missingId;
      }

      id = R.id.judge_pic_layout;
      ConstraintLayout judgePicLayout = ViewBindings.findChildViewById(rootView, id);
      if (judgePicLayout == null) {
        break missingId;
      }

      id = R.id.judge_trend_layout;
      ConstraintLayout judgeTrendLayout = ViewBindings.findChildViewById(rootView, id);
      if (judgeTrendLayout == null) {
        break missingId;
      }

      id = R.id.judge_type_layout;
      ConstraintLayout judgeTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (judgeTypeLayout == null) {
        break missingId;
      }

      id = R.id.no_spinner;
      Spinner noSpinner = ViewBindings.findChildViewById(rootView, id);
      if (noSpinner == null) {
        break missingId;
      }

      id = R.id.picVar;
      EditText picVar = ViewBindings.findChildViewById(rootView, id);
      if (picVar == null) {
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

      // The groups are bound as separate views from the radio buttons above; nothing here links a
      // button to its group.
      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radioGroup1;
      RadioGroup radioGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup1 == null) {
        break missingId;
      }

      id = R.id.radioGroup11;
      RadioGroup radioGroup11 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup11 == null) {
        break missingId;
      }

      id = R.id.relativeLayout1;
      RelativeLayout relativeLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout1 == null) {
        break missingId;
      }

      id = R.id.relativeLayout11;
      RelativeLayout relativeLayout11 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout11 == null) {
        break missingId;
      }

      id = R.id.same_pic;
      RadioButton samePic = ViewBindings.findChildViewById(rootView, id);
      if (samePic == null) {
        break missingId;
      }

      id = R.id.smaller;
      RadioButton smaller = ViewBindings.findChildViewById(rootView, id);
      if (smaller == null) {
        break missingId;
      }

      // Found as a plain View because it serves only as the root handed to the nested binding
      // below.
      id = R.id.text_loc_layout;
      View textLocLayout = ViewBindings.findChildViewById(rootView, id);
      if (textLocLayout == null) {
        break missingId;
      }
      // The nested bind runs as soon as its root is found, before the remaining lookups. If it
      // throws, the exception passes straight out of this method, and neither the id variable nor
      // the report below is involved.
      AddTextLocBinding binding_textLocLayout = AddTextLocBinding.bind(textLocLayout);

      id = R.id.textView146;
      TextView textView146 = ViewBindings.findChildViewById(rootView, id);
      if (textView146 == null) {
        break missingId;
      }

      id = R.id.textView148;
      TextView textView148 = ViewBindings.findChildViewById(rootView, id);
      if (textView148 == null) {
        break missingId;
      }

      id = R.id.textView156;
      TextView textView156 = ViewBindings.findChildViewById(rootView, id);
      if (textView156 == null) {
        break missingId;
      }

      id = R.id.textView158;
      TextView textView158 = ViewBindings.findChildViewById(rootView, id);
      if (textView158 == null) {
        break missingId;
      }

      // Because the order is by string, textView43 is checked after textView158. When several
      // views are missing, only the first one in this order is reported, so fixing one reported id
      // can reveal the next.
      id = R.id.textView43;
      TextView textView43 = ViewBindings.findChildViewById(rootView, id);
      if (textView43 == null) {
        break missingId;
      }

      id = R.id.textView46;
      TextView textView46 = ViewBindings.findChildViewById(rootView, id);
      if (textView46 == null) {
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

      id = R.id.textView54;
      TextView textView54 = ViewBindings.findChildViewById(rootView, id);
      if (textView54 == null) {
        break missingId;
      }

      id = R.id.textView55;
      TextView textView55 = ViewBindings.findChildViewById(rootView, id);
      if (textView55 == null) {
        break missingId;
      }

      id = R.id.textView56;
      TextView textView56 = ViewBindings.findChildViewById(rootView, id);
      if (textView56 == null) {
        break missingId;
      }

      id = R.id.textView84;
      TextView textView84 = ViewBindings.findChildViewById(rootView, id);
      if (textView84 == null) {
        break missingId;
      }

      id = R.id.textView88;
      TextView textView88 = ViewBindings.findChildViewById(rootView, id);
      if (textView88 == null) {
        break missingId;
      }

      id = R.id.textView90;
      TextView textView90 = ViewBindings.findChildViewById(rootView, id);
      if (textView90 == null) {
        break missingId;
      }

      id = R.id.textView92;
      TextView textView92 = ViewBindings.findChildViewById(rootView, id);
      if (textView92 == null) {
        break missingId;
      }

      id = R.id.varA;
      EditText varA = ViewBindings.findChildViewById(rootView, id);
      if (varA == null) {
        break missingId;
      }

      id = R.id.varB;
      EditText varB = ViewBindings.findChildViewById(rootView, id);
      if (varB == null) {
        break missingId;
      }

      // Last lookup; reaching the line after its check means every id above resolved.
      id = R.id.yes_spinner;
      Spinner yesSpinner = ViewBindings.findChildViewById(rootView, id);
      if (yesSpinner == null) {
        break missingId;
      }

      // The cast of rootView comes only after every lookup succeeds. A layout that has all the ids
      // but a different root class therefore fails here with ClassCastException, not with the
      // missing-view message.
      return new AddJudgeBinding((ConstraintLayout) rootView, afterCheck, afterNoCheck, back1,
          back12, back13, back2, back3, back4, baseImage, baseNum, baseText, bigger, cancel2,
          complete, complete1, complete11, complete12, complete2, confirm2, confirmLayout,
          deleteText, description, divider, divider2, divider3, divider4, equal, flow1, flow2,
          flow3, flowLayout, inputDesc, judgeCompareLayout, judgeLocLayout, judgeLocTitle,
          judgeLocTitle2, judgePicLayout, judgeTrendLayout, judgeTypeLayout, noSpinner, picVar,
          positionSpinner, preCheck, radioGroup, radioGroup1, radioGroup11, relativeLayout1,
          relativeLayout11, samePic, smaller, binding_textLocLayout, textView146, textView148,
          textView156, textView158, textView43, textView46, textView47, textView48, textView49,
          textView50, textView54, textView55, textView56, textView84, textView88, textView90,
          textView92, varA, varB, yesSpinner);
    }
    // At this point id still holds the lookup that failed, since each assignment comes right
    // before its check. Example: if after_check is found and after_no_check is not, the block
    // breaks with id set to R.id.after_no_check, and that id is turned into its name here.
    String missingId = rootView.getResources().getResourceName(id);
    // The name from getResourceName includes the package, the type id and the entry, so for the
    // example above the message ends with the entry after_no_check.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
