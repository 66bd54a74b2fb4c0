/*
 * Binds popup_message_options, a LinearLayout root holding six LinearLayout action entries, to
 * typed fields. Both inflate overloads build the view tree and pass it to bind. bind looks up the
 * entries in the order copy, forward, multi-select, recall, reference, save, and calls the private
 * constructor only after every one is found. The fields are final and set once, so a binding
 * always refers to the view tree it was bound to.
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
 * 消息操作弹窗布局的ViewBinding类
 *
 * <p>包含6个操作按钮：复制、转发、多选、撤回、引用、保存
 */
public final class PopupMessageOptionsBinding implements ViewBinding {

    /**
     * 根视图 LinearLayout
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * 复制按钮
     */
    @NonNull
    public final LinearLayout llCopy;

    /**
     * 转发按钮
     */
    @NonNull
    public final LinearLayout llForward;

    /**
     * 多选按钮
     */
    @NonNull
    public final LinearLayout llMoreCheck;

    /**
     * 撤回按钮
     */
    @NonNull
    public final LinearLayout llRecall;

    /**
     * 引用按钮
     */
    @NonNull
    public final LinearLayout llReference;

    /**
     * 保存按钮
     */
    @NonNull
    public final LinearLayout llSave;

    /**
     * Private so that bind is the only way to create an instance, which guarantees every argument
     * was already checked non-null.
     */
    private PopupMessageOptionsBinding(
        @NonNull LinearLayout rootView,
        @NonNull LinearLayout llCopy,
        @NonNull LinearLayout llForward,
        @NonNull LinearLayout llMoreCheck,
        @NonNull LinearLayout llRecall,
        @NonNull LinearLayout llReference,
        @NonNull LinearLayout llSave
    ) {
        this.rootView = rootView;
        this.llCopy = llCopy;
        this.llForward = llForward;
        this.llMoreCheck = llMoreCheck;
        this.llRecall = llRecall;
        this.llReference = llReference;
        this.llSave = llSave;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupMessageOptionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupMessageOptionsBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Parent is passed only for layout params. The view is attached afterwards through
        // addView, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.popup_message_options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupMessageOptionsBinding bind(@NonNull View rootView) {
        int id;

        // id is assigned before each lookup, so breaking out leaves it pointing at the first
        // missing entry, and later entries are never searched. For example, if ll_copy and
        // ll_forward resolve but ll_more_check is missing, the lookups stop there. The message
        // then names ll_more_check even if ll_save is also absent.
        missingId: {
            id = R.id.ll_copy;
            LinearLayout llCopy = ViewBindings.findChildViewById(rootView, id);
            if (llCopy == null) {
                break missingId;
            }

            id = R.id.ll_forward;
            LinearLayout llForward = ViewBindings.findChildViewById(rootView, id);
            if (llForward == null) {
                break missingId;
            }

            id = R.id.ll_more_check;
            LinearLayout llMoreCheck = ViewBindings.findChildViewById(rootView, id);
            if (llMoreCheck == null) {
                break missingId;
            }

            id = R.id.ll_recall;
            LinearLayout llRecall = ViewBindings.findChildViewById(rootView, id);
            if (llRecall == null) {
                break missingId;
            }

            id = R.id.ll_reference;
            LinearLayout llReference = ViewBindings.findChildViewById(rootView, id);
            if (llReference == null) {
                break missingId;
            }

            id = R.id.ll_save;
            LinearLayout llSave = ViewBindings.findChildViewById(rootView, id);
            if (llSave == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a LinearLayout.
            return new PopupMessageOptionsBinding(
                (LinearLayout) rootView,
                llCopy,
                llForward,
                llMoreCheck,
                llRecall,
                llReference,
                llSave
            );
        }

        // getResourceName converts the stored integer ID into its resource name, so the message
        // shows which view is missing instead of a bare number.
        throw new NullPointerException("Missing required view with ID: "
            + rootView.getResources().getResourceName(id));
    }
}
