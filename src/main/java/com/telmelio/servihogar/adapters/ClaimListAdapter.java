/*
 * Binds claim rows showing the id and description, a priority dot, a state background, the other
 * assigned employees, the partner, zone, key, date and customer reference, and filters claims by
 * text. Tapping a row's maps icon calls open_locations, which stores the claim and runs
 * LocationsLoadTask to fetch the partner's locations into mlistalocations. onTaskCompleted then
 * opens a PartnerLocationFragment through the parent fragment when locations exist, or otherwise
 * passes the partner's address text to Utility.abrir_ubicacion_texto. mClaim and mlistalocations
 * carry the state across that sequence, so open_locations must run before the callback reads them.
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

import com.telmelio.android.core.activities.listeners.OnTaskCompleted;
import com.telmelio.android.core.adapters.AbstractListAdapter;
import com.telmelio.android.core.comm.AbstractAsyncTask;
import com.telmelio.android.core.exceptions.ResourceNotFoundException;
import com.telmelio.android.core.exceptions.UnauthorizedException;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.comm.OpenERPJsonRPCClient;
import com.telmelio.servihogar.fragments.AbstractFragment_SRVH;
import com.telmelio.servihogar.fragments.PartnerLocationFragment;
import com.telmelio.servihogar.model.ui.ClaimModel;
import com.telmelio.servihogar.model.ui.EmployeeModel;
import com.telmelio.servihogar.model.ui.PartnerLocationModel;
import com.telmelio.servihogar.util.ClaimPriority;
import com.telmelio.servihogar.util.ClaimState;
import com.telmelio.servihogar.util.Configuration;
import com.telmelio.servihogar.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the claim list adapter
 *
 */
public class ClaimListAdapter extends AbstractListAdapter<ClaimModel> implements Filterable, OnTaskCompleted {
	/**
	 * Built once in the constructor from the list passed in then, so every search starts from that
	 * snapshot rather than from the subset currently shown.
	 */
	private ClaimListFilter claimListFilter;
	
	private final static String TAG = "ClaimListAdapter";
	/**
	 * Partner locations written by LocationsLoadTask on its background thread and read by
	 * onTaskCompleted; when the task throws, the value from the previous lookup stays in place.
	 */
	List<PartnerLocationModel> mlistalocations;
	/**
	 * Claim whose maps icon was tapped last; open_locations sets it before starting the task so
	 * the completion callback knows which partner to open.
	 */
	ClaimModel mClaim;
	
	/**
	 * Fragment whose manager hosts the location screen opened by open_edit_locations; its runtime
	 * tag names the back stack entry.
	 */
	AbstractFragment_SRVH fragment_parent;

	public ClaimListAdapter(Context context, int resource, List<ClaimModel> objects, AbstractFragment_SRVH fragment_parent) {
		super(context, resource, objects);
		this.claimListFilter = new ClaimListFilter(objects);
		this.fragment_parent = fragment_parent;
	}

