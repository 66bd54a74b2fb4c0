/*
 * Binds the item_user_menu layout, whose root is a CardConstraintLayout, to an icon ImageView, an
 * ImageView named ivRow and a title TextView. inflate builds the tree without attaching it,
 * optionally adds it to the parent, then passes it to bind. bind looks up the three children by ID
 * in order and builds the instance only when all are found.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

import ex.ss.lib.components.view.CardConstraintLayout;

/**
 * 用户菜单项 ViewBinding 类，使用 CardConstraintLayout 作为根布局。
 */
public final class ItemUserMenuBinding implements ViewBinding {

    @NonNull
    private final CardConstraintLayout rootView;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final ImageView ivRow;

    @NonNull
    public final TextView tvTitle;

    private ItemUserMenuBinding(
        @NonNull CardConstraintLayout rootView,
        @NonNull ImageView ivIcon,
        @NonNull ImageView ivRow,
        @NonNull TextView tvTitle
    ) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.ivRow = ivRow;
        this.tvTitle = tvTitle;
    }

    @NonNull
    @Override
    public CardConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemUserMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemUserMenuBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // The third argument stays false so the inflater only uses parent for layout params.
        // Attaching happens below through addView, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.item_user_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemUserMenuBinding bind(@NonNull View rootView) {
        int id;

        // id is overwritten before each lookup. When a lookup returns null and breaks out, id
        // still holds that view's ID, and the thrown message names it.
        missingId: {
            id = R.id.iv_icon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.iv_row;
            ImageView ivRow = ViewBindings.findChildViewById(rootView, id);
            if (ivRow == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a CardConstraintLayout.
            return new ItemUserMenuBinding((CardConstraintLayout) rootView, ivIcon, ivRow, tvTitle);
        }

        throw new NullPointerException("Missing required view with ID: "
            + rootView.getResources().getResourceName(id));
    }
}
