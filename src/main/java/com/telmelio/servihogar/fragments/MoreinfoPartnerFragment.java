/*
 * Shows the contact details of a customer and of its commercial and administrator contacts.
 * newInstance passes the PartnerModel as a Serializable fragment argument. When no partner is
 * given, both newInstance and onCreateView fall back to the current partner held by the
 * Configuration singleton. onCreateView fills the text views once, leaving a field unset where its
 * data is missing.
 */
package com.telmelio.servihogar.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelio.servihogar.AbstractActivity_SRVH;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.model.ui.PartnerModel;
import com.telmelio.servihogar.util.Configuration;

public class MoreinfoPartnerFragment extends AbstractFragment_SRVH {

    private static final String TAG = "MoreinfoPartnerFragment";

    /**
     * Bundle key under which newInstance stores the serialized partner and onCreateView reads it
     * back.
     */
    private static String ARG_partner = "arg_partner_id";
    private PartnerModel partner;

    public static MoreinfoPartnerFragment newInstance(PartnerModel iPartner) {
        Bundle arg = new Bundle();
        // A null partner is replaced by the Configuration's current partner at creation time. If
        // that is null too, a null value is stored under the key.
        if (null == iPartner) {
            iPartner = Configuration.getInstance().getCurrentPartnerModel();
        }
        arg.putSerializable(ARG_partner, iPartner);
        MoreinfoPartnerFragment fragment = new MoreinfoPartnerFragment();
        fragment.addingArgs(arg);
        fragment.setArguments(arg);
        return fragment;
    }

    public MoreinfoPartnerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        partner = (PartnerModel) getArguments().getSerializable(ARG_partner);

        processArgs(getArguments());

        if (getArguments() != null) {
            partner = (PartnerModel) getArguments().getSerializable(ARG_partner);
        }
        // Second fallback for a null stored partner: it reads Configuration again when the view is
        // built, which may be later than when newInstance ran.
        if (null == partner) {
            partner = Configuration.getInstance().getCurrentPartnerModel();
        }

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_moreinfo_partner, container, false);

        ///COMERCIAL
        final TextView eNameComercial = (TextView) view.findViewById(R.id.moreinfo_partner_comercial);
        final TextView ePhoneComercial = (TextView) view.findViewById(R.id.moreinfo_partner_telefono_comercial);
        final TextView eEmailComercial = (TextView) view.findViewById(R.id.moreinfo_partner_correo_comercial);

        ///ADMINISTRADOR
        final TextView eNameAdministrador = (TextView) view.findViewById(R.id.moreinfo_partner_administrador);
        final TextView ePhoneAdministrador = (TextView) view.findViewById(R.id.moreinfo_partner_telefono_administrador);
        final TextView eEmailAdministrador = (TextView) view.findViewById(R.id.moreinfo_partner_correo_administrador);


        ((AbstractActivity_SRVH)getActivity()).hideKeyboard();

        // With no partner at all, the inflated layout is returned with every field as the layout
        // defines it.
        if (partner!=null) {

            PartnerModel pcomercial = partner.getComercial();
            PartnerModel pAdministrador = partner.getAdministrador();


            // Each contact block is filled only when its sub-partner exists, and its phone line
            // shows the contact's mobile number.
            if(null!=pcomercial){
                eNameComercial.setText(pcomercial.getName());
                eEmailComercial.setText(pcomercial.getEmail());
                ePhoneComercial.setText(pcomercial.getMobile());
            }


            if(null!=pAdministrador){
                eNameAdministrador.setText(pAdministrador.getName());
                eEmailAdministrador.setText(pAdministrador.getEmail());
                ePhoneAdministrador.setText(pAdministrador.getMobile());
            }



            TextView ePhone = (TextView) view.findViewById(R.id.partner_detail_phone);
            // Each of the partner's own fields gets an empty string in place of a null value.
            ePhone.setText(partner.getPhone()!=null?partner.getPhone():"");
            TextView eMobile = (TextView) view.findViewById(R.id.partner_detail_mobile);
            eMobile.setText(partner.getMobile()!=null?partner.getMobile():"");
            TextView eFax = (TextView) view.findViewById(R.id.partner_detail_fax);
            eFax.setText(partner.getFax() != null ? partner.getFax() : "");
            TextView eMail = (TextView) view.findViewById(R.id.partner_detail_email);
            eMail.setText(partner.getEmail() != null ? partner.getEmail() : "");
            TextView eWeb = (TextView) view.findViewById(R.id.partner_detail_web);
            eWeb.setText(partner.getWebsite()!=null?partner.getWebsite():"");

        }
        return view;
    }

    @Override
    public String getBASETAG() {
        return TAG;
    }

}
