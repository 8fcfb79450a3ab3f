/*
 * Adapter backed by a List of AbstractModel items, where count and items come straight from the
 * list and each row id comes from the model's getId. getView inflates mResource only when no
 * recycled view is offered, then hands the row to the subclass's buildView to fill.
 */
package com.telmelio.android.core.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmelio.android.core.model.AbstractModel;

import java.util.List;

public abstract class AbstractListAdapter<T extends AbstractModel> extends
		AbstractAdapter {

	protected List<T> mList;

	public AbstractListAdapter(final Context context, final int resource,
			final List<T> list) {
		super(context, resource);
		// The list is held by reference, so later changes to it are what getCount and getItem
		// report.
		mList = list;
	}

	@Override
	public T getItem(final int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return mList.get(position).getId();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		if (convertView == null) {
			// The cast requires the context to be an Activity; any other Context type throws
			// ClassCastException.
			final LayoutInflater inflater = ((Activity) mContext)
					.getLayoutInflater();
			// Passing false for attachToRoot applies the parent's layout params without adding the
			// row to it, leaving that to the list view.
			convertView = inflater.inflate(mResource, parent, false);
		}
		return buildView(position, convertView, parent);
	}

	public abstract View buildView(int position, View convertView,
			ViewGroup parent);

}
