/*
 * Lists the signed-in employee's claims whose execution day falls between the month start and
 * month end that Configuration supplies, with a search box that filters the list and a tap that
 * opens a claim's details. onCreateView builds the views and starts ClaimTask with this fragment
 * as its listener. The task's doInBackground logs the employee back in when needed, queries the
 * OpenERP client and leaves the list in mClaim for onTaskCompleted. That handler builds the
 * adapter, may jump straight to a claim whose id came in the arguments, and wires row taps.
 * onTaskWithError handles the not-found case.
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
 * Fragmento para mostrar los avisos del mes actual
 *
 */
public class ThisMonthClaimsFragment extends AbstractFragmentWithAsyncTask {
    /**
     * Host activity, kept from onAttach.
     */
    private Activity activity;

    @Override
	public String getBASETAG() {
		return TAG;
	}

    /**
     * Claims from the server: ClaimTask writes this on its background thread and onTaskCompleted
     * reads it; it stays null unless the query assigns a list.
     */
    private List<ClaimModel> mClaim;
    private ClaimTask mClaimTask;
    private ListView mClaims;
    private EditText mClaimSearch;
    private ProgressBar mProgressBar;
    public static final String TAG = "ThisMonthClaimsFragment";
    public static final String SHOW_TODAY_CLAIMS = "show_today_claims";
    public static final String SHOW_TOMORROW_CLAIMS = "show_tomorrow_claims";


