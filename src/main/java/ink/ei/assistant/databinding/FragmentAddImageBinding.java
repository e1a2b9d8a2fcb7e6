/*
 * Gives typed access to the 26 child views of the fragment_add_image layout, including a
 * CropImageView from the cropper library and the app's own DrawImageView. Either inflate overload
 * inflates the layout detached, attaches it to the parent if asked, and passes the root to bind.
 * bind resolves each id in turn and builds the instance only after all 26 resolve. The first
 * absent id ends the bind with a NullPointerException that names its resource.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.canhub.cropper.CropImageView;

import ink.ei.assistant.R;
import ink.ei.assistant.view.DrawImageView;

public final class FragmentAddImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final CropImageView background;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView cancel1;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final TextView create;

  @NonNull
  public final ConstraintLayout createDialog;

  @NonNull
  public final TextView deleteText;

  @NonNull
  public final Spinner fid;

  /**
   * DrawImageView is a class of this app. bind only requires that the view with id imageView be an
   * instance of it.
   */
  @NonNull
  public final DrawImageView imageView;

  @NonNull
  public final ImageView imageView13;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ConstraintLayout mask;

  @NonNull
  public final TextView no;

  @NonNull
  public final EditText remarkName;

  @NonNull
  public final ConstraintLayout showTargetLayout;

  @NonNull
  public final EditText tagName;

  @NonNull
  public final TextView textView59;

  @NonNull
  public final TextView textView80;

  @NonNull
  public final TextView textView81;

  @NonNull
  public final TextView textView82;

  @NonNull
  public final TextView title;

  @NonNull
  public final Spinner type;

  /**
   * view and view1 are typed as plain View, so any view class with those ids satisfies bind.
   */
  @NonNull
  public final View view;

  @NonNull
  public final View view1;

  @NonNull
  public final TextView yes;

  /**
   * Private, so instances come only from bind, after all 26 lookups returned non-null. The
   * parameter order here must match the argument order in bind.
   */
  private FragmentAddImageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull CropImageView background, @NonNull TextView cancel, @NonNull TextView cancel1,
      @NonNull TextView confirm, @NonNull TextView create,
      @NonNull ConstraintLayout createDialog, @NonNull TextView deleteText, @NonNull Spinner fid,
      @NonNull DrawImageView imageView, @NonNull ImageView imageView13,
      @NonNull LinearLayout linearLayout, @NonNull ConstraintLayout mask, @NonNull TextView no,
      @NonNull EditText remarkName, @NonNull ConstraintLayout showTargetLayout,
      @NonNull EditText tagName, @NonNull TextView textView59, @NonNull TextView textView80,
      @NonNull TextView textView81, @NonNull TextView textView82, @NonNull TextView title,
      @NonNull Spinner type, @NonNull View view, @NonNull View view1, @NonNull TextView yes) {
    this.rootView = rootView;
    this.back = back;
    this.background = background;
    this.cancel = cancel;
    this.cancel1 = cancel1;
    this.confirm = confirm;
    this.create = create;
    this.createDialog = createDialog;
    this.deleteText = deleteText;
    this.fid = fid;
    this.imageView = imageView;
    this.imageView13 = imageView13;
    this.linearLayout = linearLayout;
    this.mask = mask;
    this.no = no;
    this.remarkName = remarkName;
    this.showTargetLayout = showTargetLayout;
    this.tagName = tagName;
    this.textView59 = textView59;
    this.textView80 = textView80;
    this.textView81 = textView81;
    this.textView82 = textView82;
    this.title = title;
    this.type = type;
    this.view = view;
    this.view1 = view1;
    this.yes = yes;
  }

  /**
   * Returns the same root that bind received, cast to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): with no parent, the root's layout_ attributes
   * are not converted to LayoutParams and nothing is attached.
   */
  @NonNull
  public static FragmentAddImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the root is added by hand below, which needs
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_add_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddImageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in a fixed order and the first null breaks out of this block. So when several
    // views are missing, only the earliest is reported, for example back before yes.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      // findChildViewById is generic and its result is cast on assignment. A view with this id
      // that is not a CropImageView therefore throws ClassCastException instead of taking the
      // missing-id path, and the same holds for every typed lookup here.
      id = R.id.background;
      CropImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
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

      id = R.id.create;
      TextView create = ViewBindings.findChildViewById(rootView, id);
      if (create == null) {
        break missingId;
      }

      id = R.id.create_dialog;
      ConstraintLayout createDialog = ViewBindings.findChildViewById(rootView, id);
      if (createDialog == null) {
        break missingId;
      }

      id = R.id.delete_text;
      TextView deleteText = ViewBindings.findChildViewById(rootView, id);
      if (deleteText == null) {
        break missingId;
      }

      // fid must resolve to a Spinner; a view of another class under this id fails the cast, as
      // described above.
      id = R.id.fid;
      Spinner fid = ViewBindings.findChildViewById(rootView, id);
      if (fid == null) {
        break missingId;
      }

      id = R.id.imageView;
      DrawImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView13;
      ImageView imageView13 = ViewBindings.findChildViewById(rootView, id);
      if (imageView13 == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.mask;
      ConstraintLayout mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.no;
      TextView no = ViewBindings.findChildViewById(rootView, id);
      if (no == null) {
        break missingId;
      }

      // remark_name and tag_name must both be EditText views for their assignments to succeed.
      id = R.id.remark_name;
      EditText remarkName = ViewBindings.findChildViewById(rootView, id);
      if (remarkName == null) {
        break missingId;
      }

      id = R.id.show_target_layout;
      ConstraintLayout showTargetLayout = ViewBindings.findChildViewById(rootView, id);
      if (showTargetLayout == null) {
        break missingId;
      }

      id = R.id.tag_name;
      EditText tagName = ViewBindings.findChildViewById(rootView, id);
      if (tagName == null) {
        break missingId;
      }

      id = R.id.textView59;
      TextView textView59 = ViewBindings.findChildViewById(rootView, id);
      if (textView59 == null) {
        break missingId;
      }

      id = R.id.textView80;
      TextView textView80 = ViewBindings.findChildViewById(rootView, id);
      if (textView80 == null) {
        break missingId;
      }

      id = R.id.textView81;
      TextView textView81 = ViewBindings.findChildViewById(rootView, id);
      if (textView81 == null) {
        break missingId;
      }

      id = R.id.textView82;
      TextView textView82 = ViewBindings.findChildViewById(rootView, id);
      if (textView82 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.type;
      Spinner type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      // Typed as View, so unlike the typed lookups this one can fail only when the id is absent.
      // The same is true of view1 below.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view1;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.yes;
      TextView yes = ViewBindings.findChildViewById(rootView, id);
      if (yes == null) {
        break missingId;
      }

      // The root cast requires the fragment_add_image root to be a ConstraintLayout. The argument
      // order mirrors the constructor's parameter list.
      return new FragmentAddImageBinding((ConstraintLayout) rootView, back, background, cancel,
          cancel1, confirm, create, createDialog, deleteText, fid, imageView, imageView13,
          linearLayout, mask, no, remarkName, showTargetLayout, tagName, textView59, textView80,
          textView81, textView82, title, type, view, view1, yes);
    }
    // Turns the int id back into its name. For example, a missing remark_name view gives
    // 'ink.ei.assistant:id/remark_name'.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown even though nothing was dereferenced. Callers see it as the
    // signal that a required view is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
