/*
 * Binds the nine views of R.layout.activity_reconnect_device, whose root is a LinearLayout, to
 * typed final fields. The static inflate methods build the layout and call bind. bind finds each
 * id below the root in alphabetical order and throws a NullPointerException naming the first one
 * it cannot find, so every field of a returned binding is non-null.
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
 * Binding for activity_reconnect_device (ReconnectDeviceActivity). connect_layout shows while
 * connecting; no_result_layout, hidden after inflation, when no bound device connects.
 */
public final class ActivityReconnectDeviceBinding implements ViewBinding {
  /**
   * The root LinearLayout itself. getRoot hands it out for setContentView or for adding to a
   * parent.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buyTip;

  @NonNull
  public final ImageView close;

  /**
   * Both connectLayout and noResultLayout are always bound, whichever one is visible.
   */
  @NonNull
  public final LinearLayout connectLayout;

  @NonNull
  public final ImageView connectLoading;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView noDevice;

  @NonNull
  public final LinearLayout noResultLayout;

  @NonNull
  public final TextView reconnect;

  @NonNull
  public final TextView step2;

  /**
   * Stores views already found by bind. It can be called only from inside this class.
   */
  private ActivityReconnectDeviceBinding(@NonNull LinearLayout rootView, @NonNull TextView buyTip,
      @NonNull ImageView close, @NonNull LinearLayout connectLayout,
      @NonNull ImageView connectLoading, @NonNull TextView deviceName, @NonNull TextView noDevice,
      @NonNull LinearLayout noResultLayout, @NonNull TextView reconnect, @NonNull TextView step2) {
    this.rootView = rootView;
    this.buyTip = buyTip;
    this.close = close;
    this.connectLayout = connectLayout;
    this.connectLoading = connectLoading;
    this.deviceName = deviceName;
    this.noDevice = noDevice;
    this.noResultLayout = noResultLayout;
    this.reconnect = reconnect;
    this.step2 = step2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReconnectDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): a detached root with no LayoutParams from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReconnectDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach, and parent only shapes the root's LayoutParams. The
    // attach below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_reconnect_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReconnectDeviceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The first lookup that returns null leaves this block with id still set to that view.
    missingId: {
      // buy_tip is looked up first, so a layout missing every view reports buy_tip.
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

      id = R.id.connect_layout;
      LinearLayout connectLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectLayout == null) {
        break missingId;
      }

      id = R.id.connect_loading;
      ImageView connectLoading = ViewBindings.findChildViewById(rootView, id);
      if (connectLoading == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.no_device;
      TextView noDevice = ViewBindings.findChildViewById(rootView, id);
      if (noDevice == null) {
        break missingId;
      }

      id = R.id.no_result_layout;
      LinearLayout noResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (noResultLayout == null) {
        break missingId;
      }

      id = R.id.reconnect;
      TextView reconnect = ViewBindings.findChildViewById(rootView, id);
      if (reconnect == null) {
        break missingId;
      }

      // step2 is the last lookup, and the binding is built only after it succeeds.
      id = R.id.step2;
      TextView step2 = ViewBindings.findChildViewById(rootView, id);
      if (step2 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded.
      return new ActivityReconnectDeviceBinding((LinearLayout) rootView, buyTip, close,
          connectLayout, connectLoading, deviceName, noDevice, noResultLayout, reconnect, step2);
    }
    // Runs only after a break, with id left at the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning, so no caller gets a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
