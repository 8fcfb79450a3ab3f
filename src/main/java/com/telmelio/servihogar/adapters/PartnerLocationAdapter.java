/*
 * Shows a partner location's name in a row and makes the row's map icon open that location through
 * Utility.abrir_ubicacion_coord, using the model stored as the icon's tag at bind time.
 */
package com.telmelio.servihogar.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelio.android.core.adapters.AbstractListAdapter;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.model.ui.PartnerLocationModel;
import com.telmelio.servihogar.util.Utility;

import java.util.List;

public class PartnerLocationAdapter extends AbstractListAdapter<PartnerLocationModel> {
    public PartnerLocationAdapter(Context context, int resourceId, List<PartnerLocationModel> aList) {
        super(context, resourceId, aList);
    }

    @Override
    public View buildView(int position, View convertView, ViewGroup parent) {
        PartnerLocationModel plmodel = mList.get(position);
        TextView textView_name = ((TextView) convertView.findViewById(R.id.partnerlocation_name));
        textView_name.setText(plmodel.getName());

        ImageView ImageViewLocation = ((ImageView) convertView.findViewById(R.id.partnerlocation_showmap));
        // Tagging on each bind keeps the tag in step with the position, since one icon view can
        // serve different rows over time.
        ImageViewLocation.setTag(plmodel);
        ImageViewLocation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The model is read back from the clicked view rather than captured, so the click
                // follows the row's current data.
                PartnerLocationModel model = (PartnerLocationModel)view.getTag();
                   abrir_ubicacion(model);
            }
        });

        return convertView;
    }


    private void abrir_ubicacion(PartnerLocationModel model){

       // Arguments go longitude first, then latitude.
       Utility.abrir_ubicacion_coord(this.mContext,model.getCoord_long(),model.getCoord_lat());

    }



}
