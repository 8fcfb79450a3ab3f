/*
 * Renders each order as one text row built from its name and, when one is present, its reference;
 * the base list adapter supplies the position and the row view to buildView.
 */
package com.telmelio.servihogar.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelio.android.core.adapters.AbstractListAdapter;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.model.ui.OrderModel;

import java.util.List;

public class OrderListAdapter extends AbstractListAdapter<OrderModel> {


    public OrderListAdapter(Context context, int resourceId, List<OrderModel> aList) {
        super(context, resourceId, aList);
    }

    @Override
    public View buildView(int position, View convertView, ViewGroup parent) {
        OrderModel model = mList.get(position);
        ((TextView) convertView.findViewById(R.id.order_name))
                .setText(model.getName() + (model.getReference() != null ? " - " + model.getReference() : ""));
        return convertView;
    }
}
