/*
 * Renders each order line as one text row, combining its name, unit count and unit type; the base
 * list adapter supplies the position and the row view to buildView.
 */
package com.telmelio.servihogar.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelio.android.core.adapters.AbstractListAdapter;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.model.ui.OrderLineModel;

import java.util.List;

public class OrderLineListAdapter extends AbstractListAdapter<OrderLineModel> {

    public OrderLineListAdapter(Context context, int resourceId, List<OrderLineModel> aList) {
        super(context, resourceId, aList);
    }

    @Override
    public View buildView(int position, View convertView, ViewGroup parent) {
        OrderLineModel model = mList.get(position);
        ((TextView) convertView.findViewById(R.id.order_line_name))
                .setText(model.getName() + ", " + model.getUnits() + " " + model.getUnitsType());
        return convertView;
    }
}
