/*
 * Shows a form for creating a claim and sends it to the server. When the view is built,
 * onCreateView starts PartnerListTask, which loads every partner through the OpenERP JSON-RPC
 * client and then fetches each partner's children one by one as contacts. onTaskCompleted binds
 * both lists to the company and contact autocomplete fields through CompanySpinnerAdapter and
 * swaps the progress bar for the form. The add button runs attempAddClaim, which maps typed names
 * back to PartnerModel entries, flags every empty field and, if nothing is missing, starts
 * AddClaimTask. That task builds a ClaimCreateModel from the fields and sends it; on completion
 * the fragment is replaced by TodayClaimsFragment.
 */
package com.telmelio.servihogar.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telmelio.android.core.activities.listeners.OnTaskCompleted;
import com.telmelio.android.core.adapters.AbstractListAdapter;
import com.telmelio.android.core.comm.AbstractAsyncTask;
import com.telmelio.android.core.exceptions.ResourceNotFoundException;
import com.telmelio.android.core.exceptions.UnauthorizedException;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.comm.OpenERPJsonRPCClient;
import com.telmelio.servihogar.model.Partner;
import com.telmelio.servihogar.model.ui.ClaimCreateModel;
import com.telmelio.servihogar.model.ui.PartnerModel;

import java.util.ArrayList;
import java.util.List;

public class ClaimAddFragment extends AbstractFragmentWithAsyncTask
{
	/**
	 * static fragment identifier
	 */
	public static final String TAG = "ClaimAddFragment";

	/**
	 * Contact candidates: the child partners of each partner in mPartners, collected by
	 * PartnerListTask. They feed mContactAutoComplete.
	 */
	private List<PartnerModel> mContacts;
	/**
	 * Every partner returned by getAllPartners. It feeds mEmpresaAutoComplete and is walked to
	 * collect mContacts.
	 */
	private List<PartnerModel> mPartners;

	/**
	 * Holds the whole form and is shown in turn with mProgressBar: it becomes visible once the
	 * partners have loaded and is hidden while a claim is being sent.
	 */
	private ScrollView mContainer;
	
	private EditText mTitle;
	private AutoCompleteTextView mEmpresaAutoComplete;
	private AutoCompleteTextView mContactAutoComplete;
	private EditText mPhone;
	private EditText mMobile;
	private EditText mEmail;
	private EditText mDescription;
	private Button mAddButton;
	private ProgressBar mProgressBar;

	private PartnerListTask mPartnerListTask;
	private AddClaimTask mAddClaimTask;