	@Override
	public View buildView(int position, View row, ViewGroup parent) {
		/*
		 * Set the proper values to every item in the list. 
		 */
		
		ClaimModel currentItem = mList.get(position);
		TextView claimTitle = (TextView) row
				.findViewById(R.id.claim_title);
		// Title reads as the id in brackets followed by the short description, e.g. id 42 gives
		// "[42] " plus the description.
		claimTitle.setText("[" + currentItem.getId() + "] " + currentItem.getShortDescription());

		TextView claimPriority = (TextView) row.findViewById(R.id.claim_priority);
		Integer priority = 0;
		
		TextView claimEmployee = (TextView) row.findViewById(R.id.claim_employee);
		try {
			// A priority string that does not parse leaves priority at 0, which then falls in the
			// red range below.
			priority = new Integer(currentItem.getPriority());
		}catch(NumberFormatException nex){
			Log.w(TAG, "Received priority is not an integer number");
		}
		EmployeeModel currentEmployee = Configuration.getInstance().getEmployee();
		Integer currentEmpID = currentEmployee.getId();
		String other_employee_names = "";

		claimPriority.setText(ClaimPriority.getInstance().getById(priority));
		// Amber is the default and survives only for priority exactly 3: below 3 turns red and
		// above 3 turns green, e.g. "1" is red, "5" is green and an unparsable value (0) is red.
		Drawable priorityIconColor = mContext.getResources().getDrawable(R.drawable.circle_amber);
		//Get the color of the icon depending on the priority
		if(priority < 3){
			priorityIconColor = mContext.getResources().getDrawable(R.drawable.circle_red);
		} else if(priority > 3){
			priorityIconColor = mContext.getResources().getDrawable(R.drawable.circle_green);
		}
		View priorityCircle = row.findViewById(R.id.claim_priority_circle);
		priorityCircle.setBackground(priorityIconColor);
		
		int background_color=mContext.getResources().getColor(R.color.trans);

		// The state is lower-cased before it is compared with the ClaimState constants. Done
		// claims get dark green; in-progress claims held by another employee get purple and show
		// that employee's name; the user's own in-progress claims and all other states stay
		// transparent.
		if(currentItem.getState().toLowerCase().equals(ClaimState.DONE))
			background_color=mContext.getResources().getColor(R.color.backgroundDarkGreen);
		else if(currentItem.getState().toLowerCase().equals(ClaimState.IN_PROGRESS))
			if (currentItem.getEmployee_id().equals(currentEmpID))
				background_color=mContext.getResources().getColor(R.color.trans);
			else {
				//Claim in progress taken by another employee
				background_color=mContext.getResources().getColor(R.color.backgroundDarkPurble);
				// The visibility set here can change again at the other_employee_names check
				// further down, which decides last for this label.
				claimEmployee.setText(currentItem.getEmployee_name());
				claimEmployee.setVisibility(View.VISIBLE);
			}
		row.setBackgroundColor(background_color);
			
		//Names of the other employees assigned to the claim
		if (currentItem.getEmployee_ids()!=null && currentItem.getEmployee_ids().size()>0)
		{

			// The list starts with the claim's main employee when that is someone else, then
			// appends, space separated, each entry of getEmployee_ids() that passes the != id
			// test, e.g. main X plus assigned Y and Z gives "X Y Z".
			if (!currentItem.getEmployee_id().equals(currentEmpID))
				other_employee_names=currentItem.getEmployee_name();
			else
				other_employee_names="";
			
			for (EmployeeModel employee: currentItem.getEmployee_ids())
				if (employee.getId()!=currentEmpID)
				{
					if (other_employee_names.equals(""))	
						other_employee_names=employee.getName();
					else
						other_employee_names+=" " + employee.getName();
				}
		}

		
		// An empty name list hides the label, also undoing the in-progress display set above;
		// otherwise the names replace its text on a purple background.
		if (other_employee_names.equals("")){
			claimEmployee.setVisibility(View.GONE);
		}else{
			claimEmployee.setText(other_employee_names);
			claimEmployee.setVisibility(View.VISIBLE);
			claimEmployee.setBackgroundColor(mContext.getResources().getColor(R.color.backgroundDarkPurble));
		}
		
		TextView claimPartner = (TextView) row
				.findViewById(R.id.claim_partner);
		claimPartner.setText(currentItem.getPartner().getName());
		/**
		 * Show the checklist icon only when the claim has a checklist.
		 */
		
		View viewCheckList = row.findViewById(R.id.claim_checklist_icon);
		// A checklist id of 0 means the claim has none, so the icon takes no space.
		if (currentItem.getChecklist_id() == 0){
			viewCheckList.setVisibility(View.GONE);
		}else{
			viewCheckList.setVisibility(View.VISIBLE);
		}
		
		View viewMaps = row.findViewById(R.id.claim_maps_icon);
		// The click handler reads the claim from the view's tag, which is set on every bind, so it
		// acts on the claim this row currently shows.
		viewMaps.setTag(currentItem);
		viewMaps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClaimModel claim=(ClaimModel) v.getTag();
				if (claim!=null){
					open_locations(claim);	
				}
				
			}
		});
		
		View viewAlmacen = row.findViewById(R.id.claim_almacen_icon);
		if (currentItem.getPrep_almacen())
			{
			viewAlmacen.setVisibility(View.VISIBLE);
			}
		else {
			viewAlmacen.setVisibility(View.GONE);
		}
		
		TextView viewZone = (TextView) row.findViewById(R.id.claim_zone);
		// A null zone or key shows "-" instead of the text "null".
		viewZone.setText("Zona: " + (currentItem.getPartner().getZone() != null ? currentItem.getPartner().getZone() : "-"));

		TextView viewKey = (TextView) row.findViewById(R.id.claim_key);
		viewKey.setText("Llave: " + (currentItem.getPartner().getKey() != null ? currentItem.getPartner().getKey() : "-"));
		
		TextView viewDate = (TextView) row.findViewById(R.id.claim_date);
		viewDate.setText(Utility.UIMuestraDate2(currentItem.getExecution_date()));
		
		TextView viewRefCustomer = (TextView) row.findViewById(R.id.claim_ref_customer);
		// Trimmed so that a reference made only of spaces is hidden too.
		if (currentItem.getRef_customer().trim().equals("")){
			viewRefCustomer.setVisibility(View.GONE);
		} else {
			viewRefCustomer.setVisibility(View.VISIBLE);
			viewRefCustomer.setText(currentItem.getRef_customer());
		}

		return row;
	}

	@Override
	public Filter getFilter() {
		// The same filter instance is returned on every call, so it keeps the list captured at
		// construction.
		return this.claimListFilter;
	}

	class ClaimListFilter extends Filter {
		private List<ClaimModel> originalList;
		public ClaimListFilter(List<ClaimModel> claims) {
			this.originalList = new ArrayList<ClaimModel>(claims);
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			List<ClaimModel> filteredResults = new ArrayList<ClaimModel>();
			// Matching is a case-insensitive substring test; an empty constraint is contained in
			// every field, so it brings back the full original list.
			String charsequence = constraint.toString().toLowerCase();
			// Each claim is checked against short description, contact note, email, long
			// description and partner name in turn; the first hit adds it and continue skips the
			// rest, so no claim is added twice.
			for(ClaimModel item : this.originalList) {
				if(item.getShortDescription().toLowerCase().contains(charsequence)) {
					filteredResults.add(item);
					continue;
				}
				if(item.getContactNote().toLowerCase().contains(charsequence)){
					filteredResults.add(item);
					continue;
				}
				if(item.getEmail().toLowerCase().contains(charsequence)) {
					filteredResults.add(item);
					continue;
				}
				if(item.getLongDescription().toLowerCase().contains(charsequence)) {
					filteredResults.add(item);
					continue;
				}
				if(item.getPartner().getName().toLowerCase().contains(charsequence)) {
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
			// The shown list becomes a fresh copy of the matches, leaving originalList untouched
			// for the next search.
			mList = new ArrayList<ClaimModel>((List<ClaimModel>) results.values);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Stores the claim and starts the background lookup of its partner's locations;
	 * onTaskCompleted acts on the result, so mClaim has to be set before execute.
	 */
	public void open_locations(ClaimModel mClaim){
		LocationsLoadTask task = new LocationsLoadTask(this, mClaim.getPartner().getId());
		this.mClaim=mClaim;
		task.execute((Void)null);
	}
	
	@Override
	public void onTaskCompleted(String taskName) {
		// Other task names are ignored. With one or more stored locations the location fragment
		// opens; with none or null, the partner's map address text goes to
		// Utility.abrir_ubicacion_texto.
		if (taskName.equalsIgnoreCase(LocationsLoadTask.TAG)){
			if (mlistalocations != null && !mlistalocations.isEmpty()){
				open_edit_locations(mClaim);
			}else{
				Utility.abrir_ubicacion_texto(mContext,mClaim.getPartner().getAddresforGoogleMaps());
			}
		}
	}

	@Override
	public void onTaskWithError(String taskName, Exception ex) {

	}
	
	
	/**
	 * Loads a partner's locations from OpenERPJsonRPCClient into the adapter's mlistalocations; it
	 * passes TAG to its base class, and that same name is what onTaskCompleted checks.
	 */
	class LocationsLoadTask extends AbstractAsyncTask {
		public static final String CALLER_TAG = "LocationsLoadTask";
		public static final String TAG = "LocationsLoadTask";
		int partner_id;
		public LocationsLoadTask(OnTaskCompleted caller, int partner_id){
			super(caller, LocationsLoadTask.TAG);
			this.partner_id=partner_id;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Each failure stores the exception in the inherited ex field and returns false;
			// mlistalocations then keeps its earlier value.
			try{
				mlistalocations = OpenERPJsonRPCClient.getInstance().getLocationByPartnerId(partner_id);
			}catch(ResourceNotFoundException rnfex){
				Log.w(TAG, "The resource requested were not found, showing an empty list");
				ex = rnfex;
				return false;
			}catch(UnauthorizedException uaex){
				Log.e(TAG, "User is not authorize to access to Partner Location data");
				ex = uaex;
				return false;
			}catch(Exception ex){
				ex.getMessage();
				this.ex = ex;
				return false;
			}
			return true;
		}
	}

	/**
	 * Swaps R.id.content_frame for a PartnerLocationFragment of the claim's partner and pushes the
	 * transaction under the parent's runtime tag, so Back returns to the claim list; it returns
	 * true on every path.
	 */
	public boolean open_edit_locations(ClaimModel mClaim)
	{
         AbstractFragment_SRVH newfragment = PartnerLocationFragment.newInstance(mClaim.getPartner());
         fragment_parent.getFragmentManager().beginTransaction().replace(R.id.content_frame,newfragment, newfragment.runtime_TAG()).addToBackStack(fragment_parent.runtime_TAG()).commit();			
		
		return true;		
	}

}
