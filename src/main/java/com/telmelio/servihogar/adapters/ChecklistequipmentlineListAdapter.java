/*
 * Displays the lines of one checklist equipment, each with an OK button and a button that opens a
 * not-OK form, and colours each row by its result. The OK path marks the line and saves the
 * checklist taken from Configuration. The not-OK path replaces content_frame with
 * ChecklistequipmentlineNOKFragment and keeps the current fragment on the back stack.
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
import com.telmelio.servihogar.fragments.AbstractFragment_SRVH;
import com.telmelio.servihogar.fragments.ChecklistequipmentlineFragment;
import com.telmelio.servihogar.fragments.ChecklistequipmentlineNOKFragment;
import com.telmelio.servihogar.model.ui.ChecklistModel;
import com.telmelio.servihogar.model.ui.ChecklistequipmentlineModel;
import com.telmelio.servihogar.util.Configuration;

import java.util.List;

/**
 * Listview adapter for the checklist equipment line list view
 */
public class ChecklistequipmentlineListAdapter extends AbstractListAdapter<ChecklistequipmentlineModel> {
    private static final String TAG = "Checklistequipment";
    List<ChecklistequipmentlineModel> mChecklistlineequipment;
    ListView msubEquiposlistview;
    /**
     * Checklist read from Configuration on every buildView. clickenok saves it, and a button can
     * only be clicked after its row, and so this field, has been built.
     */
    ChecklistModel mchecklist;
    private ChecklistequipmentlineFragment fragment_parent;

    /**
     * Constructor
     */


    public ChecklistequipmentlineListAdapter(Context context, int ressource, List<ChecklistequipmentlineModel> equipmentLines, ChecklistequipmentlineFragment fr_parent) {
        super(context, ressource, equipmentLines);
        this.mChecklistlineequipment = equipmentLines;
        fragment_parent=fr_parent;

    }

    /**
     * Marks the line OK, caches the checklist, and redraws the list so the row colour follows the
     * line's new result.
     */
    public void clickenok( ChecklistequipmentlineModel equipmentline) {
        equipmentline.setOK();
        Configuration.getInstance().setChecklistenCache(mchecklist);
        this.notifyDataSetChanged();
    }
    /**
     * Opens the not-OK form for this line. Back returns to the line list under the parent's tag.
     */
    public void clickenNok(ChecklistequipmentlineModel equipmentline) {


        AbstractFragment_SRVH checklistequipmentlineNOKfrag = ChecklistequipmentlineNOKFragment.newInstance(equipmentline);

        fragment_parent.getFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, checklistequipmentlineNOKfrag, checklistequipmentlineNOKfrag.runtime_TAG())
                .addToBackStack(fragment_parent.runtime_TAG())
                .commit();
    }




    @Override
    public View buildView(int position, View convertView, ViewGroup parent) {
        final ChecklistequipmentlineModel checklistequipmentline = this.getItem(position);
        final ImageView ok_button = (ImageView) convertView.findViewById(R.id.checklistequipment_okbutton);
        final ImageView checklist_button = (ImageView) convertView.findViewById(R.id.checklistequipment_checklistbutton);
        mchecklist = Configuration.getInstance().getChecklistModel();

        // Both buttons are tagged with this row's line, so the handlers read it back from the
        // clicked view.
        ok_button.setTag(checklistequipmentline);
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChecklistequipmentlineModel equipmentlineok = (ChecklistequipmentlineModel) v.getTag();
                clickenok(equipmentlineok);

            }
        });
        checklist_button.setTag(checklistequipmentline);

        checklist_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChecklistequipmentlineModel equipmentlinenok = (ChecklistequipmentlineModel) v.getTag();
                clickenNok(equipmentlinenok);
            }
        });

        ((TextView) convertView.findViewById(R.id.checklistquipment_name)).setText( checklistequipmentline.getName());

        // Unlike the equipment list there is no pending shade. SAFE gives backgroundGreen,
        // NOT_SAFE gives backgroundRed, and anything else stays white.
        int state_color=mContext.getResources().getColor(R.color.white);
        if (checklistequipmentline.getResultado().equals(ChecklistModel.state_SAFE)){
            state_color=mContext.getResources().getColor(R.color.backgroundGreen);
        } else {
            if (checklistequipmentline.getResultado().equals(ChecklistModel.state_NOT_SAFE)){
                state_color=mContext.getResources().getColor(R.color.backgroundRed);
            }
        }
        convertView.setBackgroundColor(state_color);
        return convertView;
    }
}
