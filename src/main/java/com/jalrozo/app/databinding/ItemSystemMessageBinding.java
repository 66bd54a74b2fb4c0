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
 * 系统消息列表项UI组件 ViewBinding 类
 *
 * <p>该类通过 ViewBinding 方式绑定 item_system_message.xml 布局，
 * 包含图标、内容、时间、标题四个控件，作为系统消息列表项的结构定义。</p>
 *
 * <p>根视图为 ConstraintLayout，内含一个图标 ImageView、
 * 两个文本 TextView（标题与内容）以及一个时间 TextView。</p>
 */
public final class ItemSystemMessageBinding implements ViewBinding {

    /**
     * 根视图，ConstraintLayout 类型，承载整个消息项布局。
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * 消息项图标，ImageView 类型。
     * ID: R.id.iv_icon
     */
    @NonNull
    public final ImageView ivIcon;

    /**
     * 消息内容文本，TextView 类型。
     * ID: R.id.tv_content
     */
    @NonNull
    public final TextView tvContent;

    /**
     * 消息时间文本，TextView 类型。
     * ID: R.id.tv_time
     */
    @NonNull
    public final TextView tvTime;

    /**
     * 消息标题文本，TextView 类型。
     * ID: R.id.tv_title
     */
    @NonNull
    public final TextView tvTitle;

    /**
     * 私有构造函数，仅供 ViewBinding 内部创建实例使用。
     *
     * @param rootView  根视图
     * @param ivIcon    图标
     * @param tvContent 内容文本
     * @param tvTime    时间文本
     * @param tvTitle   标题文本
     */
    private ItemSystemMessageBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull ImageView ivIcon,
        @NonNull TextView tvContent,
        @NonNull TextView tvTime,
        @NonNull TextView tvTitle
    ) {
        // bind() is the only caller and passes only non-null views.
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.tvContent = tvContent;
        this.tvTime = tvTime;
        this.tvTitle = tvTitle;
    }

    /**
     * 返回根视图实例。
     *
     * @return 根视图 ConstraintLayout
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * 使用指定的 LayoutInflater 填充并绑定 item_system_message.xml 布局。
     *
     * @param inflater 布局填充器
     * @return ItemSystemMessageBinding 实例
     */
    @NonNull
    public static ItemSystemMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * 使用指定的 LayoutInflater、父容器并确定是否附加到父容器来填充布局。
     *
     * @param inflater      布局填充器
     * @param parent        父容器
     * @param attachToParent 是否附加到父容器
     * @return ItemSystemMessageBinding 实例
     */
    @NonNull
    public static ItemSystemMessageBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // The parent is used for layout params only, because attaching inside inflate is disabled.
        // Attaching happens just below when requested.
        View root = inflater.inflate(R.layout.item_system_message, parent, false);
        if (attachToParent) {
            // With attachToParent true and a null parent, this throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 绑定指定根视图中的子视图并创建 ViewBinding 实例。
     *
     * @param rootView 根视图
     * @return 已绑定的 ItemSystemMessageBinding 实例
     * @throws NullPointerException 如果有任一必需的子视图缺失
     */
    @NonNull
    public static ItemSystemMessageBinding bind(@NonNull View rootView) {
        // Keeps the last attempted ID, so a missing child is reported by its resource name.
        int id;

        missingId: {
            id = R.id.iv_icon;
            // Lookups run in field order, so when several views are missing, only the first one,
            // iv_icon, is reported.
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a ConstraintLayout, even when all
            // children were found.
            return new ItemSystemMessageBinding(
                (ConstraintLayout) rootView,
                ivIcon,
                tvContent,
                tvTime,
                tvTitle
            );
        }

        // Reached only by break; id names the child that was not found.
        throw new NullPointerException("Missing required view with ID: "
            + rootView.getResources().getResourceName(id));
    }
}
