/*
 * Binds the item_country layout, a LinearLayout root with an ImageView and two TextViews found by
 * the ids iv_arrow_icon, tv_country_name and tv_selected_country. Both inflate overloads end in
 * bind, which can also be called on an already inflated root. bind finds the three children and
 * throws a NullPointerException naming the first one missing.
 */
package com.jalrozo.app.databinding;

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

import com.jalrozo.app.R;

public final class ItemCountryBinding implements ViewBinding {
  /**
   * getRoot returns this as a LinearLayout, which matches the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivArrowIcon;

  @NonNull
  public final TextView tvCountryName;

  @NonNull
  public final TextView tvSelectedCountry;

  private ItemCountryBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivArrowIcon,
      @NonNull TextView tvCountryName, @NonNull TextView tvSelectedCountry) {
    this.rootView = rootView;
    this.ivArrowIcon = ivArrowIcon;
    this.tvCountryName = tvCountryName;
    this.tvSelectedCountry = tvSelectedCountry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCountryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only sets up layout params for the root; attaching happens through the addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_country, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCountryBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. If tv_country_name and tv_selected_country are both absent, only
    // tv_country_name appears in the message.
    missingId: {
      id = R.id.iv_arrow_icon;
      ImageView ivArrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowIcon == null) {
        break missingId;
      }

      id = R.id.tv_country_name;
      TextView tvCountryName = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryName == null) {
        break missingId;
      }

      id = R.id.tv_selected_country;
      TextView tvSelectedCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCountry == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException at this cast.
      return new ItemCountryBinding((LinearLayout) rootView, ivArrowIcon, tvCountryName,
          tvSelectedCountry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
