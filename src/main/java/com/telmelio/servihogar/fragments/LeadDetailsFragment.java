/*
 * Shows one lead, passed in the arguments as a serialized LeadModel. onCreate reads the lead back,
 * and onCreateView fills the name, partner, description, address and contact fields. It also
 * colours a priority circle from the lead's priority and wires a button that opens
 * SaleorderFragment for the lead. No asynchronous task is started, so the task callbacks are left
 * empty.
 */
package com.telmelio.servihogar.fragments;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telmelio.servihogar.R;
import com.telmelio.servihogar.model.ui.LeadModel;
import com.telmelio.servihogar.util.Utility;

/**
 * Pantalla de detalle de la visita.
 */

public class LeadDetailsFragment extends AbstractFragmentWithAsyncTask {


	/**
	 * Lead being shown, read from the arguments in onCreate before onCreateView uses it.
	 */
	LeadModel mLead;
	private static final String TAG = "LeadsDetailFragment";

	/**
	 * Bundle key shared by newInstance, which stores the lead, and onCreate, which reads it back.
	 */
	public static String ARG_LEAD = "ARGUMENTO_LEAD";


	public LeadDetailsFragment() {

	}

	/**
	 * Instantiate the class.
	 *
	 * @param aLead
	 *            The lead to show.
	 * @return The LeadDetailsFragment.
	 */
	public static LeadDetailsFragment newInstance(LeadModel  aLead) {
		Bundle args = new Bundle();
		args.putSerializable(ARG_LEAD, aLead);

		LeadDetailsFragment fragment = new LeadDetailsFragment();
		fragment.addingArgs(args);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored so that onCreateView can reach the resources for the priority drawables.
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
		mLead = (LeadModel) getArguments().getSerializable(ARG_LEAD);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_lead_details,
				container, false);
		// The retained instance keeps mLead across configuration changes while the view is
		// rebuilt.
		setRetainInstance(true);
		processArgs(getArguments());

		TextView lead_name = (TextView) rootView.findViewById(R.id.lead_name);
		TextView lead_description = (TextView)rootView.findViewById(R.id.lead_description);
		TextView lead_partner = (TextView)rootView.findViewById(R.id.lead_partner);
		TextView lead_direccion = (TextView) rootView.findViewById(R.id.lead_direccion);
		TextView lead_contact_name = (TextView) rootView.findViewById(R.id.lead_contact_name);
		TextView lead_contact_phone = (TextView) rootView.findViewById(R.id.lead_contact_phone);
		TextView lead_contact_mobile = (TextView) rootView.findViewById(R.id.lead_contact_mobile);
        Button boton_presupuesto = (Button) rootView.findViewById(R.id.boton_presupuesto);

		lead_name.setText(mLead.getName());
		lead_partner.setText(mLead.getPartner_name());
		lead_description.setText(mLead.getDescription());

        // Stays 0 if the priority text does not parse, so an unreadable priority shows as red.
        int prioridad_lead = 0;
        try {
            prioridad_lead = new Integer(mLead.getPriority());
        } catch (NumberFormatException e) {
            Log.w(TAG, "Received priority is not an integer number");

        }

        Drawable ic_priority_lead = mContext.getResources().getDrawable(
                R.drawable.circle_amber);

        // Below 3 is red, above 3 is green, and exactly 3 keeps amber. For example, "2" gives red,
        // "3" gives amber and "5" gives green.
        if (prioridad_lead < 3){
            ic_priority_lead = mContext.getResources().getDrawable(
                R.drawable.circle_red);
        } else if (prioridad_lead > 3){
            ic_priority_lead = mContext.getResources().getDrawable(
                    R.drawable.circle_green);
        }

        rootView.findViewById(R.id.lead_priority_circle)
                .setBackground(ic_priority_lead);


		// The full address is built in three steps: street with street2, then zip, then city, each
		// joined with a space through Utility.ConcatenaSinoVacio.
		String direccion_completa_lead = Utility.ConcatenaSinoVacio(mLead.getStreet(),
				mLead.getStreet2(), " ");
		direccion_completa_lead = Utility.ConcatenaSinoVacio(direccion_completa_lead,
				mLead.getZip(), " ");
		direccion_completa_lead = Utility.ConcatenaSinoVacio(direccion_completa_lead,
				mLead.getCity(), " ");

		lead_direccion.setText(direccion_completa_lead);

		lead_contact_name.setText(mLead.getContact_name());
		lead_contact_phone.setText(mLead.getPhone());
		lead_contact_mobile.setText(mLead.getMobile());

        //Añadimos el comportamiento al boton presupuesto
        boton_presupuesto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a sale order for this lead, passing the ORIGEN_OPORTUNIDAD origin, the
                // lead id and the lead's partner. The back stack entry returns to these details.
                AbstractFragment_SRVH fragment = SaleorderFragment.newInstance(SaleorderFragment.ORIGEN_OPORTUNIDAD, mLead.getId(), mLead.getPartner_id(), mLead.getPartner_name());
                getFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, fragment, fragment.runtime_TAG())
                        .addToBackStack(runtime_TAG()).commit();
            }
        });

		return rootView;
	}

	@Override
	public void onTaskCompleted(String task) {

	}


	@Override
	public void onTaskWithError(String task, Exception ex) {

	}

	@Override
	public String getBASETAG() {
		return TAG;
	}

}
