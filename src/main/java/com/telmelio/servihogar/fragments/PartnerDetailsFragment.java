/*
 * Shows one partner's details: name, address and five tabs holding lists of child partners, claims
 * and orders grouped by state, each list filled by a background task. onCreateView takes the
 * partner from the arguments or from the shared Configuration singleton and wires each list click
 * to store the chosen item in Configuration before replacing content_frame with a detail fragment.
 * It then starts three tasks. Each task writes its result into a field of this fragment, and
 * onTaskCompleted, keyed by the task's caller tag, binds that field to its list and hides its
 * progress bar. The location button runs a fourth task, whose result decides whether a map or the
 * locations editor opens.
 */
package com.telmelio.servihogar.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.telmelio.android.core.activities.listeners.OnTaskCompleted;
import com.telmelio.android.core.comm.AbstractAsyncTask;
import com.telmelio.android.core.exceptions.ResourceNotFoundException;
import com.telmelio.android.core.exceptions.UnauthorizedException;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.adapters.ClaimNameListAdapter;
import com.telmelio.servihogar.adapters.OrderListAdapter;
import com.telmelio.servihogar.adapters.PartnerListAdapter;
import com.telmelio.servihogar.comm.OpenERPJsonRPCClient;
import com.telmelio.servihogar.model.ClaimParams;
import com.telmelio.servihogar.model.OrderAndLines;
import com.telmelio.servihogar.model.OrderAndLinesResultRecord;
import com.telmelio.servihogar.model.PartnerResultRecord;
import com.telmelio.servihogar.model.ui.ClaimModel;
import com.telmelio.servihogar.model.ui.OrderAndLinesModel;
import com.telmelio.servihogar.model.ui.OrderModel;
import com.telmelio.servihogar.model.ui.PartnerLocationModel;
import com.telmelio.servihogar.model.ui.PartnerModel;
import com.telmelio.servihogar.util.Configuration;
import com.telmelio.servihogar.util.OrderState;
import com.telmelio.servihogar.util.Utility;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PartnerDetailsFragment extends AbstractFragmentWithAsyncTask {
	/**
	 * Bundle key under which newInstance stores the serialized partner and onCreateView reads it
	 * back.
	 */
	private static String ARG_partner = "partner";
	private static final String TAG = "PartnerDetailsFragment";

	private TextView mName;
	private TextView mAddress;
	private ListView mChildrenPartners;
	private ListView mOrdersList;
	private ListView mPurchasesList;
	private ListView mPurchasesListDone;
	private ListView mClaimList;
	private LinearLayout mContainer;
	private ProgressBar mProgressBar_contacts;
	private ProgressBar mProgressBar_claims;
	private ProgressBar mProgressBar_orders;
	private ProgressBar mProgressBar_purchase;
	private ProgressBar mProgressBar_purchase_done;
	
	/**
	 * Written by LocationsLoadTask on its background thread and read in onTaskCompleted. It is
	 * null until the first load and stays unchanged if the request throws.
	 */
	List<PartnerLocationModel> mlistalocations;

	/**
	 * Reset to an empty list at the start of every PartnerDetailsTask run, so a partner without
	 * children shows an empty list rather than stale rows.
	 */
	private List<PartnerModel> mChildPartners;
	private List<OrderModel> mOrders;
	/**
	 * Replaced by a new list on each PartnerOrdersTask run before it is filled, then split into
	 * three groups by onTaskCompleted.
	 */
	private List<OrderAndLinesModel> mOrdersAndLines;
	/**
	 * Holds whatever getClaims_opt returns; it is handed to the claims adapter unchanged.
	 */
	private List<ClaimModel> mClaims;

	private PartnerDetailsTask mPartnerDetailsTask;

	/**
	 * Creates the fragment with no arguments bundle, so onCreateView falls back to the current
	 * partner held in Configuration.
	 */
	public static PartnerDetailsFragment newInstance() {
		return new PartnerDetailsFragment();
	}

	/**
	 * Besides packing the partner into the arguments, it records it as the current partner in
	 * Configuration, which the button handlers read later. A null partner leaves the key out, and
	 * onCreateView then uses whatever partner Configuration already holds.
	 */
	public static PartnerDetailsFragment newInstance(PartnerModel partner) {
		Bundle args = new Bundle();
		PartnerDetailsFragment fragment = new PartnerDetailsFragment();
		if (partner != null) {
			Configuration.getInstance().setCurrentPartnerModel(partner);
			args.putSerializable(ARG_partner, partner);
		}
		fragment.addingArgs(args);

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept as mContext for the list adapters and for opening the map.
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_partner_details,
				parent, false);

		// Lets the base class consume any extra arguments that addingArgs put in the bundle.
		processArgs(getArguments());

		// A partner in the arguments wins over the one in Configuration. One of the two must be
		// non-null, because its name is read unconditionally below.
		PartnerModel partner = null;
		if (getArguments() != null) {
			partner = (PartnerModel) getArguments().getSerializable(ARG_partner);
		}
		if (partner == null) {
			partner = Configuration.getInstance().getCurrentPartnerModel();
		}
		TabHost tabHost = (TabHost) rootView.findViewById(R.id.tabHost);
		// setup() must run before addTab when the TabHost is not hosted by a TabActivity.
		tabHost.setup();

		// Create tab and set Content and Name of the tab
		TabHost.TabSpec spec1 = tabHost.newTabSpec("Cnt.");
		// Each spec uses its tag as the visible label, and its content points at one of the tab1
		// to tab5 children of the layout.
		spec1.setContent(R.id.tab1);
		spec1.setIndicator("Cnt.");

		// Add tab in Tabhost
		tabHost.addTab(spec1);

		// Create tab and set Content and Name of the tab
		spec1 = tabHost.newTabSpec("Avis.");
		spec1.setContent(R.id.tab2);
		spec1.setIndicator("Avis.");

		// Add tab in Tabhost
		tabHost.addTab(spec1);

		spec1 = tabHost.newTabSpec("Pres.");
		spec1.setContent(R.id.tab3);
		spec1.setIndicator("Pres.");
		tabHost.addTab(spec1);

		spec1 = tabHost.newTabSpec("Acep.");
		spec1.setContent(R.id.tab4);
		spec1.setIndicator("Acep.");
		tabHost.addTab(spec1);

		spec1 = tabHost.newTabSpec("Real.");
		spec1.setContent(R.id.tab5);
		spec1.setIndicator("Real.");
		tabHost.addTab(spec1);

		mContainer = (LinearLayout) rootView
				.findViewById(R.id.partner_detail_container);
		mProgressBar_contacts = (ProgressBar) rootView
				.findViewById(R.id.partner_details_progress_bar_contactos);
		mProgressBar_orders = (ProgressBar) rootView
				.findViewById(R.id.partner_details_progress_bar_orders);
		mProgressBar_claims = (ProgressBar) rootView
				.findViewById(R.id.partner_details_progress_bar_claims);
		mProgressBar_purchase = (ProgressBar) rootView
				.findViewById(R.id.partner_details_progress_bar_purchases);
		mProgressBar_purchase_done = (ProgressBar) rootView
				.findViewById(R.id.partner_details_progress_bar_purchasesdone);

		mName = (TextView) rootView.findViewById(R.id.partner_detail_name);
		mName.setText(partner.getName());
		mAddress = (TextView) rootView.findViewById(R.id.partner_detail_address);
		// A null address is shown as empty text.
		mAddress.setText(partner.getAddress() != null ? partner.getAddress()
				: "");
		mChildrenPartners = (ListView) rootView
				.findViewById(R.id.partner_details_children_list);
		mOrdersList = (ListView) rootView
				.findViewById(R.id.partner_details_order_list);
		// Stores the clicked order as the current order. OrderDetailsFragment.newInstance() takes
		// no arguments, so the next screen reads the order from Configuration. Adding the
		// transaction to the back stack lets Back return here.
		mOrdersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Configuration.getInstance().setCurrentOrderModel(
						((OrderListAdapter) mOrdersList.getAdapter())
								.getItem(position));
				OrderDetailsFragment fragment = OrderDetailsFragment
						.newInstance();
				getFragmentManager().beginTransaction()
						.replace(R.id.content_frame, fragment,
								fragment.runtime_TAG())
						.addToBackStack(runtime_TAG())
						.commit();
			}
		});
		mPurchasesList = (ListView) rootView
				.findViewById(R.id.partner_details_purchases_list);
		// Same pattern as the first order list. The item is read from this list's own adapter, so
		// the position indexes the in-progress group.
		mPurchasesList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Configuration.getInstance().setCurrentOrderModel(
								((OrderListAdapter) mPurchasesList.getAdapter())
										.getItem(position));
						OrderDetailsFragment fragment = OrderDetailsFragment
								.newInstance();
						getFragmentManager().beginTransaction()
								.replace(R.id.content_frame,
										fragment, fragment
												.runtime_TAG())
								.addToBackStack(runtime_TAG())
								.commit();
					}
				});
		mPurchasesListDone = (ListView) rootView
				.findViewById(R.id.partner_details_purchases_done_list);
		// Same pattern again for the done group.
		mPurchasesListDone
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Configuration.getInstance().setCurrentOrderModel(((OrderListAdapter) mPurchasesListDone.getAdapter()).getItem(position));
						OrderDetailsFragment fragment = OrderDetailsFragment.newInstance();
						getFragmentManager().beginTransaction()
								.replace(R.id.content_frame, fragment, fragment.runtime_TAG())
								.addToBackStack(runtime_TAG())
								.commit();
					}
				});
		mClaimList = (ListView) rootView
				.findViewById(R.id.partner_details_claim_list);
		mClaimList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The claim is passed both to Configuration and directly to ClaimDetailsFragment.
				ClaimModel selectedClaim = ((ClaimNameListAdapter) mClaimList
						.getAdapter()).getItem(position);
				Configuration.getInstance().setCurrentClaimModel(selectedClaim);
				ClaimDetailsFragment fragment = ClaimDetailsFragment
						.newInstance(selectedClaim);
				getFragmentManager().beginTransaction()
						.replace(R.id.content_frame, fragment,
								fragment.runtime_TAG())
						.addToBackStack(runtime_TAG())
						.commit();
			}
		});

		
		final ImageButton boton_ubi = (ImageButton) rootView
				.findViewById(R.id.partner_maps_icon);

		
		// CLICK CORTO__EN UBICACION :   ABRIR MAPA CON DIRECCION USUARIO		
		boton_ubi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the partner from Configuration at click time, not the local partner
				// resolved above.
				PartnerModel currentPartner = Configuration.getInstance().getCurrentPartnerModel();
				open_locations(currentPartner.getId());
			}
		});		
		
		
		// CLICK LARGO_EN UBICACION :  ABRIR FORM PARA UBICAR DIRECCIONES		
		boton_ubi.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				PartnerModel currentPartner = Configuration.getInstance().getCurrentPartnerModel();
				// Returning true consumes the long press, so the short-click handler does not also
				// fire.
				return open_edit_locations(currentPartner);
			}
		});

		
		final ImageButton boton_info = (ImageButton) rootView.findViewById(R.id.partner_moreinfo_icon);

		boton_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PartnerModel select_model = Configuration.getInstance().getCurrentPartnerModel();
				MoreinfoPartnerFragment fragment = MoreinfoPartnerFragment.newInstance(select_model);
				getFragmentManager().beginTransaction()
						.replace(R.id.content_frame, fragment,	fragment.runtime_TAG())
						.addToBackStack(runtime_TAG())
						.commit();
			}
		});
		
		
		
		// The three tasks finish in no fixed order. onTaskCompleted handles each one separately by
		// its caller tag, so no task depends on another having finished.
		mPartnerDetailsTask = new PartnerDetailsTask(this, partner);
		mPartnerDetailsTask.execute((Void) null);
		new PartnerClaimsTask(this, partner)
				.execute((Void) null);
		new PartnerOrdersTask(this, partner)
				.execute((Void) null);

		return rootView;
	}

	/**
	 * Only starts the load. Whether a map or the editor opens is decided in onTaskCompleted under
	 * LocationsLoadTask's tag.
	 */
	public void open_locations(int partnerId){
		new LocationsLoadTask(this, partnerId).execute((Void) null);
	}	
	
	/**
	 * Always returns true so that it can serve directly as the long-click result.
	 */
	public boolean open_edit_locations(PartnerModel select_model){
		AbstractFragment_SRVH fragment = PartnerLocationFragment.newInstance(select_model);
		getFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment,	fragment.runtime_TAG())
				.addToBackStack(runtime_TAG())
				.commit();
		return true;
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The settings item is consumed without any action, and every other item goes to the
		// superclass.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Loads the stored locations of one partner into mlistalocations. Any exception is kept in ex
	 * and makes the result false.
	 */
	class LocationsLoadTask extends AbstractAsyncTask {
		public static final String TAG = "LocationsLoadTask";
		public static final String CALLER_TAG = "LocationsLoadTask";
		int partner_id;

		public LocationsLoadTask(OnTaskCompleted caller, int partner_id) {
			super(caller, CALLER_TAG);
			this.partner_id = partner_id;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				mlistalocations = OpenERPJsonRPCClient.getInstance().getLocationByPartnerId(partner_id);
			} catch (ResourceNotFoundException rnfe) {
				Log.w(TAG,	"The resource requested were not found, showing an empty list");
				ex = rnfe;
				return false;
			} catch (UnauthorizedException ue) {
				Log.e(TAG,	"User is not authorize to access to Partner Location data");
				ex = ue;
				return false;
			} catch (Exception e) {
				String message = e.getMessage();
				ex = e;
				return false;
			}
			return true;
		}
	}	
	
	/**
	 * Resolves the partner's child ids into full partner records with one getPartnerByIds request.
	 */
	class PartnerDetailsTask extends AbstractAsyncTask {
		public static final String TAG = "PDTaskLoadTask";
		public static final String CALLER_TAG = "PartnerDetailsTaskLoadTask";

		PartnerModel partner;

		public PartnerDetailsTask(OnTaskCompleted caller, PartnerModel partner) {
			super(caller, CALLER_TAG);
			this.partner = partner;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			mChildPartners = new ArrayList<PartnerModel>();
			if (partner.getChildren() != null) {
				// The children array holds plain Objects, and only Double entries are turned into
				// int ids, while others are skipped. For example, children {12.0, 15.0} give ids
				// [12, 15]. If no entry is numeric, no request is sent and the list stays empty.
				List<Integer> children = new ArrayList<Integer>(partner.getChildren().length);
				for (int i = 0; i < partner.getChildren().length; i++) {
					if(partner.getChildren()[i] instanceof Double) {
						children.add(((Double)partner.getChildren()[i]).intValue());
					}
				}
				try {
					if(children.size() > 0) {
						for (PartnerResultRecord record : OpenERPJsonRPCClient.getInstance()
								.getPartnerByIds(children).getResult().getRecords()) {
							PartnerModel partnerModel = new PartnerModel(record);
							mChildPartners.add(partnerModel);
						}
					}
				} catch (ResourceNotFoundException rnfe) {
					Log.w(TAG, "The resource requested were not found, showing an empty list");
					ex = rnfe;
					return false;
				} catch (UnauthorizedException ue) {
					Log.e(TAG, "User is not authorize to access to claim data");
					ex = ue;
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Fetches the orders with their lines for one partner and turns each decoded record into an
	 * OrderAndLinesModel.
	 */
	class PartnerOrdersTask extends AbstractAsyncTask {
		/**
		 * The caller tag starts with a space, and onTaskCompleted compares against the same
		 * literal with that space, so both must change together.
		 */
		public static final String TAG = " POTaskLoadTask";
		public static final String CALLER_TAG = " PartnerOrdersTaskLoadTask";
		PartnerModel partner;

		public PartnerOrdersTask(OnTaskCompleted caller,
				PartnerModel partner) {
			super(caller, CALLER_TAG);
			this.partner = partner;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				OrderAndLines ordersAndLines = OpenERPJsonRPCClient
						.getInstance().getOrdersAndLinesByPartnerId(
								partner.getId());
				mOrdersAndLines = new ArrayList(); 
				for (String[] result : ordersAndLines.getResult()) {
					// Empty rows are skipped, and only the first element of each row is used.
					if(result.length>0) {
						// Wraps the element in brackets so Gson parses it as an array. For
						// example, "{...},{...}" becomes "[{...},{...}]", which yields two
						// records.
						String resultToJson = "["+result[0]+"]";
						Gson gson = new Gson();
						OrderAndLinesResultRecord[] ordersAndLinesRecords = gson.fromJson(resultToJson, OrderAndLinesResultRecord[].class);
						for (OrderAndLinesResultRecord record : ordersAndLinesRecords) {
							OrderAndLinesModel orderAndLinesModel = new OrderAndLinesModel(record);
							mOrdersAndLines.add(orderAndLinesModel);
						}					
					}				
				}
			
			} catch (ResourceNotFoundException rnfe) {
				Log.w(TAG,	"The resource requested were not found, showing an empty list");
				ex = rnfe;
				return false;
			} catch (UnauthorizedException ue) {
				Log.e(TAG, "User is not authorize to access to claim data");
				ex = ue;
				return false;
			} catch (Exception e){ 
				ex = e;
				return false;
			}
			return true;
		}
	}

	/**
	 * Loads the partner's claims, newest first.
	 */
	class PartnerClaimsTask extends AbstractAsyncTask {
		public static final String TAG = "PCTaskLoadTask";
		public static final String CALLER_TAG = "PartnerClaimsTaskLoadTask";
		PartnerModel partner;

		public PartnerClaimsTask(OnTaskCompleted caller, PartnerModel partner) {
			super(caller, CALLER_TAG);
			this.partner = partner;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				ClaimParams claimParams = new ClaimParams();
				// The filter is a single condition triple of field, operator and value, matching
				// partner_id equal to this partner's id.
				Object[] domain = new Object[1];
				Object[] condition = new Object[3];
				condition[0] = "partner_id";
				condition[1] = "=";
				condition[2] = partner.getId();
				domain[0] = condition;
				claimParams.setDomain(domain);
				// Sorting by descending id puts the most recently created claims first.
				claimParams.setSort("id desc");
				mClaims = OpenERPJsonRPCClient.getInstance().getClaims_opt(claimParams);
			} catch (ResourceNotFoundException rnfe) {
				Log.w(TAG,
						"The resource requested were not found, showing an empty list");
				ex = rnfe;
				return false;
			} catch (UnauthorizedException ue) {
				Log.e(TAG, "User is not authorize to access to claim data");
				ex = ue;
				return false;
			}
			return true;
		}
	}

	@Override
	public void onTaskCompleted(String caller) {
		// These three lists are rebuilt on every call but used only in the orders branch.
		List<OrderModel> draft = new ArrayList<OrderModel>();
		List<OrderModel> inprogress = new ArrayList<OrderModel>();
		List<OrderModel> done = new ArrayList<OrderModel>();
		if (caller.equalsIgnoreCase(PartnerDetailsTask.CALLER_TAG)) {
			mChildrenPartners.setAdapter(new PartnerListAdapter(mContext, R.layout.partner_item, mChildPartners));
			mProgressBar_contacts.setVisibility(ListView.GONE);
		} else if (caller.equalsIgnoreCase(" PartnerOrdersTaskLoadTask")) {
			// Each order goes to exactly one group by its lower-cased state. DONE goes to done,
			// and PROGRESS, INVOICE_EXCEPT and MANUAL go to in progress. Any other state, or a
			// null state, goes to draft. Because the state is lower-cased before comparing, the
			// OrderState constants must be lower-case to ever match.
			for (OrderAndLinesModel o : mOrdersAndLines) {
				if(o.getState() != null){
					String state = o.getState().toLowerCase();
					if(state.equals(OrderState.DONE)) done.add(o);
					else if (state.equals(OrderState.PROGRESS) 
							|| state.equals(OrderState.INVOICE_EXCEPT) 
							|| state.equals(OrderState.MANUAL)) inprogress.add(o);
					else draft.add(o);					
				}else{
					draft.add(o);
				}
			}	
			// Draft orders fill mOrdersList, in-progress orders fill mPurchasesList, and done
			// orders fill mPurchasesListDone. The click handlers read items back through these
			// same adapters.
			mOrdersList.setAdapter(new OrderListAdapter(mContext, R.layout.order_item, draft));
			mPurchasesList.setAdapter(new OrderListAdapter(mContext, R.layout.order_item, inprogress));
			mPurchasesListDone.setAdapter(new OrderListAdapter(mContext, R.layout.order_item, done));
			mProgressBar_orders.setVisibility(ListView.GONE);
			mProgressBar_purchase.setVisibility(ListView.GONE);
			mProgressBar_purchase_done.setVisibility(ListView.GONE);
		
		
		} else if (caller.equalsIgnoreCase(PartnerClaimsTask.CALLER_TAG)) {
			mClaimList.setAdapter(new ClaimNameListAdapter(mContext,R.layout.claim_name_item, mClaims));
			mProgressBar_claims.setVisibility(ListView.GONE);
		}else if (caller.equalsIgnoreCase(LocationsLoadTask.CALLER_TAG)) {
			// With no stored locations, null or empty, the map opens on the partner's text
			// address. Otherwise the locations editor opens.
			PartnerModel selectPartner = Configuration.getInstance().getCurrentPartnerModel();
			if (mlistalocations == null || mlistalocations.isEmpty()){
				// ABRIR EL MAPA CON LA UBICACION DE DIRECCION TEXTO DE USUARIO
				Utility.abrir_ubicacion_texto(mContext, selectPartner.getAddresforGoogleMaps());
			}else{
				// CARGAR FORMULARIO DE UBICACIONES
				open_edit_locations(selectPartner);
			}
		}
		// The container becomes visible after whichever task completes first.
		mContainer.setVisibility(LinearLayout.VISIBLE);
	}

	@Override
	public void onTaskWithError(String caller, Exception e) {
		// Only ResourceNotFoundException hides all five progress bars, including those whose tasks
		// may still be running. Other errors go only to the superclass handler.
		if (e instanceof ResourceNotFoundException) {
			showMessage("No se han podido encontrar todos los datos de la comunidad indicada");
			mProgressBar_contacts.setVisibility(ListView.GONE);
			mProgressBar_claims.setVisibility(ListView.GONE);
			mProgressBar_orders.setVisibility(ListView.GONE);
			mProgressBar_purchase.setVisibility(ListView.GONE);
			mProgressBar_purchase_done.setVisibility(ListView.GONE);
		}
		super.onTaskWithError(caller, e);
	}
	
	@Override
	public String getBASETAG() {
		// Gives the base class this fragment's log tag.
		return TAG;
	}	
}
