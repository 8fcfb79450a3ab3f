/*
 * Displays checklist equipment rows, each with an OK button, a button that opens the equipment's
 * line checklist, a child count and a background colour for its result. Equipment marked as a
 * grouping gets a nested list run by another adapter of this class, sharing the parent
 * ChecklistFragment. Both buttons carry their equipment as the view tag, which pulsadook and
 * pulsadochecklist read back. pulsadook changes the model and saves the checklist held by
 * Configuration; pulsadochecklist swaps fragments inside content_frame.
 */
package com.telmelio.servihogar.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelio.android.core.adapters.AbstractListAdapter;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.fragments.ChecklistFragment;
import com.telmelio.servihogar.fragments.ChecklistequipmentlineFragment;
import com.telmelio.servihogar.model.ui.ChecklistModel;
import com.telmelio.servihogar.model.ui.ChecklistequipmentModel;
import com.telmelio.servihogar.util.Configuration;

import java.util.List;

/**
 * Listview adapter for the checklist equipment list view
 */
public class ChecklistequipmentListAdapter extends AbstractListAdapter<ChecklistequipmentModel> {
    private static final String TAG = "Checklistequipment";
    /**
     * The same list that is handed to the base adapter, also kept as a field.
     */
    List<ChecklistequipmentModel> mChecklistequipment;
    /**
     * Child list of the most recently built grouping row; it is overwritten by each such row.
     */
    ListView msubEquiposlistview;
    /**
     * Fragment whose manager performs the navigation. It is passed on unchanged to nested
     * adapters.
     */
    private ChecklistFragment fragment_parent;

    /**
     * Constructor
     */


    public ChecklistequipmentListAdapter(Context context, int ressource, List<ChecklistequipmentModel> equipos, ChecklistFragment fragment_parent) {
        super(context, ressource, equipos);
        this.mChecklistequipment = equipos;
        this.fragment_parent=fragment_parent;
    }

    /**
     * Calls setOKequipmentlines on the equipment tagged on the clicked view and writes the
     * checklist held by Configuration to its cache. It then redraws the list so the row colours
     * follow the new results.
     */
    public void pulsadook(View view) {
        ChecklistequipmentModel equipo = (ChecklistequipmentModel) view.getTag();
        ChecklistModel checklist=Configuration.getInstance().getChecklistModel();
        equipo.setOKequipmentlines();
       Configuration.getInstance().setChecklistenCache(checklist);

        this.notifyDataSetChanged();

    }

    public void pulsadochecklist(View view) {
        ChecklistequipmentModel equipo = (ChecklistequipmentModel) view.getTag();

        ChecklistequipmentlineFragment checklistequipmentlinesfrag = ChecklistequipmentlineFragment.newInstance(equipo);

                        // Replaces content_frame with the line list for this equipment. The
                        // transaction is stored under the parent's tag, so Back returns to the
                        // equipment list.
                        fragment_parent.getFragmentManager()
                                .beginTransaction()
                                .replace(R.id.content_frame, checklistequipmentlinesfrag, checklistequipmentlinesfrag.runtime_TAG())
                                .addToBackStack(fragment_parent.runtime_TAG())
                                .commit();

   }


    @Override
    public View buildView(int position, View convertView, ViewGroup parent) {
        final ChecklistequipmentModel checklistequipment = this.getItem(position);
        final ImageView ok_button = (ImageView) convertView.findViewById(R.id.checklistequipment_okbutton);
        final ImageView checklist_button = (ImageView) convertView.findViewById(R.id.checklistequipment_checklistbutton);

        // Each button is tagged with this row's equipment, and the click handlers read the tag
        // back from the clicked view.
        ok_button.setTag(checklistequipment);
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pulsadook(v);
            }
        });
        checklist_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pulsadochecklist(v);
            }
        });
        checklist_button.setTag(checklistequipment);

        ((TextView) convertView.findViewById(R.id.checklistquipment_name)).setText( checklistequipment.getName());
        ((TextView) convertView.findViewById(R.id.checklistquipment_nhijos)).setText( checklistequipment.Contadores_hijos_str());

        // Grouping equipment shows its children in child_equipment_container through a new adapter
        // of this class with the same row layout, so nesting can repeat at any depth. An exception
        // while building it leaves the child list without the new adapter.
        if (checklistequipment.getAgrupacion()){
            msubEquiposlistview = (ListView) convertView.findViewById(R.id.child_equipment_container); // ListView de equipos hijos
            // Declaracion Object Adapter //
            ChecklistequipmentListAdapter adapterequipos=null;
            try {
                adapterequipos = new ChecklistequipmentListAdapter(mContext, R.layout.checklistequipment_item, checklistequipment.getEquipos_hijos(),  this.fragment_parent);

                msubEquiposlistview.setAdapter(adapterequipos); // Asignamos el adapter a la listview
            } catch (Exception ex) {
                String result = "" + ex.getMessage();
            }
        }
        // SAFE gives green and NOT_SAFE gives red, each in its light shade while the equipment is
        // still pending. Any other result keeps white. For example, NOT_SAFE and pending gives
        // backgroundLightRed.
        int state_color=mContext.getResources().getColor(R.color.white);
        if (checklistequipment.getResultado().equals(ChecklistModel.state_SAFE)){
            if (checklistequipment.getPendiente()) {
                state_color = mContext.getResources().getColor(R.color.backgroundLightGreen);
            } else{
                state_color = mContext.getResources().getColor(R.color.backgroundGreen);
            }
        } else {
            if (checklistequipment.getResultado().equals(ChecklistModel.state_NOT_SAFE)){
                if (checklistequipment.getPendiente()) {
                    state_color =  mContext.getResources().getColor(R.color.backgroundLightRed);
                } else{
                    state_color =  mContext.getResources().getColor(R.color.backgroundRed);
                }
            }
        }
        convertView.setBackgroundColor(state_color);

        return convertView;
    }
}
