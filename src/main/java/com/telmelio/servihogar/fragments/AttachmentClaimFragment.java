/*
 * Lists the attachments of a claim and fetches an attachment's data when it is tapped. newInstance
 * stores the claim, or the configured current claim when given null, plus a uuid in the arguments;
 * onCreateView resolves the claim, shows the progress bar and starts AttachmentClaimTask, whose
 * background call fills mlistaModelo. onTaskCompleted then binds that list to the ListView and
 * wires item clicks to AttachmentdataAsyncTask. The list task and the per-item task both hide the
 * progress bar whether they finish or fail.
 */
package com.telmelio.servihogar.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.telmelio.android.core.activities.listeners.OnTaskCompleted;
import com.telmelio.android.core.comm.AbstractAsyncTask;
import com.telmelio.android.core.exceptions.ResourceNotFoundException;
import com.telmelio.android.core.exceptions.UnauthorizedException;
import com.telmelio.servihogar.NavigationActivity;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.adapters.AttachmentListAdapter;
import com.telmelio.servihogar.comm.OpenERPJsonRPCClient;
import com.telmelio.servihogar.model.ui.AttachmentModel;
import com.telmelio.servihogar.model.ui.ClaimModel;
import com.telmelio.servihogar.tasks.AttachmentdataAsyncTask;
import com.telmelio.servihogar.util.Configuration;

import java.util.List;

/**
 * Lista de ficheros adjuntos para una reclamación.
 */

public class AttachmentClaimFragment extends AbstractFragmentWithAsyncTask {


    private static final String ARG_claim = "arg_claim";
    private static final String TAG = "AttachmentClaimsFragment";

    // RUNTIME VARS
    ClaimModel mclaim;
    /**
     * Written by AttachmentClaimTask on its background thread and read in onTaskCompleted; null
     * until the first successful lookup.
     */
    private List<AttachmentModel> mlistaModelo;
    ListView mlistview;
    private ProgressBar pb;
    AttachmentClaimTask mAttachmentClaimTask;

    public static AttachmentClaimFragment newInstance(ClaimModel claim) {
        Bundle args = new Bundle();
        AttachmentClaimFragment fragment = new AttachmentClaimFragment();
        // A null claim is replaced by the configured current claim at creation time, and
        // onCreateView falls back to it again if the stored value is null.
        args.putSerializable(ARG_claim, claim == null ? Configuration.getInstance().getCurrentClaimModel() : claim);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_attachmentclaim, container, false);

        // The arguments are passed as the saved state, so whenever newInstance set them the
        // runtime tag becomes TAG plus the stored uuid; the activity's current tag is later set
        // again to the plain TAG just before returning.
        processArgs(getArguments());

        // ADD GUI elements.
        // Brings the current claim if the paremeter passed as claim is null.
        mclaim = null;

        if (getArguments() != null) {mclaim = (ClaimModel) getArguments().getSerializable(ARG_claim);}

        if (mclaim == null) { mclaim = Configuration.getInstance().getCurrentClaimModel(); }

        mlistview = (ListView)rootView.findViewById(R.id.attachmentclaim_lines);
        pb = (ProgressBar)rootView.findViewById(R.id.attachmentclaim_progress_bar);
        // The bar stays visible until the task below reports back through onTaskCompleted or
        // onTaskWithError; the task is started again on every view creation.
        pb.setVisibility(View.VISIBLE);

        // The task loads the attachments of mclaim.
        new AttachmentClaimTask(this).execute((Void) null);

       ((NavigationActivity) mContext).setCurrent_fragment_TAG(TAG);
        return rootView;
    }

    @Override
    public String getBASETAG() {
        return TAG;
    }

    @Override
    public void onTaskCompleted(String CALLER_TAG) {
        // CALLER_TAG is compared by reference with the task's constant, so it matches only when
        // that same String object comes back; a null list skips binding but the bar is still
        // hidden below.
        if ((CALLER_TAG == AttachmentClaimTask.CALLER_TAG) && (mlistaModelo != null)) {
            mlistview.setAdapter(new AttachmentListAdapter(mContext, R.layout.attachment_item, mlistaModelo));
            mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Sacamos el modelo seleccionado
                    AttachmentListAdapter listData = (AttachmentListAdapter) mlistview.getAdapter();
                    AttachmentModel attachment = listData.getItem(position);

                    // This listener only hides the bar again, whether the data task succeeds or
                    // fails.
                    listener_attachmentdata attachmentdata_listen = new listener_attachmentdata();
                    // Activamos una progress bar que será desactivada en el proceso.
                    pb.setVisibility(View.VISIBLE);

                    new AttachmentdataAsyncTask(attachmentdata_listen, attachment, mContext).execute((Void) null) ;

                }
            });
        }
        pb.setVisibility(View.GONE);
    }

    @Override
    public void onTaskWithError(String CALLER_TAG, Exception ex) {
        // Hides the bar; super redirects to login or shows the error.
        pb.setVisibility(View.GONE);
        // Hiding first makes sure the bar is gone even when super leaves for the login screen.
        super.onTaskWithError(CALLER_TAG, ex);
    }

    class listener_attachmentdata implements OnTaskCompleted {
        @Override
        public void onTaskCompleted(String CALLER_TAG) {
            pb.setVisibility(View.GONE);
        }

        @Override
        public void onTaskWithError(String CALLER_TAG, Exception ex) {
            pb.setVisibility(View.GONE);
        }
    }

    /**
     * Inner, non-static task, so it reads mclaim and writes mlistaModelo on the fragment directly;
     * this fragment is its listener.
     */
    class AttachmentClaimTask extends AbstractAsyncTask {

        public static final String CALLER_TAG = "AttachmentClaimListTask";
        private static final String TAG = CALLER_TAG;



        public AttachmentClaimTask(OnTaskCompleted listener) {
            super(listener, CALLER_TAG);
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            ClaimModel aclaim = mclaim;

            try {
                // Trying to fetch the attachments linked with the claim.
                mlistaModelo = OpenERPJsonRPCClient.getInstance().getAttachmentsByClaim(aclaim);

                return true;
            } catch (ResourceNotFoundException exception) {
                Log.w(TAG, "The resource requested were not found, showing an empty list");
                ex = exception;
                return false;
            } catch (UnauthorizedException exception) {
                Log.e(TAG, "User is not authorize to access to Photo claim data");
                ex = exception;
                return false;
            } catch (Exception e) {
                e.getMessage();
                ex = e;
                return false;
            }
        }

    }
}
