/*
 * Base activity that keeps itself as mContext from onCreate on. It also notifies its listeners of
 * events, shows toasts, hides the soft keyboard and holds a current fragment tag. The nested
 * PhotoClaimFragment runs PhotoClaimTask in the background when its view is created; this task
 * fetches the photo list for the current claim through the JSON-RPC client. When the task
 * completes, the fragment fills the list and wires row clicks to PhotodataAsyncTask, which fetches
 * the chosen photo and opens ActPhotoDetail with its Base64 image. The claim is shared through the
 * Configuration singleton: newInstance writes or reads it, and PhotoClaimTask reads the claim id
 * from there, not from the fragment arguments.
 */
package com.telmelio.servihogar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telmelio.android.core.activities.listeners.ActivityListener;
import com.telmelio.android.core.activities.listeners.OnTaskCompleted;
import com.telmelio.android.core.comm.AbstractAsyncTask;
import com.telmelio.android.core.exceptions.ResourceNotFoundException;
import com.telmelio.android.core.exceptions.UnauthorizedException;
import com.telmelio.servihogar.adapters.PhotoClaimAdapter;
import com.telmelio.servihogar.comm.OpenERPJsonRPCClient;
import com.telmelio.servihogar.fragments.AbstractFragmentWithAsyncTask;
import com.telmelio.servihogar.model.PhotoClaimParams;
import com.telmelio.servihogar.model.ui.ClaimModel;
import com.telmelio.servihogar.model.ui.PhotoClaimModel;
import com.telmelio.servihogar.util.Configuration;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractActivity_SRVH extends AppCompatActivity {

    private static String TAG = "AbstractActivity";
    /**
     * Duration that the one-argument showMessage passes on to the two-argument overload.
     */
    public static final long DEFAULT_MESSAGE_LENGTH = 0;
    // Send the event to start an activity
    public static final int EVENT_START_ACTIVITY = 0;
    public static final String SIS_CURRENT_FRAGMENT_NAME = "current_fragment_name";
    /**
     * Walked in insertion order by notifyToAll.
     */
    private List<ActivityListener> listeners = new ArrayList<>();
    /**
     * Only stored and returned by its accessors; no other code here reads it.
     */
    private String current_fragment_TAG;


    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is null until onCreate runs.
        mContext = this;
    }

    /**
     * Notify given event to all the listeners.
     */
    public void notifyToAll(int event) {
        Log.d(TAG, "notifying to all with the event: " + event);
        // Only EVENT_START_ACTIVITY calls the listeners; any other event value is logged and then
        // ignored.
        switch (event) {
            case EVENT_START_ACTIVITY:
                for (ActivityListener listener : listeners) {
                    listener.onActivityStart();
                }
                break;

        }
    }


    public void showMessage(String message) {
        showMessage(message, DEFAULT_MESSAGE_LENGTH);
    }

    /**
     * Show a message on screen.
     *
     * @param message
     * @param duration
     */
    public void showMessage(String message, long duration) {
        Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        // getCurrentFocus returns null when no view has focus, and a window token is needed to
        // hide the keyboard, so nothing happens in that case.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public String getCurrent_fragment_TAG() {
        return current_fragment_TAG;
    }

    public void setCurrent_fragment_TAG(String current_fragment_TAG) {
        this.current_fragment_TAG = current_fragment_TAG;
    }


    // Calling newInstance with null reuses the claim model currently kept in Configuration
    public static class PhotoClaimFragment extends AbstractFragmentWithAsyncTask {

        PhotoClaimTask mPhotoClaimTask;
        /**
         * Filled by PhotoClaimTask on its background thread and read in onTaskCompleted; it stays
         * null until a fetch succeeds.
         */
        private List<PhotoClaimModel> mlistaModelo;
        ListView mlistview;
        /**
         * Set in onCreateView, but the tasks below read the claim from Configuration instead.
         */
        ClaimModel mclaim;
        private ProgressBar pb;

        private static final String TAG = "PhotoClaimsFragment";
        public static final String ARG_claim = "arg_claim";

        public PhotoClaimFragment() {
        }


        /**
         * A non-null claim replaces the one held in Configuration, and a null claim takes the
         * stored one. Either way, the argument bundle gets the claim that Configuration now holds.
         */
        public static PhotoClaimFragment newInstance(ClaimModel claim) {
            Bundle args = new Bundle();
            if (claim != null) {
                Configuration.getInstance().setCurrentClaimModel(claim);
            } else {
                claim=Configuration.getInstance().getCurrentClaimModel();
            }


            args.putSerializable(ARG_claim, claim);
            PhotoClaimFragment fragment = new PhotoClaimFragment();
            fragment.addingArgs(args);
            fragment.setArguments(args);


            return fragment;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // Kept for building the adapter and for the download-failure toast.
            this.mContext = activity;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


            // Inflate the layout for this fragment
            View v = inflater.inflate(R.layout.fragment_photoclaim, container, false);

            processArgs(getArguments());

            // If the argument is missing, the claim model from Configuration is used.
            if ((mclaim = (ClaimModel) getArguments().getSerializable(ARG_claim)) == null){
                mclaim = Configuration.getInstance().getCurrentClaimModel();
            }

            mlistview = (ListView) v.findViewById(R.id.photoclaim_lines);

            pb = (ProgressBar) v.findViewById(R.id.photoclaim_progress_bar);

            // A new list fetch starts each time the view is created. Its outcome comes back
            // through onTaskCompleted or onTaskWithError under PhotoClaimTask.CALLER_TAG.
            mPhotoClaimTask = new PhotoClaimTask(this);
            mPhotoClaimTask.execute((Void) null);

            return v;
        }

        private void open_photo(PhotoClaimModel photo) {
            PhotodataAsyncTask mPhotodataAsyncTask = new PhotodataAsyncTask(this, photo);
            // The progress bar is shown before the photo download starts.
            pb.setVisibility(View.VISIBLE);
            mPhotodataAsyncTask.execute((Void) null);
        }


        @Override
        public void onTaskCompleted(String taskName) {
            // The adapter and click handler are installed only when the list task has completed
            // with a list. Whatever the task name, the progress bar is hidden afterwards.
            if (taskName == PhotoClaimTask.CALLER_TAG && mlistaModelo != null) {
                PhotoClaimAdapter mPhotoClaimAdapter = new PhotoClaimAdapter(mContext, R.layout.photoclaim_item, mlistaModelo);
                mlistview.setAdapter(mPhotoClaimAdapter);

                mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The photo is looked up in the adapter that is set at click time, by row
                        // position.
                        PhotoClaimModel photo = ((PhotoClaimAdapter) mlistview.getAdapter()).getItem(position);
                        open_photo(photo);
                    }
                });


            }
            pb.setVisibility(View.GONE);
        }

        @Override
        public void onTaskWithError(String taskName, Exception ex) {
            // On error only the progress bar is hidden; the list keeps whatever it already showed.
            pb.setVisibility(View.GONE);
        }

        @Override
        public String getBASETAG() {
            return TAG;
        }

        class PhotoClaimTask extends AbstractAsyncTask {
            private static final String TAG = "PhotoClaimListTask";
            public static final String CALLER_TAG = TAG;

            public PhotoClaimTask(OnTaskCompleted caller) {
                super(caller, CALLER_TAG);
            }

            @Override
            protected Boolean doInBackground(Void... voids) {

                // This line runs outside the try, so a null claim model in Configuration is not
                // caught by the handlers below.
                int claim_id =  Configuration.getInstance().getCurrentClaimModel().getId();

                try {
                    PhotoClaimParams photoClaimParams = new PhotoClaimParams();
                    // The domain is a list of [field, operator, value] triples; the single triple
                    // here selects photos whose claim_id equals this claim's id.
                    photoClaimParams.setDomain(new Object[] { new Object[] { "claim_id", "=", claim_id } });

                    mlistaModelo = OpenERPJsonRPCClient.getInstance().getPhotoClaims(photoClaimParams);
                } catch (ResourceNotFoundException ex) {
                    Log.w(TAG, "The resource requested were not found, showing an empty list");
                    // Each failure path stores the exception in the inherited ex field and returns
                    // false.
                    this.ex = ex;
                    return false;
                } catch (UnauthorizedException ex) {
                    Log.e(TAG, "User is not authorize to access to Photo claim data");
                    this.ex = ex;
                    return false;
                } catch (Exception ex) {
                    ex.getMessage();
                    this.ex = ex;
                    return false;
                }
                return true;
            }

        }

        class PhotodataAsyncTask extends AbstractAsyncTask {
            private static final String TAG = "PhotoDataTask";
            public static final String CALLER_TAG = TAG;
            private Bitmap imageToShow;
            private PhotoClaimModel photo;
            private List<PhotoClaimModel> resultado;

            public PhotodataAsyncTask(OnTaskCompleted caller, PhotoClaimModel photo) {
                // Unlike PhotoClaimTask, this task passes no caller tag to the base constructor.
                super(caller);
                this.photo = photo;
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // If the client throws one of the two caught exceptions, resultado stays null.
                    // doInBackground returns true either way, so onPostExecute decides by
                    // resultado.
                    resultado = OpenERPJsonRPCClient.getInstance().getPhotoClaimById(photo);
                } catch (ResourceNotFoundException ex) {
                    Log.w(TAG, "Problemas descargando el fichero adjunto");
                } catch (UnauthorizedException ex) {
                    Log.w(TAG, "Problemas descargando el fichero adjunto");
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                // The download failed: inform the user on the UI thread instead of opening the detail
                if (resultado == null || resultado.isEmpty()) {
                    Toast.makeText(mContext, "Adjunto no puede ser descargado.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getContext(), ActPhotoDetail.class);
                // Only the first returned record's image is passed on, as the Base64 string that
                // ActPhotoDetail decodes.
                intent.putExtra(ActPhotoDetail.PHOTO_BASE64,resultado.get(0).getImagen());
                getContext().startActivity(intent);
            }


        }

    }
}
