/*
 * Lists the signed-in employee's claims for the day that Configuration reports as tomorrow, with a
 * search box that filters them and a tap that opens a claim's details. onCreateView builds the
 * views and starts ClaimTask with this fragment as its listener. The task re-logs in if needed,
 * queries the OpenERP client and leaves the list in mClaim for onTaskCompleted. That handler sets
 * the adapter, may open a claim given by id in the arguments, and wires row taps. onTaskWithError
 * reveals the screen only for a not-found result.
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
import com.telmelio.servihogar.model.ui.EmployeeModel;
import com.telmelio.servihogar.util.Configuration;

import java.util.List;

/**
 * Fragmento para mostrar los avisos de mañana
 *
 */
public class TomorrowClaimsFragment extends AbstractFragmentWithAsyncTask {
    /**
     * Host activity, kept from onAttach.
     */
    private Activity activity;

    @Override
	public String getBASETAG() {
		return TAG;
	}

    /**
     * Set by ClaimTask in the background and read by onTaskCompleted; it stays null unless the
     * query assigns a list.
     */
    private List<ClaimModel> mClaim;
    private ClaimTask mClaimTask;
    private ListView mClaims;
    private EditText mClaimSearch;
    private ProgressBar mProgressBar;
    public static final String TAG = "TomorrowClaimsFragment";
    public static final String SHOW_TODAY_CLAIMS = "show_today_claims";
    public static final String SHOW_TOMORROW_CLAIMS = "show_tomorrow_claims";

    /**
     * Creates the fragment and gives the same new Bundle to addingArgs and to setArguments.
     */
    public static TomorrowClaimsFragment newInstance() {
        Bundle args = new Bundle();
        TomorrowClaimsFragment fragment = new TomorrowClaimsFragment();
        fragment.addingArgs(args);


        // With the Bundle set as arguments, getArguments() later returns it when the direct-open
        // id is looked up.
        fragment.setArguments(args);

        return fragment;
    }


    public interface OnLoadEmployee {
        public void OnLoadEmployee(EmployeeModel employee);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    /**
     * Public no-argument constructor that Android uses to recreate the fragment.
     */
    public TomorrowClaimsFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_today_claims, container, false);

        ((AbstractActivity_SRVH) getActivity()).hideKeyboard();

        processArgs(getArguments());

