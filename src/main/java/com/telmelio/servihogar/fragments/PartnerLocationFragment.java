/*
 * Shows a partner's saved locations in a list and lets the user add a new one from the current GPS
 * fix. onCreateView reads the partner id, name and map address from the arguments and starts
 * PartnerLocationTask, which fills mlistaModelo in the background; onTaskCompleted then binds that
 * list to the ListView. Tapping the new-location icon checks the typed name and starts a
 * GPSTracker with this fragment as listener. onLocationChanged waits for a recent, accurate fix,
 * then runs PartnerLocationdataAsyncTask to store it, after which the list is reloaded. The
 * callbacks receive the finishing task's CALLER_TAG as the result string, which is how the two
 * tasks are told apart.
 */
package com.telmelio.servihogar.fragments;

import android.app.Activity;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.android.core.activities.listeners.OnTaskCompleted;
import com.telmelio.android.core.comm.AbstractAsyncTask;
import com.telmelio.android.core.exceptions.ResourceNotFoundException;
import com.telmelio.android.core.exceptions.UnauthorizedException;
import com.telmelio.servihogar.NavigationActivity;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.adapters.PartnerLocationAdapter;
import com.telmelio.servihogar.comm.OpenERPJsonRPCClient;
import com.telmelio.servihogar.model.ui.PartnerLocationModel;
import com.telmelio.servihogar.model.ui.PartnerModel;
import com.telmelio.servihogar.util.GPSTracker;
import com.telmelio.servihogar.util.Utility;

import java.util.Calendar;
import java.util.List;

/**
 * Implements LocationListener itself, so the GPSTracker it creates can deliver fixes straight to
 * onLocationChanged.
 */
public class PartnerLocationFragment extends AbstractFragmentWithAsyncTask implements LocationListener   {

    private static final String TAG = "PartnerLocationFragment";

    /**
     * Bundle keys for the three values newInstance(PartnerModel) stores; onCreateView reads them
     * back with defaults of 0 and "".
     */
    private static String ARG_partner_id="arg_partner_id";
    private static String ARG_partner_name="arg_partner_nombre";
    private static String ARG_partner_direcciontexto="arg_partner_direcciontexto";

    int partner_id;
    String partner_name;
    String partner_direcciontexto;
    ListView mlistview;
    ProgressBar progressBar;
    EditText nuevonombre_text;
    /**
     * Assigned by PartnerLocationTask on a background thread and read by onTaskCompleted on the UI
     * thread; it is null until a load assigns it.
     */
    private List<PartnerLocationModel> mlistaModelo;
    GPSTracker gpst;
    PartnerModel mpartner;
    /**
     * Counts GPS readings rejected since the last save request; Grabar_Ubicacion resets it to 0
     * and onLocationChanged gives up once it passes 100.
     */
    int nlecturas;

    @Override
    public String getBASETAG() {
        return TAG;
    }

    public PartnerLocationFragment() {
    }

    public static PartnerLocationFragment newInstance() {
        return new PartnerLocationFragment();
    }

