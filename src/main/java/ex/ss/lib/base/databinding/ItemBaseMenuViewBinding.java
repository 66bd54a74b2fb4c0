/*
 * Wraps one inflated menu item: inflate builds the view tree from the item_base_menu_view layout,
 * and bind resolves its icon and title by id into final fields, so an adapter can set the image
 * and text directly. bind only works on a view whose top level is a LinearLayout, and the root
 * field and getRoot both return that view.
 */
package ex.ss.lib.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ex.ss.lib.base.R;

public final class ItemBaseMenuViewBinding implements ViewBinding
{
	@NonNull private final LinearLayout rootView;
	@NonNull public final ImageView     ivIcon;
	@NonNull public final LinearLayout  root;
	@NonNull public final TextView      tvTitle;

	private ItemBaseMenuViewBinding(
			@NonNull LinearLayout rootView, @NonNull ImageView ivIcon,
			@NonNull LinearLayout root, @NonNull TextView tvTitle)
	{
		this.rootView = rootView;
		this.ivIcon = ivIcon;
		this.root = root;
		this.tvTitle = tvTitle;
	}

	@NonNull public LinearLayout getRoot()
	{
		return this.rootView;
	}

	@NonNull public static ItemBaseMenuViewBinding inflate(@NonNull LayoutInflater inflater)
	{
		return inflate(inflater, null, false);
	}

	@NonNull public static ItemBaseMenuViewBinding inflate(
			@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent)
	{
		// Passing false keeps the parent's layout parameters without attaching the view, and
		// addView below does the attaching, so a null parent with attachToParent true fails at
		// addView.
		View root = inflater.inflate(R.layout.item_base_menu_view, parent, false);
		if (attachToParent)
		{
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull public static ItemBaseMenuViewBinding bind(@NonNull View rootView)
	{
		// Holds the id of the child looked up last, reported if it is missing
		int id;
		// The icon is checked before the title; if either is absent the block ends early, and the
		// id set just before that check is turned into a resource name for the exception message.
		missingId:
		{
			id = R.id.iv_icon;
			ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
			if (ivIcon == null)
			{
				break missingId;
			}

			// Both the root field and rootView end up pointing at this one LinearLayout.
			LinearLayout root = (LinearLayout) rootView;

			id = R.id.tv_title;
			TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
			if (tvTitle == null)
			{
				break missingId;
			}

			return new ItemBaseMenuViewBinding((LinearLayout) rootView, ivIcon, root, tvTitle);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
