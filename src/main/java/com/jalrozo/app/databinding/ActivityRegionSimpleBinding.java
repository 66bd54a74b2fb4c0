/*
 * Gives typed access to the views of the activity_region_simple layout, two of which are includes
 * wrapped in their own bindings. inflate builds the tree and passes its root to bind. bind checks
 * the four required ids in order and builds both nested bindings before calling the private
 * constructor. A missing view instead raises an exception naming its resource.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

public final class ActivityRegionSimpleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  /**
   * A nested binding built from the view under include_top_bar_view, so the top bar's children are
   * reached through it rather than through this class.
   */
  @NonNull
  public final IncludeTopBarViewBinding includeTopBarView;

  @NonNull
  public final RecyclerView rvCountries;

  @NonNull
  public final TextView tvAllLabel;

  private ActivityRegionSimpleBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeTitleBarBinding includeTitleBar,
      @NonNull IncludeTopBarViewBinding includeTopBarView, @NonNull RecyclerView rvCountries,
      @NonNull TextView tvAllLabel) {
    this.rootView = rootView;
    this.includeTitleBar = includeTitleBar;
    this.includeTopBarView = includeTopBarView;
    this.rvCountries = rvCountries;
    this.tvAllLabel = tvAllLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegionSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegionSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root, not the parent, goes to bind. Attachment, if
    // requested, happens afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_region_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegionSimpleBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.include_top_bar_view;
      View includeTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (includeTopBarView == null) {
        break missingId;
      }
      // Built right after its null check, so IncludeTopBarViewBinding.bind always receives a view.
      IncludeTopBarViewBinding binding_includeTopBarView
          = IncludeTopBarViewBinding.bind(includeTopBarView);

      id = R.id.rv_countries;
      RecyclerView rvCountries = ViewBindings.findChildViewById(rootView, id);
      if (rvCountries == null) {
        break missingId;
      }

      id = R.id.tv_all_label;
      TextView tvAllLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAllLabel == null) {
        break missingId;
      }

      return new ActivityRegionSimpleBinding((ConstraintLayout) rootView, binding_includeTitleBar,
          binding_includeTopBarView, rvCountries, tvAllLabel);
    }
    // For example, with both includes present but rv_countries absent, id still holds
    // R.id.rv_countries here, and tv_all_label is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
