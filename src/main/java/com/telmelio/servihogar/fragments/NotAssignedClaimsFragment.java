/*
 * Lists claims that have no assigned employee and lets the user filter and open them. onCreateView
 * inflates the same layout as the today-claims list, starts ClaimTask and registers this
 * fragment's tag with the hosting NavigationActivity. The task stores the server's result in
 * mClaim. onTaskCompleted puts that list in a ClaimListAdapter whose filter the search box drives.
 * A row tap stores the claim as current in Configuration, then opens ClaimDetailsFragment.
 */
package com.telmelio.servihogar.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.telmelio.android.core.activities.listeners.OnTaskCompleted;
import com.telmelio.android.core.comm.AbstractAsyncTask;
import com.telmelio.android.core.exceptions.ResourceNotFoundException;
import com.telmelio.android.core.exceptions.UnauthorizedException;
import com.telmelio.servihogar.AbstractActivity_SRVH;
import com.telmelio.servihogar.NavigationActivity;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.adapters.ClaimListAdapter;
import com.telmelio.servihogar.comm.OpenERPJsonRPCClient;
import com.telmelio.servihogar.model.ClaimParams;
import com.telmelio.servihogar.model.ui.ClaimModel;
import com.telmelio.servihogar.util.Configuration;

import java.util.List;

/**
 * A fragment representing a list of not assigned avisos.
 */
public class NotAssignedClaimsFragment extends AbstractFragmentWithAsyncTask {

    /**
     * Returned by getBASETAG, so this is the tag sent to NavigationActivity as the current
     * fragment.
     */
    private static final String TAG = "NotAssignedClaimsFragment";

    /**
     * Use this factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment NotAssignedClaimsFragment.
     */
    public static NotAssignedClaimsFragment newInstance() {
        Bundle arg = new Bundle();
        NotAssignedClaimsFragment fragment = new NotAssignedClaimsFragment();
        fragment.addingArgs(arg);
        fragment.setArguments(arg);
        return fragment;
    }


    private EditText mClaimSearch;
    private ListView mClaims;
    private ProgressBar mProgressBar;
    private ClaimTask mClaimTask;
    private List<ClaimModel> mClaim;

    public NotAssignedClaimsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the *layout* for this fragment
        View view = inflater.inflate(R.layout.fragment_today_claims, container, false);

        ((AbstractActivity_SRVH)getActivity()).hideKeyboard();

        processArgs(getArguments());

        mClaims = (ListView) view.findViewById(R.id.claims);
        mProgressBar = (ProgressBar)view.findViewById(R.id.claim_progress_bar);
        mClaimSearch = (EditText) view.findViewById(R.id.claim_search_input);

        // Filtering applies only after the task has installed an adapter; before that, typed text
        // is ignored.
        mClaimSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ClaimListAdapter iClaimListAdapter = (ClaimListAdapter) mClaims.getAdapter();
                if (null != iClaimListAdapter) {
                    iClaimListAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each view creation, including a return from the back stack, runs a new query.
        mClaimTask = new ClaimTask(this);
        mClaimTask.execute((Void) null);


        ((NavigationActivity)mContext).setCurrent_fragment_TAG(getBASETAG());

        return view;
    }

    @Override
    public void onTaskCompleted(String caller) {


        // The adapter is built from mClaim as the task left it, with no check of the caller.
        mClaims.setAdapter(new ClaimListAdapter(mContext,
                R.layout.claim_item, mClaim, this));

        mClaims.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ClaimModel claimModel = ((ClaimListAdapter) mClaims.getAdapter()).getItem(position);

                // Stored as the current claim in Configuration before the details fragment
                // replaces this one on the back stack.
                Configuration.getInstance().setCurrentClaimModel(claimModel);

                AbstractFragment_SRVH iFragment = ClaimDetailsFragment.newInstance(claimModel);
                getFragmentManager().beginTransaction().replace(R.id.content_frame, iFragment, iFragment.runtime_TAG())
                        .addToBackStack(runtime_TAG())
                        .commit();

            }
        });

        mProgressBar.setVisibility(View.GONE);
        mClaims.setVisibility(View.VISIBLE);
        mClaimSearch.setVisibility(View.VISIBLE);
    }

    class ClaimTask extends AbstractAsyncTask {

        /**
         * Shadows the fragment's TAG, so the task's log lines carry this tag instead.
         */
        public String TAG="ClaimTask";

        public ClaimTask(OnTaskCompleted listener) {
            super(listener);
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {

                ClaimParams params = new ClaimParams();

                // Single-term OpenERP domain: false is how OpenERP represents an empty many-to-one
                // field, so this selects claims with no employee set.
                Object[] domains={

                        new Object[]{"employee_id", "=", false}

                };
                params.setDomain(domains);


                OpenERPJsonRPCClient client = OpenERPJsonRPCClient.getInstance();
                mClaim = client.getClaims_opt(params);

            } catch (ResourceNotFoundException rnfe) {
                Log.w(TAG, "The resource requested were not found, showing an empty list");
                ex = rnfe;
                return false;
            } catch (UnauthorizedException ue) {
                Log.e(TAG, "User is not authorize to access to claim data");
                ex = ue;
                return true;
            } catch (Exception e) {
                Log.e(TAG, "Exception inesperada:"+e.getMessage());
                ex = e;
                return false;
            }
            return true;
        }
    }


    @Override
    public String getBASETAG() {
        return TAG;
    }


}
