/*
 * Shows each checklist as one text line combining its id, its name and its state.
 */
package com.telmelio.servihogar.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelio.android.core.adapters.AbstractListAdapter;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.model.ui.ChecklistModel;

import java.util.List;

/**
 * Listview adapter for the checklist list view
 */
public class ChecklistListAdapter extends AbstractListAdapter<ChecklistModel> {
    /**
     * Constructor
     */
    public ChecklistListAdapter(Context context, int ressource, List<ChecklistModel> checklists) {
        super(context, ressource, checklists);
    }

    @Override
    public View buildView(int position, View convertView, ViewGroup parent) {
        // The label is built in two steps. For example, id 7 and name "Caldera" give "[7]
        // Caldera", then a space and getEstado() are appended to the same view.
        final ChecklistModel checklist = this.getItem(position);
        ((TextView) convertView.findViewById(R.id.checklist_name)).setText("[" + checklist.getId() + "] " + checklist.getName());
        ((TextView) convertView.findViewById(R.id.checklist_name)).append(" " + checklist.getEstado());

        return convertView;
    }

}
