/*
 * Gives typed, non-null references to the views of R.layout.activity_group_bulletin: a
 * ConstraintLayout root with an edit container, an EditText, a RecyclerView, two text views and
 * two included bars. inflate inflates the layout and passes the root to bind; bind can also be
 * called on a tree inflated elsewhere. bind resolves each child by id in a fixed order and throws
 * on the first missing one, so a returned instance has every field set. The included bars are
 * exposed as their own binding objects.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

/**
 * Fields are final and set once by the private constructor, which only bind calls.
 */
public final class ActivityGroupBulletinBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clEditContainer;

  @NonNull
  public final EditText etBulletinContent;

  /**
   * Nested binding built by IncludeTitleBarBinding.bind from the view found under
   * include_title_bar; callers reach the bar's children through it.
   */
  @NonNull
  public final IncludeTitleBarBinding includeTitleBar;

  @NonNull
  public final IncludeTopBarViewBinding includeTopBarView;

  @NonNull
  public final RecyclerView rvBulletins;

  @NonNull
  public final TextView tvCharCount;

  @NonNull
  public final TextView tvEmptyTip;

  /**
   * Private so that every instance comes from bind with all views already checked for null.
   */
  private ActivityGroupBulletinBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clEditContainer, @NonNull EditText etBulletinContent,
      @NonNull IncludeTitleBarBinding includeTitleBar,
      @NonNull IncludeTopBarViewBinding includeTopBarView, @NonNull RecyclerView rvBulletins,
      @NonNull TextView tvCharCount, @NonNull TextView tvEmptyTip) {
    this.rootView = rootView;
    this.clEditContainer = clEditContainer;
    this.etBulletinContent = etBulletinContent;
    this.includeTitleBar = includeTitleBar;
    this.includeTopBarView = includeTopBarView;
    this.rvBulletins = rvBulletins;
    this.tvCharCount = tvCharCount;
    this.tvEmptyTip = tvEmptyTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupBulletinBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params until the caller
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupBulletinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout root; a non-null parent
    // only supplies layout params.
    View root = inflater.inflate(R.layout.activity_group_bulletin, parent, false);
    // A true attachToParent needs a non-null parent, otherwise addView throws a
    // NullPointerException; when attached, the root stays in the parent even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupBulletinBinding bind(@NonNull View rootView) {
    // id holds the last looked-up id so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks to the throw below; a complete pass returns from inside the block.
    missingId: {
      id = R.id.cl_edit_container;
      // Lookups run in this fixed order and stop at the first null, so when several views are
      // missing only the first in this sequence is reported.
      ConstraintLayout clEditContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clEditContainer == null) {
        break missingId;
      }

      id = R.id.et_bulletin_content;
      EditText etBulletinContent = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etBulletinContent == null) {
        break missingId;
      }

      id = R.id.include_title_bar;
      View includeTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (includeTitleBar == null) {
        break missingId;
      }
      // Each include is found as a plain View first so that a missing include is reported by its
      // own id before its nested bind runs.
      IncludeTitleBarBinding binding_includeTitleBar = IncludeTitleBarBinding.bind(includeTitleBar);

      id = R.id.include_top_bar_view;
      View includeTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (includeTopBarView == null) {
        break missingId;
      }
      IncludeTopBarViewBinding binding_includeTopBarView = IncludeTopBarViewBinding.bind(includeTopBarView);

      id = R.id.rv_bulletins;
      RecyclerView rvBulletins = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvBulletins == null) {
        break missingId;
      }

      id = R.id.tv_char_count;
      TextView tvCharCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCharCount == null) {
        break missingId;
      }

      id = R.id.tv_empty_tip;
      TextView tvEmptyTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTip == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout only here, once all children are found; a root of
      // another class fails with ClassCastException.
      return new ActivityGroupBulletinBinding((ConstraintLayout) rootView, clEditContainer,
          etBulletinContent, binding_includeTitleBar, binding_includeTopBarView, rvBulletins,
          tvCharCount, tvEmptyTip);
    }
    // Resolves the last id tried; if tv_char_count is missing the message ends with a name of the
    // form package:id/tv_char_count.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
