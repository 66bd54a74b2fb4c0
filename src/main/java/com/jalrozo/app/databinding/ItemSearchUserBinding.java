/*
 * Binds the item_search_user layout to typed fields: a LinearLayout root holding an add Button, an
 * avatar ImageView and a name TextView. Callers either inflate, which builds the view tree and
 * hands it to bind, or pass an existing tree to bind directly. bind resolves each child by ID and
 * only then calls the private constructor, so every instance holds all three views.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

/**
 * 搜索用户项布局 ViewBinding 类
 * 包含头像、名称和添加按钮
 */
public final class ItemSearchUserBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Resolved from R.id.btn_add. bind throws before construction if it is absent, so this field
     * is non-null even without the annotation.
     */
    public final Button btnAdd;

    public final ImageView ivAvatar;

    public final TextView tvName;

    private ItemSearchUserBinding(
        @NonNull LinearLayout rootView,
        @NonNull Button btnAdd,
        @NonNull ImageView ivAvatar,
        @NonNull TextView tvName
    ) {
        this.rootView = rootView;
        this.btnAdd = btnAdd;
        this.ivAvatar = ivAvatar;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSearchUserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSearchUserBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Passing parent with attach set to false lets the parent supply layout params without
        // adding the view. Attaching is done separately below, so attachToParent true requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.item_search_user, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSearchUserBinding bind(@NonNull View rootView) {
        int id;

        // Each id assignment comes before its lookup, so a break leaves id naming the first
        // missing view. If btn_add is found but ivAvatar is not, the exception reports ivAvatar.
        missingId: {
            // btnAdd (添加按钮)
            id = R.id.btn_add;
            Button btnAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnAdd == null) {
                break missingId;
            }

            // ivAvatar (头像)
            id = R.id.ivAvatar;
            ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatar == null) {
                break missingId;
            }

            // tvName (名称)
            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a LinearLayout.
            return new ItemSearchUserBinding(
                (LinearLayout) rootView,
                btnAdd,
                ivAvatar,
                tvName
            );
        }

        throw new NullPointerException("Missing required view with ID: "
            + rootView.getResources().getResourceName(id));
    }
}
