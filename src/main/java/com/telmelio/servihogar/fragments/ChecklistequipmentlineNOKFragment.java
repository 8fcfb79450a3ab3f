/*
 * Edits one checklist line. The user picks an inspection result from a spinner and, when the
 * result's state is ChecklistModel.state_NOT_SAFE, fills in a budget of product, description,
 * price, number of persons and hours per person. onCreateView takes the line from its argument or
 * from Configuration, fills the spinner with the line's point-type values, preselects the first
 * NOT_SAFE one and loads the line's stored budget into the fields. The spinner listener shows or
 * hides the budget controls through MostrarControles, and the product field autocompletes and
 * fills in description and price. OK runs attempUpdateLine, which writes everything into the line
 * model and calls onTaskCompleted directly to refresh the equipment result, cache the checklist
 * and leave.
 */
package com.telmelio.servihogar.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.telmelio.servihogar.AbstractActivity_SRVH;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.adapters.ProductAutoCompleteAdapter;
import com.telmelio.servihogar.model.ui.ChecklistModel;
import com.telmelio.servihogar.model.ui.ChecklistequipmentlineModel;
import com.telmelio.servihogar.model.ui.InspectionValueModel;
import com.telmelio.servihogar.model.ui.ProductModel;
import com.telmelio.servihogar.tasks.ChecklistLineUpdateTask;
import com.telmelio.servihogar.util.Configuration;
import com.telmelio.servihogar.util.DelayAutoCompleteTextView;
import com.telmelio.servihogar.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class ChecklistequipmentlineNOKFragment extends AbstractFragmentWithAsyncTask {

	private static final String TAG = "ChecklistequipmentlineNOKFragment";
	private static final String arg_CLEL = "arg_CLEL" ;

	 DelayAutoCompleteTextView eproducto;
	 EditText edescproducto,ehoraspersona,enota;
	 EditText eprecioproducto, enpersonas;
	 TextView l_edescproducto,l_ehoraspersona,l_eproducto;
	 TextView l_eprecioproducto, l_enpersonas;
	 
	 
		/**
		 * The product field asks ProductAutoCompleteAdapter for suggestions only after three
		 * characters are typed.
		 */
		private static int CARACTERES_MINIMOS_PARA_BUSCAR = 3;
	/**
	 * -1 means no product was picked from the suggestions on this screen, and attempUpdateLine
	 * then keeps the line's existing product id.
	 */
	int id_del_producto = -1;
	 Spinner combo;
	    ChecklistequipmentlineModel cline;

	    ChecklistLineUpdateTask mUpdateTask;
	    
	    Button botonok, botoncancel;
	
	/**
	 * A non-null line becomes the current one in Configuration, while null reuses the current one;
	 * the line is also put into the arguments as a Serializable.
	 */
	public static ChecklistequipmentlineNOKFragment newInstance(ChecklistequipmentlineModel cle ){
		Bundle args = new Bundle();
		ChecklistequipmentlineNOKFragment fragment = new ChecklistequipmentlineNOKFragment();

		if (cle !=null)
		{
			Configuration.getInstance().setChecklistequipmentlineModel(cle);
		}
		else
		{
			cle = Configuration.getInstance().getChecklistequipmentlineModel();
		}
		
		args.putSerializable(arg_CLEL , cle);
		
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
 
		this.processArgs(getArguments());

		if (getArguments()!=null){
			
		cline = ((ChecklistequipmentlineModel) getArguments().getSerializable(arg_CLEL));
		}
		if (cline ==null)
		{
			cline =  Configuration.getInstance().getChecklistequipmentlineModel();
		}
		
		// The argument's line wins, and Configuration is kept naming the line being edited.
		Configuration.getInstance().setChecklistequipmentlineModel(cline);
		
		v = inflater.inflate(R.layout.fragment_checklistequipmentlinenok, container, false);
		setRetainInstance(true);
		
	    eproducto = (DelayAutoCompleteTextView)  v.findViewById(R.id.checklistquipmentline_producto);
	    edescproducto = (EditText) v.findViewById(R.id.checklistquipmentline_descproducto);
	    eprecioproducto = (EditText) v.findViewById(R.id.checklistquipmentline_precioproducto);
	    enpersonas= (EditText) v.findViewById(R.id.checklistquipmentline_npersonas);
	    ehoraspersona= (EditText) v.findViewById(R.id.checklistquipmentline_horaspersona);
	    enota= (EditText) v.findViewById(R.id.checklistquipmentline_nota);
	    l_eproducto = (TextView) v.findViewById(R.id.label_checklistquipmentline_producto);
	    l_edescproducto = (TextView) v.findViewById(R.id.label_checklistquipmentline_descproducto);
	    l_eprecioproducto = (TextView) v.findViewById(R.id.label_checklistquipmentline_precioproducto);
	    l_enpersonas= (TextView) v.findViewById(R.id.label_checklistquipmentline_npersonas);
	    l_ehoraspersona= (TextView) v.findViewById(R.id.label_checklistquipmentline_horaspersona);

	    
		combo = (Spinner) v.findViewById(R.id.checklistquipmentline_resultado);
		
		botonok = (Button) v.findViewById(R.id.ok_button);
		botonok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				attempUpdateLine();
			}
		});

		botoncancel = (Button) v.findViewById(R.id.cancel_button);
		botoncancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (ChecklistequipmentlineNOKFragment.this.getFragmentManager()
						.getBackStackEntryCount() > 0) {
					ChecklistequipmentlineNOKFragment.this.getFragmentManager()
							.popBackStack();
				}
			}
		});
		
		// Spinner entries are the names of the point type's values in their order, so an entry's
		// position matches its value's position.
		List<String> list = new ArrayList<String>();
		
		
		String entrada = "";
		// Only the first NOT_SAFE value becomes the default: for values A, B, C where B and C are
		// NOT_SAFE, the list is A, B, C and entrada becomes B.
		for (InspectionValueModel line : cline.getPoint_type().getValues()) {
			if (entrada.equals("")) // si todavia no se ha elegido el default
			{
				if (line.getResult().equals(ChecklistModel.state_NOT_SAFE)) {
					entrada = line.getName();
				}
			}
			list.add(line.getName());
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, list);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		combo.setAdapter(dataAdapter);

		combo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The selected name is matched against every value; if two values share a name,
				// the last match decides whether the budget controls are shown.
				String answered = (String) combo.getItemAtPosition(position);

				for (InspectionValueModel line : cline.getPoint_type()
						.getValues()) {
					if (answered.equals(line.getName())) {
						if (line.getResult().equals(
								ChecklistModel.state_NOT_SAFE)) {

							MostrarControles(View.VISIBLE);
						} else {
							MostrarControles(View.GONE);
						}
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		

		// With no NOT_SAFE value the spinner stays on its first entry. getPosition returns the
		// first matching index, so a repeated name selects its first occurrence.
		if (!entrada.equals(""))
		{
			// Seleccionar el elemento de la lista sugerido
	        int spinnerPosition = dataAdapter.getPosition(entrada);
	        combo.setSelection(spinnerPosition);
		}

		enota.setText(cline.getNotas()); 

		eproducto.setThreshold(CARACTERES_MINIMOS_PARA_BUSCAR);
	      eproducto.setAdapter(new ProductAutoCompleteAdapter(mContext));
	      eproducto.setLoadingIndicator(
	          (ProgressBar) v.findViewById(R.id.pb_loading_indicator));

	      eproducto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	         @Override
	         public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	            // Picking a product fills in the code, description, id and list price. Hours and
	            // persons are set to 1.0 only when they read as 0.0, so values already entered
	            // stay.
	            ProductModel product = (ProductModel) adapterView.getItemAtPosition(position);
	            eproducto.setText(product.getDefault_code());
	          edescproducto.setText(product.getName_template());
	          id_del_producto = product.getId();
		    	  eprecioproducto.setText(Utility.UIMuestraDouble(product.getLst_price()));
		    	  if (Utility.UIExtraeDouble(ehoraspersona)==0.0){
		    		  ehoraspersona.setText("1.0");
		    	  }
		    	  if (Utility.UIExtraeDouble(enpersonas)==0.0){
		    		  enpersonas.setText("1.0");
		    	  }
		    	// Focus moves to the notes field and the keyboard is hidden through the host
		    	// activity, which must be an AbstractActivity_SRVH for the cast to work.
		    	enota.requestFocus();
		    		// hide keyboard
		    	((AbstractActivity_SRVH) getActivity()).hideKeyboard();
	         }
	      });


	      eproducto.addTextChangedListener(new TextWatcher(){

	            @Override
	            public void afterTextChanged(Editable s) {
	            }

	            @Override
	            public void beforeTextChanged(CharSequence s, int start,
	                  int count, int after) {

	            }

	            @Override
	            public void onTextChanged(CharSequence s, int start,
	                  int before, int count) {

	            }
	         }
	      );
	      
	    try{
	      // The stored product id is shown as a number, while a picked product shows its default
	      // code. Any exception from reading or formatting the id is swallowed and leaves the
	      // field as it was.
	      eproducto.setText(String.format("%d", cline.getPresup_material_product_id()));
	    }
	    catch(Exception e){
	    	e.getMessage();
	    }
	      edescproducto.setText(cline.getPresup_material_descrip());
	      eprecioproducto.setText(Utility.UIMuestraDouble(cline.getPresup_material_precio()));
	      // Persons are formatted as a whole number, while hours and price go through
	      // Utility.UIMuestraDouble.
	      enpersonas.setText(String.format("%d" , (cline.getPresup_manoobra_personas())));
	      ehoraspersona.setText(Utility.UIMuestraDouble(cline.getPresup_manoobra_horas()));
	     
	      
	      
	      return v;
	}

	/**
	 * Shows or hides the five budget fields and their labels together; the spinner and the notes
	 * field are not affected.
	 */
	private void MostrarControles(int mostrar) {
		eproducto.setVisibility(mostrar);
		edescproducto.setVisibility(mostrar);
		eprecioproducto.setVisibility(mostrar);
		enpersonas.setVisibility(mostrar);
		ehoraspersona.setVisibility(mostrar);

		l_eproducto.setVisibility(mostrar) ;
		l_edescproducto.setVisibility(mostrar) ;
		l_eprecioproducto.setVisibility(mostrar) ;
		l_enpersonas.setVisibility(mostrar) ;
		l_ehoraspersona.setVisibility(mostrar) ;
	}
	
	
	private void attempUpdateLine() {

		String selected = (String) combo.getSelectedItem();

		if (selected.trim().equals(""))
		{return;}
		
		// If no value has the selected name, these stay 0 and empty, and the else branch below
		// clears the budget.
		int qualitativo_line_id = 0;
		String state = "";
		
		for (InspectionValueModel line : cline.getPoint_type().getValues())
		{
			// With repeated names, the last matching value supplies the id and the state.
			if (selected.equals(line.getName()))
			{
						 qualitativo_line_id = line.getId(); // el ID que selecciono en el resultado
						 state = line.getResult(); // el estado del resultado elegido
			}
		}
			
			cline.setValue(selected);
			cline.setNotas(enota.getText().toString());
			cline.setValue_line_id(qualitativo_line_id);
			cline.setResultado(state);
			
			if (state.equals(ChecklistModel.state_NOT_SAFE)){
				// The product id is kept unless one was picked here; in this branch the
				// description, price, hours and persons are taken from the fields.
				if (id_del_producto !=-1)
				{
			      cline.setPresup_material_product_id(id_del_producto);
				}
			cline.setPresup_material_descrip(edescproducto.getText().toString());
			 cline.setPresup_material_precio(Utility.UIExtraeDouble(eprecioproducto));
			cline.setPresup_manoobra_horas(Utility.UIExtraeDouble(ehoraspersona));
			cline.setPresup_manoobra_personas(Utility.UIExtraeInt(enpersonas));
		}
		else{
			// A result that is not NOT_SAFE clears the budget: the description becomes empty,
			// price and hours become 0.0, and persons is reset to 1.
			cline.setPresup_material_descrip("");
			cline.setPresup_material_precio(0.0);
			cline.setPresup_manoobra_horas(0.0);
			cline.setPresup_manoobra_personas(1);
		}

		// No server update runs here; the completion step is called directly, so the change lives
		// only in the line model and the cache.
		onTaskCompleted("");


	}

	@Override
	public void onTaskCompleted(String result) {
		showMessage("Actualizado con éxito");

		// Ir de nuevo a mostrar las lineas
		ChecklistModel mchecklist = Configuration.getInstance().getChecklistModel();
		// actualizaresultado runs on the current equipment before the checklist is cached, so
		// whatever it changes is in place when caching happens.
		Configuration.getInstance().getChecklistequipmentModel().actualizaresultado();
		Configuration.getInstance().setChecklistenCache(mchecklist);

		Exit_fragment();
	}

	@Override
	public void onTaskWithError(String task, Exception e) {
		// Only a message is shown, and the screen stays open.
		showMessage("Error actualizando");
	}



	 @Override
	 public String getBASETAG() {
		 return TAG;
	 }

}
