/*
 * Renders a claim photo as a name and description pair, falling back to a generated name and a
 * placeholder text when either is empty.
 */
package com.telmelio.servihogar.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelio.android.core.adapters.AbstractListAdapter;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.model.ui.PhotoClaimModel;

import java.util.List;

public class PhotoClaimAdapter extends AbstractListAdapter<PhotoClaimModel> {

    public PhotoClaimAdapter(Context context, int resourceId, List<PhotoClaimModel> aList) {
        super(context, resourceId, aList);
    }

    @Override
    public View buildView(int position, View convertView, ViewGroup parent) {
        PhotoClaimModel model = mList.get(position);
        TextView name_view = ((TextView) convertView.findViewById(R.id.photoclaim_name));
        TextView desc_view = ((TextView) convertView.findViewById(R.id.photoclaim_description));
        // getNombre must not return null, since equals is called on it; an empty name with id 7 is
        // shown as "Foto-7".
        String txt_view_name = model.getNombre().equals("") ? String.format("Foto-%d", model.getId()) : model.getNombre() ;
        // Same rule for the description: an empty one shows "<Sin descripcion>".
        String txt_view_desc = model.getDescripcion().equals("") ? "<Sin descripcion>" : model.getDescripcion() ;
        name_view.setText(txt_view_name);
        desc_view.setText(txt_view_desc);
        return convertView;
    }
}
