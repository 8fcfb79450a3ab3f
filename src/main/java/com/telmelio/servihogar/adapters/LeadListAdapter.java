/*
 * Builds lead rows with name, partner, description, a priority dot, the address and contact
 * numbers, and filters them with a case-insensitive search over description and partner name. The
 * filter holds a copy of the leads given to the constructor, and each search rebuilds mList from
 * that copy before telling the list to redraw.
 */
package com.telmelio.servihogar.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.telmelio.android.core.adapters.AbstractListAdapter;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.model.ui.LeadModel;
import com.telmelio.servihogar.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the lead list adapter
 *
 */
public class LeadListAdapter extends AbstractListAdapter<LeadModel> implements Filterable{
	/**
	 * Created once, so every search starts from the constructor's list.
	 */
	private LeadListFilter leadListFilter;
	
	private final static String TAG = "LeadListAdapter";

	public LeadListAdapter(Context context, int resource, List<LeadModel> objects) {
		super(context, resource, objects);
		this.leadListFilter = new LeadListFilter(objects);
	}

	@Override
	public View buildView(int position, View row, ViewGroup parent) {
		/*
		 * Set the proper values to every item in the list. 
		 */
		
		LeadModel currentItem = mList.get(position);
		TextView leadName = (TextView) row
				.findViewById(R.id.lead_name);
		TextView leadDescription = (TextView) row
				.findViewById(R.id.lead_description);
		TextView leadPartner = (TextView) row
				.findViewById(R.id.lead_partner);
		TextView leadDireccion = (TextView) row
				.findViewById(R.id.lead_direccion);
		TextView leadContactName = (TextView) row
				.findViewById(R.id.lead_contact_name);
		TextView leadContactPhone = (TextView) row
				.findViewById(R.id.lead_contact_phone);
		TextView leadContactMobile = (TextView) row
				.findViewById(R.id.lead_contact_mobile);
		
		leadName.setText(currentItem.getName());
		leadPartner.setText(currentItem.getPartner_name());
		leadDescription.setText(currentItem.getDescription());
		
		
		Integer priority = 0;
		try {
			// An unparsable priority stays 0, which colours the dot red.
			priority = new Integer(currentItem.getPriority());
		}catch(NumberFormatException nex){
			Log.w(TAG, "Received priority is not an integer number");
		}
		
		// Amber only for priority exactly 3; below is red and above is green, e.g. 4 gives green.
		Drawable priorityIconColor = mContext.getResources().getDrawable(R.drawable.circle_amber);
		//Get the color of the icon depending on the priority
		if(priority < 3){
			priorityIconColor = mContext.getResources().getDrawable(R.drawable.circle_red);
		} else if(priority > 3){
			priorityIconColor = mContext.getResources().getDrawable(R.drawable.circle_green);
		}
		View priorityCircle = row.findViewById(R.id.lead_priority_circle);
		priorityCircle.setBackground(priorityIconColor);

		// Street, street2, zip and city are combined by three nested Utility.ConcatenaSinoVacio
		// calls, each adding the next field to the running result with a single space as the last
		// argument.
		leadDireccion.setText(Utility.ConcatenaSinoVacio(
				Utility.ConcatenaSinoVacio(Utility.ConcatenaSinoVacio(
						currentItem.getStreet(),
						currentItem.getStreet2(), " "), 
						currentItem.getZip(), " "), currentItem.getCity(), " "));
		
		leadContactName.setText(currentItem.getContact_name());
		leadContactPhone.setText(currentItem.getPhone());
		leadContactMobile.setText(currentItem.getMobile());

		
		return row;
	}

	@Override
	public Filter getFilter() {
		return this.leadListFilter;
	}

	class LeadListFilter extends Filter {
		private List<LeadModel> originalList;
		public LeadListFilter(List<LeadModel> leads) {
			this.originalList = new ArrayList<LeadModel>(leads);
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			List<LeadModel> filteredResults = new ArrayList<LeadModel>();
			// Lower-casing both sides makes matching case-insensitive; an empty constraint matches
			// every lead.
			String charsequence = constraint.toString().toLowerCase();
			for(LeadModel item : this.originalList) {
				// Description is checked first, then partner name; continue after a hit keeps each
				// lead in the result at most once.
				if(item.getDescription().toLowerCase().contains(charsequence)) {
					filteredResults.add(item);
					continue;
				}
				if(item.getPartner_name().toLowerCase().contains(charsequence)) {
					filteredResults.add(item);
					continue;				
				}
			}
			results.count = filteredResults.size();
			results.values = filteredResults;
			return results;
		}

		@Override
		protected void publishResults(CharSequence charsequence, FilterResults results) {
			// mList becomes a copy of the matches, so filtering never changes originalList.
			mList = new ArrayList<LeadModel>((List<LeadModel>) results.values);
			notifyDataSetChanged();
		}
	}
}
