/*
 * Lists the checklist lines of one equipment and lets the user mark them all OK at once. The
 * equipment comes from the fragment argument or, failing that, from Configuration. The checklist
 * comes from Configuration's current checklist model, which ChecklistFragment sets after loading.
 * The OK icon updates the equipment's lines, caches the checklist and redraws the list, while
 * onResume and setUserVisibleHint redraw it when the page comes into view so edits made elsewhere
 * appear. ChecklistTask can fetch the checklist and its equipment from the server into mChecklist
 * and mChecklistequipment.
 */
package com.telmelio.servihogar.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmelio.android.core.activities.listeners.OnTaskCompleted;
import com.telmelio.android.core.comm.AbstractAsyncTask;
import com.telmelio.android.core.exceptions.ResourceNotFoundException;
import com.telmelio.android.core.exceptions.UnauthorizedException;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.adapters.ChecklistequipmentlineListAdapter;
import com.telmelio.servihogar.comm.OpenERPJsonRPCClient;
import com.telmelio.servihogar.model.ChecklistParams;
import com.telmelio.servihogar.model.ChecklistequipmentParams;
import com.telmelio.servihogar.model.ui.ChecklistModel;
import com.telmelio.servihogar.model.ui.ChecklistequipmentModel;
import com.telmelio.servihogar.util.Configuration;

import java.util.List;

public class ChecklistequipmentlineFragment extends AbstractFragment_SRVH implements OnTaskCompleted{

	private static final String TAG = "ChecklistequipmentlineFragment";
	private static final String arg_CLEM = "arg_CLEM" ;
	   private List<ChecklistModel> mChecklist;
	   private List<ChecklistequipmentModel> mChecklistequipment;
	   private ChecklistTask mChecklistTask;
	    private ListView mChecklists;
	    private LinearLayout mContainer;
	    private ListView mEquiposlistview;
	    private TextView mEstado;
	    ListView mLineasview;

	    /**
	     * The equipment whose lines are listed; it is set in onCreateView and read by the OK
	     * handler.
	     */
	    ChecklistequipmentModel cle;
	    private ProgressBar               mProgressBar;
	    
	    ChecklistequipmentlineListAdapter adaptadorlineas;
	    private TextView mNombre;
	    /**
	     * The current checklist model from Configuration, cached whole whenever the OK icon
	     * changes the lines.
	     */
	    ChecklistModel mchecklist;
	    
	
	/**
	 * A non-null equipment also becomes the current one in Configuration, while null reuses the
	 * current one, so the fragment can be created again without passing a model. Either way the
	 * model is put into the arguments as a Serializable.
	 */
	public static ChecklistequipmentlineFragment newInstance(ChecklistequipmentModel cle ){
		Bundle args = new Bundle();
		ChecklistequipmentlineFragment fragment = new ChecklistequipmentlineFragment();

		if (cle !=null)
		{
			Configuration.getInstance().setChecklistequipmentModel(cle);
		}
		else
		{
			cle = Configuration.getInstance().getChecklistequipmentModel();
		}
		
		args.putSerializable(arg_CLEM , cle);
		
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
		View v = null;
		Configuration config = Configuration.getInstance();
		// The view is built from its own equipment argument; the Configuration equipment serves
		// only when none was passed.
		cle = getArguments() != null ? (ChecklistequipmentModel) getArguments().getSerializable(arg_CLEM) : null;
		if (cle == null)
			cle = config.getChecklistequipmentModel();
		mchecklist = config.getChecklistModel();
		this.processArgs(getArguments());
		v = inflater.inflate(R.layout.fragment_checklistequipmentline, container, false);
		setRetainInstance(true);
		

		mLineasview = (ListView) v.findViewById(R.id.checklistequipmentline_lines);
		TextView nombre = (TextView) v.findViewById (R.id.checklistquipmentline_name);

		mProgressBar = (ProgressBar) v.findViewById(R.id.checklistquipmentline_progress_bar);

		// The adapter is built over cle's line list, so changes to those lines appear once
		// notifyDataSetChanged is called.
		adaptadorlineas = new ChecklistequipmentlineListAdapter(mContext,R.layout.checklistequipmentline_item,cle.getChecklist_lines(), this);

    	mLineasview.setAdapter(adaptadorlineas);

	      

	      nombre.setText(cle.getName());
	      
	      ImageView botonok = (ImageView) v.findViewById(R.id.checklistequipmentline_okbutton);
	      botonok.setOnClickListener(new View.OnClickListener() {
	          

				@Override
				public void onClick(View v) {
					// The lines are changed in memory first, then the current checklist is cached
					// and the list redrawn, so both the cache and the rows reflect the update.
					cle.setOKequipmentlines();
					Configuration.getInstance().setChecklistenCache(mchecklist);
					adaptadorlineas.notifyDataSetChanged();
				}
			});
	    
	    // Nothing loads here because the lines come from the model, so the bar is hidden and the
	    // list shown at once.
	    mProgressBar.setVisibility(View.GONE);
	      mLineasview.setVisibility(View.VISIBLE);
	    
	    
	    return v;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Refreshes when this page becomes visible, so line results edited on another screen
		// appear.
		// Before onCreateView there is no adapter yet; onCreateView builds it with the current lines.
		if (isVisibleToUser && adaptadorlineas != null) {
			adaptadorlineas.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A resumed page that is not the visible one skips the redraw; setUserVisibleHint does it
		// when the page is shown.
		if (!getUserVisibleHint()) {
			return;
		}

		adaptadorlineas.notifyDataSetChanged();
	}


  @Override
  public void onTaskCompleted(String result) {


  }

  @Override
  public void onTaskWithError(String task, Exception e) {
  
  }

  class ChecklistTask extends AbstractAsyncTask {
     
     /**
      * The task logs under its own tag, which hides the fragment's TAG inside this class.
      */
     private static final String TAG = "CLTask";
     public static final String CALLER_TAG = "ChecklistTask";
 
     public ChecklistTask(OnTaskCompleted taskListener){
       super (taskListener);
       
     }
     @Override
     /**
      * Run the background task "task"
      */
     protected Boolean doInBackground(Void... arg0) {
        // Starts false and becomes true only after both server calls return without throwing.
        Boolean result = false;
        Configuration config = Configuration.getInstance();


        int checklist_id = config.getCurrentClaimModel().getChecklist_id();
        ChecklistParams params = new ChecklistParams();
        
        // OpenERP domain selecting the checklist whose id is the current claim's checklist_id.
        params.setDomain(new Object[]{new Object[]{"id","=",checklist_id}});
     try {
			mChecklist = OpenERPJsonRPCClient.getInstance().getChecklists(params);

				 ChecklistequipmentParams params2 = 
						 new ChecklistequipmentParams();
				 // Equipment is selected by its check_list_id field, giving all equipment that
				 // belongs to the same checklist.
				 params2.setDomain(new Object[]{new Object[]{"check_list_id","=",checklist_id}});
					 mChecklistequipment = OpenERPJsonRPCClient.getInstance().getChecklistequipment(params2);
             
            result = true;

     } catch (ResourceNotFoundException e) {
        Log.w(TAG, "The resource requested were not found, showing an empty list");
        // Each failure stores its exception in the inherited ex field and returns false.
        ex = e;
        result = false;
     } catch (UnauthorizedException e) {
        Log.e(TAG, "User is not authorize to access to claim data");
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



	 @Override
	 public String getBASETAG() {
		 return TAG;
	 }

}
