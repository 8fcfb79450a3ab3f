/*
 * Shows the details of the order currently held in Configuration. When the view is created, the
 * header fields are filled from that order model at once. A background AttachmentsAsyncTask then
 * fetches the order's attachments through the JSON-RPC client and takes the order lines from the
 * same model, storing both in this fragment's fields. The fragment is passed to the task as its
 * listener: onTaskCompleted binds both lists, hides the progress bar and shows the container,
 * while onTaskWithError reacts to not-found and unauthorized failures. Tapping an attachment
 * starts a separate task that fetches that attachment's data.
 */
package com.telmelio.servihogar.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmelio.android.core.activities.listeners.OnTaskCompleted;
import com.telmelio.android.core.comm.AbstractAsyncTask;
import com.telmelio.android.core.exceptions.ResourceNotFoundException;
import com.telmelio.android.core.exceptions.UnauthorizedException;
import com.telmelio.servihogar.LoginActivity;
import com.telmelio.servihogar.NavigationActivity;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.adapters.AttachmentListAdapter;
import com.telmelio.servihogar.adapters.OrderLineListAdapter;
import com.telmelio.servihogar.comm.OpenERPJsonRPCClient;
import com.telmelio.servihogar.model.User;
import com.telmelio.servihogar.model.UserParams;
import com.telmelio.servihogar.model.ui.AttachmentModel;
import com.telmelio.servihogar.model.ui.OrderAndLinesModel;
import com.telmelio.servihogar.model.ui.OrderLineModel;
import com.telmelio.servihogar.model.ui.OrderModel;
import com.telmelio.servihogar.tasks.AttachmentdataAsyncTask;
import com.telmelio.servihogar.util.Configuration;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class OrderDetailsFragment extends AbstractFragmentWithAsyncTask {

    private static final String TAG = "OrderDetailsFragment";
    private List<AttachmentModel> mAttachments;
    private List<OrderLineModel> mOrderLines;
    private AttachmentsAsyncTask mAttachmentsTask;
    private TextView mName;
    private TextView mReference;
    private TextView mCreated;
    private TextView mAmountTotal;
    private TextView mMessageSummary;
    private TextView mState;
    private TextView mSalesman;
    private TextView mNote;
    private ListView mAttachmentsList;
    private ListView mOrderLinesList;
    private ProgressBar mProgressBar;
    private LinearLayout mContainer;

    /**
     * The bundle is handed to addingArgs before setArguments, and onCreateView later reads the
     * same arguments back through processArgs.
     */
    public static OrderDetailsFragment newInstance() {
        final Bundle args = new Bundle();
        OrderDetailsFragment fragment = new OrderDetailsFragment();
        fragment.addingArgs(args);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // mContext is kept for the adapters, the intents and the cast in onCreateView, so the host
        // must be a NavigationActivity.
        this.mContext = context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup parent, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_order_details, parent, false);
        // The current order must be set before this view is built. Its name is passed straight to
        // setText, while every other field falls back to an empty string when it is null.
        OrderModel fullOrder = Configuration.getInstance().getCurrentOrderModel();

        processArgs(getArguments());
        mContainer = (LinearLayout) view.findViewById( R.id.order_detail_container );
        mName = (TextView) view.findViewById(R.id.order_detail_name);
        mName.setText(fullOrder.getName());
        mReference = (TextView) view.findViewById(R.id.order_detail_reference);
        mReference.setText(fullOrder.getReference()!=null? fullOrder.getReference():"");
        String formated;
        // The created text is parsed as an ISO date-time and printed as day/month/year with hours,
        // minutes and seconds, after the fixed prefix "Creado el".
        if (fullOrder.getCreated() != null) {
            DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSSSSS");
            // The server writes the date as above, with a space; with a 'T' in its place it is the
            // ISO text DateTime.parse reads, with or without the fraction.
            formated = "Creado el " +
                    DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss").print(DateTime.parse(fullOrder.getCreated().replace(' ', 'T')));
        } else {
            formated = "";
        }
        mCreated = (TextView) view.findViewById(R.id.order_detail_created);
        mCreated.setText(fullOrder.getCreated()==null? "":formated );
        mAmountTotal = (TextView) view.findViewById(R.id.order_detail_amount_total);
        mAmountTotal.setText(fullOrder.getAmountTotal()==null? "":fullOrder.getAmountTotal().toString());
        mMessageSummary = (TextView) view.findViewById(R.id.order_detail_message_summary);
        mMessageSummary.setText(fullOrder.getMessageSummary()==null? "":fullOrder.getMessageSummary());
        mState = (TextView) view.findViewById(R.id.order_detail_state);
        mState.setText(fullOrder.getState()==null?"":fullOrder.getState());
        mSalesman = (TextView) view.findViewById(R.id.order_detail_salesman);
        mSalesman.setText(fullOrder.getSalesman()==null?"":fullOrder.getSalesman());
        mNote = (TextView) view.findViewById(R.id.order_detail_note);
        mNote.setText(fullOrder.getNote()!=null? fullOrder.getNote():"");
        mAttachmentsList = (ListView) view.findViewById(R.id.order_detail_attachments);
        

        mOrderLinesList = (ListView) view.findViewById(R.id.order_detail_order_lines);

        // Every view the callbacks touch is looked up before the task starts, so the fields are
        // set by the time the task reports back.
        mProgressBar = (ProgressBar) view.findViewById(R.id.order_details_progress_bar);

        /** Load the attachments and order lines **/
        mAttachmentsTask = new AttachmentsAsyncTask(this);
        // The attachment call runs off the UI thread, and the lists stay without adapters until
        // onTaskCompleted.
        mAttachmentsTask.execute();

        // Records this fragment's TAG in the host activity as the current fragment.
        NavigationActivity navi = (NavigationActivity) mContext;
        navi.setCurrent_fragment_TAG(TAG);

        return view;
    }

    @Override
    public void onTaskCompleted( final String tag ) {
        // Both lists are built from the fields that doInBackground filled. The adapters are only
        // set here, on success.
        mAttachmentsList.setAdapter(new AttachmentListAdapter(mContext, R.layout.attachment_item, mAttachments));
        mAttachmentsList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The tapped attachment is read back from the adapter by its position i.
                        AttachmentModel attachment = ((AttachmentListAdapter)mAttachmentsList.getAdapter()).getItem(i);
                        OnTaskCompleted listener = new listener_attachmentdata();
                        //------------------- ASYNC TASK TO GET ATTACHMENT DATA ------------------//
                        AttachmentdataAsyncTask task = new AttachmentdataAsyncTask(listener, attachment, mContext);
                        task.execute();
                    }
                }
         );

        mOrderLinesList.setAdapter(new OrderLineListAdapter(mContext, R.layout.order_line_item, mOrderLines));
        // The progress bar is hidden and the container shown only here and in the not-found branch
        // of onTaskWithError.
        mProgressBar.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTaskWithError( final String tag, final Exception ex ) {
        // On not-found, the container is still shown, so the header fields filled in onCreateView
        // stay visible while the lists have no adapters.
        if (ex instanceof ResourceNotFoundException) {

            showMessage("No se han podido encontrar todos los datos de la comunidad indicada");
            mProgressBar.setVisibility(View.GONE);
            mContainer.setVisibility(View.VISIBLE);

        } else if (ex instanceof UnauthorizedException) {

            // The logged user is replaced by an empty User with empty credentials before
            // LoginActivity opens, so a new login is needed. The progress bar is left as it is.
            // Other exception types cause no change to the UI.
            showMessage("Sin permiso. Loguese de nuevo para acceder a los avisos.");
            Configuration.getInstance().setLoggedUser(new User(new UserParams()), "", "");
            Intent i = new Intent(mContext, LoginActivity.class);
            startActivity(i);
        }
    }

    @Override
    public String getBASETAG() {
        return TAG;
    }

    /**
     * A non-static inner class, so the task writes the fragment's mAttachments and mOrderLines
     * directly. The listener reads them once the task has finished.
     */
    class AttachmentsAsyncTask extends AbstractAsyncTask {

        public AttachmentsAsyncTask(OnTaskCompleted listener) {
            super(listener);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean ret = Boolean.TRUE;
            OrderModel orderModel = Configuration.getInstance().getCurrentOrderModel();
            try {
                mAttachments = OpenERPJsonRPCClient.getInstance().getAttachmentsByOrder(orderModel);
                // The current order must be an OrderAndLinesModel. The lines come from the model
                // already in memory rather than from the server, so only the attachments need the
                // network call.
                OrderAndLinesModel orderAndLinesModel = (OrderAndLinesModel) Configuration.getInstance().getCurrentOrderModel();
                mOrderLines = orderAndLinesModel.getLines();
            } catch (ResourceNotFoundException e) {
                Log.w(TAG, "The resource requested were not found, showing an empty list");
                ret = Boolean.FALSE;
                ex = e;
            } catch (UnauthorizedException e) {
                Log.e(TAG, "User is not authorize to access to claim data");
                ret = Boolean.FALSE;
                ex = e;
            }
            return ret;
        }

    }

    class listener_attachmentdata implements OnTaskCompleted {

        @Override
        public void onTaskCompleted(String tag) {

        }

        @Override
        public void onTaskWithError(String tag, Exception ex) {

        }
    }

}
