/*
 * Wraps one inflated tab item: inflate builds the view tree from the item_tab_view layout, then
 * bind looks up its image view and text view by id and keeps them in final fields. Callers either
 * inflate a fresh item or call bind on an existing view, and in both cases the top view must be a
 * LinearLayout, which getRoot and the root field return.
 */
package ex.ss.lib.components.databinding;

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

import ex.ss.lib.components.R;

public final class ItemTabViewBinding implements ViewBinding
{
	@NonNull private final LinearLayout rootView;
	@NonNull public final ImageView     iv;
	@NonNull public final LinearLayout  root;

	@NonNull public final TextView tv;

	private ItemTabViewBinding(
			@NonNull LinearLayout rootView, @NonNull ImageView iv,
			@NonNull LinearLayout root, @NonNull TextView tv)
	{
		this.rootView = rootView;
		this.iv = iv;
		this.root = root;
		this.tv = tv;
	}

	@NonNull public LinearLayout getRoot()
	{
		return this.rootView;
	}

	@NonNull public static ItemTabViewBinding inflate(@NonNull LayoutInflater inflater)
	{
		return inflate(inflater, null, false);
	}

	@NonNull public static ItemTabViewBinding inflate(
			@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent)
	{
		// With attachToParent true, parent must be non-null, because the view is attached by
		// addView below rather than by the inflater.
		View root = inflater.inflate(R.layout.item_tab_view, parent, false);
		if (attachToParent)
		{
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull public static ItemTabViewBinding bind(@NonNull View rootView)
	{
		// Holds the id of the child looked up last, reported if it is missing
		int id;
		// The order is iv then tv, so when both are missing, only iv is named in the exception.
		missingId:
		{
			id = R.id.iv;
			ImageView iv = ViewBindings.findChildViewById(rootView, id);
			if (iv == null)
			{
				break missingId;
			}

			// A view that is not a LinearLayout makes this cast throw before tv is looked up.
			LinearLayout root = (LinearLayout) rootView;

			id = R.id.tv;
			TextView tv = ViewBindings.findChildViewById(rootView, id);
			if (tv == null)
			{
				break missingId;
			}

			return new ItemTabViewBinding((LinearLayout) rootView, iv, root, tv);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
