/*
 * Binds popup_delete_chat, a LinearLayout root containing one LinearLayout for the delete-chat
 * action. inflate builds the tree and forwards it to bind, which resolves that child by ID before
 * creating the instance. As a result, llDeleteChat is never null on a returned binding.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

/**
 * 删除聊天操作popup布局
 */
public final class PopupDeleteChatBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout llDeleteChat;

    private PopupDeleteChatBinding(
        @NonNull LinearLayout rootView,
        @NonNull LinearLayout llDeleteChat
    ) {
        this.rootView = rootView;
        this.llDeleteChat = llDeleteChat;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupDeleteChatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupDeleteChatBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflating with attach set to false and calling addView afterward gives one path for both
        // cases. When attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.popup_delete_chat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupDeleteChatBinding bind(@NonNull View rootView) {
        int id = R.id.ll_delete_chat;
        LinearLayout llDeleteChat = ViewBindings.findChildViewById(rootView, id);
        if (llDeleteChat == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // The root must itself be a LinearLayout, or this cast throws ClassCastException.
        return new PopupDeleteChatBinding((LinearLayout) rootView, llDeleteChat);
    }
}
