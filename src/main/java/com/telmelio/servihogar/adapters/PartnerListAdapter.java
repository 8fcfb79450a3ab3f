/*
 * Binds a partner to a contact row with name, administrator marker, function, phone, mobile and an
 * email line shown only when an address exists; buildView sets or hides every field, so a reused
 * row keeps nothing from the previous partner.
 */
package com.telmelio.servihogar.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelio.android.core.adapters.AbstractListAdapter;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.model.ui.PartnerModel;

import java.util.List;

public class PartnerListAdapter extends AbstractListAdapter<PartnerModel> {
    public PartnerListAdapter(Context context, int resourceId, List<PartnerModel> aList) {
        super(context, resourceId, aList);
    }

    @Override
    public View buildView(int position, View convertView, ViewGroup parent) {
        PartnerModel model = mList.get(position);
        TextView textView_name = ((TextView) convertView.findViewById(R.id.partner_name));
        // Administrators get the suffix " (Administrador)", so "Soporte" becomes "Soporte
        // (Administrador)".
        textView_name.setText(model.getName() + (model.isAdministrator() ? " (Administrador)" : ""));
        ((TextView) convertView.findViewById(R.id.partner_function))
                .setText(model.getFunction() != null ? model.getFunction() : "");
        ((TextView) convertView.findViewById(R.id.partner_phone))
                .setText(model.getPhone());
        ((TextView) convertView.findViewById(R.id.partner_mobile))
                .setText(model.getMobile());

        TextView textView_email = ((TextView) convertView.findViewById(R.id.partner_email));
        // Null or empty email collapses the view with GONE; the other branch must set VISIBLE
        // again because rows are reused.
        if (model.getEmail() != null && ! model.getEmail().isEmpty()) {
            textView_email.setVisibility(View.VISIBLE);
            textView_email.setText(model.getEmail());
        } else {
            textView_email.setVisibility(View.GONE);
        }
        return convertView;
    }
}
