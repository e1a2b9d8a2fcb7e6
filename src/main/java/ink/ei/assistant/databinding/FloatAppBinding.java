/*
 * Holds typed references to the views of the float_app layout, so callers need no findViewById
 * calls of their own. Both inflate overloads inflate the layout detached, optionally add it to a
 * parent, and then pass the root to bind. bind looks up the thirteen child views one by one.
 * Construction happens only through bind, so an instance exists only when every lookup has
 * succeeded. The first missing id stops the whole bind with an exception that names that id.
 */
package ink.ei.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ink.ei.assistant.R;

public final class FloatAppBinding implements ViewBinding {
  /**
   * The inflated layout root, returned by getRoot. It must be a FrameLayout because bind casts the
   * root to one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView autoRec;

  @NonNull
  public final ImageView autoRecImg;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView closePush;

  /**
   * Found among the root's descendants by id. It is a separate object from the FrameLayout root.
   */
  @NonNull
  public final ConstraintLayout floatingLayout;

  @NonNull
  public final LinearLayout menuLayout;

  @NonNull
  public final TextView money;

  @NonNull
  public final TextView notPushToday;

  @NonNull
  public final ImageView redPacket;

  /**
   * Declared as a plain View, so any view class that carries this id in the layout is accepted.
   */
  @NonNull
  public final View trans;

  @NonNull
  public final ImageView voice;

  @NonNull
  public final TextView voiceRemind;

  @NonNull
  public final TextView yuan;

  /**
   * Private, so bind is the only way in. It stores the references as given and checks nothing
   * itself.
   */
  private FloatAppBinding(@NonNull FrameLayout rootView, @NonNull TextView autoRec,
      @NonNull ImageView autoRecImg, @NonNull ImageView close, @NonNull TextView closePush,
      @NonNull ConstraintLayout floatingLayout, @NonNull LinearLayout menuLayout,
      @NonNull TextView money, @NonNull TextView notPushToday, @NonNull ImageView redPacket,
      @NonNull View trans, @NonNull ImageView voice, @NonNull TextView voiceRemind,
      @NonNull TextView yuan) {
    this.rootView = rootView;
    this.autoRec = autoRec;
    this.autoRecImg = autoRecImg;
    this.close = close;
    this.closePush = closePush;
    this.floatingLayout = floatingLayout;
    this.menuLayout = menuLayout;
    this.money = money;
    this.notPushToday = notPushToday;
    this.redPacket = redPacket;
    this.trans = trans;
    this.voice = voice;
    this.voiceRemind = voiceRemind;
    this.yuan = yuan;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with no parent means the root's layout_ attributes are not turned into LayoutParams,
   * and nothing is attached.
   */
  @NonNull
  public static FloatAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates detached, with parent only supplying LayoutParams, and attaches by hand
    // afterwards. When attachToParent is true, parent must not be null or addView fails.
    View root = inflater.inflate(R.layout.float_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatAppBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labelled block and skips the return, leaving id set to
    // the lookup that failed. Lookups run in the order listed, so when several views are missing
    // only the first is reported.
    missingId: {
      id = R.id.auto_rec;
      TextView autoRec = ViewBindings.findChildViewById(rootView, id);
      if (autoRec == null) {
        break missingId;
      }

      id = R.id.auto_rec_img;
      ImageView autoRecImg = ViewBindings.findChildViewById(rootView, id);
      if (autoRecImg == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.close_push;
      TextView closePush = ViewBindings.findChildViewById(rootView, id);
      if (closePush == null) {
        break missingId;
      }

      id = R.id.floating_layout;
      ConstraintLayout floatingLayout = ViewBindings.findChildViewById(rootView, id);
      if (floatingLayout == null) {
        break missingId;
      }

      id = R.id.menu_layout;
      LinearLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      id = R.id.money;
      TextView money = ViewBindings.findChildViewById(rootView, id);
      if (money == null) {
        break missingId;
      }

      id = R.id.not_push_today;
      TextView notPushToday = ViewBindings.findChildViewById(rootView, id);
      if (notPushToday == null) {
        break missingId;
      }

      id = R.id.red_packet;
      ImageView redPacket = ViewBindings.findChildViewById(rootView, id);
      if (redPacket == null) {
        break missingId;
      }

      id = R.id.trans;
      View trans = ViewBindings.findChildViewById(rootView, id);
      if (trans == null) {
        break missingId;
      }

      id = R.id.voice;
      ImageView voice = ViewBindings.findChildViewById(rootView, id);
      if (voice == null) {
        break missingId;
      }

      id = R.id.voice_remind;
      TextView voiceRemind = ViewBindings.findChildViewById(rootView, id);
      if (voiceRemind == null) {
        break missingId;
      }

      id = R.id.yuan;
      TextView yuan = ViewBindings.findChildViewById(rootView, id);
      if (yuan == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups returned non-null. The cast throws
      // ClassCastException if the layout root is not a FrameLayout.
      return new FloatAppBinding((FrameLayout) rootView, autoRec, autoRecImg, close, closePush,
          floatingLayout, menuLayout, money, notPushToday, redPacket, trans, voice, voiceRemind,
          yuan);
    }
    // getResourceName gives the full package:type/entry form. For example, a missing close view
    // yields 'ink.ei.assistant:id/close' in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
