/*
 * Lets the user find a customer through an autocomplete field, then lists that customer's
 * maintenances fetched in the background. Picking a suggestion calls PerformLoadTask, which starts
 * MaintenancelistAsyncTask. The task loads the full partner, stores it as the current partner in
 * the Configuration singleton, and writes the maintenance list into the fragment's mMaintenance
 * field. onTaskCompleted then builds the list adapter from that field, and a list tap or the info
 * button opens PartnerDetailsFragment for a partner. One progress bar serves both as the
 * autocomplete's loading indicator and as the load task's busy sign.
 */
package com.telmelio.servihogar.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.telmelio.android.core.activities.listeners.OnTaskCompleted;
import com.telmelio.android.core.comm.AbstractAsyncTask;
import com.telmelio.servihogar.AbstractActivity_SRVH;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.adapters.ClienteAutoCompleteAdapter;
import com.telmelio.servihogar.adapters.MaintenanceListAdapter;
import com.telmelio.servihogar.comm.OpenERPJsonRPCClient;
import com.telmelio.servihogar.model.ui.MaintenanceModel;
import com.telmelio.servihogar.model.ui.PartnerModel;
import com.telmelio.servihogar.util.Configuration;
import com.telmelio.servihogar.util.DelayAutoCompleteTextView;

import java.util.List;

public class MaintenanceFragment extends AbstractFragment_SRVH implements OnTaskCompleted {

    public final static String TAG = "MaintenanceFragment";



    /**
     * Factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment MaintenanceFragment.
     */
    public static MaintenanceFragment newInstance() {
        Bundle arg = new Bundle();
        MaintenanceFragment fragment = new MaintenanceFragment();
        fragment.addingArgs(arg);
        fragment.setArguments(arg);
        return fragment;
    }



    private ListView mMaintenances;
    private ProgressBar mProgressBar;

    /**
     * Filled by the background task and read by onTaskCompleted. The delete button does not clear
     * it; it only removes the list's adapter.
     */
    private List<MaintenanceModel> mMaintenance;


    /**
     * Number of typed characters before ClienteAutoCompleteAdapter is asked for suggestions: with
     * 4, typing "abc" shows nothing and "abcd" starts a lookup.
     */
    private static int CARACTERES_MINIMOS_PARA_BUSCAR_CLIENTES=4;
    DelayAutoCompleteTextView ecliente;

