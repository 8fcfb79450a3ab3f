/*
 * Shows one service claim and lets the user change its state, edit its resolution, add photos and
 * open related screens. onCreateView fills the views from a ClaimModel taken from the arguments or
 * from Configuration, then starts background loads for the checklist and the photo list. Each
 * inner AbstractAsyncTask is built with this fragment as listener and reports by its CALLER_TAG
 * name to onTaskCompleted or onTaskWithError, which switch on that name. Photos go from the camera
 * or gallery through onActivityResult into PrepareImageTask, which writes a Base64 JPEG into
 * encodedimagestr for PhotoClaimUpdateTask to upload. Background tasks write listPhotosClaim,
 * mlistalocations and encodedimagestr, which the spinner handler and completion callbacks read
 * later.
 */
package com.telmelio.servihogar.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.android.core.activities.listeners.OnTaskCompleted;
import com.telmelio.android.core.comm.AbstractAsyncTask;
import com.telmelio.android.core.exceptions.ResourceNotFoundException;
import com.telmelio.android.core.exceptions.UnauthorizedException;
import com.telmelio.servihogar.AbstractActivity_SRVH;
import com.telmelio.servihogar.NavigationActivity;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.comm.OpenERPJsonRPCClient;
import com.telmelio.servihogar.model.ChecklistParams;
import com.telmelio.servihogar.model.OrderAndLinesResultRecord;
import com.telmelio.servihogar.model.PhotoClaimParams;
import com.telmelio.servihogar.model.ui.ChecklistModel;
import com.telmelio.servihogar.model.ui.ClaimModel;
import com.telmelio.servihogar.model.ui.OrderAndLinesModel;
import com.telmelio.servihogar.model.ui.PartnerLocationModel;
import com.telmelio.servihogar.model.ui.PartnerModel;
import com.telmelio.servihogar.model.ui.PhotoClaimModel;
import com.telmelio.servihogar.tasks.ClaimStateUpdateTask;
import com.telmelio.servihogar.util.ClaimPriority;
import com.telmelio.servihogar.util.ClaimState;
import com.telmelio.servihogar.util.Configuration;
import com.telmelio.servihogar.util.CopyFileUtils;
import com.telmelio.servihogar.util.Utility;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the OnTaskCompleted listener for every inner task it creates with this. Tasks are told
 * apart only by the name string each passes to AbstractAsyncTask, so a CALLER_TAG and its branch
 * in onTaskCompleted must change together.
 */
public class ClaimDetailsFragment extends AbstractFragment_SRVH implements OnTaskCompleted {
    /**
     * Bundle key under which newInstance stores the serialized ClaimModel; onCreateView reads the
     * claim back with the same key.
     */
    private static final String arg_CLAIM = "arg_CLAIM";

    private TextView mClaimShortDescription;
    private TextView mClaimLongDescription;
    private TextView mClaimNote;
    private TextView mClaimPartner;
    private TextView mClaimContact;
    private TextView mClaimPhone;
    private TextView mClaimMobile;
    private TextView mClaimEmail;
    private TextView mClaimEmpleado;
    private Spinner mState;
    private TextView mClaimResolution;
    private EditText mClaimResolutionText;
    private Button mClaimResolutionSendButton;
    private TextView mClaimResolutionLink;
    private LinearLayout mClaimResolutionLayout;
    private LinearLayout mContainer;
    private ScrollView mClaimScroll;
    /**
     * The claim on screen. After a resolution or state update reports success, it is updated and
     * written back to Configuration as the current claim.
     */
    private ClaimModel mClaim;
    private ClaimStateUpdateTask mTask;
    private ClaimResolutionUpdateTask mClaimResolutionUpdateTask;
    private ImageButton icon_checklist;


    private ImageButton icon_camara;
    private TextView mClaimPriority;
    private TextView mClaimKey;
    private TextView mClaimZone;
    /**
     * State name picked in the spinner that awaits confirmation. click_cambiarestado and
     * performUpdateClaimState read it, and it is copied into mClaim only when the update task
     * reports completion.
     */
    private String selectedState;
    /**
     * Written by PhotoClaimTask on a background thread. It stays null until a load succeeds, and
     * cambiarestadoclaim refuses every state change while it is null or empty.
     */
    private List<PhotoClaimModel> listPhotosClaim;
    private PhotoClaimUpdateTask mPhotoTask;
    private ProgressBar camara_progressbar;
    private ProgressBar checklist_progressbar;
    /**
     * Spinner position of the last confirmed state. A refused or cancelled change moves the
     * spinner back to it.
     */
    private int last_state_selected;
    private ContentValues values_camara;
    /**
     * Base64 JPEG produced by PrepareImageTask in the background. The PrepareImageTask branch of
     * onTaskCompleted hands it to a new PhotoClaimUpdateTask.
     */
    private String encodedimagestr;
    /**
     * Result of LocationsLoadTask. onTaskCompleted checks whether it is empty to choose between
     * the location editor and an address lookup.
     */
    List<PartnerLocationModel> mlistalocations;

    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 888777;


    /**
     * Request code for the gallery picker; onActivityResult matches it to tell gallery results
     * from camera results.
     */
    private static final int SELECT_FILE_ACTIVITY_REQUEST_CODE = 666555;

    private String userChoosenTask;
    /**
     * Absolute path of the file created for the camera to write into. onActivityResult reads it
     * when the camera returns RESULT_OK.
     */
    private String photoPath;
    /**
     * Items of a multi-selection from the gallery, kept in a field so the delayed runnable in
     * onActivityResult can reach them on each run.
     */
    private ClipData clipData;
    /**
     * Position of the next ClipData item that runnable processes. onActivityResult resets it to 0
     * for each new gallery result.
     */
    private int indexGalleryPhotoActual;

    public static final String TAG = "ClaimDetailsFragment";

    /**
     * One listener for both buttons of the state-change confirmation dialog. click_cambiarestado
     * tells them apart by the which argument.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            click_cambiarestado(dialog,which);
        }
    };

    public static ClaimDetailsFragment newInstance() {
        ClaimDetailsFragment fragment = new ClaimDetailsFragment();
        return fragment;
    }

    /**
     * Puts the claim into a new Bundle under arg_CLAIM and gives that same bundle to addingArgs
     * and to setArguments.
     */
    public static ClaimDetailsFragment newInstance(ClaimModel claim) {
        ClaimDetailsFragment fragment = new ClaimDetailsFragment();

        Bundle args = new Bundle();
        args.putSerializable(arg_CLAIM, claim);

        fragment.addingArgs(args);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the host activity as mContext. The dialogs, the adapter and the image tasks below
        // use it, and click_cambiarestado casts it to NavigationActivity.
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_claim_details, container, false);

