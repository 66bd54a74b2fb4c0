package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;
import com.jalrozo.app.ui.group.GroupAvatarView;

/**
 * 搜索好友/群组界面的好友/群组项UI组件 ViewBinding 类
 *
 * <p>该类通过 ViewBinding 方式管理 item_search_friend_or_group_item.xml 布局，
 * 包含头像容器、ImageView、GroupAvatarView 与名称文本。</p>
 *
 * <p>根视图为 ConstraintLayout。</p>
 */
public final class ItemSearchFriendOrGroupItemBinding implements ViewBinding {

    /**
     * 根视图，ConstraintLayout 类型，承载整个好友/群组项布局。
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * 头像区域容器，FrameLayout 类型。
     * ID: R.id.fl_avatar_container
     */
    @NonNull
    public final FrameLayout flAvatarContainer;

    /**
     * 群组头像视图，GroupAvatarView 类型。
     * ID: R.id.gav_group_avatar
     */
    @NonNull
    public final GroupAvatarView gavGroupAvatar;

    /**
     * 用户头像视图，ImageView 类型。
     * ID: R.id.iv_avatar
     */
    @NonNull
    public final ImageView ivAvatar;

    /**
     * 名称文本视图，TextView 类型，展示好友/群组名称。
     * ID: R.id.tv_name
     */
    @NonNull
    public final TextView tvName;

    /**
     * 私有构造函数，仅供 ViewBinding 内部创建实例使用。
     *
     * @param rootView          根视图
     * @param flAvatarContainer 头像容器
     * @param gavGroupAvatar    群头像视图
     * @param ivAvatar          用户头像视图
     * @param tvName            名称视图
     */
    private ItemSearchFriendOrGroupItemBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull FrameLayout flAvatarContainer,
        @NonNull GroupAvatarView gavGroupAvatar,
        @NonNull ImageView ivAvatar,
        @NonNull TextView tvName
    ) {
        // Only bind() calls this, and only after every child lookup has succeeded, so none of
        // these fields is ever null.
        this.rootView = rootView;
        this.flAvatarContainer = flAvatarContainer;
        this.gavGroupAvatar = gavGroupAvatar;
        this.ivAvatar = ivAvatar;
        this.tvName = tvName;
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
     * 使用指定的 LayoutInflater 填充并绑定 item_search_friend_or_group_item.xml 布局。
     *
     * @param inflater 布局填充器
     * @return ItemSearchFriendOrGroupItemBinding 实例
     */
    @NonNull
    public static ItemSearchFriendOrGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * 使用指定的 LayoutInflater、父容器并确定是否附加到父容器来填充布局。
     *
     * @param inflater      布局填充器
     * @param parent        父容器
     * @param attachToParent 是否附加到父容器
     * @return ItemSearchFriendOrGroupItemBinding 实例
     */
    @NonNull
    public static ItemSearchFriendOrGroupItemBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // The parent is passed but attachToParent is forced to false, so the parent only supplies
        // layout params to the root. Attaching, if requested, happens below.
        View root = inflater.inflate(R.layout.item_search_friend_or_group_item, parent, false);
        if (attachToParent) {
            // Passing a null parent with attachToParent true throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 绑定指定根视图中的子视图并创建 ViewBinding 实例。
     *
     * @param rootView 根视图
     * @return 已绑定的 ItemSearchFriendOrGroupItemBinding 实例
     * @throws NullPointerException 如果有任一必需的子视图缺失
     */
    @NonNull
    public static ItemSearchFriendOrGroupItemBinding bind(@NonNull View rootView) {
        // Holds the ID currently being looked up. After a break it still names the first missing
        // view, which the exception below reports.
        int id;

        missingId: {
            id = R.id.fl_avatar_container;
            // findChildViewById searches rootView's children, not rootView itself. The result type
            // comes from the variable, so a view of another class under this ID throws
            // ClassCastException at this assignment.
            FrameLayout flAvatarContainer = ViewBindings.findChildViewById(rootView, id);
            if (flAvatarContainer == null) {
                break missingId;
            }

            id = R.id.gav_group_avatar;
            GroupAvatarView gavGroupAvatar = ViewBindings.findChildViewById(rootView, id);
            if (gavGroupAvatar == null) {
                break missingId;
            }

            id = R.id.iv_avatar;
            ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // The cast runs only after all four children are found. It throws ClassCastException
            // if the root is not a ConstraintLayout.
            return new ItemSearchFriendOrGroupItemBinding(
                (ConstraintLayout) rootView,
                flAvatarContainer,
                gavGroupAvatar,
                ivAvatar,
                tvName
            );
        }

        // This line is reached only through a break, with id set to the lookup that came back
        // null.
        throw new NullPointerException("Missing required view with ID: "
            + rootView.getResources().getResourceName(id));
    }
}
