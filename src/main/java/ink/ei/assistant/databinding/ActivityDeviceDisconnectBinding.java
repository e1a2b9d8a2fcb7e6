/*
 * Binds the seven views of R.layout.activity_device_disconnect, found under a LinearLayout root,
 * to typed fields. inflate builds the tree and passes its root to bind. bind must find every id or
 * throw, so a constructed binding never has a null field.
 */
package ink.ei.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ink.ei.assistant.R;

/**
 * Binding for activity_device_disconnect (DeviceDisconnectActivity): the reconnection hints
 * tip1 to tip3, whose text the activity sets.
 */
public final class ActivityDeviceDisconnectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields follow their ids in camel case: buyTip is R.id.buy_tip and noDevice is R.id.no_device.
   */
  @NonNull
  public final TextView buyTip;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView noDevice;

  @NonNull
  public final TextView reconnect;

  @NonNull
  public final TextView tip1;

  @NonNull
  public final TextView tip2;

  @NonNull
  public final TextView tip3;

  /**
   * Reached only from bind, after every view has been found.
   */
  private ActivityDeviceDisconnectBinding(@NonNull LinearLayout rootView, @NonNull TextView buyTip,
      @NonNull ImageView close, @NonNull TextView noDevice, @NonNull TextView reconnect,
      @NonNull TextView tip1, @NonNull TextView tip2, @NonNull TextView tip3) {
    this.rootView = rootView;
    this.buyTip = buyTip;
    this.close = close;
    this.noDevice = noDevice;
    this.reconnect = reconnect;
    this.tip1 = tip1;
    this.tip2 = tip2;
    this.tip3 = tip3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceDisconnectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent, so the XML root's layout_ attributes have no LayoutParams to apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceDisconnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by the addView below, never by the inflater. A null parent with
    // attachToParent true fails there.
    View root = inflater.inflate(R.layout.activity_device_disconnect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceDisconnectBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The first lookup that returns null leaves this block with id still set to that view.
    missingId: {
      // If this layout has no buy_tip, the first lookup fails and id still holds R.id.buy_tip, so
      // the thrown message names it.
      id = R.id.buy_tip;
      TextView buyTip = ViewBindings.findChildViewById(rootView, id);
      if (buyTip == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.no_device;
      TextView noDevice = ViewBindings.findChildViewById(rootView, id);
      if (noDevice == null) {
        break missingId;
      }

      id = R.id.reconnect;
      TextView reconnect = ViewBindings.findChildViewById(rootView, id);
      if (reconnect == null) {
        break missingId;
      }

      // tip1, tip2 and tip3 are looked up in that order, the same alphabetical order used for
      // every other id here.
      id = R.id.tip1;
      TextView tip1 = ViewBindings.findChildViewById(rootView, id);
      if (tip1 == null) {
        break missingId;
      }

      id = R.id.tip2;
      TextView tip2 = ViewBindings.findChildViewById(rootView, id);
      if (tip2 == null) {
        break missingId;
      }

      id = R.id.tip3;
      TextView tip3 = ViewBindings.findChildViewById(rootView, id);
      if (tip3 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded.
      return new ActivityDeviceDisconnectBinding((LinearLayout) rootView, buyTip, close, noDevice,
          reconnect, tip1, tip2, tip3);
    }
    // Converts the failing id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