        // Keeps this fragment instance and its fields across configuration changes. The views are
        // still inflated again and looked up each time this method runs.
        setRetainInstance(true);

        String resolution = "";

        // A resolution saved in the instance state takes precedence over the claim's own
        // resolution when the resolution views are filled further down.
        if (savedInstanceState != null) {
            resolution = savedInstanceState.getString(TAG + "resolution", "");
        }


        processArgs(getArguments());

        if (getArguments() != null) {
            mClaim = (ClaimModel) getArguments().getSerializable(arg_CLAIM);
        }

        // Without a claim in the arguments, the current claim from Configuration is used. mClaim
        // is dereferenced throughout the rest of this method, so one of the two must be present.
        if (mClaim == null)
            mClaim = Configuration.getInstance().getCurrentClaimModel();


        mClaimScroll = (ScrollView) root.findViewById(R.id.claim_detail_scroll);

        mContainer = (LinearLayout) root.findViewById(R.id.claim_detail_container);


        mState = (Spinner) root.findViewById(R.id.claim_detail_state);
        mState.setAdapter(new ArrayAdapter<String>(mContext, R.layout.claim_state_spinner__item, ClaimState.toArray()));
        // The spinner is set to the claim's state before the listener is attached. If the spinner
        // later reports this position, cambiarestadoclaim sees it equals mClaim's state and does
        // nothing.
        mState.setSelection(ClaimState.getPositionByName(mClaim.getState()));
        last_state_selected = ClaimState.getPositionByName(mClaim.getState());

        mState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cambiarestadoclaim(parent,
                        view,
                        position,
                        id);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mClaimShortDescription = (TextView) root.findViewById(R.id.claim_short_description);
        mClaimShortDescription.setText("["+mClaim.getId()+"] "+mClaim.getShortDescription());

