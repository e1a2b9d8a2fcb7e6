/*
 * Binds the add_text_loc view tree, whose root is a ConstraintLayout, to eighteen required
 * descendants held in final public fields. It can be inflated by itself through either inflate
 * overload, or bind can be given a root that already exists. Both routes end in bind, the only
 * caller of the private constructor, so a returned instance never holds a null view. The form's
 * own views and those nested in input_text_layout and view_full_image1 all land on the same
 * object, because every lookup searches the whole tree under the root.
 */
package ink.ei.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ink.ei.assistant.R;

/**
 * Binding for add_text_loc, the text-location form. add_judge includes it under the id
 * text_loc_layout, and AddJudgeBinding.bind hands the included root to bind() below.
 */
public final class AddTextLocBinding implements ViewBinding {
  /**
   * Root view, narrowed to ConstraintLayout by the cast in bind and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  /**
   * back1, cancel1 and confirm1 are ids separate from back, cancel and confirm. bind requires all
   * six, so removing either set from the layout makes binding throw.
   */
  @NonNull
  public final ImageView back1;

  /**
   * bottomToTop and topToBottom are looked up separately, and bind does not check which one, if
   * either, is checked.
   */
  @NonNull
  public final RadioButton bottomToTop;

  /**
   * byImage and staticSet are also independent lookups, and their checked state is left to the
   * caller.
   */
  @NonNull
  public final RadioButton byImage;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView cancel1;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final TextView confirm1;

  @NonNull
  public final TextView deleteText;

  /**
   * Page for typing the text, shown over the form when static_set is checked.
   */
  @NonNull
  public final ConstraintLayout inputTextLayout;

  @NonNull
  public final CheckBox isOrder;

  @NonNull
  public final CheckBox isSmartMatch;

  /**
   * The text to look for. Lives on input_text_layout.
   */
  @NonNull
  public final EditText locationText;

  @NonNull
  public final CheckBox resetPos;

  @NonNull
  public final CheckBox selectArea;

  @NonNull
  public final RadioButton staticSet;

  @NonNull
  public final RadioButton topToBottom;

  /**
   * Bound as a container only. Its descendants appear here only if they have their own lookup in
   * bind.
   */
  @NonNull
  public final ConstraintLayout viewFullImage1;

  /**
   * Private, so the only caller is bind, and only after all eighteen lookups have returned
   * non-null.
   */
  private AddTextLocBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull ImageView back1, @NonNull RadioButton bottomToTop, @NonNull RadioButton byImage,
      @NonNull TextView cancel, @NonNull TextView cancel1, @NonNull TextView confirm, @NonNull TextView confirm1,
      @NonNull TextView deleteText, @NonNull ConstraintLayout inputTextLayout,
      @NonNull CheckBox isOrder, @NonNull CheckBox isSmartMatch, @NonNull EditText locationText,
      @NonNull CheckBox resetPos, @NonNull CheckBox selectArea, @NonNull RadioButton staticSet,
      @NonNull RadioButton topToBottom, @NonNull ConstraintLayout viewFullImage1) {
    this.rootView = rootView;
    this.back = back;
    this.back1 = back1;
    this.bottomToTop = bottomToTop;
    this.byImage = byImage;
    this.cancel = cancel;
    this.cancel1 = cancel1;
    this.confirm = confirm;
    this.confirm1 = confirm1;
    this.deleteText = deleteText;
    this.inputTextLayout = inputTextLayout;
    this.isOrder = isOrder;
    this.isSmartMatch = isSmartMatch;
    this.locationText = locationText;
    this.resetPos = resetPos;
    this.selectArea = selectArea;
    this.staticSet = staticSet;
    this.topToBottom = topToBottom;
    this.viewFullImage1 = viewFullImage1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddTextLocBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no LayoutParams from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddTextLocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed, so inflate returns the layout's own root rather than parent, and
    // bind receives the view it expects.
    View root = inflater.inflate(R.layout.add_text_loc, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddTextLocBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The first lookup that returns null leaves this block with id still set to that view.
    missingId: {
      // For example, in a tree where location_text is absent, every lookup from back through
      // is_smart_match succeeds, and then id holds R.id.location_text when the block is left.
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

      id = R.id.bottom_to_top;
      RadioButton bottomToTop = ViewBindings.findChildViewById(rootView, id);
      if (bottomToTop == null) {
        break missingId;
      }

      id = R.id.by_image;
      RadioButton byImage = ViewBindings.findChildViewById(rootView, id);
      if (byImage == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.cancel1;
      TextView cancel1 = ViewBindings.findChildViewById(rootView, id);
      if (cancel1 == null) {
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

      id = R.id.delete_text;
      TextView deleteText = ViewBindings.findChildViewById(rootView, id);
      if (deleteText == null) {
        break missingId;
      }

      // input_text_layout and location_text are separate lookups across the whole tree. A
      // location_text placed outside input_text_layout would still bind.
      id = R.id.input_text_layout;
      ConstraintLayout inputTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputTextLayout == null) {
        break missingId;
      }

      id = R.id.is_order;
      CheckBox isOrder = ViewBindings.findChildViewById(rootView, id);
      if (isOrder == null) {
        break missingId;
      }

      id = R.id.is_smart_match;
      CheckBox isSmartMatch = ViewBindings.findChildViewById(rootView, id);
      if (isSmartMatch == null) {
        break missingId;
      }

      id = R.id.location_text;
      EditText locationText = ViewBindings.findChildViewById(rootView, id);
      if (locationText == null) {
        break missingId;
      }

      id = R.id.reset_pos;
      CheckBox resetPos = ViewBindings.findChildViewById(rootView, id);
      if (resetPos == null) {
        break missingId;
      }

      id = R.id.select_area;
      CheckBox selectArea = ViewBindings.findChildViewById(rootView, id);
      if (selectArea == null) {
        break missingId;
      }

      id = R.id.static_set;
      RadioButton staticSet = ViewBindings.findChildViewById(rootView, id);
      if (staticSet == null) {
        break missingId;
      }

      id = R.id.top_to_bottom;
      RadioButton topToBottom = ViewBindings.findChildViewById(rootView, id);
      if (topToBottom == null) {
        break missingId;
      }

      id = R.id.view_full_image1;
      ConstraintLayout viewFullImage1 = ViewBindings.findChildViewById(rootView, id);
      if (viewFullImage1 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast fails if the root is not a
      // ConstraintLayout.
      return new AddTextLocBinding((ConstraintLayout) rootView, back, back1, bottomToTop, byImage,
          cancel, cancel1, confirm, confirm1, deleteText, inputTextLayout, isOrder, isSmartMatch,
          locationText, resetPos, selectArea, staticSet, topToBottom, viewFullImage1);
    }
    // getResourceName yields a name such as package:id/location_text, which is appended to the
    // fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
