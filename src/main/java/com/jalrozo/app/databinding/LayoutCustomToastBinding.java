/*
 * Binds layout_custom_toast, whose root is a CardView holding one message TextView, to a typed
 * field. inflate creates the view tree and passes it to bind, which looks up the single child by
 * ID and throws if it is absent.
 */
package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

/**
 * 自定义Toast布局的ViewBinding类
 * 对应layout/layout_custom_toast.xml文件
 */
public final class LayoutCustomToastBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final TextView tvToastMessage;

    private LayoutCustomToastBinding(
        @NonNull CardView rootView,
        @NonNull TextView tvToastMessage
    ) {
        this.rootView = rootView;
        this.tvToastMessage = tvToastMessage;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCustomToastBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutCustomToastBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        View root = inflater.inflate(R.layout.layout_custom_toast, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCustomToastBinding bind(@NonNull View rootView) {
        // With only one required view there is no labeled block. The lookup fails fast, and the
        // message names tv_toast_message through getResourceName.
        int id = R.id.tv_toast_message;
        TextView tvToastMessage = ViewBindings.findChildViewById(rootView, id);
        if (tvToastMessage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // The cast requires the layout root to be a CardView; any other root type throws
        // ClassCastException.
        return new LayoutCustomToastBinding((CardView) rootView, tvToastMessage);
    }
}
