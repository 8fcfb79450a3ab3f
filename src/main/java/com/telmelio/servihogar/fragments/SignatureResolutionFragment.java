/*
 * Collects a claim's resolution details before it is signed: resolution text, start and end times,
 * quality rating, revision state, material used and budget change. onCreateView takes the claim
 * from the arguments or from Configuration and fills each widget from it. The revision spinner and
 * the budget field are shown only when the claim's short description names them. Spinner listeners
 * and time-picker dialogs keep the current choices in fields. One onClick serves every clickable
 * view: save validates the inputs, writes them into the claim, stores the claim in Configuration
 * and opens SignatureDetailsFragment on the back stack, and cancel pops back.
 */
package com.telmelio.servihogar.fragments;

import android.app.Activity;
import android.app.FragmentManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.servihogar.AbstractActivity_SRVH;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.model.ui.ClaimModel;
import com.telmelio.servihogar.util.Configuration;
import com.telmelio.servihogar.util.HelperObject;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SignatureResolutionFragment extends AbstractFragment_SRVH implements View.OnClickListener {

    // ================================================================================================
    // ====== ================================== Attributes ================================ ========
    private static final String TAG = "SignatureResolutionFragment";
    /**
     * 24-hour HH:mm format, used both to parse the stored times and to write the chosen ones back,
     * e.g. 14:30.
     */
    private SimpleDateFormat simpleDateFormat;

    // ================================================================================================
    // ====== ============================= Fragment attributes names ======================== ========
    public static final String ARG_claim = "ARG_claim";

    private EditText mResolutionText;
    private ImageButton mSaveButton;
    private ImageButton mCancelButton;

    private View signature_resolution_text;

    private ClaimModel mClaim;
    private EditText editTextModificacionPresupuesto, editTextMaterialUtilizado;
    private TextView textViewResolucionTimeStart, textViewResolucionTimeEnd;
    /**
     * Chosen start and end times; they only count once the matching flag below is true.
     */
    private Date timeStart, timeEnd;
    private Spinner spinnerValoracionServicio, spinnerEstadoRevision, spinnerMateriales;
    private RadioGroup radioGroupEstadoRevision;
    /**
     * Current spinner values; their listeners update them, and the preload in onCreateView also
     * sets them.
     */
    private String valoracionCalidadSelected, valuesEstadoRevSelected, valueForMaterialesSelected;
    /**
     * Each flag becomes true once its time is parsed from the claim or picked in a dialog; save
     * refuses to continue while either is false.
     */
    private boolean timeStartOk, timeEndOk;

    // ================================================================================================
    // ============ ============================== Constructor ===================== ===============
    public SignatureResolutionFragment() {
        // The formatter is built per instance with the device's default locale and time zone.
        simpleDateFormat = new SimpleDateFormat("HH:mm");
    }

    public static SignatureResolutionFragment newInstance(ClaimModel claim) {

        Bundle data = new Bundle();//load mClaim model in a bundle
        data.putSerializable(ARG_claim, claim);

        SignatureResolutionFragment fragment = new SignatureResolutionFragment();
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
        View v = inflater.inflate(R.layout.fragment_signature_resolution, container, false);//get main object Layout
        // Both times start as now, but the false flags below keep them from being saved until a
        // real time is loaded or picked.
        timeStart = new Date();
        timeEnd = new Date();

        timeStartOk = false;
        timeEndOk = false;
        ((AbstractActivity_SRVH) getActivity()).hideKeyboard();
        processArgs(getArguments());
        if (getArguments() != null)
            mClaim = (ClaimModel) getArguments().getSerializable(ARG_claim);

        // Without a claim in the arguments, this edits the claim Configuration holds as current.
        if (mClaim == null) {
            Configuration config = Configuration.getInstance();
            mClaim = config.getCurrentClaimModel();
        }

        // ----- Get View elements and processing Listeners and actions
        mResolutionText = (EditText) v.findViewById(R.id.signature_resolution_text);
        // A claim without a resolution shows an italic hint instead, which is never saved.
        if (mClaim.getResolution() != null)
            mResolutionText.setText(mClaim.getResolution());
        else {
            mResolutionText.setHint("Resolución no indicada");
            mResolutionText.setTypeface(mResolutionText.getTypeface(), Typeface.ITALIC);
        }

        mSaveButton = (ImageButton) v.findViewById(R.id.signature_save_button);

        textViewResolucionTimeStart = (TextView) v.findViewById(R.id.textViewResolucionTimeStart);
        textViewResolucionTimeEnd = (TextView) v.findViewById(R.id.textViewResolucionTimeEnd);

        editTextModificacionPresupuesto = (EditText) v.findViewById(R.id.editTextModificacionPresupuesto);
        editTextMaterialUtilizado = (EditText) v.findViewById(R.id.editTextMaterialUtilizado);

        // Positions matter here: 0 means no material and hides the material text, and 1 shows it.
        final String[] valueForMateriales = {"No","Si"};
        final ArrayAdapter<String> materialesAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, valueForMateriales);

        valueForMaterialesSelected = valueForMateriales[0];
        spinnerMateriales = v.findViewById(R.id.spinnerMateriales);
        spinnerMateriales.setAdapter(materialesAdapter);
        spinnerMateriales.setSelection(0);
        spinnerMateriales.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                valueForMaterialesSelected = valueForMateriales[position];
                // Switching to "Si" shows the material field; switching back hides it without
                // clearing its text.
                editTextMaterialUtilizado.setVisibility(position==0?View.GONE:View.VISIBLE);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // ----- Spinner Adapter for ValoracionServicio
        final String[] valuesForValoracionCalidad = {"Ausente","1","2", "3", "4", "5", "6", "7", "8", "9", "10"};
        final ArrayAdapter<String> adapterForValoracionServicio = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, valuesForValoracionCalidad);
        spinnerValoracionServicio = v.findViewById(R.id.spinnerValoracionServicio);
        // This default is replaced by the claim's stored rating in the preload further down.
        valoracionCalidadSelected = valuesForValoracionCalidad[0];
        spinnerValoracionServicio.setAdapter(adapterForValoracionServicio);
        spinnerValoracionServicio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                valoracionCalidadSelected = valuesForValoracionCalidad[position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // ----- Spinner Adapter for EstadoRevisionInstalacion
        final String[] valuesForEstadoRevision = {"Sin anomalias","Con anomalias"};
        final ArrayAdapter<String> adapterForEstadoRevision = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, valuesForEstadoRevision);
        spinnerEstadoRevision = v.findViewById(R.id.spinnerEstadoRevision);
        valuesEstadoRevSelected = valuesForEstadoRevision[0];
        spinnerEstadoRevision.setAdapter(adapterForEstadoRevision);
        spinnerEstadoRevision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                valuesEstadoRevSelected = valuesForEstadoRevision[position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        TextView titleEstadoRev = v.findViewById(R.id.textViewEstadoRevisionTitle);
        TextView titleModificacionPresupuesto = v.findViewById(R.id.textViewModificacionPresupuestoTitle);


        mCancelButton = (ImageButton) v.findViewById(R.id.signature_cancel_button);

        // The description is lowercased before matching, so "Revisión Contra Incendios" shows the
        // revision spinner and its title, while a description without that phrase hides both.
        spinnerEstadoRevision.setVisibility(mClaim.getShortDescription().toString().toLowerCase().contains("contra incendios")?View.VISIBLE:View.GONE);
        titleEstadoRev.setVisibility(spinnerEstadoRevision.getVisibility());
        // The budget field and its title follow the same rule for the word "presupuesto"; save
        // only requires budget text while the field is visible.
        boolean tieneModPresupuesto = mClaim.getShortDescription().toString().toLowerCase().contains("presupuesto");
        editTextModificacionPresupuesto.setVisibility(tieneModPresupuesto?View.VISIBLE:View.GONE);
        titleModificacionPresupuesto.setVisibility(editTextModificacionPresupuesto.getVisibility());

        // All these views share this fragment's onClick, which tells them apart by identity; the
        // two text fields have no branch there, so their clicks do nothing in it.
        textViewResolucionTimeStart.setOnClickListener(this);
        textViewResolucionTimeEnd.setOnClickListener(this);
        editTextModificacionPresupuesto.setOnClickListener(this);
        editTextMaterialUtilizado.setOnClickListener(this);

        mSaveButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // Precargar datos desde el mClaim
        // ----- Valoracion Calidad
        valoracionCalidadSelected = mClaim.getValoracionCalidad();
        // Case-insensitive lookup of the stored rating; a stored "7" selects index 7, while null
        // or an unknown value keeps index 0, "Ausente".
        int index=0;
        if (null != valoracionCalidadSelected) {
            for (int i=0; i<valuesForValoracionCalidad.length; i++) {
                if (0 == valoracionCalidadSelected.compareToIgnoreCase(valuesForValoracionCalidad[i])) {
                    index = i;
                    break;
                }
            }
        }
        // This selection reaches valoracionCalidadSelected through the listener, which replaces
        // the raw stored value read above.
        spinnerValoracionServicio.setSelection(index);

        // ----- Estado Revision
        // Same lookup for the revision state. The value is also set here, as a hidden spinner
        // never calls its listener.
        index=0;
        if (null != mClaim.getEstadoRevision()) {
            for (int i=0; i<valuesForEstadoRevision.length; i++) {
                if (0 == mClaim.getEstadoRevision().compareToIgnoreCase(valuesForEstadoRevision[i])) {
                    index = i;
                    break;
                }
            }
        }
        spinnerEstadoRevision.setSelection(index);
        valuesEstadoRevSelected = valuesForEstadoRevision[index];

        // ----- Material
        valueForMaterialesSelected = mClaim.getMaterialUtilizado();
        // The stored value is the material text, so any text selects "Si" and shows it; "no" in
        // any case, null or empty text selects "No".
        index=0;
        if (!HelperObject.esVacio(valueForMaterialesSelected)) {
            index = 1;
            for (int i = 0; i < valueForMateriales.length; i++) {
                if (0 == valueForMaterialesSelected.compareToIgnoreCase(valueForMateriales[i])) {
                    index = i;
                    break;
                }
            }
        }
        // Setting the spinner also decides, through its listener, whether the material text field
        // is shown.
        spinnerMateriales.setSelection(index);

        // ----- Time Start ([hh:mm)
        try {
            // Stored times must be HH:mm text; null or unparsable text lands in the catch, which
            // leaves the flag false and asks for a tap. SimpleDateFormat parses leniently by
            // default, so "25:10" is accepted and later saves as "01:10".
            timeStart = simpleDateFormat.parse(mClaim.getTimeStart());
            textViewResolucionTimeStart.setText("Hora de inicio: " + mClaim.getTimeStart());
            timeStartOk = true;
        }
        catch (Exception e) {
            e.printStackTrace();
            timeStartOk = false;
            textViewResolucionTimeStart.setText("Hora de inicio: Pulse para indicar");
        }

        // ----- Time End ([hh:mm)
        try {
            // Same handling for the end time, with its own flag and label.
            timeEnd = simpleDateFormat.parse(mClaim.getTimeEnd());
            textViewResolucionTimeEnd.setText("Hora de fin: " + mClaim.getTimeEnd());
            timeEndOk = true;
        }
        catch (Exception e) {
            e.printStackTrace();
            timeEndOk = false;
            textViewResolucionTimeEnd.setText("Hora de fin: Pulse para indicar");
        }

        // ----- Modificación Presupuesto
        // The field holds the stored value alone, so saving keeps it as it was; the title labels it.
        if (!HelperObject.esVacio(mClaim.getModificacionPresupuesto()))
            editTextModificacionPresupuesto.setText(mClaim.getModificacionPresupuesto());
        else {
            // An empty budget shows an italic hint; the hint is not text, so a visible, empty
            // budget field still blocks saving.
            editTextModificacionPresupuesto.setHint("No se han indicado modificaciones");
            editTextModificacionPresupuesto.setTypeface(editTextModificacionPresupuesto.getTypeface(), Typeface.ITALIC);
        }

        // ----- Material Utilizado
        if (!HelperObject.esVacio(mClaim.getMaterialUtilizado()))
            editTextMaterialUtilizado.setText(mClaim.getMaterialUtilizado());
        else {
            // An empty material field only switches to italic; no hint is set for it.
            editTextMaterialUtilizado.setTypeface(editTextMaterialUtilizado.getTypeface(), Typeface.ITALIC);
        }

        return v;
    }

    @Override
    public void onClick(View view) {

        // ----------------- Comprobaciones Previas
        if (view == mSaveButton) {
            // The checks run in a fixed order: start time, end time, start not after end,
            // resolution, then the budget if it is shown. The first failure shows its toast and
            // stops the save before anything is written to the claim.
            if (!timeStartOk) {
                Toast.makeText(getActivity().getApplicationContext(), "Debe indicar la hora de inicio", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!timeEndOk) {
                Toast.makeText(getActivity().getApplicationContext(), "Debe indicar la hora de fin", Toast.LENGTH_SHORT).show();
                return;
            }

            // Only the times of day are compared, as a parsed time carries 1 January 1970 and a
            // picked one the picker's day. Equal start and end times pass.
            if (simpleDateFormat.format(timeStart).compareTo(simpleDateFormat.format(timeEnd)) > 0) {
                Toast.makeText(getActivity().getApplicationContext(), "La hora de inicio es posterior que la hora de fin", Toast.LENGTH_SHORT).show();
                return;
            }

            // Only truly empty text fails this check; text made only of spaces passes and is
            // saved.
            if( mResolutionText.getText().toString().isEmpty() ) {
                Toast.makeText(getActivity().getApplicationContext(), "Debe indicar la resolución del aviso", Toast.LENGTH_SHORT).show();
                return;
            }

            // Asked only when the budget field is shown.
            if( editTextModificacionPresupuesto.getVisibility() == View.VISIBLE && editTextModificacionPresupuesto.getText().toString().isEmpty() ) {
                Toast.makeText(getActivity().getApplicationContext(), "Debe indicar si ha cambiado el presupuesto original", Toast.LENGTH_SHORT).show();
                return;
            }

            // ----------------- Guardar datos en el mClaim
            mClaim.setResolution(mResolutionText.getText().toString());
            // Times are written back through the same formatter, so a picked quarter past nine is
            // stored as "09:15".
            mClaim.setTimeStart(simpleDateFormat.format(timeStart));
            mClaim.setTimeEnd(simpleDateFormat.format(timeEnd));
            // A hidden budget field still writes whatever it holds, which is the preloaded value
            // or empty text.
            mClaim.setModificacionPresupuesto(editTextModificacionPresupuesto.getText().toString());

            // The rating and revision state are saved as the selected entries' labels, the same
            // strings the preload matches when the screen is opened again.
            mClaim.setValoracionCalidad(valoracionCalidadSelected);
            mClaim.setEstadoRevision(valuesEstadoRevSelected);
            // "No" saves no material text, even if the hidden field holds some.
            mClaim.setMaterialUtilizado(spinnerMateriales.getSelectedItemPosition() == 0 ? "" : editTextMaterialUtilizado.getText().toString());

            // SignatureFragment marks Configuration's claim as done, so the edited claim must be
            // stored there before moving on.
            Configuration.getInstance().setCurrentClaimModel(mClaim);

            // ----------------- Solicitar firma y cambiar pantalla
            SignatureDetailsFragment signatureDetailsFragment = SignatureDetailsFragment.newInstance(mClaim);
            FragmentManager fragmentManager = getFragmentManager();

            // The transaction is added to the back stack under this screen's tag, so going back
            // from the details screen returns here. The edits are already in the claim by then.
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, signatureDetailsFragment, signatureDetailsFragment.runtime_TAG())
                    .addToBackStack(runtime_TAG())
                    .commit();
        }

        else if ( view == mCancelButton) {
            getFragmentManager().popBackStack();
        }

        else if (view == textViewResolucionTimeStart) {

            // The dialog shows only hours and minutes, on a 24-hour clock in 15-minute steps, and
            // opens at the current start time. Picking a time sets timeStart, its label and its
            // flag together.
            new SingleDateAndTimePickerDialog.Builder(getContext())
                    .minutesStep(15)
                    .displayAmPm(false)
                    .displayDays(false)
                    .displayMonth(false)
                    .displayYears(false)
                    .defaultDate(timeStart)
                    .title("Hora de inicio")
                    .mainColor(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                    .titleTextColor(ContextCompat.getColor(getContext(), R.color.white))
                    .listener(new SingleDateAndTimePickerDialog.Listener() {
                        @Override
                        public void onDateSelected(Date date) {
                            // Storing the full picked Date is enough, because save compares and
                            // stores only its HH:mm text.
                            timeStart=date;
                            textViewResolucionTimeStart.setText("Hora de inicio: " + simpleDateFormat.format(date));
                            timeStartOk = true;
                        }
                    }).display();
        }
        else if (view == textViewResolucionTimeEnd) {

            // Same dialog for the end time, opening at timeEnd and writing timeEnd, its label and
            // its flag.
            new SingleDateAndTimePickerDialog.Builder(getContext())
                    .minutesStep(15)
                    .displayAmPm(false)
                    .displayDays(false)
                    .displayMonth(false)
                    .displayYears(false)
                    .defaultDate(timeEnd)
                    .mainColor(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                    .title("Hora de fin")
                    .titleTextColor(ContextCompat.getColor(getContext(), R.color.white))
                    .listener(new SingleDateAndTimePickerDialog.Listener() {
                        @Override
                        public void onDateSelected(Date date) {
                            // A picked end time earlier than the start is accepted here and only
                            // rejected when saving.
                            timeEnd=date;
                            textViewResolucionTimeEnd.setText("Hora de fin: " + simpleDateFormat.format(date));
                            timeEndOk = true;
                        }
                    })
                    .display();
        }


    }

    // ================================================================================================
    // ---------------------------------------- Goodies -----------------------------------------

    @Override
    public String getBASETAG() {
        return TAG;
    }
}
