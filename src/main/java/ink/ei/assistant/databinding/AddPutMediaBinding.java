/*
 * Binds the views of the add_put_media layout to twenty-eight typed fields, following the same
 * flow as the other binding: each inflate method builds the tree from R.layout.add_put_media and
 * passes its root to bind. bind finds each child by id, stops at the first one missing and reports
 * it by resource name, and builds an instance only when all were found. The class only locates
 * views; it attaches no adapters, listeners or state to any of them.
 */
package ink.ei.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

public final class AddPutMediaBinding implements ViewBinding {
  /**
   * The top-level view of the layout, returned by getRoot; bind casts its argument to
   * ConstraintLayout after the child lookups, so a root of another type throws ClassCastException
   * there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView back1;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView cancel1;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final TextView confirm1;

  @NonNull
  public final ConstraintLayout constraintLayout14;

  @NonNull
  public final ConstraintLayout constraintLayout15;

  @NonNull
  public final TextView deleteText;

  @NonNull
  public final EditText description;

  /**
   * fidSpinner and nextSpinner are only found here, with no adapter set, so the code using this
   * binding must supply their items.
   */
  @NonNull
  public final Spinner fidSpinner;

  @NonNull
  public final ImageView imageView12;

  @NonNull
  public final EditText mediaPath;

  @NonNull
  public final Spinner nextSpinner;

  /**
   * preset and staticSet are plain RadioButton fields; their checked state and any tie to
   * radioGroup come from the view tree, not from this class.
   */
  @NonNull
  public final RadioButton preset;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RelativeLayout relativeLayout1;

  @NonNull
  public final RadioButton staticSet;

  @NonNull
  public final TextView textView32;

  @NonNull
  public final TextView textView36;

  @NonNull
  public final TextView textView42;

  @NonNull
  public final TextView textView43;

  @NonNull
  public final TextView textView65;

  @NonNull
  public final TextView textView84;

  @NonNull
  public final TextView textView85;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final ConstraintLayout viewFullImage;

