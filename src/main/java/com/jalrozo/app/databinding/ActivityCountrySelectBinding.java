/*
 * Binds the activity_country_select layout's views to typed fields, including a RecyclerView and
 * nested bindings for the title bar and top bar. inflate builds the root without attaching it,
 * optionally adds it to the given parent, and passes it to bind. bind resolves eight required
 * views by ID in declaration order and constructs the binding only if all of them are found. A
 * missing view makes bind throw a NullPointerException carrying that view's resource name, so
 * callers get either a complete binding or an exception.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

public final class ActivityCountrySelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final IncludeTopBarViewBinding includeTopBarView;

  @NonNull
  public final ImageView ivLocationIcon;

  @NonNull
  public final ConstraintLayout layoutLocation;

  /**
   * rvCountries is only looked up here; this binding sets neither an adapter nor a layout manager.
   */
  @NonNull
  public final RecyclerView rvCountries;

  @NonNull
  public final TextView tvAllLabel;

  @NonNull
  public final TextView tvLocationLabel;

  @NonNull
  public final TextView tvLocationResult;

  private ActivityCountrySelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeTitleBarBinding includeTitleBar,
      @NonNull IncludeTopBarViewBinding includeTopBarView, @NonNull ImageView ivLocationIcon,
      @NonNull ConstraintLayout layoutLocation, @NonNull RecyclerView rvCountries,
      @NonNull TextView tvAllLabel, @NonNull TextView tvLocationLabel,
      @NonNull TextView tvLocationResult) {
    this.rootView = rootView;
    this.includeTitleBar = includeTitleBar;
    this.includeTopBarView = includeTopBarView;
    this.ivLocationIcon = ivLocationIcon;
    this.layoutLocation = layoutLocation;
    this.rvCountries = rvCountries;
    this.tvAllLabel = tvAllLabel;
    this.tvLocationLabel = tvLocationLabel;
    this.tvLocationResult = tvLocationResult;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCountrySelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCountrySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only supplies layout parameters here; attachment happens below, so bind
    // gets the inflated root instead of the parent.
    View root = inflater.inflate(R.layout.activity_country_select, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCountrySelectBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block with id still holding the missing view's ID.
    missingId: {
      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      // Both include bars are found as plain Views and wrapped by their own bind methods before
      // the next lookup runs.
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.include_top_bar_view;
      View includeTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (includeTopBarView == null) {
        break missingId;
      }
      IncludeTopBarViewBinding binding_includeTopBarView = IncludeTopBarViewBinding.bind(includeTopBarView);

      id = R.id.iv_location_icon;
      ImageView ivLocationIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLocationIcon == null) {
        break missingId;
      }

      // layoutLocation is typed ConstraintLayout, so the view at layout_location must be one, or
      // the assignment throws ClassCastException.
      id = R.id.layout_location;
      ConstraintLayout layoutLocation = ViewBindings.findChildViewById(rootView, id);
      if (layoutLocation == null) {
        break missingId;
      }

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

      id = R.id.tv_location_label;
      TextView tvLocationLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationLabel == null) {
        break missingId;
      }

      id = R.id.tv_location_result;
      TextView tvLocationResult = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationResult == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; casting rootView requires the layout root to
      // be a ConstraintLayout.
      return new ActivityCountrySelectBinding((ConstraintLayout) rootView, binding_includeTitleBar,
          binding_includeTopBarView, ivLocationIcon, layoutLocation, rvCountries, tvAllLabel,
          tvLocationLabel, tvLocationResult);
    }
    // Only the first missing view is named; for instance, if rv_countries is absent, the three
    // text views after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
