/*
 * Gives the activity typed references to the eighteen views of R.layout.activity_bind_device.
 * Instances come only from the static inflate and bind methods, since the constructor is private.
 * inflate creates the view tree and hands its root to bind. bind looks up each view below it in
 * alphabetical order of id name and throws a NullPointerException naming the first one absent, so
 * a successful bind yields only non-null fields.
 */
package ink.ei.assistant.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ink.ei.assistant.R;

/**
 * Binding for activity_bind_device (BindDeviceActivity). search_layout, select_layout, bind_layout,
 * connect_layout and no_result_layout are the stages of binding; only search_layout is visible
 * after inflation.
 */
public final class ActivityBindDeviceBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the layout's top-level LinearLayout and contains every other field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bindLayout;

  @NonNull
  public final TextView bindTip;

  @NonNull
  public final TextView buyTip;

  /**
   * buyTip, buyTip1 and buyTip2 are three separate views, bound to R.id.buy_tip, buy_tip1 and
   * buy_tip2. Each field name is its id converted to camel case.
   */
  @NonNull
  public final TextView buyTip1;

  @NonNull
  public final TextView buyTip2;

  @NonNull
  public final ImageView close;

  @NonNull
  public final LinearLayout connectLayout;

  @NonNull
  public final ImageView connectLoading;

  /**
   * A ListView, so its rows come from whatever adapter the activity sets. bind only finds the
   * view.
   */
  @NonNull
  public final ListView deviceList;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView kefuButton;

  @NonNull
  public final LinearLayout noResultLayout;

  @NonNull
  public final TextView researchButton;

  /**
   * Bound to R.id.research_button1, a view distinct from researchButton.
   */
  @NonNull
  public final TextView researchButton1;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final ImageView searchLoading;

  @NonNull
  public final LinearLayout selectLayout;

  @NonNull
  public final TextView step2;

  /**
   * Private and unchecked. It stores what bind passes and relies on bind to have found every view
   * first.
   */
  private ActivityBindDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bindLayout, @NonNull TextView bindTip, @NonNull TextView buyTip,
      @NonNull TextView buyTip1, @NonNull TextView buyTip2, @NonNull ImageView close,
      @NonNull LinearLayout connectLayout, @NonNull ImageView connectLoading,
      @NonNull ListView deviceList, @NonNull TextView deviceName, @NonNull TextView kefuButton,
      @NonNull LinearLayout noResultLayout, @NonNull TextView researchButton,
      @NonNull TextView researchButton1, @NonNull LinearLayout searchLayout,
      @NonNull ImageView searchLoading, @NonNull LinearLayout selectLayout,
      @NonNull TextView step2) {
    this.rootView = rootView;
    this.bindLayout = bindLayout;
    this.bindTip = bindTip;
    this.buyTip = buyTip;
    this.buyTip1 = buyTip1;
    this.buyTip2 = buyTip2;
    this.close = close;
    this.connectLayout = connectLayout;
    this.connectLoading = connectLoading;
    this.deviceList = deviceList;
    this.deviceName = deviceName;
    this.kefuButton = kefuButton;
    this.noResultLayout = noResultLayout;
    this.researchButton = researchButton;
    this.researchButton1 = researchButton1;
    this.searchLayout = searchLayout;
    this.searchLoading = searchLoading;
    this.selectLayout = selectLayout;
    this.step2 = step2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBindDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes have no LayoutParams to apply
    // until it is added to a view group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBindDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. parent, when given, only supplies the
    // LayoutParams type, and the addView below does the attaching. That call fails with
    // NullPointerException if parent is null and attachToParent is true.
    View root = inflater.inflate(R.layout.activity_bind_device, parent, false);
    if (attachToParent) {
      // Added as the parent's last child, keeping the LayoutParams built during inflation.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBindDeviceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The first lookup that returns null leaves this block with id still set to that view.
    missingId: {
      // Lookups run in alphabetical order of id name. If both bind_layout and step2 were absent,
      // the error would name bind_layout.
      id = R.id.bind_layout;
      LinearLayout bindLayout = ViewBindings.findChildViewById(rootView, id);
      if (bindLayout == null) {
        break missingId;
      }

      id = R.id.bind_tip;
      TextView bindTip = ViewBindings.findChildViewById(rootView, id);
      if (bindTip == null) {
        break missingId;
      }

      id = R.id.buy_tip;
      TextView buyTip = ViewBindings.findChildViewById(rootView, id);
      if (buyTip == null) {
        break missingId;
      }

      id = R.id.buy_tip1;
      TextView buyTip1 = ViewBindings.findChildViewById(rootView, id);
      if (buyTip1 == null) {
        break missingId;
      }

      id = R.id.buy_tip2;
      TextView buyTip2 = ViewBindings.findChildViewById(rootView, id);
      if (buyTip2 == null) {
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

      // A view with this id that is not a ListView throws ClassCastException on this assignment
      // instead of raising the missing-view error.
      id = R.id.device_list;
      ListView deviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceList == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.kefu_button;
      TextView kefuButton = ViewBindings.findChildViewById(rootView, id);
      if (kefuButton == null) {
        break missingId;
      }

      id = R.id.no_result_layout;
      LinearLayout noResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (noResultLayout == null) {
        break missingId;
      }

      id = R.id.research_button;
      TextView researchButton = ViewBindings.findChildViewById(rootView, id);
      if (researchButton == null) {
        break missingId;
      }

      id = R.id.research_button1;
      TextView researchButton1 = ViewBindings.findChildViewById(rootView, id);
      if (researchButton1 == null) {
        break missingId;
      }

      id = R.id.search_layout;
      LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.search_loading;
      ImageView searchLoading = ViewBindings.findChildViewById(rootView, id);
      if (searchLoading == null) {
        break missingId;
      }

      id = R.id.select_layout;
      LinearLayout selectLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectLayout == null) {
        break missingId;
      }

      id = R.id.step2;
      TextView step2 = ViewBindings.findChildViewById(rootView, id);
      if (step2 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded.
      return new ActivityBindDeviceBinding((LinearLayout) rootView, bindLayout, bindTip, buyTip,
          buyTip1, buyTip2, close, connectLayout, connectLoading, deviceList, deviceName,
          kefuButton, noResultLayout, researchButton, researchButton1, searchLayout, searchLoading,
          selectLayout, step2);
    }
    // Reached only through break, with id naming the first missing view. getResourceName turns it
    // into the package, type and entry of that id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning a partial binding, so callers never see a binding with null
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
