/*
 * Wraps an inflated fragment_extract_text view tree and exposes its eleven required children as
 * typed, non-null fields. The inflate overloads inflate the layout and pass its root to bind, and
 * bind can also be called directly on a view that already holds this layout. bind checks the
 * children one by one in a fixed order and stops at the first one that is absent. It then reports
 * that view's resource name in a NullPointerException, so a layout change that drops or renames a
 * view fails at binding time rather than later on use.
 */
package ink.ei.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.canhub.cropper.CropImageView;

import ink.ei.assistant.R;

/**
 * Binding for fragment_extract_text: the screenshot to crop (background), the tip, the template
 * and variable inputs (input_mask) and the one-time hint (dialog_mask).
 */
public final class FragmentExtractTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final CropImageView background;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final LinearLayout dialogMask;

  @NonNull
  public final EditText extractTextTemp;

  @NonNull
  public final EditText extractTextVar;

  @NonNull
  public final LinearLayout inputMask;

  @NonNull
  public final CheckBox neverNotify;

  @NonNull
  public final TextView tip;

  @NonNull
  public final TextView yes;

  /**
   * The constructor is private, so only bind builds instances, and it does so only after every
   * lookup has returned a view.
   */
  private FragmentExtractTextBinding(@NonNull FrameLayout rootView, @NonNull ImageView back,
      @NonNull CropImageView background, @NonNull TextView cancel, @NonNull TextView confirm,
      @NonNull LinearLayout dialogMask, @NonNull EditText extractTextTemp,
      @NonNull EditText extractTextVar, @NonNull LinearLayout inputMask,
      @NonNull CheckBox neverNotify, @NonNull TextView tip, @NonNull TextView yes) {
    this.rootView = rootView;
    this.back = back;
    this.background = background;
    this.cancel = cancel;
    this.confirm = confirm;
    this.dialogMask = dialogMask;
    this.extractTextTemp = extractTextTemp;
    this.extractTextVar = extractTextVar;
    this.inputMask = inputMask;
    this.neverNotify = neverNotify;
    this.tip = tip;
    this.yes = yes;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExtractTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExtractTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given. The parent only supplies layout params,
    // and the returned root stays the layout's own FrameLayout, which bind casts.
    View root = inflater.inflate(R.layout.fragment_extract_text, parent, false);
    // A true attachToParent needs a non-null parent; the view is added at the end of the parent's
    // children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExtractTextBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in the order back, background, cancel, confirm and on to yes, so when several
    // views are absent only the first in that order is named. For example, with both cancel and
    // tip missing, the message names cancel.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.background;
      // findChildViewById returns its result as the declared type. If the view with this id is not
      // a CropImageView, the assignment throws ClassCastException instead of the missing-view
      // error.
      CropImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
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

      id = R.id.dialog_mask;
      LinearLayout dialogMask = ViewBindings.findChildViewById(rootView, id);
      if (dialogMask == null) {
        break missingId;
      }

      id = R.id.extract_text_temp;
      EditText extractTextTemp = ViewBindings.findChildViewById(rootView, id);
      if (extractTextTemp == null) {
        break missingId;
      }

      id = R.id.extract_text_var;
      EditText extractTextVar = ViewBindings.findChildViewById(rootView, id);
      if (extractTextVar == null) {
        break missingId;
      }

      id = R.id.input_mask;
      LinearLayout inputMask = ViewBindings.findChildViewById(rootView, id);
      if (inputMask == null) {
        break missingId;
      }

      id = R.id.never_notify;
      CheckBox neverNotify = ViewBindings.findChildViewById(rootView, id);
      if (neverNotify == null) {
        break missingId;
      }

      id = R.id.tip;
      TextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      id = R.id.yes;
      TextView yes = ViewBindings.findChildViewById(rootView, id);
      if (yes == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the layout's root is not a FrameLayout.
      return new FragmentExtractTextBinding((FrameLayout) rootView, back, background, cancel,
          confirm, dialogMask, extractTextTemp, extractTextVar, inputMask, neverNotify, tip, yes);
    }
    // getResourceName turns the numeric id into a readable package:id/name string for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
