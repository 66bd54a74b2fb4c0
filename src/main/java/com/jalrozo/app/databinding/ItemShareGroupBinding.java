package com.jalrozo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalrozo.app.R;

/**
 * 分享群组列表项UI组件 ViewBinding 类
 *
 * <p>该类通过 ViewBinding 方式绑定 item_share_group.xml 布局，
 * 包含选中指示器、群头像 ImageView、群名称及成员数量等控件，
 * 作为群组选择列表项的结构定义。</p>
 *
 * <p>根视图为 ConstraintLayout。</p>
 */
public final class ItemShareGroupBinding implements ViewBinding {

    /**
     * 根视图，ConstraintLayout 类型，承载整个群组项布局。
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * 分隔线视图，View 类型。
     * ID: R.id.divider
     */
    @NonNull
    public final View divider;

    /**
     * 群组头像视图，ImageView 类型。
     * ID: R.id.gav_group_avatar
     */
    @NonNull
    public final ImageView gavGroupAvatar;

    /**
     * 群名称容器，LinearLayout 类型。
     * ID: R.id.group_name_layout
     */
    @NonNull
    public final LinearLayout groupNameLayout;

    /**
     * 选中状态指示图标，ImageView 类型。
     * ID: R.id.iv_select_group
     */
    @NonNull
    public final ImageView ivSelectGroup;

    /**
     * 群成员数量文本，TextView 类型。
     * ID: R.id.tv_group_member_count
     */
    @NonNull
    public final TextView tvGroupMemberCount;

    /**
     * 群名称文本，TextView 类型。
     * ID: R.id.tv_group_name
     */
    @NonNull
    public final TextView tvGroupName;

    /**
     * 私有构造函数，仅供 ViewBinding 内部创建实例使用。
     *
     * @param rootView           根视图
     * @param divider            分隔线
     * @param gavGroupAvatar     群头像视图
     * @param groupNameLayout    群名称容器
     * @param ivSelectGroup      选中指示图标
     * @param tvGroupMemberCount 成员数量文本
     * @param tvGroupName        群名称文本
     */
    private ItemShareGroupBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull View divider,
        @NonNull ImageView gavGroupAvatar,
        @NonNull LinearLayout groupNameLayout,
        @NonNull ImageView ivSelectGroup,
        @NonNull TextView tvGroupMemberCount,
        @NonNull TextView tvGroupName
    ) {
        // Reached only from bind(), once all six children are found, so every field is non-null.
        this.rootView = rootView;
        this.divider = divider;
        this.gavGroupAvatar = gavGroupAvatar;
        this.groupNameLayout = groupNameLayout;
        this.ivSelectGroup = ivSelectGroup;
        this.tvGroupMemberCount = tvGroupMemberCount;
        this.tvGroupName = tvGroupName;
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
     * 使用指定的 LayoutInflater 填充并绑定 item_share_group.xml 布局。
     *
     * @param inflater 布局填充器
     * @return ItemShareGroupBinding 实例
     */
    @NonNull
    public static ItemShareGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * 使用指定的 LayoutInflater、父容器并确定是否附加到父容器来填充布局。
     *
     * @param inflater      布局填充器
     * @param parent        父容器
     * @param attachToParent 是否附加到父容器
     * @return ItemShareGroupBinding 实例
     */
    @NonNull
    public static ItemShareGroupBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // attachToParent is always false here, so the parent only supplies layout params. The
        // manual addView below does the attaching.
        View root = inflater.inflate(R.layout.item_share_group, parent, false);
        if (attachToParent) {
            // A null parent combined with attachToParent true throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 绑定指定根视图中的子视图并创建 ViewBinding 实例。
     *
     * @param rootView 根视图
     * @return 已绑定的 ItemShareGroupBinding 实例
     * @throws NullPointerException 如果有任一必需的子视图缺失
     */
    @NonNull
    public static ItemShareGroupBinding bind(@NonNull View rootView) {
        // Tracks the ID being searched. When a lookup breaks out, it names the first missing view
        // in the thrown message.
        int id;

        missingId: {
            id = R.id.divider;
            // Typed as plain View, so any view class under this ID is accepted.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.gav_group_avatar;
            // This ID is bound as GroupAvatarView in the search item but as ImageView here; each
            // type follows its own layout. A view that is not an ImageView under this ID throws
            // ClassCastException on assignment.
            ImageView gavGroupAvatar = ViewBindings.findChildViewById(rootView, id);
            if (gavGroupAvatar == null) {
                break missingId;
            }

            id = R.id.group_name_layout;
            LinearLayout groupNameLayout = ViewBindings.findChildViewById(rootView, id);
            if (groupNameLayout == null) {
                break missingId;
            }

            id = R.id.iv_select_group;
            ImageView ivSelectGroup = ViewBindings.findChildViewById(rootView, id);
            if (ivSelectGroup == null) {
                break missingId;
            }

            id = R.id.tv_group_member_count;
            TextView tvGroupMemberCount = ViewBindings.findChildViewById(rootView, id);
            if (tvGroupMemberCount == null) {
                break missingId;
            }

            id = R.id.tv_group_name;
            TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
            if (tvGroupName == null) {
                break missingId;
            }

            // The root cast happens last. It throws ClassCastException if the XML root is not a
            // ConstraintLayout.
            return new ItemShareGroupBinding(
                (ConstraintLayout) rootView,
                divider,
                gavGroupAvatar,
                groupNameLayout,
                ivSelectGroup,
                tvGroupMemberCount,
                tvGroupName
            );
        }

        // Only a break reaches this line, so id is the lookup that returned null.
        throw new NullPointerException("Missing required view with ID: "
            + rootView.getResources().getResourceName(id));
    }
}