	/**
	 * A instance of the class.
	 * @return ClaimAddFragment instance.
	 */
	public static ClaimAddFragment newInstance()
	{
		Bundle args = new Bundle();

		ClaimAddFragment fragment = new ClaimAddFragment();
		// merge with base arguments.
		fragment.addingArgs(args);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The layout is inflated without attaching it to container; the fragment manager adds it
		// when onCreateView returns.
		View rootView = inflater.inflate(R.layout.fragment_claim_add, container, false);

		// retrieve the fragment arguments and read:
		processArgs(getArguments());

		mContainer = (ScrollView)rootView.findViewById(R.id.claim_add_container);

		mAddButton = (Button) rootView.findViewById(R.id.claim_add_button);
		mAddButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attempAddClaim();
			}
		});

		mProgressBar = (ProgressBar)rootView.findViewById(R.id.claim_add_progress_bar);

		mTitle = (EditText)rootView.findViewById(R.id.claim_add_title);
		mEmpresaAutoComplete = (AutoCompleteTextView)rootView.findViewById(R.id.claim_add_company_autocomplete);
		mContactAutoComplete = (AutoCompleteTextView)rootView.findViewById(R.id.claim_add_contact_autocomplete);
		mPhone = (EditText)rootView.findViewById(R.id.claim_add_phone);
		mMobile = (EditText)rootView.findViewById(R.id.claim_add_mobile);
		mEmail = (EditText)rootView.findViewById(R.id.claim_add_email);
		mDescription = (EditText)rootView.findViewById(R.id.claim_add_description);

		// The partner list is fetched again each time the view is created. The autocomplete fields
		// get their adapters only when this task reports completion.
		mPartnerListTask = new PartnerListTask(this);
		mPartnerListTask.execute((Void) null);

		return rootView;
	}

	@Override
	public void onTaskCompleted(String task) {
		// Branches on the task name that is passed back, compared against each task's TASK_NAME
		// constant.
		if(task.equals(PartnerListTask.TASK_NAME)){
			// Construir datos
			mEmpresaAutoComplete.setAdapter(new CompanySpinnerAdapter(mContext, R.layout.company_spinner_item, mPartners));
			mContactAutoComplete.setAdapter(new CompanySpinnerAdapter(mContext, R.layout.company_spinner_item, mContacts));
			// Mostrar contenido
			mProgressBar.setVisibility(View.GONE);
			mContainer.setVisibility(View.VISIBLE);
		}else if(task.equals(AddClaimTask.TASK_NAME)){
			// Once the claim has been created, the screen moves to today's claims. The transaction
			// is added to the back stack under this fragment's tag, so Back returns to this form.
			AbstractFragment_SRVH fragment = TodayClaimsFragment.newInstance();
			getFragmentManager().beginTransaction()
					.replace(R.id.content_frame, fragment, fragment.runtime_TAG())
					.addToBackStack(runtime_TAG()).commit();
		}
	}

	/**
	 * Validates the form and, if every field is filled, starts AddClaimTask. The adapter casts
	 * assume that onTaskCompleted has already installed a CompanySpinnerAdapter on both
	 * autocomplete fields.
	 */
	private void attempAddClaim(){
		String title = mTitle.getText().toString();
		// Typed text counts only if it matches a loaded partner name, ignoring case. For example,
		// "acme" finds "ACME", while free text that matches no partner gives null and is rejected
		// below.
		PartnerModel partner = ((CompanySpinnerAdapter)mEmpresaAutoComplete.getAdapter()).getItemByName(mEmpresaAutoComplete.getText().toString());
		PartnerModel contact = ((CompanySpinnerAdapter)mContactAutoComplete.getAdapter()).getItemByName(mContactAutoComplete.getText().toString());
		String phone = mPhone.getText().toString();
		String mobile = mMobile.getText().toString();
		String email = mEmail.getText().toString();
		String description = mDescription.getText().toString();

		// Errors from an earlier attempt are cleared first, so only the current failures stay
		// marked.
		mTitle.setError(null);
		mEmpresaAutoComplete.setError(null);
		mContactAutoComplete.setError(null);
		mPhone.setError(null);
		mMobile.setError(null);
		mEmail.setError(null);
		mDescription.setError(null);

		boolean cancel = false;
		// Each failing check overwrites focusView, so the last failing field in check order gets
		// focus. For example, if the title and the email are both empty, focus goes to the email
		// while both fields show an error.
		View focusView = null;

		if (TextUtils.isEmpty(title)) {
			mTitle.setError(getString(R.string.error_field_required));
			focusView = mTitle;
			cancel = true;
		}
		if (partner == null || TextUtils.isEmpty(partner.getName())){
			mEmpresaAutoComplete.setError(getString(R.string.error_field_required));
			focusView = mEmpresaAutoComplete;
			cancel = true;
		}
		if (contact == null || TextUtils.isEmpty(contact.getName())){
			mContactAutoComplete.setError(getString(R.string.error_field_required));
			focusView = mContactAutoComplete;
			cancel = true;
		}
		if (TextUtils.isEmpty(phone)){
			mPhone.setError(getString(R.string.error_field_required));
			focusView = mPhone;
			cancel = true;
		}
		if (TextUtils.isEmpty(mobile)){
			mMobile.setError(getString(R.string.error_field_required));
			focusView = mMobile;
			cancel = true;
		}
		if (TextUtils.isEmpty(email)){
			mEmail.setError(getString(R.string.error_field_required));
			focusView = mEmail;
			cancel = true;
		}
		if (TextUtils.isEmpty(description)){
			mDescription.setError(getString(R.string.error_field_required));
			focusView = mDescription;
			cancel = true;
		}

		if (cancel) {
			// focusView is never null here, because every branch that sets cancel also sets
			// focusView.
			focusView.requestFocus();
		} else {
			// Show a progress spinner, and kick off a background task to
			// create the claim.
			mProgressBar.setVisibility(View.VISIBLE);
			mContainer.setVisibility(View.GONE);
			mAddClaimTask = new AddClaimTask(this);
			// The form stays hidden behind the progress bar until the task reports back. On
			// success, onTaskCompleted replaces this fragment.
			mAddClaimTask.execute((Void) null);
		}
	}

	/**
	 * Asynchronous task to retrieve all the partners and their contacts.
	 */
	class PartnerListTask extends AbstractAsyncTask {
		public final static String TASK_NAME = "PartnerListTask";
		
		public PartnerListTask(OnTaskCompleted caller) {
			super(caller, TASK_NAME);
		}
		
		@Override
		protected Boolean doInBackground(Void... arg0) {

			try {
				mPartners = OpenERPJsonRPCClient.getInstance().getAllPartners();
				// Now getting the Partner Children.
				mContacts = new ArrayList<PartnerModel>();
				for(PartnerModel partner:mPartners){
					// Only children that arrive as an array are walked. A partner without children
					// adds no contacts.
					if(partner.getChildren() != null && partner.getChildren() instanceof Object[]){
						for(int i = 0; i < partner.getChildren().length;i++){
							// The child has the id on a Double type, we must convert it to Integer to get the
							// partner
							if(partner.getChildren()[i] instanceof Double){
								// Child ids arrive as Double and are truncated to an int before
								// the lookup; for example, 42.0 becomes 42. Entries of any other
								// type are skipped.
								Integer id = ((Double)partner.getChildren()[i]).intValue();
								// One server request is made for each child, so the load time
								// grows with the total number of contacts.
								Partner oeChild = OpenERPJsonRPCClient.getInstance().getPartnerById(id);
								// There is no point in receving more than one result
								// although the value is a list, the id filter for the search
								// should return the expected partner item.
								if (oeChild.getResult().getRecords().size() > 1) {
									Log.w(TAG, "Received more than one partner with the same id, unexpected behaviour but getting first occurence in the list.");
								}
								// Note: the assumed behaviour is: this record is not on the mPartners list.
								mContacts.add(new PartnerModel( oeChild.getResult().getRecords().get(0)));
							}		
						}
					}
				}

			} catch (ResourceNotFoundException e) {
				Log.w(TAG,"Error retrieving the list of partners to the server, the resources were not found in the server, returning an empty list");
				ex = e;
				return false;
			} catch (UnauthorizedException e) {
				Log.e(TAG,"User is not authorize to access to claim data");
				ex = e;
				return false;
			} catch (Exception e) {
	        	Log.e(TAG,"Exception inesperada:"+e.getMessage());
				ex = e;
				return false;
			}
			return true;
		}
	}


	/**
	 * Sends one claim built from the form's current field values. Only ResourceNotFoundException
	 * and UnauthorizedException set ex and return false.
	 */
	class AddClaimTask extends AbstractAsyncTask {

		public final static String TASK_NAME = "AddClaimTask";

		public AddClaimTask(OnTaskCompleted caller) { super(caller, TASK_NAME); }

		@Override
		protected Boolean doInBackground(Void... params) {
			ClaimCreateModel newClaim = new ClaimCreateModel();
			newClaim.setName(mTitle.getText().toString());

			// The lookups are repeated here because the task reads the fields again itself. The
			// getId calls below rely on attempAddClaim having checked both names just before this
			// task started.
			PartnerModel partner = ((CompanySpinnerAdapter)mEmpresaAutoComplete.getAdapter()).getItemByName(mEmpresaAutoComplete.getText().toString());
			PartnerModel contact = ((CompanySpinnerAdapter)mContactAutoComplete.getAdapter()).getItemByName(mContactAutoComplete.getText().toString());

			newClaim.setPartner_id(partner.getId());
			newClaim.setContact_id(contact.getId());

			newClaim.setPartner_phone(mPhone.getText().toString());
			newClaim.setMobile(mMobile.getText().toString());
			newClaim.setEmail_from(mEmail.getText().toString());
			newClaim.setDescription(mDescription.getText().toString());

			try {
				OpenERPJsonRPCClient.getInstance().createClaim(newClaim);
			} catch (ResourceNotFoundException|UnauthorizedException e) {
				Log.e(TAG, "User is not able to create a new claim");
				ex = e;
				return false;
			}
			return true;
		}
	}

	/**
	 * Helper Adapter class for Spinner
	 */
	class CompanySpinnerAdapter extends AbstractListAdapter<PartnerModel> implements Filterable{

		private CompanyListFilter filter;

		public CompanySpinnerAdapter(Context context, int resourceId, List<PartnerModel> partners) {
			super(context, resourceId, partners);
			// The filter keeps its own copy of the starting list, so each filter pass searches all
			// partners even after mList has been narrowed.
			filter = new CompanyListFilter(partners);
		}

		@Override
		public View buildView(int pos, View currentView, ViewGroup root) {
			// obtenemos el partner actual en el list adapter
			PartnerModel partner = getItem(pos);
			// Expects currentView to be a row from the layout passed to the constructor, one that
			// contains partner_spinner_name.
			TextView partnerName = (TextView)currentView.findViewById(R.id.partner_spinner_name);
			partnerName.setText(partner.getName());
			return currentView;
		}

		/**
		 * Returns the entry whose name equals the given text, ignoring case, or null if none does.
		 * It scans the whole list, so if several names match, the last one wins.
		 */
		public PartnerModel getItemByName(String name){
			PartnerModel item = null;

			// mList is replaced on every publishResults, so only entries that passed the latest
			// filter can be found here.
			for (PartnerModel partner:mList) {
				if (partner.getName().equalsIgnoreCase(name)){
					item = partner;
				}
			}

			return item;
		}

		@Override
		public android.widget.Filter getFilter() {
			return filter;
		}

		class CompanyListFilter extends Filter {

			private List<PartnerModel> originalList;

			public CompanyListFilter(List<PartnerModel> items){
				// A copy is taken because publishResults later swaps the adapter's own list.
				originalList = new ArrayList<PartnerModel>(items);
			}

			/*
			 * Keeps the partners whose name contains the given text, ignoring case.
			 */
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				
				List<PartnerModel> sourceList = new ArrayList<PartnerModel>();
				
				// Both sides are lower-cased, so the keyword "me" matches "Acme". An empty keyword
				// is contained in every name and keeps the full list.
				String keyword = constraint.toString().toLowerCase();

				for (PartnerModel item : originalList) {
					if(item.getName().toLowerCase().contains(keyword)){
						sourceList.add(item);
					}
				}

				filterResults.count = sourceList.size();
				filterResults.values = sourceList;

				return filterResults;
			}

			/*
			 * Notifies the list adapter that something has changed.
			 */
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				if(results.values == null){
					notifyDataSetInvalidated();
					return;
				}else{
					// The adapter gets a fresh list copied from the results, and getItemByName
					// then searches only this narrowed set.
					mList = new ArrayList<PartnerModel>((List<PartnerModel>) results.values);
					notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public String getBASETAG() {
		return TAG;
	}
}
