/*
 * Shows the checklist linked to the current claim, lets the user edit its notes and internal
 * notes, and lists its equipment. onCreateView builds the view and starts ChecklistTask with this
 * fragment as its listener. The task fills mChecklist either from the Configuration cache or from
 * the OpenERP JSON-RPC client. onTaskCompleted then copies the first checklist into the widgets
 * and makes it the current checklist model in Configuration. The OK button writes the edited notes
 * back into that model and caches it before leaving; Cancel only leaves.
 */
package com.telmelio.servihogar.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmelio.android.core.activities.listeners.OnTaskCompleted;
import com.telmelio.android.core.comm.AbstractAsyncTask;
import com.telmelio.android.core.exceptions.ResourceNotFoundException;
import com.telmelio.android.core.exceptions.UnauthorizedException;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.adapters.ChecklistequipmentListAdapter;
import com.telmelio.servihogar.comm.OpenERPJsonRPCClient;
import com.telmelio.servihogar.model.ChecklistParams;
import com.telmelio.servihogar.model.ui.ChecklistModel;
import com.telmelio.servihogar.util.Configuration;

import java.util.ArrayList;
import java.util.List;

public class ChecklistFragment extends AbstractFragment_SRVH implements OnTaskCompleted{

	private static final String TAG = "ChecklistFragment";
	private TextView mNombre;
	private TextView mEstado;
   /**
    * Filled by ChecklistTask in doInBackground and read by onTaskCompleted and the OK button; it
    * stays null until a load assigns it.
    */
   private List<ChecklistModel> mChecklist;
   private ChecklistTask mChecklistTask;
    private ListView mChecklists;
    private LinearLayout mContainer;
    private ListView mEquiposlistview;
    private ProgressBar mProgressbar;
    private TextView mnhijos;
    private EditText mNotas;
    private EditText mNotasinternas;
	private Button mBotonaceptar;
	private Button mBotoncancelar;
	
	/**
	 * The arguments carry no checklist id; ChecklistTask takes the id from the current claim in
	 * Configuration, so that claim must be set before this fragment loads.
	 */
	public static ChecklistFragment newInstance(){
		Bundle args = new Bundle();
		ChecklistFragment fragment = new ChecklistFragment();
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

      this.processArgs(getArguments());
		v = inflater.inflate(R.layout.fragment_checklist, container, false);
	 // Retaining the instance keeps fields such as mChecklist across configuration changes instead
	 // of rebuilding them.
	 setRetainInstance(true);

	 mNombre = (TextView) v.findViewById (R.id.checklist_name);
	 mEstado = (TextView) v.findViewById(R.id.checklist_estado);
	 mEquiposlistview = (ListView) v.findViewById(R.id.checklist_equipment_list);
	    mProgressbar = (ProgressBar) v.findViewById(R.id.checklist_progress_bar);
	    mnhijos = (TextView) v.findViewById(R.id.checklist_nhijos);
	    mNotas = (EditText) v.findViewById(R.id.checklist_notas_edit_text);
	    mNotasinternas = (EditText) v.findViewById(R.id.checklist_notas_internas_edit_text);
	    
	    
	 mBotonaceptar = (Button) v.findViewById(R.id.ok_button);
	 mBotonaceptar.setOnClickListener(new View.OnClickListener() {
	       @Override
	       public void onClick(View v) {
	    	   
	          // Guarda las notas en la cache y vuelve atras
	          if (mChecklist!=null && !mChecklist.isEmpty()) {
	               // Only the first checklist is used. An empty list, from a load that found none, is skipped.
	               ChecklistModel checklist = mChecklist.get(0);
	         
	          checklist.setNotas( mNotas.getText().toString());
	          checklist.setNotas_internas(mNotasinternas.getText().toString());

	        	  // Storing the edited model lets a later ChecklistTask that finds it in the cache
	        	  // show these notes instead of fetching the checklist again.
	        	  Configuration.getInstance().setChecklistenCache(checklist);
	            // The screen is left only when the back stack has an entry; otherwise the notes
	            // are still cached but the screen stays.
	            if (ChecklistFragment.this.getFragmentManager().getBackStackEntryCount() > 0) {
	                ChecklistFragment.this.getFragmentManager().popBackStack();
	            }
	            
	        	  }
	       }
	     });
	      
	      mBotoncancelar = (Button) v.findViewById(R.id.cancel_button);
	      mBotoncancelar.setOnClickListener(new View.OnClickListener() {

	          @Override
	          public void onClick(View v) {
	              if (ChecklistFragment.this.getFragmentManager().getBackStackEntryCount() > 0) {
	                  ChecklistFragment.this.getFragmentManager().popBackStack();
	              }
	          }
	       });  

	      // Shown before every load, since each onCreateView starts a new ChecklistTask;
	      // onTaskCompleted and onTaskWithError both hide it again.
	      mProgressbar.setVisibility(View.VISIBLE);
	      mChecklistTask = new ChecklistTask(this);
	      mChecklistTask.execute((Void) null);

	 
	    
	    
	    return v;
	}


