/*
 * Lists the logged-in employee's claims whose execution day falls within next month, using month
 * bounds supplied through Configuration. onCreateView builds the views and starts ClaimTask at
 * once; the task writes its result into mClaim, and onTaskCompleted wraps it in a filterable
 * ClaimListAdapter. A search box filters that adapter as the user types. Tapping a row records the
 * claim as current in Configuration and NavigationActivity, then opens ClaimDetailsFragment. An
 * optional "id_claim_directo" argument opens one claim's details right after loading.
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

public class NextMonthClaimsFragment extends AbstractFragmentWithAsyncTask {

    public static final String TAG = "NextMothClaimsFragment";

    public static final String SHOW_TODAY_CLAIMS = "show_today_claims";
    public static final String SHOW_TOMORROW_CLAIMS = "show_tomorrow_claims";

    /**
     * Factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment NextMonthClaimsFragment.
     */
    public static NextMonthClaimsFragment newInstance() {
        Bundle arg = new Bundle();
        NextMonthClaimsFragment fragment = new NextMonthClaimsFragment();
        fragment.addingArgs(arg);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Set in onAttach to the same activity as mContext.
     */
    private Activity activity;
    private EditText mClaimSearch;
    private ListView mClaims;
    private ProgressBar mProgressBar;
    private ClaimTask mClaimTask;
    private List<ClaimModel> mClaim;

    public NextMonthClaimsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        mContext = activity;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the *layout* for this fragment
        View view = inflater.inflate(R.layout.fragment_today_claims, container, false);

        processArgs(getArguments());

        ((AbstractActivity_SRVH)getActivity()).hideKeyboard();

        mClaims = (ListView) view.findViewById(R.id.claims);
        mProgressBar = (ProgressBar)view.findViewById(R.id.claim_progress_bar);
        mClaimSearch = (EditText) view.findViewById(R.id.claim_search_input);

        // Filtering only works once the task has set an adapter; text typed earlier is not
        // reapplied when the adapter arrives.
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

        // The load starts on every view creation, so returning to this fragment from the back
        // stack fetches the claims again.
        mClaimTask = new ClaimTask(this);
        mClaimTask.execute((Void) null);

        return view;
    }

    @Override
    public void onTaskCompleted(String caller) {


        // A null list means the task produced no data: the user is told to try later, but the list
        // and search box are still revealed.
        if (mClaim != null) {

            mClaims.setAdapter(new ClaimListAdapter(mContext,
                    R.layout.claim_item, mClaim, this));

            // The "id_claim_directo" argument opens that claim's details straight after loading.
            // It is removed so the jump happens only once.
            if(null!=getArguments() && getArguments().containsKey("id_claim_directo")) {
                // open the requested claim directly

                int id_claim_directo = getArguments().getInt("id_claim_directo");
                getArguments().remove("id_claim_directo");
                ClaimListAdapter adapter = ((ClaimListAdapter) mClaims.getAdapter());
                // Linear scan of the adapter's items for a matching id. With no match, nothing
                // opens and the list stays shown.
                for(int i=0;i<adapter.getCount();i++){
                    ClaimModel iClaim = adapter.getItem(i);
                    if(iClaim.getId()== id_claim_directo){
                        // Unlike a tap, this path stores the claim only in Configuration, not also
                        // through NavigationActivity.setMClaim.
                        Configuration.getInstance().setCurrentClaimModel(iClaim);
                        AbstractFragment_SRVH iFragment = ClaimDetailsFragment.newInstance(iClaim);
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, iFragment, iFragment.runtime_TAG())
                                .addToBackStack(runtime_TAG()).commit();
                        break;


                    }
                }


            }
                // The list opens a tapped claim also after a direct open, found or not.
                mClaims.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        ClaimModel claimModel = ((ClaimListAdapter) mClaims.getAdapter()).getItem(position);

                        // Casts the host to NavigationActivity. The claim is recorded there and in
                        // Configuration before the details screen replaces this one.
                        NavigationActivity act = (NavigationActivity) mContext;
                        Configuration.getInstance().setCurrentClaimModel(claimModel);
                        act.setMClaim(claimModel);


                        AbstractFragment_SRVH iFragment = ClaimDetailsFragment.newInstance(claimModel);
                        getFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, iFragment, iFragment.runtime_TAG())
                                .addToBackStack(runtime_TAG())
                                .commit();
                    }
                });



        } else {
            showMessage("No se ha recuperado ningún dato, intentelo más tarde");
        }

        mProgressBar.setVisibility(View.GONE);
        mClaims.setVisibility(View.VISIBLE);
        mClaimSearch.setVisibility(View.VISIBLE);
    }
    @Override
    public void onTaskWithError(String caller,Exception ex) {
        // Only a not-found result reveals the list and search box here. Every error, this one
        // included, is then passed on to the base class handler.
        if (ex instanceof ResourceNotFoundException) {
            showMessage("No se encontraron avisos para hoy");
            mProgressBar.setVisibility(View.GONE);
            mClaims.setVisibility(View.VISIBLE);
            mClaimSearch.setVisibility(View.VISIBLE);
        }
        super.onTaskWithError(caller,ex);
    }

    @Override
    public String getBASETAG() {
        return TAG;
    }

    class ClaimTask extends AbstractAsyncTask {



        /**
         * Uses the base constructor without a caller tag; onTaskCompleted here does not check the
         * caller.
         */
        public ClaimTask(OnTaskCompleted listener) {
            super(listener);
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {

                Configuration config = Configuration.getInstance();
                EmployeeModel employee = config.getEmployee();
                // With no cached employee, Configuration.Reloguear() is tried once. A null result
                // aborts with UnauthorizedException; otherwise the employee is read again.
                if (employee==null) {
                    if (config.Reloguear()==null)
                        throw new UnauthorizedException(TAG);
                    employee = config.getEmployee();
                }


                config.get_mañana_segun_server();
                // The month bounds come from Configuration as strings and go unchanged into the
                // domain that the server compares against execution_day.
                String next_month_init=config.get_inicio_mes_siguiente_segun_server();
                String next_month_end=config.get_fin_mes_siguiente_segun_server();

                ClaimParams params = new ClaimParams();

                int id = employee.getId();


                // OpenERP domain in prefix notation: terms are ANDed by default and "|" ORs the
                // next two. This means execution_day lies between the two bounds AND (employee_id
                // equals the employee OR the employee is among employee_ids).
                Object[] domains={

                        new Object[]{"execution_day", ">=", next_month_init},
                        new Object[]{"execution_day", "<=", next_month_end},


                        "|",
                        new Object[]{"employee_id", "=", id},
                        new Object[]{"employee_ids", "in", id}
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
                return false;
            } catch (Exception e) {
                String msg= e.getMessage();
                ex = e;
                return false;
            }
            return true;
        }
    }

    /**
     * Callback type for code that receives a loaded EmployeeModel.
     */
    public interface OnLoadEmployee {
        public void OnLoadEmployee(EmployeeModel employee);
    }


}
