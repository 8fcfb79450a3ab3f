/*
 * BaseAdapter base holding the context and the layout resource id that subclasses such as
 * AbstractListAdapter inflate for rows.
 */
package com.telmelio.android.core.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class AbstractAdapter extends BaseAdapter {

    protected Context mContext;
    protected int mResource;

    public AbstractAdapter(final Context context, final int resource) {
	mContext = context;
	mResource = resource;
    }

}