        icon_checklist = (ImageButton) root.findViewById(R.id.claim_checklist_icon);
        checklist_progressbar = (ProgressBar) root.findViewById(R.id.claim_checklist_progress_bar);
        // A checklist id of 0 means the claim has no checklist, so its icon is hidden. Otherwise
        // the icon stays hidden behind the progress bar until ChecklistLoadTask reports. Success
        // and failure both swap them back.
        if (mClaim.getChecklist_id()==0)
        {
            icon_checklist.setVisibility(View.GONE);
        }
        else
        {
            int chk_id=mClaim.getChecklist_id();

            icon_checklist.setVisibility(View.GONE);
            checklist_progressbar.setVisibility(View.VISIBLE);

            // Replaces this fragment with ChecklistFragment in content_frame and adds the
            // transaction to the back stack under this fragment's tag, so Back returns here.
            icon_checklist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ChecklistFragment fragment = ChecklistFragment.newInstance();
                    getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.content_frame, fragment,
                                    fragment.runtime_TAG()).addToBackStack(runtime_TAG())
                            .commit();

                }
            });

            performLoadChecklist(mClaim.getChecklist_id());

        }

        ImageButton mGotomaps = (ImageButton) root.findViewById(R.id.claim_maps_icon);
        // A tap loads the partner's locations in the background and onTaskCompleted decides what
        // to open. A long press skips the load and opens the location editor at once.
        mGotomaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                open_locations(mClaim.getPartner().getId());


            }
        });
        mGotomaps.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                open_edit_locations(mClaim);

                return true;
            }
        });

        ImageButton mGotomoreinfo = (ImageButton) root.findViewById(R.id.claim_moreinfo_icon);
        mGotomoreinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The partner shown comes from Configuration's current partner, not from
                // mClaim.getPartner().
                PartnerModel tpartner=Configuration.getInstance().getCurrentPartnerModel();

                MoreinfoPartnerFragment fragment = MoreinfoPartnerFragment.newInstance(tpartner);

                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, fragment, fragment.runtime_TAG()).addToBackStack(runtime_TAG())
                        .commit();


            }
        });

        icon_camara= (ImageButton) root.findViewById(R.id.claim_camara_icon);
        // A tap offers camera or gallery through selectImage. A long press opens the claim's photo
        // list screen.
        icon_camara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        icon_camara.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                    AbstractActivity_SRVH.PhotoClaimFragment fragment = AbstractActivity_SRVH.PhotoClaimFragment.newInstance(mClaim);

                    getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.content_frame, fragment, fragment.runtime_TAG()).addToBackStack(runtime_TAG())
                            .commit();

                return true;
            }
        });

        // Progress bar that stands in for the camera icon while an image is prepared or uploaded.
        // The task callbacks swap the two back.
        camara_progressbar = (ProgressBar) root.findViewById(R.id.claim_camara_progress_bar);

        ImageButton mGotoattachments = (ImageButton) root.findViewById(R.id.claim_attachment_icon);
        mGotoattachments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AttachmentClaimFragment fragment = AttachmentClaimFragment.newInstance(mClaim);
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, fragment, fragment.runtime_TAG()).addToBackStack(runtime_TAG())
                        .commit();


            }
        });

        mClaimPartner = (TextView) root.findViewById(R.id.claim_detail_partner);
        mClaimPartner.setText(mClaim.getPartner().getName());
        mClaimPartner.setClickable(true);
        mClaimPartner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the more-info icon, the partner comes from Configuration rather than
                // from the claim. The first PartnerDetailsFragment is replaced at once by the
                // newInstance result.
                PartnerModel partner = Configuration.getInstance().getCurrentPartnerModel();
                PartnerDetailsFragment fragment = new PartnerDetailsFragment();
                fragment = PartnerDetailsFragment.newInstance(partner);

                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_frame, fragment, fragment.runtime_TAG()).addToBackStack(runtime_TAG())
                        .commit();

            }
        });

        mClaimContact = (TextView) root.findViewById(R.id.claim_detail_contact);
        mClaimContact.setText(mClaim.getContact());

        mClaimPhone = (TextView) root.findViewById(R.id.claim_detail_phone);

        mClaimPhone.setText(mClaim.getPhone());

        mClaimMobile = (TextView) root.findViewById(R.id.claim_detail_mobile);
        mClaimMobile.setText(mClaim.getMobile());

        mClaimEmail = (TextView) root.findViewById(R.id.claim_detail_email);
        mClaimEmail.setText(mClaim.getEmail());

        mClaimEmpleado = (TextView) root.findViewById(R.id.claim_detail_empleado_asignado);
        mClaimEmpleado.setText(mClaim.getEmployee_name());


        mClaimNote = (TextView) root.findViewById(R.id.claim_detail_note);
        mClaimNote.setText(mClaim.getContactNote());

        mClaimLongDescription = (TextView) root.findViewById(R.id.claim_long_description);
        mClaimLongDescription.setText(mClaim.getLongDescription());


        mClaimPriority = (TextView) root.findViewById(R.id.claim_detail_priority);
        // The priority is held as a string id and parsed with Integer.valueOf, which throws
        // NumberFormatException on non-numeric text. A null priority shows an empty field.
        mClaimPriority.setText(mClaim.getPriority()!=null ? ClaimPriority.getInstance().getById(Integer.valueOf(mClaim.getPriority())) : "");

        mClaimKey= (TextView) root.findViewById(R.id.claim_detail_key);
        // Appending an empty string hands setText a string. If getKey returns an int, passing it
        // directly would pick the setText overload that takes a string resource id.
        mClaimKey.setText(mClaim.getPartner().getKey()+"");

        mClaimZone= (TextView) root.findViewById(R.id.claim_detail_zone);
        mClaimZone.setText(mClaim.getPartner().getZone());



        mClaimResolutionLink = (TextView) root.findViewById(R.id.claim_detail_resolution_link);
        // Switches from the read-only resolution to the edit layout, scrolls to the bottom and
        // puts the cursor at the end of the text.
        mClaimResolutionLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int h = mClaimScroll.getHeight();
                int w = mClaimScroll.getWidth();

                mClaimResolution.setVisibility(View.GONE);
                mClaimResolutionLink.setVisibility(View.GONE);
                mClaimResolutionLayout.setVisibility(View.VISIBLE);

                // Send stays disabled until the TextWatcher sees an edit, so opening the editor
                // alone cannot resend an unchanged resolution.
                mClaimResolutionSendButton.setEnabled(false);

                mClaimScroll.smoothScrollTo(0, mClaimScroll.getHeight());
                mClaimResolutionText.requestFocus();
                mClaimResolutionText.setSelection(mClaimResolutionText.getText().length());

            }
        });

        mClaimResolutionLayout = (LinearLayout) root.findViewById(R.id.claim_detail_resolution_edit_container);

        mClaimResolutionText = (EditText) root.findViewById(R.id.claim_detail_resolution_edit_text);
        // mClaimResolutionSendButton is assigned below this listener. The setText calls that can
        // fire it also come later, after the button exists.
        mClaimResolutionText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!mClaimResolutionSendButton.isEnabled())
                    mClaimResolutionSendButton.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mClaimResolutionSendButton = (Button) root.findViewById(R.id.claim_detail_resolution_edit_button);
        mClaimResolutionSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performResolutionUpdate();
            }
        });

        mClaimResolution = (TextView) root.findViewById(R.id.claim_detail_resolution);
        // Whenever a resolution exists, the link reads "editar" and the edit field is prefilled
        // with that resolution. Otherwise the link keeps the text from the layout.
        if (!resolution.equals("")) {
            mClaimResolution.setText(resolution);
            mClaimResolutionText.setText(resolution);
            mClaimResolutionLink.setText("editar");
        } else {
            mClaimResolution.setText(mClaim.getResolution());
            if (mClaim.getResolution() != null && !mClaim.getResolution().equalsIgnoreCase("")) {
                mClaimResolutionLink.setText("editar");
                mClaimResolutionText.setText(mClaim.getResolution());
            }
        }

        TextView mOrderNumber = (TextView) root.findViewById(R.id.claim_detail_presupuesto_origen);
        mOrderNumber.setText(mClaim.getSale_order_number());

        ImageView order_icon=(ImageView)root.findViewById(R.id.claim_detail_view_order_icon);
        // An empty order number leaves no order to open, so the icon is hidden; INVISIBLE keeps
        // its space in the layout. getSale_order_number must not return null here.
        if (!mClaim.getSale_order_number().equals("")) {
            order_icon.setVisibility(View.VISIBLE);

            order_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    open_sale_order(mClaim.getSale_order_id());
                }
            });
        }
        else
        {
            order_icon.setVisibility(View.INVISIBLE);
        }

        TextView mRef_customer = (TextView) root.findViewById(R.id.claim_detail_ref_customer);
        // The customer reference is shown only when it is not empty; otherwise the view keeps the
        // visibility set in the layout.
        if (!mClaim.getRef_customer().equals("")) {
            mRef_customer.setVisibility((View.VISIBLE));
            mRef_customer.setText(mClaim.getRef_customer());

        }


        // Loads the photo list for Configuration's current claim into listPhotosClaim; state
        // changes depend on it. Its completion name, PhotoClaimListTask, has an empty branch in
        // onTaskCompleted.
        new PhotoClaimTask(this).execute((Void) null);

        return root;
    }

    /**
     * SaleOrderReaderTask stores the order as Configuration's current order. On completion
     * onTaskCompleted opens OrderDetailsFragment, which is created without arguments.
     */
    public void open_sale_order(int order_id)
    {
        new SaleOrderReaderTask(this,order_id).execute((Void)null);
    }

    /**
     * LocationsLoadTask fills mlistalocations. The LocationsLoadTask branch of onTaskCompleted
     * then opens the editor or the address.
     */
    public void open_locations(int partner_id)
    {
        new LocationsLoadTask(this,partner_id).execute((Void)null);
    }

    /**
     * Opens PartnerLocationFragment for the claim's partner. It returns true in every case, which
     * the long-click listener passes on as the consumed flag.
     */
    public boolean open_edit_locations(ClaimModel claim) {
        {
            PartnerLocationFragment fragment = PartnerLocationFragment.newInstance(claim.getPartner());
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment, fragment.runtime_TAG()).addToBackStack(runtime_TAG())
                    .commit();

            return true;
        }
    }
    /**
     * Runs for each spinner selection. A position whose state equals the claim's current state is
     * ignored. Any other state is checked, then confirmed in a dialog, or refused with a message
     * and the spinner reset to last_state_selected.
     */
    public void cambiarestadoclaim(AdapterView<?> parent,
                                   View view,
                                   int position,
                                   long id)
    {
        if (!ClaimState.getNameByPosition(position).equals(mClaim.getState())) {
            boolean estaok=true;
            selectedState = ClaimState.getNameByPosition(position);
            int chk_id=mClaim.getChecklist_id();
            // The checklist rule applies only to DONE and DONE_AND_SIGN and only when the claim
            // has a checklist. The checklist must be in Configuration's cache, where
            // ChecklistLoadTask puts it, and have no pending children.
            if (chk_id>0 && (selectedState.equals(ClaimState.DONE) || selectedState.equals(ClaimState.DONE_AND_SIGN))) {

                ChecklistModel Checklist = Configuration.getInstance().getChecklistenCache(chk_id);
                if (Checklist==null)
                {
                    estaok=false;
                    showMessage("Checklist No cargado aún. Espere");
                }
                else
                {
                    // Example: with checklist id 5 cached and n_hijos_pending returning 2, estaok
                    // becomes false and the message is shown. The spinner is reset by the photo
                    // check below, whichever branch it takes.
                    int n_hijos_pending=Checklist.n_hijos_pending();
                    if (n_hijos_pending>0)
                    {
                        estaok=false;
                        showMessage("Checklist No terminado, no puede finalizarse el aviso");
                    }

                }

            }
            // The photo check applies to every state change, not only finishing ones. When it
            // fails, its message is shown even if a checklist message was already shown.
            if (listPhotosClaim==null || listPhotosClaim.isEmpty())
            {
                estaok=false;
                showMessage("No has subido ninguna foto, no puede finalizarse el aviso");
                mState.setSelection(last_state_selected);
            }
            else
            {
            if (estaok==true) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // The label comes from ClaimState.toArray()[position], the same array the spinner
                // adapter was built from, so it names the state that was picked.
                builder.setMessage("Cambiar estado a " + ClaimState.toArray()[position] + "?").setPositiveButton("Si", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
            }
            else
                mState.setSelection(last_state_selected);
            }
        }
    }
    /**
     * Names are compared ignoring case. The final else handles the resolution update by name and
     * takes every other unmatched name as a successful state update.
     */
    public void onTaskCompleted(final String taskName) {
        if(taskName.equalsIgnoreCase("ClaimDetailsChecklistLoadTask")) {

            icon_checklist.setVisibility(View.VISIBLE);
            checklist_progressbar.setVisibility(View.GONE);
        }

        else {
                if (taskName.equalsIgnoreCase("PhotoClaimUpdateTask")) {
                    showMessage("Foto subida correctamente");

                    camara_progressbar.setVisibility(View.GONE);
                    icon_camara.setVisibility(View.VISIBLE);
                    // Reloads the photo list so listPhotosClaim includes the photo just uploaded.
                    new PhotoClaimTask(this).execute((Void) null);

                } else if (taskName.equalsIgnoreCase("SaleOrderReaderTask")) {

                    OrderDetailsFragment fragment = OrderDetailsFragment.newInstance();
                    getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.content_frame, fragment, fragment.runtime_TAG()).addToBackStack(runtime_TAG())
                            .commit();

                } else if (taskName.equalsIgnoreCase("LocationsLoadTask")) {

                    // A partner with stored locations opens the location editor. A null or empty
                    // list hands the partner's address to Utility.abrir_ubicacion_texto instead.
                    if (mlistalocations != null && !mlistalocations.isEmpty()) {
                        open_edit_locations(mClaim);
                    } else

                        Utility.abrir_ubicacion_texto(mContext, mClaim.getPartner().getAddresforGoogleMaps());

                }
                else if (taskName.equalsIgnoreCase("PrepareImageTask")) {
                    // encodedimagestr now holds the image. The progress bar stays up through the
                    // upload, until PhotoClaimUpdateTask reports success or error.
                    icon_camara.setVisibility(View.GONE);
                    camara_progressbar.setVisibility(View.VISIBLE);

                    mPhotoTask = new PhotoClaimUpdateTask(this, mClaim.getId(), encodedimagestr);
                    mPhotoTask.execute((Void) null);


                }
                else if (taskName.equalsIgnoreCase("PhotoClaimListTask")) {

                }
                else
                    {
                    if (taskName.equalsIgnoreCase("ClaimResolutionUpdateTask")) {
                        // The text is read from the edit field when the task completes, not from
                        // the task. Edits made while the upload runs end up in mClaim.
                        mClaim.setResolution(mClaimResolutionText.getText().toString());
                        mClaimResolution.setText(mClaimResolutionText.getText().toString());

                        mClaimResolution.setVisibility(View.VISIBLE);
                        mClaimResolutionLink.setVisibility(View.VISIBLE);
                        mClaimResolutionLayout.setVisibility(View.GONE);
                    } else {
                        // Reached for ClaimStateUpdateTask. The confirmed selectedState becomes
                        // the claim's state only now, after the server accepted it.
                        mClaim.setState(selectedState);

                    }

                    // Both update paths store the changed claim as Configuration's current claim.
                    // They also show the container again after performResolutionUpdate or
                    // performUpdateClaimState hid it.
                    Configuration.getInstance().setCurrentClaimModel(mClaim);

                    mContainer.setVisibility(View.VISIBLE);
                }
            }
        }




    /**
     * Upload and image-preparation failures bring back the camera icon in place of the progress
     * bar, a checklist load failure the checklist icon, and a failed state or resolution update
     * the container.
     */
    public void onTaskWithError(final String taskName, Exception e) {

        if (taskName.equalsIgnoreCase("PhotoClaimUpdateTask")) {

            showMessage("Error subiendo Foto");

            camara_progressbar.setVisibility(View.GONE);
            icon_camara.setVisibility(View.VISIBLE);
        }
        else if (taskName.equalsIgnoreCase("PrepareImageTask")) {
            showMessage("Error procesando Foto");

            camara_progressbar.setVisibility(View.GONE);
            icon_camara.setVisibility(View.VISIBLE);

        }
        else if (taskName.equalsIgnoreCase("ClaimDetailsChecklistLoadTask")) {
            checklist_progressbar.setVisibility(View.GONE);
            icon_checklist.setVisibility(View.VISIBLE);
        }
        else if (taskName.equalsIgnoreCase("ClaimResolutionUpdateTask") || taskName.equals("")) {
            // ClaimStateUpdateTask reports under the default empty name. The claim keeps its
            // state, so the spinner goes back to it.
            showMessage("El aviso no puede ser actualizado");
            last_state_selected = ClaimState.getPositionByName(mClaim.getState());
            mState.setSelection(last_state_selected);
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ChecklistLoadTask reports under ClaimDetailsChecklistLoadTask, which swaps the progress bar
     * for the checklist icon on success or error.
     */
    private void performLoadChecklist(int checklist_id) {
        new ChecklistLoadTask(this, checklist_id).execute((Void) null);

    }

    private void performResolutionUpdate() {
        // Only one resolution update runs at a time. A click while a previous task is not FINISHED
        // is ignored, and the container stays hidden until a callback shows it again.
        if (mClaimResolutionUpdateTask == null || mClaimResolutionUpdateTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            mContainer.setVisibility(View.GONE);
            mClaimResolutionUpdateTask = new ClaimResolutionUpdateTask(this, mClaim, mClaimResolutionText.getText().toString());
            mClaimResolutionUpdateTask.execute((Void) null);
        }
    }

    private void performUpdateClaimState() {
        // Same single-task rule as performResolutionUpdate. The task receives selectedState, which
        // the callback copies into mClaim on success.
        if (mTask == null || mTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            mContainer.setVisibility(View.GONE);
            mTask = new ClaimStateUpdateTask(this, mClaim, selectedState);
            mTask.execute((Void) null);
        }
    }

    /**
     * Handles the confirmation dialog. Yes with DONE_AND_SIGN opens the signature screen instead
     * of updating directly, and needs the host to be a NavigationActivity for the cast. Yes with
     * any other state starts the update task. No puts the spinner back.
     */
    private void click_cambiarestado(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (selectedState.equals(ClaimState.DONE_AND_SIGN)) {
                    ((NavigationActivity) mContext).setMClaim(mClaim);
                    SignatureResolutionFragment fragment = SignatureResolutionFragment.newInstance(mClaim);

                    getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.content_frame, fragment, fragment.runtime_TAG())
                            .addToBackStack(runtime_TAG())
                            .commit();
                } else
                {
                    performUpdateClaimState();
                }
                // last_state_selected moves to the new state as soon as the user confirms, before
                // the update result is known. onTaskWithError sets it back from mClaim's state if
                // the update fails.
                last_state_selected=ClaimState.getPositionByName(selectedState);
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                mState.setSelection(last_state_selected);
                break;
        }
    }

    @Override
    public String getBASETAG() {
        // Base tag used for this fragment, a constant string equal to TAG.
        return "ClaimDetailsFragment";
    }

    /**
     * Queries the photos of Configuration's current claim and stores them in listPhotosClaim. Any
     * exception is kept in ex and the task returns false, leaving the previous list in place.
     */
    class PhotoClaimTask extends AbstractAsyncTask {
        public static final String CALLER_TAG = "PhotoClaimListTask";
        private static final String TAG = "PhotoClaimListTask";

        public PhotoClaimTask(OnTaskCompleted listener) {
            super(listener,CALLER_TAG);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = true;
            Configuration config=Configuration.getInstance();
            ClaimModel myClaim = config.getCurrentClaimModel();
            int claim_id=myClaim.getId();

            try {

                PhotoClaimParams filters = new PhotoClaimParams();
                // OpenERP search domain: each inner array is a field, operator, value triple, here
                // selecting photos whose claim_id equals the claim's id.
                filters.setDomain(new Object[][]{
                        {"claim_id", "=", claim_id}
                });

                listPhotosClaim = OpenERPJsonRPCClient.getInstance().getPhotoClaims(filters);

            } catch (ResourceNotFoundException e) {
                Log.w(TAG, "The resource requested were not found, showing an empty list");

                ex = e;
                result = false;
            }
            catch (UnauthorizedException e) {
                Log.e(TAG, "User is not authorize to access to Photo claim data");
                ex = e;
                result = false;
            } catch (Exception e) {
                e.getMessage();
                ex = e;
                result = false;
            }
            return result;
        }
    }

    /**
     * Loads the partner's stored locations into mlistalocations. Failures are kept in ex with a
     * false result and leave the field as it was.
     */
    class LocationsLoadTask extends AbstractAsyncTask {
        public static final String CALLER_TAG = "LocationsLoadTask";
        public static final String TAG = "LocationsLoadTask";
        int partner_id;

        public LocationsLoadTask(OnTaskCompleted listener,int partner_id) {
            super(listener,CALLER_TAG);
            this.partner_id = partner_id;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = true;

            try {
                mlistalocations = OpenERPJsonRPCClient.getInstance().getLocationByPartnerId(partner_id);
            } catch (ResourceNotFoundException e) {
                Log.w(TAG, "The resource requested were not found, showing an empty list");

                ex = e;
                result = false;
            }
            catch (UnauthorizedException e) {
                Log.e(TAG, "User is not authorize to access to Partner Location data");
                ex = e;
                result = false;
            } catch (Exception e) {
                e.getMessage();
                ex = e;
                result = false;
            }
            return result;
        }
    }

    /**
     * Reads one sale order with its lines and stores it as Configuration's current order for
     * OrderDetailsFragment.
     */
    class  SaleOrderReaderTask extends AbstractAsyncTask {
        public static final String CALLER_TAG = "SaleOrderReaderTask";
        private static final String TAG = "SaleOrderReaderTask";
        private ClaimModel mClaim;
        private int order_id;

        public SaleOrderReaderTask(OnTaskCompleted listener,int order_id)
        {
            super(listener,CALLER_TAG);
            this.order_id=order_id;

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = true;

            try{
                OpenERPJsonRPCClient client = OpenERPJsonRPCClient.getInstance();

                OrderAndLinesModel orderAndLines=null;

                // Each record's first string is a JSON document parsed with Gson. When several
                // records have content, the last one wins. When none do, null is stored as the
                // current order.
                for(String[] record : client.getOrdersAndLinesById(order_id).getResult()) {

                    if(record.length > 0){
                        Gson gson = new Gson();
                        OrderAndLinesResultRecord orderLinesResultRecord = gson.fromJson(record[0], OrderAndLinesResultRecord.class);

                        orderAndLines = new OrderAndLinesModel(orderLinesResultRecord);
                    }

                }
                Configuration.getInstance().setCurrentOrderModel(orderAndLines);

            } catch (ResourceNotFoundException e) {
                Log.w(TAG, "The resource requested were not found, showing an empty list");
                ex = e;
                result = false;
            } catch (UnauthorizedException e) {
                Log.e(TAG, "User is not authorize to access to Sale Order data");
                ex = e;
                result = false;
            } catch (Exception e) {
                Log.e(TAG, "Exception inesperada:" + e.getMessage());
                ex = e;
                result = false;
            }

            return result;
        }
    }

    /**
     * Makes sure the claim's checklist is in Configuration's cache, where cambiarestadoclaim reads
     * it. A cache hit returns true without any network call.
     */
    class ChecklistLoadTask extends AbstractAsyncTask {
        public static final String CALLER_TAG = "ClaimDetailsChecklistLoadTask";
        public static final String TAG = "CDClLoadTask";
        int mchecklist_id;

        public ChecklistLoadTask(OnTaskCompleted listener, int checklist_id) {
            super(listener,CALLER_TAG);

            mchecklist_id=checklist_id;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = true;
            Configuration config=Configuration.getInstance();
            config.getCurrentClaimModel();

            // Datos de Checklist
            ChecklistModel checklist = config.getChecklistenCache(mchecklist_id);
            if (checklist != null) {
                List<ChecklistModel> checlists = new ArrayList<>();
                checlists.add(checklist);
                return result;
            } else {

                ChecklistParams filters = new ChecklistParams();
                filters.setDomain(new Object[][]{
                        {"id", "=", mchecklist_id}
                });

                try {
                    // get(0) on an empty result throws IndexOutOfBoundsException, which the
                    // generic catch turns into a false result. Only a fetched checklist is cached.
                    checklist = OpenERPJsonRPCClient.getInstance().getChecklists(filters).get(0);
                    config.setChecklistenCache(checklist);


                } catch (ResourceNotFoundException e) {
                    Log.w(TAG, "The resource requested were not found, showing an empty list");

                    ex = e;
                    result = false;
                }
                catch (UnauthorizedException e) {
                    Log.e(TAG, "User is not authorize to access to claim data");
                    ex = e;
                    result = false;
                } catch (Exception e) {
                    e.getMessage();
                    ex = e;
                    result = false;
                }
            }
            return result;
        }
    }

    /**
     * Uploads one Base64 image as a new photo of the claim with the given id. Failure is kept in
     * ex and the task returns false.
     */
    class PhotoClaimUpdateTask extends AbstractAsyncTask {
        public static final String CALLER_TAG = "PhotoClaimUpdateTask";
        private static final String TAG = "PhotoClaimUpdateTask";

        private String mEncodedImage;
        private ClaimModel mClaim;
        private int mclaimid;

        public PhotoClaimUpdateTask(OnTaskCompleted listener, int claimid, String EncodedImage) {
            super(listener,CALLER_TAG);
            mEncodedImage = EncodedImage;
            mclaimid = claimid;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = true;

            try {

                // invalidate_selective_photoclaim is called for the claim before the photo is
                // created, and both calls share the one catch chain.
                OpenERPJsonRPCClient.getInstance().invalidate_selective_photoclaim(mclaimid);

                OpenERPJsonRPCClient.getInstance().createPhotoClaim(mclaimid, mEncodedImage);

                } catch (ResourceNotFoundException e) {
                    Log.w(TAG, "The resource requested were not found, showing an empty list");
                    ex = e;
                    result = false;
            } catch (UnauthorizedException e) {
                Log.e(TAG, "User is not authorize to access to Photoclaim data");
                ex = e;
                result = false;
            } catch (Exception e) {
                Log.e(TAG, "Exception inesperada:" + e.getMessage());
                ex = e;
                result = false;
            }

            return result;
        }
    }

    /**
     * Sends the edited resolution text for the claim. On success the ClaimResolutionUpdateTask
     * branch of onTaskCompleted copies the text into mClaim and the views.
     */
    class ClaimResolutionUpdateTask extends AbstractAsyncTask {
        public static final String CALLER_TAG = "ClaimResolutionUpdateTask";
        private static final String TAG = "CRUpdateTask";

        private String mResolution;
        private ClaimModel mClaim;

        public ClaimResolutionUpdateTask(OnTaskCompleted listener, ClaimModel claim, String resolution) {
            super(listener,CALLER_TAG);
            mClaim = claim;
            mResolution = resolution;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = true;

            try {
                OpenERPJsonRPCClient.getInstance().updateClaimResolution(mClaim, mResolution);
            } catch (ResourceNotFoundException e) {
                Log.w(TAG, "The resource requested were not found, showing an empty list");

                ex = e;
                result = false;
            }
            catch (UnauthorizedException e) {
                Log.e(TAG, "User is not authorize to access to claim data");
                ex = e;
                result = false;
            } catch (Exception e) {
                Log.e(TAG, "Exception inesperada:" + e.getMessage());
                ex = e;
                result = false;
            }

            return result;
        }
    }
