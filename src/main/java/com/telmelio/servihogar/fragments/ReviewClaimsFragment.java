/*
 * Lists claims fetched from the server, filters them by the text typed in a search box, and opens
 * a chosen claim in detail. onCreateView hides the keyboard, wires the search box to the adapter's
 * filter and starts ClaimTask, which fills mClaim in the background. When the task succeeds,
 * onTaskCompleted builds a ClaimListAdapter over mClaim, sets the item click handler and shows the
 * list and the search box. On a not-found error the same views are shown after a message, and
 * every error is then passed on to the base class. Choosing a claim stores it in Configuration and
 * replaces the content frame with ClaimDetailsFragment, adding the transaction to the back stack.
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
import com.telmelio.servihogar.model.ui.ClaimModel;
import com.telmelio.servihogar.util.Configuration;

import java.util.List;

public class ReviewClaimsFragment extends AbstractFragmentWithAsyncTask {

    private static final String TAG = "ReviewClaimsFragment";

    /**
     * Key for the serialized claim; the bundle goes to the base class through addingArgs and to
     * the fragment through setArguments.
     */
    private static final String ARG_claim = "arg_claim";
    private EditText mClaimSearch;
    private ListView mClaims;
    private ProgressBar mProgressBar;
    private ClaimTask mClaimTask;
    /**
     * Assigned by ClaimTask on a background thread and read by onTaskCompleted when the adapter is
     * built.
     */
    private List<ClaimModel> mClaim;

    @Override
    public String getBASETAG() {
        return TAG;
    }

    public static ReviewClaimsFragment newInstance(ClaimModel claim) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_claim, claim);
        ReviewClaimsFragment fragment = new ReviewClaimsFragment();
        fragment.addingArgs(args);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_today_claims, container, false);

        ((AbstractActivity_SRVH) getActivity()).hideKeyboard();

        mClaims = (ListView) view.findViewById(R.id.claims);

        mProgressBar = (ProgressBar) view.findViewById(R.id.claim_progress_bar);

        mClaimSearch = (EditText) view.findViewById(R.id.claim_search_input);

        mClaimSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Until the task has finished the list has no adapter, so anything typed before
                // then filters nothing.
                ClaimListAdapter adapter = (ClaimListAdapter) mClaims.getAdapter();
                if (adapter != null) {
                    // Each change refilters using the whole current text, not just the characters
                    // that changed.
                    adapter.getFilter().filter(s);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A new task is started every time the view is created.
        mClaimTask = new ClaimTask(this);
        mClaimTask.execute((Void) null);

        ((NavigationActivity) mContext).setCurrent_fragment_TAG(TAG);
        return view;
    }

    @Override
    public void onTaskCompleted(String result) {
        // The fragment is passed to the adapter as well as the claim list.
        mClaims.setAdapter(new ClaimListAdapter(mContext,
                R.layout.claim_item, mClaim, this));

        mClaims.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Takes the item from the adapter rather than from mClaim, so the position refers
                // to the adapter's rows.
                ClaimModel c =
                        ((ClaimListAdapter) mClaims.getAdapter()).getItem(position);
                Configuration.getInstance().setCurrentClaimModel(c);

                ClaimDetailsFragment fragment = ClaimDetailsFragment.newInstance(c);

                // The transaction is added to the back stack under this fragment's tag, so Back
                // returns to the list.
                getFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, fragment, fragment.runtime_TAG())
                        .addToBackStack(runtime_TAG())
                        .commit();
            }
        });
        // Hidden only here and on a not-found error; other errors leave the progress bar showing.
        mProgressBar.setVisibility(View.GONE);
        mClaims.setVisibility(View.VISIBLE);
        mClaimSearch.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTaskWithError(String result, Exception exception) {
        // Only a not-found error reveals the list and the search box; every error, this one
        // included, is then handed to the base class.
        if (exception instanceof ResourceNotFoundException) {
            showMessage("No se encontraron revisiones mensuales");
            mProgressBar.setVisibility(View.GONE);
            mClaims.setVisibility(View.VISIBLE);
            mClaimSearch.setVisibility(View.VISIBLE);
        }
        super.onTaskWithError(result, exception);
    }

    /**
     * Uses the constructor without a caller tag, as this fragment runs only this one task.
     */
    class ClaimTask extends AbstractAsyncTask {

        public ClaimTask(OnTaskCompleted listener) {
            super(listener);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Only the two exceptions below are caught; each sets ex and makes the task return
                // false.
                mClaim = OpenERPJsonRPCClient.getInstance().getClaims();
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
}