    /**
     * Copies the partner's id, name and map address into the fragment arguments; addingArgs also
     * hands the same bundle to the base class.
     */
    public static PartnerLocationFragment newInstance(PartnerModel modelo) {
        Bundle args = new Bundle();
        args.putInt(ARG_partner_id, modelo.getId());
        args.putString(ARG_partner_name,modelo.getName());
        args.putString(ARG_partner_direcciontexto,modelo.getAddresforGoogleMaps());
        PartnerLocationFragment fragment = new PartnerLocationFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View localView;

        localView = inflater.inflate(R.layout.fragment_partnerlocation, container, false);
        // Lets the base class process the arguments before this class reads its own keys from
        // them.
        processArgs(getArguments());

        partner_id = getArguments().getInt(ARG_partner_id, 0);
        partner_name = getArguments().getString(ARG_partner_name,"");
        partner_direcciontexto = getArguments().getString(ARG_partner_direcciontexto,"");

        mlistview = (ListView) localView.findViewById(R.id.partner_location_list);
        progressBar = (ProgressBar) localView.findViewById(R.id.partnerlocation_progress_bar);
        nuevonombre_text = (EditText) localView.findViewById(R.id.descripcion_nuevaubicacion);
        // Starts empty, so a save needs a name typed while this view is showing.
        nuevonombre_text.setText("");

        TextView vtxt = (TextView) localView.findViewById(R.id.partnerlocation_partnername);
        vtxt.setText(partner_name);

        ImageView vgmap = (ImageView) localView.findViewById(R.id.partnerlocation_maps_icon);
        vgmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the partner's textual address, not any of the stored coordinates.
                Utility.abrir_ubicacion_texto(mContext,partner_direcciontexto);
            }
        });
        vgmap = (ImageView) localView.findViewById(R.id.nueva_ubicacion);
        vgmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only starts the GPS lookup; the actual save happens later in onLocationChanged
                // once a usable fix arrives.
                Grabar_Ubicacion();
            }
        });

        ((NavigationActivity) mContext).setCurrent_fragment_TAG(TAG);

        // The list is reloaded every time the view is created.
        CargarLocalizaciones(partner_id);

        return localView;
    }

    /**
     * Shows the progress bar and starts a fresh PartnerLocationTask for the given partner; both
     * task callbacks hide the bar again.
     */
    public void CargarLocalizaciones(int partnerId){
        progressBar.setVisibility(View.VISIBLE);
        PartnerLocationTask task = new PartnerLocationTask(this);
        task.partner_id = partnerId;
        task.execute((Void)null);
    }

    @Override
    public void onTaskCompleted(String result) {

        progressBar.setVisibility(View.GONE);
        if (result.equalsIgnoreCase(PartnerLocationTask.CALLER_TAG)) {
            // A null list leaves whatever adapter the view already had.
            if (mlistaModelo!=null) {
                mlistview.setAdapter(new PartnerLocationAdapter( mContext, R.layout.partnerlocation_item, mlistaModelo));
            }
        }
        else if (result.equalsIgnoreCase(PartnerLocationdataAsyncTask.CALLER_TAG)) {
            // After a successful save: clear the name field, call the client's invalidation for
            // this partner, then reload the list, in that order.
            nuevonombre_text.setText("");
            OpenERPJsonRPCClient.getInstance().invalidate_selective_partnerlocation(partner_id);
            CargarLocalizaciones(partner_id);
        }

    }

    @Override
    public void onTaskWithError(String result, Exception exception) {
        progressBar.setVisibility(View.GONE);
        // Errors from either task hide the progress bar, and a failed save says so; the list and
        // the name field stay as they were.
        if (result.equalsIgnoreCase(PartnerLocationTask.CALLER_TAG)) {

        }
        else if (result.equalsIgnoreCase(PartnerLocationdataAsyncTask.CALLER_TAG)) {
            Toast.makeText(mContext,"La ubicacion no puede ser guardada.",Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * An inner class, so doInBackground can assign the fragment's mlistaModelo directly.
     */
    class PartnerLocationTask extends AbstractAsyncTask {
        private static final String TAG = "PartnerLocationTask";
        public static final String CALLER_TAG = TAG;
        int partner_id;
        String partner_name;

        public PartnerLocationTask(OnTaskCompleted listener) {
            super(listener, CALLER_TAG);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Runs off the main thread; each caught exception is stored in ex and the task
                // returns false.
                mlistaModelo = OpenERPJsonRPCClient.getInstance().getLocationByPartnerId(partner_id);

            } catch (ResourceNotFoundException e) {
                Log.w(TAG, "The resource requested were not found, showing an empty list");
                ex = e;
                return false;
            } catch (UnauthorizedException e) {
                Log.e(TAG, "User is not authorize to access to Partner Location data");
                ex = e;
                return false;
            } catch (Exception e) {
                // The catch for Exception means every checked or runtime failure of the load ends
                // with ex set and false returned.
                e.getMessage();
                ex = e;
                return false;
            }

            return true;
        }
    }


    /**
     * An empty name shows a toast and nothing else happens; only an exact "" counts as empty, so a
     * name of spaces passes.
     */
    private void Grabar_Ubicacion(){

        if (nuevonombre_text.getText().toString().equals("")) {
            Toast.makeText(mContext, "Indique un nombre para la ubicación", Toast.LENGTH_SHORT).show();
            return;
        }

        progressBar.setVisibility(View.VISIBLE);

        // Starts a new count of rejected readings for this request.
        nlecturas=0;

        // The tracker receives this fragment as its LocationListener, so its fixes arrive at
        // onLocationChanged.
        gpst = new GPSTracker(mContext,this);

    }

    @Override
    public void onLocationChanged(Location location) {
        // Accepts a fix only if it is no more than 60 seconds old by the device clock and its
        // accuracy radius is 20 metres or less; for example, a 30-second-old fix with accuracy 15
        // is saved, while one with accuracy 25 counts as a miss.
        if (location != null
                && location.getTime() > Calendar.getInstance().getTimeInMillis() - 1000 * 60 // Discard values older than 60 seconds
                && location.getAccuracy() <= 20) {

            // Stops updates before saving, so a second good fix cannot start a second save.
            gpst.StopLocation();
            progressBar.setVisibility(View.GONE);

            // The name is read when the fix arrives, not when the icon was tapped, so edits made
            // while waiting are used.
            String nombre_ubicacion=nuevonombre_text.getText().toString();
            PartnerLocationdataAsyncTask task = new PartnerLocationdataAsyncTask(this,nombre_ubicacion,partner_id,location);
            task.execute((Void)null);

        } else if (++nlecturas>100) {

            gpst.StopLocation();

            progressBar.setVisibility(View.GONE);

            Toast.makeText(mContext, "No es posible recuperar la ubicación actual", Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onDestroy() {
        // A save still waiting for a fix ends with the screen.
        if (gpst != null) gpst.StopLocation();
        super.onDestroy();
    }

    /**
     * Provider and status changes are ignored; only fixes matter here.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {

    }


    /**
     * Saves one location built from the name, partner id and Location given to the constructor.
     */
    class PartnerLocationdataAsyncTask extends AbstractAsyncTask {
        private static final String TAG = "PartnerLocationdataTask";
        public static final String CALLER_TAG =TAG;
        int  partner_id;
        String name;
        Location loc;


        public PartnerLocationdataAsyncTask(OnTaskCompleted listener, String nombre, int partid, Location newloc) {
            super(listener,CALLER_TAG);
            name=nombre;
            loc=newloc;
            partner_id=partid;
        }

        /**
         * Debemos llamar esto desde un hilo diferente para no bloquear el hilo principal de la
         * aplicación o activity. Usaremos para esto AsyncTask
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            try {

                // Sends the name, partner id and fix through the shared client instance.
                OpenERPJsonRPCClient.getInstance().CreateLocation(name,partner_id,loc);

            } catch (ResourceNotFoundException ex) {
                Log.w(TAG, "Problemas guardando la ubicacion");
                // Both handled failures return false; onTaskWithError tells the user on the UI
                // thread and keeps the name typed.
                this.ex = ex;
                return false;

            } catch (UnauthorizedException e) {
                Log.w(TAG, "Problemas guardando la ubicacion");
                ex = e;
                return false;
            }

            return true;
        }

    }

}