//--------------------------------------------------------
//
//          Seleccion de imagenes
//
//--------------------------------------------------------


    private void selectImage() {

        // Three choices: camera, gallery or cancel. The labels come from string resources and the
        // click handler identifies the picked item by comparing its text.
        final CharSequence[] items = {getText(R.string.claim_details_foto_camara), getText(R.string.claim_details_foto_galeria),
                getText(R.string.claim_details_foto_cancelar)};



        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle(getText(R.string.claim_details_foto_addfoto));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The choice is matched by label text, so the three strings must stay distinct.
                // userChoosenTask records which of the first two was chosen.
                if (items[item].equals(getText(R.string.claim_details_foto_camara))) {
                    userChoosenTask = getText(R.string.claim_details_foto_camara).toString();
                    dispatchTakePictureIntent();

                } else if (items[item].equals(getText(R.string.claim_details_foto_galeria))) {
                    userChoosenTask = getText(R.string.claim_details_foto_galeria).toString();
                    galleryIntent();
                } else if (items[item].equals(getText(R.string.claim_details_foto_cancelar))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    /**
     * Creates an image file through CopyFileUtils and asks the camera app to write the full-size
     * picture there. When no activity handles ACTION_IMAGE_CAPTURE, nothing happens and no message
     * is shown.
     */
    private void dispatchTakePictureIntent() {

        File photoFile = null;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getContext().getApplicationContext().getPackageManager()) != null) {
            // Create the File where the photo should go


            try {
                photoFile = CopyFileUtils.CreateImageFile_AppInternalStorage(getContext(), "servihogar",false);
                // photoPath must be set before the camera starts, since onActivityResult only has
                // this field to locate the picture.
                photoPath = photoFile.getAbsolutePath();

            } catch (IOException ex) {
                // Error occurred while creating the File
                showMessage("Error procesando Foto");
            }


            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The file is shared as a content URI through FileProvider. The authority string
                // must match a provider declared in the app manifest, or getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(getContext(),
                        "com.telmelio.servihogar.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Request code 1234 is the value onActivityResult checks for camera results.
                startActivityForResult(takePictureIntent, 1234);

            }
        }

    }

    private void galleryIntent() {

        // Picks from external images. With EXTRA_ALLOW_MULTIPLE the picker may return several
        // items as ClipData, handled in onActivityResult alongside the single-URI case.
        Intent galleryIntent = new Intent(
                Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        galleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/", "video/"});
        galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(galleryIntent, SELECT_FILE_ACTIVITY_REQUEST_CODE);

        showMessage("Imagen simple: pulse en cualquier imagen.\nVarias imágenes: Pulsar & Mantener en la primera imagen, pulsar en las siguientes y Abrir para finalizar.", Toast.LENGTH_LONG);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // photoPath comes from dispatchTakePictureIntent. The camera wrote the picture to that
        // file through EXTRA_OUTPUT.
        // A cancelled camera or gallery returns no picture, so only RESULT_OK is processed.
        if (requestCode==1234 && resultCode == Activity.RESULT_OK) //foto camara
        {
            String photofilename = photoPath;
            File filetocopy = new File(photoPath);

            Uri uri = Uri.fromFile(filetocopy);
            // The file is opened as a file URI. Its path is passed separately so PrepareImageTask
            // can read the rotation from the file.
            new PrepareImageTask(this, mContext,uri, photofilename).execute((Void) null);


        }

        if (requestCode == SELECT_FILE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            try {
                 {
                    // When the picker returns ClipData, its items are handled one by one. Without
                    // ClipData, the single URI from getData is used.
                    clipData = data.getClipData(); // capturo varias imágenes
                    if (clipData != null) {

                        final Handler handler = new Handler();
                        indexGalleryPhotoActual = 0;
                        // Items are spaced in time on the main thread: with three items,
                        // processing starts at 0.5 s, 3.5 s and 6.5 s. Each starts its own
                        // PrepareImageTask, and they all write the one encodedimagestr field that
                        // the upload reads.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Uri uri1 = clipData.getItemAt(indexGalleryPhotoActual).getUri();
                                proccessPhotoFromGallery(uri1);

                                indexGalleryPhotoActual++;
                                // The runnable posts itself again only while items remain, so the
                                // chain ends after the last index.
                                if (indexGalleryPhotoActual < clipData.getItemCount()) {
                                    handler.postDelayed(this, 3000); // siguiente imagen tras 3 segundos
                                }
                            }
                        }, 500);

                    } else {
                        Uri uri = data.getData();
                        if (uri != null) // foto simple en galería
                        {
                            proccessPhotoFromGallery(uri);
                        }
                    }

                }
                } catch (Exception e) {
                    // Any exception here, such as a null data intent, shows the processing error.
                    // The delayed runnables run later, outside this try.
                    showMessage("Error procesando Foto");
                }

        }
    }

    /**
     * Resolves the picked image's file path from the MediaStore DATA column. PrepareImageTask
     * passes that path to Utility.getCameraPhotoOrientation to find the rotation, while it decodes
     * the pixels from the URI itself.
     */
    private void proccessPhotoFromGallery(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media
                    .getBitmap(mContext.getContentResolver(), uri);
            String[] fileuri = {MediaStore.Images.Media.DATA};
            CursorLoader loader = new CursorLoader(mContext, uri, fileuri, null, null, null);
            Cursor cursor = loader.loadInBackground();
            // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no DATA
            // column. Only IOException is caught in this method.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String imagePath = cursor.getString(column_index);
            cursor.close();

            // The progress bar is shown before the task starts. PrepareImageTask then reports to
            // onTaskCompleted or onTaskWithError, which manage the icon from there.
            icon_camara.setVisibility(View.GONE);
            camara_progressbar.setVisibility(View.VISIBLE);

            new PrepareImageTask(this, mContext, uri, imagePath).execute((Void) null);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Scales and rotates a bitmap, compresses it to JPEG at quality 75 and returns it Base64
     * encoded. It also shows the camera progress bar and asks the media scanner to index the file,
     * so it touches views and needs the main thread.
     */
    public String Encode_image_old(Bitmap bitmap_original, String pathname) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inJustDecodeBounds = false;
        o2.inPreferredConfig = Bitmap.Config.RGB_565;
        o2.inDither = true;

        Matrix matrix = new Matrix();

        int width_original = bitmap_original.getWidth();
        int height_original = bitmap_original.getHeight();

        Boolean rotate = false;
        Boolean bitmapchange = false;


        float scalebitmap = (float) 1;
        // The rotation is read from the file at pathname. 0 and 180 target a 702 by 936 box, 90
        // and 270 target 936 by 702, and any other value targets 936 by 702 without rotating.
        int degrees_rotation = Utility.getCameraPhotoOrientation(pathname);

        int width_bmp_final, height_bmp_final;

        switch (degrees_rotation) {
            case 0:
                width_bmp_final = 702;
                height_bmp_final = 936;
                break;
            case 90:
                width_bmp_final = 936;
                height_bmp_final = 702;

                rotate = true;
                break;
            case 180:
                width_bmp_final = 702;
                height_bmp_final = 936;
                rotate = true;

                break;
            case 270:
                width_bmp_final = 936;
                height_bmp_final = 702;
                rotate = true;

                break;
            default:
                width_bmp_final = 936;
                height_bmp_final = 702;
        }

        // Only a bitmap larger than the box is scaled, by the smaller of the two factors. Example:
        // 4000 by 3000 at 0 degrees gives factorx 702/4000 = 0.1755 and factory 936/3000 = 0.312,
        // so the result is about 702 by 526.
        if (height_original > height_bmp_final || width_original > width_bmp_final) {
            float factorx = 1f;
            float factory = 1f;
            if (height_original > height_bmp_final)
                factory = (float) height_bmp_final / (float) height_original;
            if (width_original > width_bmp_final)
                factorx = (float) width_bmp_final / (float) width_original;
            if (factorx <= factory) {
                bitmapchange = true;
                scalebitmap = factorx;
            } else {
                bitmapchange = true;
                scalebitmap = factory;
            }
        }

        Bitmap bitmap = null;

        if (rotate || bitmapchange) {

            if (rotate)
                matrix.postRotate(degrees_rotation);

            if (bitmapchange)
                matrix.preScale(scalebitmap, scalebitmap);

            // createBitmap is static, so calling it through the still-null variable does not
            // dereference it. Because preScale follows postRotate, points are scaled first and
            // then rotated.
            bitmap = bitmap.createBitmap(bitmap_original, 0, 0, bitmap_original.getWidth(), bitmap_original.getHeight(), matrix, true);
            // The original is recycled only when a new bitmap was made. Otherwise the original
            // itself is compressed and then recycled below, so callers must not reuse it in either
            // case.
            bitmap_original.recycle();
            bitmap_original = null;

        } else
            bitmap = bitmap_original;

        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream);
        bitmap.recycle();
        final String encodedImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

        camara_progressbar.setVisibility(View.VISIBLE);
        icon_camara.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        } else {
            MediaScannerConnection.scanFile(mContext, new String[]{pathname}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("ExternalStorage", "Scanned " + path + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);
                }

            });
        }

        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        String path = "file://" + Environment.getExternalStorageDirectory();
        File file = new File(path);
        Uri picUri = Uri.fromFile(file);
        scanFileIntent.setData(picUri);
        mContext.sendBroadcast(scanFileIntent);

        return encodedImage;
    }

    /**
     * Decodes an image from a URI, shrinks and rotates it with Encode_image, and leaves the Base64
     * result in the fragment's encodedimagestr. It reports true when any encoding succeeded.
     */
    class PrepareImageTask extends AbstractAsyncTask {
        public static final String CALLER_TAG = "PrepareImageTask";
        private static final String TAG = "PrepareImageTask";

        /**
         * The task's own context, which shadows the fragment's mContext inside this class.
         */
        Context mContext;
        String pathfile;
        Uri uri;

        public PrepareImageTask(OnTaskCompleted listener, Context context,Uri uri, String pathfile) {
            super(listener,CALLER_TAG);
            this.pathfile = pathfile;
            this.mContext = context;
            this.uri=uri;
        }


        @Override
        protected Boolean doInBackground(Void... params) {
            // result starts false, so a URI that cannot be decoded ends the task at once with a
            // false result.
            boolean result = false;

            Bitmap bitmap=null;
            try {
                bitmap = MediaStore.Images.Media
                        .getBitmap(mContext.getContentResolver(), uri);
            }
            catch (Exception e)
            {
                return result;
            }
                try {

                    // Runs on the background thread and writes straight into the fragment's field.
                    // onTaskCompleted reads that field when this task reports success.
                    encodedimagestr = Encode_image(bitmap, pathfile);

                    result=true;
                }
                catch (Exception e)
                {
                    // Fallback: the image is encoded at its original size and orientation, with no
                    // scaling or rotation.
                    result=false;
                    try {

                        // Encode_image may have recycled the bitmap, so it is decoded again.
                        encodedimagestr = encode_bmp(bitmap.isRecycled() ? MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri) : bitmap);

                        result=true;
                    }
                    catch (Exception e2)
                    {
                        result=false;
                    }
                }

            return result;
        }



        /**
         * Same scaling and rotation rules as Encode_image_old, but it does not touch any views, so
         * it can run inside doInBackground. It also asks the media scanner to index the file at
         * pathname.
         */
        public String Encode_image(Bitmap bitmap, String pathname) {

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inJustDecodeBounds = false;
            o2.inPreferredConfig = Bitmap.Config.RGB_565;
            o2.inDither = true;

            Matrix matrix = new Matrix();

            int width_original=bitmap.getWidth();
            int height_original=bitmap.getHeight();

            Boolean rotate=false;

            float scalebitmap = (float) 1;

            int degrees_rotation = Utility.getCameraPhotoOrientation(pathname);
            int width_bmp_final,height_bmp_final;
            // The box is chosen in the bitmap's stored orientation. A 90-degree photo stored 936
            // wide and 702 high ends up 702 by 936 after rotating.
            switch(degrees_rotation){
                case 0:
                    width_bmp_final=702;height_bmp_final=936;
                    break;
                case 90:
                    width_bmp_final=936;height_bmp_final=702;

                    rotate = true;
                    break;
                case 180:
                    width_bmp_final=702;height_bmp_final=936;
                    rotate = true;

                    break;
                case 270:
                    width_bmp_final=936;height_bmp_final=702;
                    rotate = true;

                    break;
                default:
                    width_bmp_final=936;height_bmp_final=702;
            }

            Boolean bitmapchange=false;
            // Example: a 3000 by 4000 bitmap at 0 degrees gives factory 936/4000 = 0.234 and
            // factorx 702/3000 = 0.234. The factors tie, factorx is used, and the result is 702 by
            // 936.
            if (height_original>height_bmp_final || width_original>width_bmp_final) {
                float factorx=1f;
                float factory=1f;
                if (height_original>height_bmp_final)
                    factory = (float)height_bmp_final / (float)height_original;
                if (width_original>width_bmp_final)
                    factorx   = (float)width_bmp_final / (float)width_original;
                if (factorx<=factory) {
                    bitmapchange=true;
                    scalebitmap=factorx;

                }
                else
                {

                    bitmapchange=true;
                    scalebitmap=factory;
                }
            }

            Bitmap bitmapfinal=null;
            // A bitmap that already fits and needs no rotation is encoded as it is, so bitmapfinal
            // and bitmap are then the same object.
            if (rotate || bitmapchange) {

                if (rotate)
                        matrix.postRotate(degrees_rotation);

                if (bitmapchange)
                        matrix.preScale(scalebitmap, scalebitmap);

                // createBitmap is static, so calling it through the null bitmapfinal variable is
                // legal. The filter flag smooths the scaled pixels.
                bitmapfinal = bitmapfinal.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                bitmap = null;

            } else
                bitmapfinal = bitmap;
            // encode_bmp recycles bitmapfinal, which is also the caller's bitmap when no transform
            // was applied. The caller's fallback therefore checks isRecycled before reusing it.
            final String encodedImage=encode_bmp(bitmapfinal);



                // Below KitKat the whole external storage is announced as mounted; from KitKat on
                // that broadcast is protected, so only the one file is scanned.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                } else {
                    // The scan runs asynchronously. Its callback only logs the scanned path and
                    // the URI assigned to it.
                    MediaScannerConnection.scanFile(mContext, new String[]{pathname}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }

                    });
                }

                Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                String path = "file://" + Environment.getExternalStorageDirectory();
                File file = new File(path);
                Uri picUri = Uri.fromFile(file);
                scanFileIntent.setData(picUri);
                mContext.sendBroadcast(scanFileIntent);


            return encodedImage;
        }

        /**
         * Compresses to JPEG at quality 75 and Base64 encodes with Base64.DEFAULT, which inserts
         * line breaks. The bitmap is recycled, so callers must not use
         * it afterwards.
         */
        private String encode_bmp(Bitmap bitmap)
        {
            // The whole JPEG and its Base64 text are held in memory together; the downscaling in
            // Encode_image bounds their size for large photos.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream);
            bitmap.recycle();
            final String encodedImage=Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

            byteArrayOutputStream = null;
            return encodedImage;

        }

    }


}