    /**
     * Builds the fragment and hands an empty Bundle to addingArgs.
     */
    public static ThisMonthClaimsFragment newInstance() {
        Bundle args = new Bundle();
        ThisMonthClaimsFragment fragment = new ThisMonthClaimsFragment();
        fragment.addingArgs(args);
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
     * Android recreates fragments through a public no-argument constructor, so this one has to
     * stay.
     */
    public ThisMonthClaimsFragment() {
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
        // Each change passes the whole search text to the adapter's filter. Until the task has
        // finished there is no adapter, so typing before then filters nothing.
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
        // The fragment is the task's listener, so the outcome comes back to onTaskCompleted or
        // onTaskWithError. A new task starts every time the view is created, so coming back to
        // this screen reloads the claims.
        mClaimTask = new ClaimTask(this);
        mClaimTask.execute((Void) null);

        return rootView;
    }




    /**
     * A null mClaim means no list arrived and only a message is shown. In both branches the
     * progress bar is then replaced by the list and the search box.
     */
    @Override
    public void onTaskCompleted(String message) {

        if (mClaim != null) {
            // A fresh adapter is set on every completion; from here on the search watcher has
            // something to filter.
            mClaims.setAdapter(new ClaimListAdapter(mContext, R.layout.claim_item, mClaim, this));

            // An "id_claim_directo" argument asks for that claim to be opened at once. It is
            // matched only against the loaded list, so an id that is not among this month's claims
            // opens nothing and leaves the list showing.
            if (getArguments()!=null && getArguments().containsKey("id_claim_directo")) {

                //El id del aviso que traemos de afuera
                int id_claim_directo = getArguments().getInt("id_claim_directo");

                //Evitamos que se vuelva a abrir el mismo aviso directamente la próxima vez
                getArguments().remove("id_claim_directo");

                ClaimListAdapter adapter = (ClaimListAdapter) mClaims.getAdapter();

                // Linear search by id in which the first match wins. For example, with ids 12, 40
                // and 57 and id_claim_directo 40, the second row is opened and the loop stops.
                for (int i = 0; i < adapter.getCount(); i++) {

                    ClaimModel claim = adapter.getItem(i);
                    if (claim.getId() == id_claim_directo) {
                        // The chosen claim is stored in Configuration before the details screen
                        // takes its place.
                        Configuration.getInstance().setCurrentClaimModel(claim);


                        ClaimDetailsFragment fragment = ClaimDetailsFragment.newInstance(claim);

                        // Adding this fragment's tag to the back stack lets Back return to this
                        // list.
                        getFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, fragment, fragment.runtime_TAG())
                                .addToBackStack(this.runtime_TAG())
                                .commit();

                        break;
                    }
                }

            }
                // The list opens a tapped claim also after a direct open, found or not.
                mClaims.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int offset, long id) {

                        // The claim is taken from the adapter at the tapped position rather than
                        // from mClaim.
                        ClaimListAdapter adapter = (ClaimListAdapter) mClaims
                                .getAdapter();
                        ClaimModel claim = adapter.getItem(offset);
                        // mContext must be a NavigationActivity, or this cast throws. The claim is
                        // stored both in Configuration and on that activity before the details
                        // screen opens.
                        NavigationActivity activity_parent = (NavigationActivity) mContext;
                        Configuration.getInstance().setCurrentClaimModel(claim);
                        ClaimDetailsFragment fragment = ClaimDetailsFragment.newInstance(claim);
                        activity_parent.setMClaim(claim);
                        getFragmentManager()
                                .beginTransaction()
                                .replace(R.id.content_frame, fragment, fragment.runtime_TAG())
                                .addToBackStack(ThisMonthClaimsFragment.this.runtime_TAG())
                                .commit();

                    }
                });
        } else {
            // Reached when mClaim was never filled, for example after a query that returned no
            // list.
            showMessage("No se ha recuperado ningún dato, intentelo más tarde");
        }

        mProgressBar.setVisibility(View.GONE);
        mClaims.setVisibility(View.VISIBLE);
        mClaimSearch.setVisibility(View.VISIBLE);
    }



    @Override
    public void onTaskWithError(String message, Exception ex) {
        // Only a not-found error reveals the list and the search box here. Any other error leaves
        // the progress bar up, and every error, of either kind, is still passed on to the base
        // handler.
        if (ex instanceof ResourceNotFoundException) {
            showMessage("No se encontraron avisos"+ " para hoy");
            mProgressBar.setVisibility(View.GONE);
            mClaims.setVisibility(View.VISIBLE);
            mClaimSearch.setVisibility(View.VISIBLE);
        }
        super.onTaskWithError(message, ex);
    }

    /**
     * Background query for the month's claims. Failures are reported by storing the exception in
     * ex and returning false, never by throwing.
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


                // With no employee in Configuration, Reloguear is tried. A null result becomes an
                // UnauthorizedException, which is caught below like any other failure; otherwise
                // the employee is read again.
                if (employee == null) {
                    if (config.Reloguear() == null) {
                        throw new UnauthorizedException(ThisMonthClaimsFragment.TAG);
                    } else {
                        employee = config.getEmployee();
                    }
                }

                config.get_mañana_segun_server();
                // The month's first and last day both come from Configuration and bound
                // execution_day inclusively.
                String inicio_mes    = config.get_inicio_mes_actual_segun_server();
                String fin_mes       = config.get_fin_mes_actual_segun_server();

                ClaimParams claimParams = new ClaimParams();
                int employee_id = employee.getId();

                // In OpenERP's prefix domain notation, adjacent terms are ANDed and "|" ORs the
                // next two. This reads: start <= execution_day <= end and (employee_id = id or id
                // in employee_ids). For employee 7 it keeps this month's claims assigned to 7
                // directly or listed among several employees.
                claimParams.setDomain( new Object[] { new Object[] {"execution_day", ">=", inicio_mes}, new Object[] {"execution_day", "<=", fin_mes}, "|", new Object[] {"employee_id", "=", employee_id}, new Object[] {"employee_ids", "in", employee_id}} );

                mClaim = OpenERPJsonRPCClient.getInstance()
                        .getClaims_opt(claimParams);
            } catch (ResourceNotFoundException e) {
                // Not-found gets its own branch so onTaskWithError can tell it apart and still
                // reveal an empty screen.
                Log.w(ThisMonthClaimsFragment.TAG,
                        "The resource requested were not found, showing an empty list");
                ex = e;
                return false;
            } catch (UnauthorizedException e) {
                Log.e(ThisMonthClaimsFragment.TAG,
                        "User is not authorize to access to claim data");
                ex = e;
                return false;
            } catch (Exception e) {
                ex = e;
                ex.getMessage();
                return false;
            }

            // True only when the query returned without throwing.
            return true;
        }
    }

}
