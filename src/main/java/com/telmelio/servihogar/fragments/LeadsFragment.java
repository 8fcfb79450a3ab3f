/*
 * Lists the logged user's leads for the server's current day. onCreateView shows a progress bar
 * and starts LeadTask, which calls config.Reloguear when no user is logged, queries leads by
 * date_action and user_id, and stores them in mLead. onTaskCompleted binds mLead to a
 * LeadListAdapter, may open one lead directly from the id_lead_directo argument, and makes each
 * row open LeadDetailsFragment. A search box passes its text to the adapter's filter once the
 * adapter exists.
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
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.adapters.LeadListAdapter;
import com.telmelio.servihogar.comm.OpenERPJsonRPCClient;
import com.telmelio.servihogar.model.LeadParams;
import com.telmelio.servihogar.model.User;
import com.telmelio.servihogar.model.ui.LeadModel;
import com.telmelio.servihogar.util.Configuration;

import java.util.List;

/**
 * Shows today's leads of the logged user in a filterable scrolling list.
 */
public class LeadsFragment extends AbstractFragmentWithAsyncTask {
    /**
     * static fragment identifier
     */
    public static final String TAG = "LeadsFragment";

    /**
     * Set by LeadTask on its background run and read in onTaskCompleted. If it is still null
     * there, the list is hidden.
     */
    private List<LeadModel> mLead;


    ProgressBar mProgressBar;
    ListView mLeads;

    /**
     * Instantiate the class.
     *
     * @return The LeadsFragment.
     */
    public static LeadsFragment newInstance() {
        Bundle args = new Bundle();

        LeadsFragment fragment = new LeadsFragment();
        fragment.addingArgs(args);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_leads, container, false);
        setRetainInstance(true);
        processArgs(getArguments());

        mLeads = (ListView) rootView.findViewById(R.id.leads);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.lead_progress_bar);

        EditText et = (EditText) rootView.findViewById(R.id.lead_search_input);
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The adapter is set only when LeadTask completes, so text typed before then
                // filters nothing.
                LeadListAdapter adapter = (LeadListAdapter) mLeads.getAdapter();
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }
        });

        mProgressBar.setVisibility(View.VISIBLE);

        // The task is started on every view creation, so returning to this screen reloads the
        // leads.
        LeadsFragment.LeadTask leadTask = new LeadsFragment.LeadTask(this);

        leadTask.execute((Void) null);

        return rootView;
    }

    /**
     * Asynchronous task to Retrieve all the leads for today from server.
     */
    class LeadTask extends AbstractAsyncTask {
        /**
         * onTaskCompleted compares against TAG while the task registers under CALLER_TAG. Both
         * hold the same string, and they must stay equal for the result to be handled.
         */
        public final static String TAG = "Leadstask";
        public final static String CALLER_TAG = "Leadstask";

        String dia_a_mostrar;

        public LeadTask(OnTaskCompleted caller) {
            super(caller, CALLER_TAG);
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            // Retrieve configuration settings.
            Configuration config = Configuration.getInstance();
            // A missing user is handled below by calling config.Reloguear once before the query is
            // made.
            User usuario = config.getLoggedUser();
            try {
                // Si no hay un usuario reconocido en el sistema, se intenta reloguear
                if (usuario == null) {
                    if (config.Reloguear() == null) {
                        // The throw is caught by the UnauthorizedException handler below, which
                        // stores it in ex and returns false.
                        throw new UnauthorizedException(CALLER_TAG);
                    } else {
                        usuario = config.getLoggedUser();
                        if (usuario == null) {
                            // el reseteo no ha tenido efecto
                            return false;
                        }
                    }
                }

                // The date comes from config.get_hoy_segun_server rather than the device clock, so
                // the leads match the server's day.
                String hoy_segun_server = config.get_hoy_segun_server();

                LeadParams leadParam = new LeadParams();
                // The query domain holds two conditions: date_action equal to the server's date,
                // and user_id equal to the logged user's uid.
                leadParam.setDomain(
                        new Object[] {
                        new Object[] {"date_action", "=", hoy_segun_server },
                        new Object[] {"user_id", "=", usuario.getResult().getUid() } });

                mLead = OpenERPJsonRPCClient.getInstance().getLeads(leadParam);


            } catch (ResourceNotFoundException e) {
                Log.w(TAG,
                        "The resource requested were not found, showing an empty list");
                ex = e;
                return false;
            } catch (UnauthorizedException e) {
                Log.e(TAG, "User is not authorize to access to claim data");
                ex = e;
                return false;
            } catch (Exception e) {
                e.getMessage();
                ex = e;
                return false;
            }

            return true;
        }
    }

    @Override
    public void onTaskCompleted(String task) {
        // Only LeadTask results are handled; its error path goes to onTaskWithError instead.
        if (task.equals(LeadTask.TAG)) {
            if (mLead != null) {
                LeadListAdapter leadListAdapter = new LeadListAdapter(mContext,
                        R.layout.lead_item, mLead);
                mLeads.setAdapter(leadListAdapter);
                mLeads.setVisibility(View.VISIBLE);

                // Open the requested lead directly when its id was passed as argument
                if (getArguments() != null && getArguments().containsKey("id_lead_directo")) {
                    int id_lead_directo = this.getArguments().getInt("id_lead_directo");
                    // The argument is removed once read, so a later reload, such as returning here
                    // from the details screen, does not open the same lead again.
                    this.getArguments().remove("id_lead_directo");
                    LeadModel lm = null;
                    // Linear search by id. If no loaded lead has that id, nothing is opened and
                    // the list stays on screen.
                    for (LeadModel lmi : mLead) {
                        if (lmi.getId() == id_lead_directo) {
                            lm = lmi;
                            break;
                        }
                    }

                    if (lm != null) {
                        LeadDetailsFragment leadDetailFragment= LeadDetailsFragment.newInstance(lm);
                        getFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, leadDetailFragment,
                                        leadDetailFragment.runtime_TAG())
                                .addToBackStack(runtime_TAG()).commit();
                    }

                    }
                    // The list opens a tapped lead also after a direct open, found or not.
                    mLeads.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {

                            LeadDetailsFragment leadDetailFragment= LeadDetailsFragment.newInstance(((LeadListAdapter)mLeads.getAdapter()).getItem(position));
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.content_frame, leadDetailFragment,
                                            leadDetailFragment.runtime_TAG())
                                    .addToBackStack(runtime_TAG()).commit();

                        }
                    });
            } else {
                // With no leads loaded, the list is hidden while the progress bar is also cleared
                // below.
                mLeads.setVisibility(View.GONE);
            }
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTaskWithError(String task, Exception ex) {
        // On failure only the spinner is hidden. The list keeps whatever visibility and adapter it
        // already had.
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public String getBASETAG() {
        return TAG;
    }
}
