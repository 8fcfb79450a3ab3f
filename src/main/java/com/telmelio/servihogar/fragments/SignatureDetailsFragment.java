/*
 * Asks for the signer's name and VAT number for a claim before the signature screen is shown. The
 * claim comes from the arguments, or from the current claim held in Configuration when the
 * arguments carry none. Saving puts the name, VAT number and the claim's resolution into a
 * SignatureModel in Configuration, then opens SignatureFragment. Cancelling opens
 * SignatureResolutionFragment instead. Both transitions replace the content frame and are added to
 * the back stack.
 */
package com.telmelio.servihogar.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.telmelio.servihogar.R;
import com.telmelio.servihogar.model.ui.ClaimModel;
import com.telmelio.servihogar.model.ui.SignatureModel;
import com.telmelio.servihogar.util.Configuration;

public class SignatureDetailsFragment extends AbstractFragment_SRVH {


    /**
     * Key under which newInstance stores the serialized claim.
     */
    public static final String ARG_claim = "ARG_claim";

    private ClaimModel mClaim;

    public static SignatureDetailsFragment newInstance(ClaimModel claim) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_claim, claim);

        SignatureDetailsFragment fragment = new SignatureDetailsFragment();
        fragment.addingArgs(args);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String TAG = "SignatureDetailsFragment";
    private ImageButton mSaveButton;
    private ImageButton mCancelButton;

    private EditText mSignatureName;
    private EditText mSignatureVat;

    public SignatureDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_signature_details, container, false);

        // Arguments go to the base class first; the claim is then read from the same Bundle.
        processArgs(getArguments());

        if (getArguments()!=null) {
            mClaim = (ClaimModel) getArguments().getSerializable(ARG_claim);
        }
        // Falls back to the claim kept in Configuration when the arguments hold no claim or no
        // Bundle is present.
        if (mClaim==null) {
            mClaim = Configuration.getInstance().getCurrentClaimModel();
        }

        mSignatureName = (EditText) view.findViewById(R.id.signature_details_name);
        mSignatureVat = (EditText) view.findViewById(R.id.signature_details_vat);

        // Adding click listener to save button
        mSaveButton = (ImageButton) view.findViewById(R.id.signature_save_button);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The claim's resolution travels with the signer data, so the signature screen
                // gets everything from Configuration together.
                SignatureModel sm = new SignatureModel();
                sm.setSignatureName(mSignatureName.getText().toString());
                sm.setSignatureVat(mSignatureVat.getText().toString());
                sm.setResolution(mClaim.getResolution());

                Configuration.getInstance().setSignatureModel(sm);

                // Replacing the frame and adding this fragment's tag to the back stack lets Back
                // return to these details.
                SignatureFragment fragment = SignatureFragment.newInstance(mClaim);
                getFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, fragment, fragment.runtime_TAG())
                        .addToBackStack(runtime_TAG()).commit();
            }
        });

        mCancelButton = (ImageButton) view.findViewById(R.id.signature_cancel_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel moves forward to the resolution screen with a new back stack entry,
                // rather than popping this one.
                SignatureResolutionFragment fragment = SignatureResolutionFragment.newInstance(mClaim);
                getFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, fragment, fragment.runtime_TAG())
                        .addToBackStack(runtime_TAG()).commit();
            }
        });

        return view;
    }




    /**
     * Base tag used by the fragment base class to build runtime_TAG().
     */
    @Override
    public String getBASETAG() {
        return TAG;
    }
}