  @Override
  public void onTaskCompleted(String result) {
    // The bar is hidden before the null check, so it disappears even when mChecklist is null and
    // the widgets keep their inflated contents.
    mProgressbar.setVisibility(View.GONE);
     
     if (mChecklist!=null){
        ChecklistModel checklist = mChecklist.get(0);
        String nombre = checklist.getName();
        String estado = checklist.getEstado();
        // Making this the current checklist lets ChecklistequipmentlineFragment and
        // ChecklistequipmentlineNOKFragment read it from Configuration and cache it after lines
        // are edited.
        Configuration.getInstance().setChecklistModel(checklist);
        mNombre.setText(nombre);
        mEstado.setText(estado);
	      mnhijos.setText(checklist.Contadores_hijos_str());
	      mNotas.setText(checklist.getNotas());
	      mNotasinternas.setText(checklist.getNotas_internas());
	     mEquiposlistview.setAdapter(new ChecklistequipmentListAdapter(mContext, R.layout.checklistequipment_item, 

	         checklist.getChecklistequipment(), this));
   
     }
  }

  @Override
  public void onTaskWithError(String task, Exception e) {
     // Only the progress bar is hidden; the exception is not shown and the widgets keep their
     // inflated contents.
     mProgressbar.setVisibility(View.GONE);
  }

  class ChecklistTask extends AbstractAsyncTask {
 
     public ChecklistTask(OnTaskCompleted taskListener){
       super (taskListener);
       
     }
     @Override
     /**
      * Run the background task "task"
      */
     protected Boolean doInBackground(Void... arg0) {
        // Starts true, and only the catch blocks turn it false, so both a cache hit and a
        // successful fetch report success.
        Boolean result = true;
        Configuration config = Configuration.getInstance();


        int checklist_id = config.getCurrentClaimModel().getChecklist_id();
          ChecklistModel checklistModel;
          checklistModel = config.getChecklistenCache(checklist_id);
          if (checklistModel!=null)
          {
        	  // A cache hit is wrapped in a one-element list, so onTaskCompleted reads
        	  // mChecklist.get(0) the same way on both paths.
        	  mChecklist = new ArrayList<ChecklistModel> ();
        	  mChecklist.add(checklistModel);
        	  result = true;
          }
          else {
				ChecklistParams params = new ChecklistParams();
				// OpenERP domain with one condition, selecting the checklist whose id is
				// checklist_id.
				params.setDomain(new Object[] { new Object[] { "id", "=",
						checklist_id } });

				try {
					mChecklist = OpenERPJsonRPCClient.getInstance()
							.getChecklists(params);

					// Caching the first result lets a later load find it in the cache. An empty
					// result makes get(0) throw, and the last catch turns that into failure.
					config.setChecklistenCache(mChecklist.get(0));

				} catch (ResourceNotFoundException e) {
					Log.w(TAG,
							"The resource requested were not found, showing an empty list");
					// Each failure path stores its exception in the inherited ex field and sets
					// the result to false.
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
			}
 
  
        return result;
     }

  }



	 @Override
	 public String getBASETAG() {
		 return TAG;
	 }

}
