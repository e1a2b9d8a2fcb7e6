/*
 * Holds direct references to the fourteen views of R.layout.activity_add_ppid, found once when the
 * binding is created, so the activity need not call findViewById. inflate builds the layout and
 * then calls bind. bind looks up each view under the given root in a fixed order, and either
 * returns a complete binding or throws naming the first id it could not find. Instances come only
 * from these static methods, since the constructor is private.
 */
package ink.ei.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ink.ei.assistant.R;
import ink.ei.assistant.view.DrawView;

/**
 * Binding for activity_add_ppid, the flow editor: the page screenshot (background) under the
 * panel (add_ppid_layout) in which the flow chart (draw_view) scrolls.
 */
public final class ActivityAddPpidBinding implements ViewBinding {
  /**
   * The inflated layout's root, returned by getRoot. The other fields are views found under it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addJudge;

  @NonNull
  public final ImageView addJudgeImage;

  @NonNull
  public final TextView addOperation;

  @NonNull
  public final ImageView addOperationImage;

  @NonNull
  public final ConstraintLayout addPpidLayout;

  @NonNull
  public final TextView addStep;

  @NonNull
  public final ImageView addStepImage;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView background;

  @NonNull
  public final TextView complete;

  /**
   * Typed as the app's DrawView. If R.id.draw_view named a view of another class, the assignment
   * in bind would throw ClassCastException.
   */
  @NonNull
  public final DrawView drawView;

  @NonNull
  public final TextView simulation;

  @NonNull
  public final ImageView upImage;

  @NonNull
  public final TextView viewFullImage;

  /**
   * Private. Every field is filled here from views that bind has already checked, so no field is
   * ever null.
   */
  private ActivityAddPpidBinding(@NonNull ConstraintLayout rootView, @NonNull TextView addJudge,
      @NonNull ImageView addJudgeImage, @NonNull TextView addOperation,
      @NonNull ImageView addOperationImage, @NonNull ConstraintLayout addPpidLayout,
      @NonNull TextView addStep, @NonNull ImageView addStepImage, @NonNull ImageView back,
      @NonNull ImageView background, @NonNull TextView complete, @NonNull DrawView drawView,
      @NonNull TextView simulation, @NonNull ImageView upImage, @NonNull TextView viewFullImage) {
    this.rootView = rootView;
    this.addJudge = addJudge;
    this.addJudgeImage = addJudgeImage;
    this.addOperation = addOperation;
    this.addOperationImage = addOperationImage;
    this.addPpidLayout = addPpidLayout;
    this.addStep = addStep;
    this.addStepImage = addStepImage;
    this.back = back;
    this.background = background;
    this.complete = complete;
    this.drawView = drawView;
    this.simulation = simulation;
    this.upImage = upImage;
    this.viewFullImage = viewFullImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddPpidBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflater builds no LayoutParams for the root. The layout_
    // attributes on the XML root are ignored until the caller adds it to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddPpidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build LayoutParams for the root. Attaching is done
    // below, so attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_add_ppid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddPpidBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block lets a failed lookup jump straight to the error path below with break,
    // while id still holds the failing view.
    missingId: {
      id = R.id.add_judge;
      TextView addJudge = ViewBindings.findChildViewById(rootView, id);
      if (addJudge == null) {
        break missingId;
      }

      id = R.id.add_judge_image;
      ImageView addJudgeImage = ViewBindings.findChildViewById(rootView, id);
      if (addJudgeImage == null) {
        break missingId;
      }

      id = R.id.add_operation;
      TextView addOperation = ViewBindings.findChildViewById(rootView, id);
      if (addOperation == null) {
        break missingId;
      }

      id = R.id.add_operation_image;
      ImageView addOperationImage = ViewBindings.findChildViewById(rootView, id);
      if (addOperationImage == null) {
        break missingId;
      }

      id = R.id.add_ppid_layout;
      ConstraintLayout addPpidLayout = ViewBindings.findChildViewById(rootView, id);
      if (addPpidLayout == null) {
        break missingId;
      }

      id = R.id.add_step;
      TextView addStep = ViewBindings.findChildViewById(rootView, id);
      if (addStep == null) {
        break missingId;
      }

      id = R.id.add_step_image;
      ImageView addStepImage = ViewBindings.findChildViewById(rootView, id);
      if (addStepImage == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.complete;
      TextView complete = ViewBindings.findChildViewById(rootView, id);
      if (complete == null) {
        break missingId;
      }

      // If the layout lacks draw_view, id holds R.id.draw_view here and the break skips every
      // later lookup. The message below then names draw_view.
      id = R.id.draw_view;
      DrawView drawView = ViewBindings.findChildViewById(rootView, id);
      if (drawView == null) {
        break missingId;
      }

      id = R.id.simulation;
      TextView simulation = ViewBindings.findChildViewById(rootView, id);
      if (simulation == null) {
        break missingId;
      }

      id = R.id.up_image;
      ImageView upImage = ViewBindings.findChildViewById(rootView, id);
      if (upImage == null) {
        break missingId;
      }

      id = R.id.view_full_image;
      TextView viewFullImage = ViewBindings.findChildViewById(rootView, id);
      if (viewFullImage == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed. The cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new ActivityAddPpidBinding((ConstraintLayout) rootView, addJudge, addJudgeImage,
          addOperation, addOperationImage, addPpidLayout, addStep, addStepImage, back, background,
          complete, drawView, simulation, upImage, viewFullImage);
    }
    // getResourceName gives the id in its full package:type/entry form, which makes the error
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