  /**
   * Private, so bind is the only way to build an instance, and it calls this only with views
   * already found; no checks happen here.
   */
  private AddPutMediaBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull ImageView back1, @NonNull TextView cancel, @NonNull TextView cancel1,
      @NonNull CheckBox checkBox, @NonNull TextView confirm, @NonNull TextView confirm1,
      @NonNull ConstraintLayout constraintLayout14, @NonNull ConstraintLayout constraintLayout15,
      @NonNull TextView deleteText, @NonNull EditText description, @NonNull Spinner fidSpinner,
      @NonNull ImageView imageView12, @NonNull EditText mediaPath, @NonNull Spinner nextSpinner,
      @NonNull RadioButton preset, @NonNull RadioGroup radioGroup,
      @NonNull RelativeLayout relativeLayout1, @NonNull RadioButton staticSet,
      @NonNull TextView textView32, @NonNull TextView textView36, @NonNull TextView textView42,
      @NonNull TextView textView43, @NonNull TextView textView65, @NonNull TextView textView84,
      @NonNull TextView textView85, @NonNull TextView textView9,
      @NonNull ConstraintLayout viewFullImage) {
    this.rootView = rootView;
    this.back = back;
    this.back1 = back1;
    this.cancel = cancel;
    this.cancel1 = cancel1;
    this.checkBox = checkBox;
    this.confirm = confirm;
    this.confirm1 = confirm1;
    this.constraintLayout14 = constraintLayout14;
    this.constraintLayout15 = constraintLayout15;
    this.deleteText = deleteText;
    this.description = description;
    this.fidSpinner = fidSpinner;
    this.imageView12 = imageView12;
    this.mediaPath = mediaPath;
    this.nextSpinner = nextSpinner;
    this.preset = preset;
    this.radioGroup = radioGroup;
    this.relativeLayout1 = relativeLayout1;
    this.staticSet = staticSet;
    this.textView32 = textView32;
    this.textView36 = textView36;
    this.textView42 = textView42;
    this.textView43 = textView43;
    this.textView65 = textView65;
    this.textView84 = textView84;
    this.textView85 = textView85;
    this.textView9 = textView9;
    this.viewFullImage = viewFullImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root that bind received, on every call.
    return rootView;
  }

  @NonNull
  public static AddPutMediaBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root receives no layout params from a container and stays detached
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddPutMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater, so the value returned is always the layout's own
    // root, while parent still supplies the layout params for that root.
    View root = inflater.inflate(R.layout.add_put_media, parent, false);
    // Passing true with a null parent is not allowed, since addView is then called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddPutMediaBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any null lookup breaks out of this block with id left at the failing lookup, so the lines
    // after the block form the error path. Example: if fid_spinner is missing, the lookups from
    // back through description succeed, id is set to R.id.fid_spinner, the break skips the
    // remaining lookups and the constructor, and the thrown message names fid_spinner. Lookups
    // follow the alphabetical order of field names, so only the first missing view in that order
    // is named.
    missingId: {
      id = R.id.back;
      // findChildViewById looks among the descendants of rootView and yields null when the id is
      // not among them.
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.back1;
      ImageView back1 = ViewBindings.findChildViewById(rootView, id);
      if (back1 == null) {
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

      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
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

      id = R.id.constraintLayout14;
      ConstraintLayout constraintLayout14 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout14 == null) {
        break missingId;
      }

      id = R.id.constraintLayout15;
      ConstraintLayout constraintLayout15 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout15 == null) {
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

      id = R.id.fid_spinner;
      Spinner fidSpinner = ViewBindings.findChildViewById(rootView, id);
      if (fidSpinner == null) {
        break missingId;
      }

      id = R.id.imageView12;
      ImageView imageView12 = ViewBindings.findChildViewById(rootView, id);
      if (imageView12 == null) {
        break missingId;
      }

      id = R.id.media_path;
      EditText mediaPath = ViewBindings.findChildViewById(rootView, id);
      if (mediaPath == null) {
        break missingId;
      }

      id = R.id.next_spinner;
      Spinner nextSpinner = ViewBindings.findChildViewById(rootView, id);
      if (nextSpinner == null) {
        break missingId;
      }

      id = R.id.preset;
      RadioButton preset = ViewBindings.findChildViewById(rootView, id);
      if (preset == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.relativeLayout1;
      RelativeLayout relativeLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout1 == null) {
        break missingId;
      }

      id = R.id.static_set;
      RadioButton staticSet = ViewBindings.findChildViewById(rootView, id);
      if (staticSet == null) {
        break missingId;
      }

      id = R.id.textView32;
      TextView textView32 = ViewBindings.findChildViewById(rootView, id);
      if (textView32 == null) {
        break missingId;
      }

      id = R.id.textView36;
      TextView textView36 = ViewBindings.findChildViewById(rootView, id);
      if (textView36 == null) {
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

      id = R.id.textView65;
      TextView textView65 = ViewBindings.findChildViewById(rootView, id);
      if (textView65 == null) {
        break missingId;
      }

      id = R.id.textView84;
      TextView textView84 = ViewBindings.findChildViewById(rootView, id);
      if (textView84 == null) {
        break missingId;
      }

      id = R.id.textView85;
      TextView textView85 = ViewBindings.findChildViewById(rootView, id);
      if (textView85 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      // view_full_image is the final lookup; passing it means all twenty-eight views are present.
      id = R.id.view_full_image;
      ConstraintLayout viewFullImage = ViewBindings.findChildViewById(rootView, id);
      if (viewFullImage == null) {
        break missingId;
      }

      // Reached only when no lookup failed, so every @NonNull field gets a real view; the cast is
      // the one remaining point that can fail.
      return new AddPutMediaBinding((ConstraintLayout) rootView, back, back1, cancel, cancel1,
          checkBox, confirm, confirm1, constraintLayout14, constraintLayout15, deleteText,
          description, fidSpinner, imageView12, mediaPath, nextSpinner, preset, radioGroup,
          relativeLayout1, staticSet, textView32, textView36, textView42, textView43, textView65,
          textView84, textView85, textView9, viewFullImage);
    }
    // Converts the stored numeric id to its full resource name so the message identifies the
    // layout id in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception keeps callers from ever holding a binding with some fields unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
