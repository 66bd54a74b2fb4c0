/*
 * Wraps one inflated load-more item: inflate builds the view tree from the
 * item_base_load_more_view layout, then bind finds its progress bar and text view by id and keeps
 * them in final fields, so callers reach those children without searching again. The top view must
 * be a LinearLayout, and the root field and getRoot both return that same view.
 */
package ex.ss.lib.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ex.ss.lib.base.R;

public final class ItemBaseLoadMoreViewBinding implements ViewBinding
{
	@NonNull private final LinearLayout rootView;
	@NonNull public final ProgressBar  pb;
	@NonNull public final LinearLayout root;
	@NonNull public final TextView     tv;

	private ItemBaseLoadMoreViewBinding(
			@NonNull LinearLayout rootView, @NonNull ProgressBar pb,
			@NonNull LinearLayout root, @NonNull TextView tv)
	{
		this.rootView = rootView;
		this.pb = pb;
		this.root = root;
		this.tv = tv;
	}

	@NonNull public LinearLayout getRoot()
	{
		return this.rootView;
	}

	@NonNull public static ItemBaseLoadMoreViewBinding inflate(@NonNull LayoutInflater inflater)
	{
		return inflate(inflater, null, false);
	}

	@NonNull public static ItemBaseLoadMoreViewBinding inflate(
			@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
			boolean attachToParent)
	{
		// The view is never attached here, even when attachToParent is true: parent only supplies
		// layout parameters, and the view is added by hand below, so parent must be non-null
		// whenever attachToParent is true.
		View root = inflater.inflate(R.layout.item_base_load_more_view, parent, false);
		if (attachToParent)
		{
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull public static ItemBaseLoadMoreViewBinding bind(@NonNull View rootView)
	{
		// Holds the id of the child looked up last, reported if it is missing
		int id;
		// Lookups run pb then tv, and the first child not found leaves this block early, so id
		// names that child in the exception thrown below.
		missingId:
		{
			id = R.id.pb;
			ProgressBar pb = ViewBindings.findChildViewById(rootView, id);
			if (pb == null)
			{
				break missingId;
			}

			// The cast throws ClassCastException if the given view is not a LinearLayout.
			LinearLayout root = (LinearLayout) rootView;

			id = R.id.tv;
			TextView tv = ViewBindings.findChildViewById(rootView, id);
			if (tv == null)
			{
				break missingId;
			}

			return new ItemBaseLoadMoreViewBinding((LinearLayout) rootView, pb, root, tv);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
