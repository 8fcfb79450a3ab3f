/*
 * Captures a hand-drawn signature for a claim and sends it, with the signer details, in a
 * ClaimStateUpdateTask that moves the claim to ClaimState.DONE. The claim comes from the arguments
 * under ARG_claim or, failing that, from Configuration's current claim. On save, the gesture
 * overlay's drawing is rotated, compressed to JPEG and Base64-encoded. The task then runs while a
 * progress bar replaces the form. The task reports back through OnTaskCompleted: on success both
 * claims are marked and the whole back stack is popped; on error a toast is shown and the form
 * returns.
 */
package com.telmelio.servihogar.fragments;

import android.app.Activity;
import android.app.FragmentManager;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telmelio.android.core.activities.listeners.OnTaskCompleted;
import com.telmelio.servihogar.AbstractActivity_SRVH;
import com.telmelio.servihogar.NavigationActivity;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.model.ui.ClaimModel;
import com.telmelio.servihogar.model.ui.SignatureModel;
import com.telmelio.servihogar.tasks.ClaimStateUpdateTask;
import com.telmelio.servihogar.util.ClaimState;
import com.telmelio.servihogar.util.Configuration;

import java.io.ByteArrayOutputStream;

public class SignatureFragment extends AbstractFragment_SRVH implements OnTaskCompleted {

    // ================================================================================================
    // ====== ================================== Attributes ================================ ========
    private static final String TAG = "SignatureFragment";

    // ================================================================================================
    // ====== ============================= Fragment attributes names ======================== ========
    public static final String ARG_claim = "ARG_claim";

    /**
     * Surface the signature is drawn on; its drawing cache is the image that gets sent.
     */
    private GestureOverlayView mGestureOverlay;
    private ImageButton mSaveButton;
    private ImageButton mCancelButton;

    private ProgressBar mProgressBar;
    private LinearLayout mContainer;

    /**
     * Claim being signed, set in onCreateView and handed to the update task.
     */
    private ClaimModel mClaim;

    /**
     * Last task started; it is kept so that a save tap while it runs does not start a second
     * upload.
     */
    private ClaimStateUpdateTask mTask;


    // ================================================================================================
    // ============ ============================== Constructor ===================== ===============
    public SignatureFragment() {

    }

    public static SignatureFragment newInstance() {
        return new SignatureFragment();
    }

    /**
     * The same Bundle goes to addingArgs and setArguments; onCreateView reads the claim back from
     * it under ARG_claim.
     */
    public static SignatureFragment newInstance(ClaimModel claim) {

        Bundle data = new Bundle();//load mClaim model in a bundle
        data.putSerializable(ARG_claim, claim);

        SignatureFragment fragment = new SignatureFragment();
        fragment.addingArgs(data);
        fragment.setArguments(data);

        return fragment;
    }


    // ================================================================================================
    // ---------------------------------------- Lifycycle -----------------------------------------

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        View v = inflater.inflate(R.layout.fragment_signature, container, false);//get main object Layout

        processArgs(getArguments());
        if (getArguments() != null)
            mClaim = (ClaimModel) getArguments().getSerializable(ARG_claim);

        // The no-argument newInstance stores no claim, so this falls back to the claim
        // Configuration holds as current.
        if (mClaim == null) {
            Configuration config = Configuration.getInstance();
            mClaim = config.getCurrentClaimModel();
        }
        ((AbstractActivity_SRVH) getActivity()).hideKeyboard();

        // ----- Get View elements and processing Listeners and actions

        mGestureOverlay = (GestureOverlayView) v.findViewById(R.id.signature_canvas);
        mSaveButton = (ImageButton) v.findViewById(R.id.signature_save_button);
        mSaveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String encodedImage  = null;

                // With the cache enabled, getDrawingCache returns the overlay's current strokes as
                // a bitmap.
                mGestureOverlay.setDrawingCacheEnabled(true);
                Bitmap bitmap = mGestureOverlay.getDrawingCache();

                Matrix matrix = new Matrix();

                // A 270-degree turn swaps width and height in createBitmap, so a 400x200 capture
                // becomes a 200x400 image.
                matrix.postRotate(270);
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap,0,0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // JPEG quality 75 keeps the upload small; Base64.DEFAULT wraps the encoded text
                // into lines.
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
                byte[] byteArray = outputStream.toByteArray();

                encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);


                // A tap while an upload is still running encodes the image but starts nothing new.
                if(mTask == null || mTask.getStatus().equals(AsyncTask.Status.FINISHED) ) {

                    SignatureModel signature_model = Configuration.getInstance().getSignatureModel();
                    String signatureName = null, dni = null, resolution = null;
                    // Without a SignatureModel, the name, VAT and resolution go to the task as
                    // null.
                    if(signature_model != null) {
                        signatureName = signature_model.getSignatureName();
                        dni = signature_model.getSignatureVat();
                        resolution = signature_model.getResolution();
                    }

                    // mContainer and mProgressBar are assigned further down in onCreateView, which
                    // has finished before any click arrives.
                    mContainer.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);

                    // The task updates the claim this screen was opened for.
                    mTask = new ClaimStateUpdateTask(SignatureFragment.this,
                            mClaim,
                            ClaimState.DONE,
                            encodedImage,
                            signatureName,
                            dni,
                            resolution

                    );
                    // The outcome arrives on onTaskCompleted or onTaskWithError.
                    mTask.execute((Void) null);
                }
            }
        });
        mCancelButton = (ImageButton) v.findViewById(R.id.signature_cancel_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves without sending anything and returns to the previous screen.
                getFragmentManager().popBackStack();
            }
        });

        mContainer = (LinearLayout) v.findViewById(R.id.signature_container);
        mProgressBar = (ProgressBar) v.findViewById(R.id.signature_progress_bar);

        ((NavigationActivity) mContext).setCurrent_fragment_TAG(TAG);

        return v;
    }

    @Override
    public void onTaskCompleted(String result) {

        // Configuration's claim gets DONE and this screen's claim gets DONE_AND_SIGN; when both
        // are the same object, the second call sets the final state.
        Configuration.getInstance().getCurrentClaimModel().setState(ClaimState.DONE);
        mClaim.setState(ClaimState.DONE_AND_SIGN);
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction();
        // An inclusive pop of the first entry removes every screen pushed onto the back stack;
        // executePendingTransactions applies it at once.
        fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.executePendingTransactions();

    }


    @Override
    public void onTaskWithError(String errorMessage, Exception error) {

        // A long toast tells the user that the claim could not be updated with the signature.
        Toast.makeText (getActivity().getBaseContext(), "El aviso no puede ser actualizado con firma", Toast.LENGTH_LONG).show();
        // The form comes back so the user can sign again.
        mProgressBar.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);

    }

    // ================================================================================================
    // ---------------------------------------- Goodies -----------------------------------------

    @Override
    public String getBASETAG() {
        return TAG;
    }
}
