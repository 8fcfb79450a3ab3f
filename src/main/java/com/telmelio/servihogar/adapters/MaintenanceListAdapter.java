/*
 * Fills maintenance rows with name, description, state text and a dot coloured by state, a raw and
 * a formatted date, and a partner warning shown only when there is one. There is no filtering;
 * each row is bound from mList by position.
 */
package com.telmelio.servihogar.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelio.android.core.adapters.AbstractListAdapter;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.model.ui.MaintenanceModel;
import com.telmelio.servihogar.util.Utility;

import java.util.List;

/**
 * This is the maintenance list adapter
 *
 */
public class MaintenanceListAdapter extends AbstractListAdapter<MaintenanceModel> {
	
	public MaintenanceListAdapter(Context context, int resource, List<MaintenanceModel> objects) {
		super(context, resource, objects);	
	}
	
	@Override
	public View buildView(int position, View row, ViewGroup parent) {
		/*
		 * Set the proper values to every item in the list. 
		 */
		MaintenanceModel currentItem = mList.get(position);
		
		TextView viewMaintenanceName = (TextView) row.findViewById(R.id.maintenance_name);
		viewMaintenanceName.setText(currentItem.getName());
		
		TextView viewMaintenanceDescription = (TextView) row.findViewById(R.id.maintenance_description);
		viewMaintenanceDescription.setText(currentItem.getDescription());

		TextView viewMaintenanceState = (TextView) row.findViewById(R.id.maintenance_state);
		viewMaintenanceState.setText(currentItem.getState_description());
		
		// The amber default is replaced in every branch of the switch: level 1 gives green, 2
		// amber, and 3 or any other value red, e.g. 0 or 7 give red.
		Drawable stateIconColor = mContext.getResources().getDrawable(R.drawable.circle_amber);
		//Get the color of the icon depending on the state_colorlevel
		
		switch (currentItem.getState_colorlevel()) {
		case 1:
			stateIconColor = mContext.getResources().getDrawable(R.drawable.circle_green);
			break;
		case 2:
			stateIconColor = mContext.getResources().getDrawable(R.drawable.circle_amber);
			break;
		case 3:
			stateIconColor = mContext.getResources().getDrawable(R.drawable.circle_red);
			break;
		default:
			stateIconColor = mContext.getResources().getDrawable(R.drawable.circle_red);
			break;
		}
		
		View stateCircle = row.findViewById(R.id.maintenance_state_icon);
		stateCircle.setBackground(stateIconColor);
		
		TextView viewMaintenanceDate = (TextView) row.findViewById(R.id.maintenance_date);
		// getDate is shown as stored, while the start date goes through Utility.UIMuestraDate.
		viewMaintenanceDate.setText(currentItem.getDate());
		
		TextView viewMaintenanceDateStart = (TextView) row.findViewById(R.id.maintenance_date_start);
		viewMaintenanceDateStart.setText(Utility.UIMuestraDate(currentItem.getDate_start()));

		TextView viewPartnerAlertWarning = (TextView) row.findViewById(R.id.maintenance_partner_warning);
		// An empty warning hides the label so it takes no space; any text shows it.
		if (!currentItem.getPartner_warning().equals("")){
			viewPartnerAlertWarning.setText(currentItem.getPartner_warning());
			viewPartnerAlertWarning.setVisibility(View.VISIBLE);
		} else {
			viewPartnerAlertWarning.setVisibility(View.GONE);
		}
		
		return row;
	}
}
