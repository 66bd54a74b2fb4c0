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
 * "添加"弹窗菜单的菜单项UI组件 ViewBinding 类
 *
 * <p>该类通过 ViewBinding 方式绑定 popup_add_menu.xml 布局，
 * 提供"添加好友"和"扫一扫"两个菜单项的结构定义。</p>
 *
 * <p>根视图为 LinearLayout，内含两个菜单项：
 * <ul>
 *   <li>添加好友</li>
 *   <li>扫一扫</li>
 * </ul>
 * </p>
 */
public final class PopupAddMenuBinding implements ViewBinding {

    /**
     * 根视图，LinearLayout 类型，承载菜单布局。
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * 添加好友菜单项，LinearLayout 类型。
     * ID: R.id.ll_add_friends
     */
    @NonNull
    public final LinearLayout llAddFriends;

    /**
     * 扫一扫菜单项，LinearLayout 类型。
     * ID: R.id.ll_scan_code
     */
    @NonNull
    public final LinearLayout llScanCode;

    /**
     * 私有构造函数，仅供 ViewBinding 内部创建实例使用。
     *
     * @param rootView      根视图
     * @param llAddFriends  添加好友菜单项
     * @param llScanCode    扫一扫菜单项
     */
    private PopupAddMenuBinding(
        @NonNull LinearLayout rootView,
        @NonNull LinearLayout llAddFriends,
        @NonNull LinearLayout llScanCode
    ) {
        // Set only from bind(), after both menu items are found, so neither field is null.
        this.rootView = rootView;
        this.llAddFriends = llAddFriends;
        this.llScanCode = llScanCode;
    }

    /**
     * 返回根视图实例。
     *
     * @return 根视图 LinearLayout
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * 使用指定的 LayoutInflater 填充并绑定 popup_add_menu.xml 布局。
     *
     * @param inflater 布局填充器
     * @return PopupAddMenuBinding 实例
     */
    @NonNull
    public static PopupAddMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * 使用指定的 LayoutInflater、父容器并确定是否附加到父容器来填充布局。
     *
     * @param inflater      布局填充器
     * @param parent        父容器
     * @param attachToParent 是否附加到父容器
     * @return PopupAddMenuBinding 实例
     */
    @NonNull
    public static PopupAddMenuBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // attachToParent is forced to false, so the parent only supplies layout params. Attaching
        // follows below.
        View root = inflater.inflate(R.layout.popup_add_menu, parent, false);
        if (attachToParent) {
            // With a null parent and attachToParent true, this throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 绑定指定根视图中的子视图并创建 ViewBinding 实例。
     *
     * @param rootView 根视图
     * @return 已绑定的 PopupAddMenuBinding 实例
     * @throws NullPointerException 如果有任一必需的子视图缺失
     */
    @NonNull
    public static PopupAddMenuBinding bind(@NonNull View rootView) {
        // Remembers which ID is being looked up, so the exception can name the first missing item.
        int id;

        missingId: {
            id = R.id.ll_add_friends;
            // The add-friends item is checked first; if both items are missing, only
            // ll_add_friends is reported.
            LinearLayout llAddFriends = ViewBindings.findChildViewById(rootView, id);
            if (llAddFriends == null) {
                break missingId;
            }

            id = R.id.ll_scan_code;
            LinearLayout llScanCode = ViewBindings.findChildViewById(rootView, id);
            if (llScanCode == null) {
                break missingId;
            }

            // Cast last, and throws ClassCastException if the root is not a LinearLayout.
            return new PopupAddMenuBinding(
                (LinearLayout) rootView,
                llAddFriends,
                llScanCode
            );
        }

        // Only a break from the block above leads here.
        throw new NullPointerException("Missing required view with ID: "
            + rootView.getResources().getResourceName(id));
    }
}