    public MaintenanceFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // After a restore with a customer name still in the field, the list is rebuilt for the
        // partner kept in Configuration by the last load. With an empty field or no stored
        // partner, nothing is reloaded.
        if (null!=ecliente && !ecliente.getText().toString().equals("")) {
            PartnerModel iPartner = Configuration.getInstance().getCurrentPartnerModel();
            if (null != iPartner)
                PerformLoadTask(iPartner.getId());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the *layout* for this fragment
        View view = inflater.inflate(R.layout.fragment_maintenance_list, container, false);

        // The instance is kept across configuration changes, so fields such as mMaintenance
        // survive while the views are recreated here.
        setRetainInstance(true);

        processArgs(getArguments());

        ((AbstractActivity_SRVH)getActivity()).hideKeyboard();

        mMaintenances = (ListView) view.findViewById(R.id.maintenances);
        mProgressBar = (ProgressBar)view.findViewById(R.id.maintenance_progress_bar);


        ecliente = (DelayAutoCompleteTextView) view.findViewById(R.id.maintenances_cliente);
        ecliente.setThreshold(CARACTERES_MINIMOS_PARA_BUSCAR_CLIENTES);
        ecliente.setAdapter(new ClienteAutoCompleteAdapter(mContext));
        // The same progress bar that PerformLoadTask shows and the task callbacks hide also serves
        // as the suggestion loading indicator.
        ecliente.setLoadingIndicator((ProgressBar) view.findViewById(R.id.maintenance_progress_bar));

        ecliente.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items of the suggestion adapter are PartnerModel objects; the load is driven by
                // the partner's id, not by the typed text.
                PartnerModel selected = (PartnerModel) parent.getItemAtPosition(position);
                ecliente.setText(selected.getName());

                ((AbstractActivity_SRVH)getActivity()).hideKeyboard();

                PerformLoadTask(selected.getId());
            }
        });


        ImageButton btn_more_info=(ImageButton)view.findViewById(R.id.maintenances_moreinfo_icon);
        btn_more_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the partner stored by the most recent load task, so the button does nothing
                // until a load has set one.
                PartnerModel partnerModel=Configuration.getInstance().getCurrentPartnerModel();
                if(null!=partnerModel){
                    AbstractFragment_SRVH iFragment = PartnerDetailsFragment.newInstance(partnerModel);
                    getFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, iFragment, iFragment.runtime_TAG())
                            .addToBackStack(runtime_TAG())
                            .commit();

                }
            }
        });


        ImageButton btn_delete=(ImageButton)view.findViewById(R.id.maintenances_delete_icon);
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the text and the list view; the partner in Configuration stays, so
                // the info button still opens the last loaded customer.
                ecliente.setText("");
                mMaintenances.setAdapter(null);
                mMaintenances.deferNotifyDataSetChanged();
            }
        });

        return view;
    }

    /**
     * Touches the progress bar and the autocomplete field before starting the task, so it must run
     * on the UI thread after onCreateView has set those views.
     */
    public void PerformLoadTask(int id){
        mProgressBar.setVisibility(View.VISIBLE);

        ecliente.invalidarpendiente();


        new MaintenancelistAsyncTask(this, id).execute((Void) null);

    }

    @Override
    public void onTaskCompleted(String caller) {
        // Matches on the caller tag given to the task's base class. A null list leaves the
        // previous adapter in place and only hides the progress bar.
        if (caller.equals(MaintenancelistAsyncTask.CALLER_TAG) && mMaintenance!=null) {
            mMaintenances.setAdapter(new MaintenanceListAdapter(mContext,
                    R.layout.maintenance_item, mMaintenance));

            mMaintenances.setVisibility(View.VISIBLE);



            mMaintenances.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Reads the item through the adapter now set on the list, then opens details
                    // for that maintenance's partner, pushing this fragment onto the back stack
                    // under its runtime tag.
                    MaintenanceModel maintenanceModel = ((MaintenanceListAdapter)mMaintenances.getAdapter()).getItem(position);

                    AbstractFragment_SRVH iFragment = PartnerDetailsFragment.newInstance(maintenanceModel.getPartner());
                    getFragmentManager().beginTransaction()
                                        .replace(R.id.content_frame, iFragment, iFragment.runtime_TAG())
                                        .addToBackStack(runtime_TAG())
                                        .commit();
                }
            });



        }
        mProgressBar.setVisibility(View.GONE);

    }

    @Override
    public void onTaskWithError(String caller, Exception ex) {
        // An exception with a message is shown to the user; without one, a generic retry prompt
        // appears. The progress bar is hidden whatever the caller.
        if (caller.equalsIgnoreCase(MaintenancelistAsyncTask.CALLER_TAG)) {
            if(null!=ex)
                showMessage("Error Recuperar:" + ex.getMessage());
            else
                showMessage("Vuelva a intentarlo");
        }
        mProgressBar.setVisibility(View.GONE);
    }






    @Override
    public String getBASETAG() {
        return TAG;

    }


    /**
     * Inner, non-static task, so it can write the enclosing fragment's mMaintenance from the
     * background.
     */
    class MaintenancelistAsyncTask extends AbstractAsyncTask {

        public final static String CALLER_TAG = "MaintenancelistAsyncTask";

        int idcliente;

        public MaintenancelistAsyncTask(OnTaskCompleted listener, int idcliente) {
            super(listener, CALLER_TAG);
            this.idcliente = idcliente;
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            try {
                OpenERPJsonRPCClient client = OpenERPJsonRPCClient.getInstance();
                // The partner is fetched first; if this fails the task returns false and no
                // maintenances are requested.
                PartnerModel partner = client.getPartnerCompleteById(idcliente);

                Configuration config = Configuration.getInstance();

                config.setCurrentPartnerModel(partner);

                try {

                // A first failure here triggers one more attempt. A second failure falls to the
                // outer catch and makes the task return false.
                mMaintenance = client.getMaintenancesByPartner(idcliente);

                } catch (Exception e) {

                    // retry once with a fresh client instance
                    client = OpenERPJsonRPCClient.getInstance();
                    mMaintenance = client.getMaintenancesByPartner(idcliente);
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
