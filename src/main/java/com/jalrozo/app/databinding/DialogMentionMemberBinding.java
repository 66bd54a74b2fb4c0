/*
 * Holds typed references to the member-mention sheet: the content panel, a search field, the
 * member RecyclerView and the multi-select text. inflate builds R.layout.dialog_mention_member and
 * hands the root to bind. bind checks content, et_search, rv_members and tv_multi_select in order
 * and throws on the first absent view, naming it by resource. Callers wire etSearch and
 * tvMultiSelect and give rvMembers an adapter and layout manager.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

/**
 * Binds the @-member picker sheet: a full-screen root, the bottom panel with its multi-select switch, search box and member list.
 */
public final class DialogMentionMemberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final EditText etSearch;

  /**
   * Has no adapter from this binding; the caller must set one before any members show.
   */
  @NonNull
  public final RecyclerView rvMembers;

  @NonNull
  public final TextView tvMultiSelect;

  private DialogMentionMemberBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout content, @NonNull EditText etSearch, @NonNull RecyclerView rvMembers, @NonNull TextView tvMultiSelect) {
    this.rootView = rootView;
    this.content = content;
    this.etSearch = etSearch;
    this.rvMembers = rvMembers;
    this.tvMultiSelect = tvMultiSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMentionMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMentionMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that inflate returns the sheet root for bind; the parent still supplies
    // layout params.
    View root = inflater.inflate(R.layout.dialog_mention_member, parent, false);
    if (attachToParent) {
      // Runs only when asked, and needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMentionMemberBinding bind(@NonNull View rootView) {
    // Updated before each lookup; when a check fails, it names that view.
    int id;
    missingId: {
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.rv_members;
      // A view under rv_members that is not a RecyclerView throws ClassCastException on assignment
      // instead of counting as missing.
      RecyclerView rvMembers = ViewBindings.findChildViewById(rootView, id);
      if (rvMembers == null) {
        break missingId;
      }

      id = R.id.tv_multi_select;
      TextView tvMultiSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvMultiSelect == null) {
        break missingId;
      }

      // All four lookups succeeded; the root must be a ConstraintLayout or the cast throws.
      return new DialogMentionMemberBinding((ConstraintLayout) rootView, content, etSearch, rvMembers, tvMultiSelect);
    }
    // Example: with content and et_search present but rv_members absent, id is R.id.rv_members and
    // the exception text ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
