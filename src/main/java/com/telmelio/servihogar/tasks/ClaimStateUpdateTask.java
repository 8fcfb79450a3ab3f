/*
 * Changes a claim's state on the server in the background, then sets its linked checklist to done
 * or draft to match. The short constructor passes null for signature, signer name, VAT and
 * resolution. doInBackground uses the signed update only when a non-empty signature is present.
 * The checklist is read from the Configuration cache by the claim's checklist id rather than
 * fetched.
 */
package com.telmelio.servihogar.tasks;

import android.util.Log;

import com.telmelio.android.core.activities.listeners.OnTaskCompleted;
import com.telmelio.android.core.comm.AbstractAsyncTask;
import com.telmelio.android.core.exceptions.ResourceNotFoundException;
import com.telmelio.android.core.exceptions.UnauthorizedException;
import com.telmelio.servihogar.comm.OpenERPJsonRPCClient;
import com.telmelio.servihogar.model.ui.ChecklistModel;
import com.telmelio.servihogar.model.ui.ClaimModel;
import com.telmelio.servihogar.util.ClaimState;
import com.telmelio.servihogar.util.Configuration;

/**
 * Updates the state of a claim and, if it has a checklist, the checklist state
 * 
 */
public class ClaimStateUpdateTask extends AbstractAsyncTask {
	private static final String TAG = "ClaimStateUpdateTask";

	private ClaimModel mClaim;
	private String mSelectedState;
	private String  mSignature;
    private String mSignatureName;
    private String mSignatureVat;
	private String mResolution;

	public ClaimStateUpdateTask(OnTaskCompleted callback, ClaimModel claim, String selectedState) {
		this(callback, claim, selectedState, null, null, null, null);
	}

	public ClaimStateUpdateTask(OnTaskCompleted callback, ClaimModel claim, String selectedState, String signature, String signaturename, String signaturevat, String resolution) {
		super(callback);
		this.mClaim = claim;
		this.mSelectedState = selectedState;
		this.mSignature = signature;
		this.mSignatureName = signaturename;
		this.mSignatureVat = signaturevat;
		this.mResolution = resolution;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// An empty signature counts as none, so signer name, VAT and resolution are also
			// dropped and the plain state update is sent.
			if (mSignature != null && !mSignature.equals("")) {
				OpenERPJsonRPCClient.getInstance().updateClaimState(mClaim, mSelectedState, mSignature, mSignatureName, mSignatureVat, mResolution);
			}
			else {
				OpenERPJsonRPCClient.getInstance().updateClaimState(mClaim, mSelectedState);
			}

			// A checklist id of 0 or below means no checklist, so only the claim is updated.
			if (mClaim.getChecklist_id() > 0) {
				String selectedstateChecklist = "";
				// Only DONE_AND_SIGN and DONE map to checklist_done, and every other selected
				// state maps to checklist_draft.
				if (mSelectedState.equals(ClaimState.DONE_AND_SIGN) || mSelectedState.equals(ClaimState.DONE)) {
					selectedstateChecklist = "checklist_done";
				}
				else {
					selectedstateChecklist = "checklist_draft";
				}

				ChecklistModel checklist = Configuration.getInstance().getChecklistenCache(mClaim.getChecklist_id());
				OpenERPJsonRPCClient.getInstance().UpdateChecklist(checklist, selectedstateChecklist);
			}

		} catch (ResourceNotFoundException e) {
			Log.w(TAG, "The resource requested were not found, showing an empty list");
			ex = e;
			return false;
		} catch (UnauthorizedException e) {
			Log.e(TAG, "User is not authorize to access to claim data");
			ex = e;
			return false;
		}
		
		return true;
	}

}
