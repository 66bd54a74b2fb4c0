/*
 * Connects the views of the activity_main layout to typed public fields, so callers can reach them
 * without doing their own id lookups. An instance comes only from inflate or bind. inflate builds
 * the view tree from the layout resource and passes its root to bind. bind resolves every required
 * child id in a fixed sequence and then hands all results to the private constructor. If any
 * required view is absent, no instance is created and bind throws with the resource name of the
 * first id it could not find.
 */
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
import androidx.viewpager2.widget.ViewPager2;

import com.jalrozo.app.R;

import ex.ss.lib.base.view.ImmersiveNavigationBarHolder;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed only through getRoot. bind casts the passed view to this
   * type, so the layout's top element must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The icon, container and label fields come in five sets sharing the suffixes Find, Home,
   * Market, Pay and User. Each field is resolved separately in bind, so every one of them must
   * exist in the layout.
   */
  @NonNull
  public final ImageView ivFind;

  @NonNull
  public final ImageView ivHome;

  @NonNull
  public final ImageView ivMarket;

  @NonNull
  public final ImageView ivPay;

  @NonNull
  public final ImageView ivUser;

  @NonNull
  public final LinearLayout linFind;

  @NonNull
  public final LinearLayout linHome;

  @NonNull
  public final LinearLayout linMarket;

  @NonNull
  public final LinearLayout linPay;

  @NonNull
  public final LinearLayout linUser;

  /**
   * Typed as ImmersiveNavigationBarHolder, so the view under nav_bar must be that class or a
   * subclass, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final ImmersiveNavigationBarHolder navBar;

  @NonNull
  public final TextView tvChatBadge;

  @NonNull
  public final TextView tvFind;

  @NonNull
  public final TextView tvFriendBadge;

  @NonNull
  public final TextView tvGroupBadge;

  @NonNull
  public final TextView tvHome;

  @NonNull
  public final TextView tvMarket;

  @NonNull
  public final TextView tvPay;

  @NonNull
  public final TextView tvUser;

  @NonNull
  public final TextView tvUserBadge;

  @NonNull
  public final View viewMenuLine;

  @NonNull
  public final ViewPager2 vpMain;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument for null. The constructor only stores references and does no checks of its own.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivFind,
      @NonNull ImageView ivHome, @NonNull ImageView ivMarket, @NonNull ImageView ivPay,
      @NonNull ImageView ivUser, @NonNull LinearLayout linFind, @NonNull LinearLayout linHome,
      @NonNull LinearLayout linMarket, @NonNull LinearLayout linPay, @NonNull LinearLayout linUser,
      @NonNull ImmersiveNavigationBarHolder navBar, @NonNull TextView tvChatBadge,
      @NonNull TextView tvFind, @NonNull TextView tvFriendBadge, @NonNull TextView tvGroupBadge,
      @NonNull TextView tvHome, @NonNull TextView tvMarket, @NonNull TextView tvPay,
      @NonNull TextView tvUser, @NonNull TextView tvUserBadge, @NonNull View viewMenuLine,
      @NonNull ViewPager2 vpMain) {
    this.rootView = rootView;
    this.ivFind = ivFind;
    this.ivHome = ivHome;
    this.ivMarket = ivMarket;
    this.ivPay = ivPay;
    this.ivUser = ivUser;
    this.linFind = linFind;
    this.linHome = linHome;
    this.linMarket = linMarket;
    this.linPay = linPay;
    this.linUser = linUser;
    this.navBar = navBar;
    this.tvChatBadge = tvChatBadge;
    this.tvFind = tvFind;
    this.tvFriendBadge = tvFriendBadge;
    this.tvGroupBadge = tvGroupBadge;
    this.tvHome = tvHome;
    this.tvMarket = tvMarket;
    this.tvPay = tvPay;
    this.tvUser = tvUser;
    this.tvUserBadge = tvUserBadge;
    this.viewMenuLine = viewMenuLine;
    this.vpMain = vpMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned value is the layout's own root rather than the
    // parent, which is what bind needs. A non-null parent still supplies the root's layout
    // parameters.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Attaching is a separate step after inflation. parent must be non-null whenever
    // attachToParent is true, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Builds the binding from an existing view tree. For example, if iv_find and iv_home are present
   * but iv_market is not, the third lookup breaks out with id still holding R.id.iv_market. The
   * exception then names that resource, and later ids such as vp_main are never searched.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code below. Only the
    // path where all twenty-two lookups succeed reaches the return inside it.
    missingId: {
      id = R.id.iv_find;
      ImageView ivFind = ViewBindings.findChildViewById(rootView, id);
      if (ivFind == null) {
        break missingId;
      }

      id = R.id.iv_home;
      ImageView ivHome = ViewBindings.findChildViewById(rootView, id);
      if (ivHome == null) {
        break missingId;
      }

      id = R.id.iv_market;
      ImageView ivMarket = ViewBindings.findChildViewById(rootView, id);
      if (ivMarket == null) {
        break missingId;
      }

      id = R.id.iv_pay;
      ImageView ivPay = ViewBindings.findChildViewById(rootView, id);
      if (ivPay == null) {
        break missingId;
      }

      id = R.id.iv_user;
      ImageView ivUser = ViewBindings.findChildViewById(rootView, id);
      if (ivUser == null) {
        break missingId;
      }

      id = R.id.lin_find;
      LinearLayout linFind = ViewBindings.findChildViewById(rootView, id);
      if (linFind == null) {
        break missingId;
      }

      id = R.id.lin_home;
      LinearLayout linHome = ViewBindings.findChildViewById(rootView, id);
      if (linHome == null) {
        break missingId;
      }

      id = R.id.lin_market;
      LinearLayout linMarket = ViewBindings.findChildViewById(rootView, id);
      if (linMarket == null) {
        break missingId;
      }

      id = R.id.lin_pay;
      LinearLayout linPay = ViewBindings.findChildViewById(rootView, id);
      if (linPay == null) {
        break missingId;
      }

      id = R.id.lin_user;
      LinearLayout linUser = ViewBindings.findChildViewById(rootView, id);
      if (linUser == null) {
        break missingId;
      }

      id = R.id.nav_bar;
      ImmersiveNavigationBarHolder navBar = ViewBindings.findChildViewById(rootView, id);
      if (navBar == null) {
        break missingId;
      }

      id = R.id.tv_chat_badge;
      TextView tvChatBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvChatBadge == null) {
        break missingId;
      }

      id = R.id.tv_find;
      TextView tvFind = ViewBindings.findChildViewById(rootView, id);
      if (tvFind == null) {
        break missingId;
      }

      id = R.id.tv_friend_badge;
      TextView tvFriendBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvFriendBadge == null) {
        break missingId;
      }

      id = R.id.tv_group_badge;
      TextView tvGroupBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupBadge == null) {
        break missingId;
      }

      id = R.id.tv_home;
      TextView tvHome = ViewBindings.findChildViewById(rootView, id);
      if (tvHome == null) {
        break missingId;
      }

      id = R.id.tv_market;
      TextView tvMarket = ViewBindings.findChildViewById(rootView, id);
      if (tvMarket == null) {
        break missingId;
      }

      id = R.id.tv_pay;
      TextView tvPay = ViewBindings.findChildViewById(rootView, id);
      if (tvPay == null) {
        break missingId;
      }

      id = R.id.tv_user;
      TextView tvUser = ViewBindings.findChildViewById(rootView, id);
      if (tvUser == null) {
        break missingId;
      }

      id = R.id.tv_user_badge;
      TextView tvUserBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvUserBadge == null) {
        break missingId;
      }

      id = R.id.view_menu_line;
      View viewMenuLine = ViewBindings.findChildViewById(rootView, id);
      if (viewMenuLine == null) {
        break missingId;
      }

      id = R.id.vp_main;
      ViewPager2 vpMain = ViewBindings.findChildViewById(rootView, id);
      if (vpMain == null) {
        break missingId;
      }

      // Reached only after every lookup returned non-null. The cast fails with a
      // ClassCastException if the passed root is not a ConstraintLayout.
      return new ActivityMainBinding((ConstraintLayout) rootView, ivFind, ivHome, ivMarket, ivPay,
          ivUser, linFind, linHome, linMarket, linPay, linUser, navBar, tvChatBadge, tvFind,
          tvFriendBadge, tvGroupBadge, tvHome, tvMarket, tvPay, tvUser, tvUserBadge, viewMenuLine,
          vpMain);
    }
    // getResourceName turns the numeric id left by the failed lookup into its full resource name,
    // so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
