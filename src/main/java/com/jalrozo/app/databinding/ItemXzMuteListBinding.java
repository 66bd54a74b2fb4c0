/*
 * Binds the item_xz_mute_list layout, a ConstraintLayout root with a divider View, an avatar
 * ImageView, a selection ImageView and a name TextView. bind checks the four children in the order
 * divider, ivAvatar, iv_select, tvName and constructs the binding only after all four are found.
 * Both inflate overloads end in bind, so every instance holds non-null views.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

/**
 * 禁言列表项布局 ViewBinding 类
 * 包含分隔线、用户头像、选择状态和用户名
 */
public final class ItemXzMuteListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final ImageView ivSelect;

    @NonNull
    public final TextView tvName;

    private ItemXzMuteListBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull View divider,
        @NonNull ImageView ivAvatar,
        @NonNull ImageView ivSelect,
        @NonNull TextView tvName
    ) {
        this.rootView = rootView;
        this.divider = divider;
        this.ivAvatar = ivAvatar;
        this.ivSelect = ivSelect;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemXzMuteListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemXzMuteListBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        View root = inflater.inflate(R.layout.item_xz_mute_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemXzMuteListBinding bind(@NonNull View rootView) {
        // id starts at R.id.divider before the labeled block, so the first lookup needs no
        // assignment inside it. Every later lookup overwrites id first, keeping it equal to the ID
        // that the break reports.
        int id = R.id.divider;
        missingId: {
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // This lookup and the name lookup use the IDs R.id.ivAvatar and R.id.tvName exactly as
            // written. The layout must declare those exact IDs, or bind throws.
            id = R.id.ivAvatar;
            ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.iv_select;
            ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
            if (ivSelect == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            return new ItemXzMuteListBinding(
                (ConstraintLayout) rootView,
                divider,
                ivAvatar,
                ivSelect,
                tvName
            );
        }

        // For example, if divider and ivAvatar resolve but iv_select does not, id holds
        // R.id.iv_select here. getResourceName then turns it into its full resource name for the
        // message.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