        mClaims = (ListView) rootView.findViewById(R.id.claims);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.claim_progress_bar);
        mClaimSearch = (EditText) rootView.findViewById(R.id.claim_search_input);
        // Each change filters the adapter with the full search text. Before the task has set an
        // adapter, typing has no effect.
        mClaimSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ClaimListAdapter adapter = (ClaimListAdapter) mClaims.getAdapter();
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The fragment receives the task's outcome. Each new view starts a fresh query, so
        // returning here reloads tomorrow's claims.
        mClaimTask = new ClaimTask(this);
        mClaimTask.execute((Void) null);

        return rootView;
    }




    /**
     * With mClaim filled it builds the list; with mClaim null it only shows a message. Either way
     * the list and the search box then replace the progress bar.
     */
    @Override
    public void onTaskCompleted(String message) {

        if (mClaim != null) {
            mClaims.setAdapter(new ClaimListAdapter(mContext, R.layout.claim_item, mClaim, this));

            // An "id_claim_directo" argument opens that claim directly, provided it is among
            // tomorrow's loaded claims; otherwise nothing opens.
            if (getArguments()!=null && getArguments().containsKey("id_claim_directo")) {

                //El id del aviso que traemos de afuera
                int id_claim_directo = getArguments().getInt("id_claim_directo");

                //Evitamos que se vuelva a abrir el mismo aviso directamente la próxima vez
                getArguments().remove("id_claim_directo");

                ClaimListAdapter adapter = (ClaimListAdapter) mClaims.getAdapter();

                // Stops at the first claim whose id matches. For example, ids 3, 8 and 11 with
                // id_claim_directo 11 open the third row.
                for (int i = 0; i < adapter.getCount(); i++) {

                    ClaimModel claim = adapter.getItem(i);
                    if (claim.getId() == id_claim_directo) {
                        Configuration.getInstance().setCurrentClaimModel(claim);
                        // The details fragment is created with no claim argument; the chosen claim
                        // is left in Configuration. The back stack entry is named with the same
                        // text as TAG, so Back returns to this list.
                        getFragmentManager()
                                .beginTransaction()
                                .replace(R.id.content_frame, ClaimDetailsFragment.newInstance())
                                .addToBackStack("TomorrowClaimsFragment")
                                .commit();

                        break;
                    }
                }

            }
                // The list opens a tapped claim also after a direct open, found or not.
                mClaims.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int offset, long id) {

                        // The claim is read from the adapter at the tapped position.
                        ClaimListAdapter adapter = (ClaimListAdapter) mClaims
                                .getAdapter();
                        ClaimModel claim = adapter.getItem(offset);
                        // The host has to be a NavigationActivity for this cast. The claim is
                        // stored in Configuration and on the activity, and the details fragment
                        // again gets no argument.
                        NavigationActivity activity_parent = (NavigationActivity) mContext;
                        Configuration.getInstance().setCurrentClaimModel(claim);
                        activity_parent.setMClaim(claim);
                        getFragmentManager()
                                .beginTransaction()
                                .replace(R.id.content_frame, ClaimDetailsFragment.newInstance())
                                .addToBackStack("TomorrowClaimsFragment")
                                .commit();

                    }
                });
        } else {
            // Shown when the task left mClaim unassigned.
            showMessage("No se ha recuperado ningún dato, intentelo más tarde");
        }

        mProgressBar.setVisibility(View.GONE);
        mClaims.setVisibility(View.VISIBLE);
        mClaimSearch.setVisibility(View.VISIBLE);
    }



    @Override
    public void onTaskWithError(String message, Exception ex) {
        // Only a not-found error shows the empty list and the search box. Other errors leave the
        // progress bar visible, and both kinds are passed on to the base handler.
        if (ex instanceof ResourceNotFoundException) {
            showMessage("No se encontraron avisos"+ " para hoy");
            mProgressBar.setVisibility(View.GONE);
            mClaims.setVisibility(View.VISIBLE);
            mClaimSearch.setVisibility(View.VISIBLE);
        }
        super.onTaskWithError(message, ex);
    }

    /**
     * Queries tomorrow's claims in the background. Every failure is stored in ex, followed by a
     * return of false.
     */
    class ClaimTask extends AbstractAsyncTask {

        public ClaimTask(OnTaskCompleted onTaskCompleted) {
            super(onTaskCompleted);
        }



        @Override
        protected Boolean doInBackground(Void... params) {
            Configuration config = Configuration.getInstance();
            EmployeeModel employee = config.getEmployee();

            try {


                // When no employee is known, Reloguear is attempted. A null result is turned into
                // an UnauthorizedException and caught below; otherwise the employee is read again.
                if (employee == null) {
                    if (config.Reloguear() == null) {
                        throw new UnauthorizedException(TomorrowClaimsFragment.TAG);
                    } else {
                        employee = config.getEmployee();
                    }
                }

                // The day to match is supplied by Configuration.
                String mañana      = config.get_mañana_segun_server();

                ClaimParams claimParams = new ClaimParams();
                int employee_id = employee.getId();

                // In OpenERP domain notation, adjacent terms are ANDed and "|" ORs the next two,
                // so this means execution_day = tomorrow and (employee_id = id or id in
                // employee_ids). For employee 7 it keeps tomorrow's claims held by 7 alone or
                // shared with others.
                claimParams.setDomain( new Object[] { new Object[] {"execution_day", "=", mañana}, "|", new Object[] {"employee_id", "=", employee_id}, new Object[] {"employee_ids", "in", employee_id}} );

                mClaim = OpenERPJsonRPCClient.getInstance()
                        .getClaims_opt(claimParams);

            } catch (ResourceNotFoundException e) {
                // Not-found has its own branch so onTaskWithError can still reveal an empty
                // screen.
                Log.w(TomorrowClaimsFragment.TAG,
                        "The resource requested were not found, showing an empty list");
                ex = e;
                return false;
            } catch (UnauthorizedException e) {
                Log.e(TomorrowClaimsFragment.TAG,
                        "User is not authorize to access to claim data");
                ex = e;
                return false;
            } catch (Exception e) {
                ex = e;
                ex.getMessage();
                return false;
            }

            // True only after the query completed without throwing.
            return true;
        }
    }

}
