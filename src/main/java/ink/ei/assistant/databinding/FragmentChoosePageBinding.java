/*
 * Wraps an inflated fragment_choose_page view tree and hands out typed references to its back
 * button, delete text and page list. An instance comes from one of the inflate overloads, which
 * inflate the layout and pass its root to bind, or from calling bind directly on a view that
 * already holds this layout. bind looks up each required child by id and either builds the binding
 * or throws, naming the first id it could not find.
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
 * Binding for fragment_choose_page: the app's pages (page_list) to jump to.
 */
public final class FragmentChoosePageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView deleteText;

  @NonNull
  public final ListView pageList;

  /**
   * The constructor is private, so only bind creates instances, and every field is non-null once
   * an instance exists.
   */
  private FragmentChoosePageBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull TextView deleteText, @NonNull ListView pageList) {
    this.rootView = rootView;
    this.back = back;
    this.deleteText = deleteText;
    this.pageList = pageList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChoosePageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes have no container to resolve against until
    // someone adds the root to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChoosePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are resolved against it. Attaching is
    // left to the next step so the returned view is always the layout's own root, which bind
    // needs, and never the parent.
    View root = inflater.inflate(R.layout.fragment_choose_page, parent, false);
    // When attachToParent is true, parent must not be null, or addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChoosePageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.delete_text;
      TextView deleteText = ViewBindings.findChildViewById(rootView, id);
      if (deleteText == null) {
        break missingId;
      }

      id = R.id.page_list;
      ListView pageList = ViewBindings.findChildViewById(rootView, id);
      if (pageList == null) {
        break missingId;
      }

      // Casting the root fails with ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentChoosePageBinding((LinearLayout) rootView, back, deleteText, pageList);
    }
    // Reached only through a break, so id still holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
