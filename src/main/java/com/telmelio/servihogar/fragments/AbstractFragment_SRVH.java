package com.telmelio.servihogar.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.telmelio.servihogar.NavigationActivity;
import com.telmelio.servihogar.util.Utility;

/**
 * A {@link android.app.Fragment} subclass abstract class with methods that haldes the creation of a fragment.
 */
public abstract class AbstractFragment_SRVH extends Fragment {

    /**
     * Toast.LENGTH_SHORT, held as a long; showMessage casts it back to int.
     */
    public static final long DEFAULT_MESSAGE_LENGTH = Toast.LENGTH_SHORT;
    protected static final String ARG_uuid = "arg_uuid";

    protected Context mContext;
    protected String mruntime_TAG;



    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
      try{
        // Keeps this instance across configuration changes. Any exception thrown here is ignored.
        setRetainInstance(true);
      } catch(Exception e){ e.getMessage();}

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mContext = activity;
    }

    /**
     * Puts a fresh uuid into the bundle and sets the runtime TAG to BASETAG + uuid. Pass the
     * bundle given to setArguments, so processArgs can read the uuid back.
     */
    protected void addingArgs(Bundle extra) {
        String uuid = Utility.UUID();
        extra.putString(ARG_uuid, uuid);
        set_runtime_TAG(uuid);
    }

    /**
     * With a non-null bundle the uuid is read from getArguments(), not from the bundle passed in,
     * giving BASETAG + uuid. With null the tag is BASETAG alone. mContext must be a
     * NavigationActivity.
     */
    protected void processArgs(Bundle savedInstanceState) {
        String uuid;
        if (savedInstanceState != null) {
            Bundle mArguments = getArguments();
            uuid = mArguments.getString(ARG_uuid, "");
            set_runtime_TAG(uuid);
        } else {
            set_runtime_TAG("");
        }
        ((NavigationActivity) mContext).setCurrent_fragment_TAG(runtime_TAG());
    }

    protected void set_runtime_TAG(String uuid) {
        mruntime_TAG = this.getBASETAG() + uuid;
    }

    /**
     * Retrieves the runtime TAG for this fragment.
     *
     * The runtime TAG is composed of the fragment BASETAG and a uuid.
     *
     * @return the runtime TAG
     */
    public String runtime_TAG() {
        return mruntime_TAG;
    }

    public void showMessage(String message) {
        showMessage(message, (int) DEFAULT_MESSAGE_LENGTH);
    }

    public void showMessage(String message, int Duration) {
        Toast.makeText(mContext, message, Duration).show();
    }

    public abstract String getBASETAG();

    /**
     * Pops one entry, and only if the back stack has any.
     */
    public void Exit_fragment() {
        // comprobar si estamos en la ultima entrada
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
    }
}
