/*
 * Fills each row of an attachment list with the attachment's name, taking the item for the row's
 * position from the list given to the constructor.
 */
package com.telmelio.servihogar.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelio.android.core.adapters.AbstractListAdapter;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.model.ui.AttachmentModel;

import java.util.List;

/**
 * Listview adapter for the attachment list view
 */
public class AttachmentListAdapter extends AbstractListAdapter<AttachmentModel> {
    /**
     * Constructor
     */
    public AttachmentListAdapter(Context context, int ressource, List<AttachmentModel> attachments) {
        super(context, ressource, attachments);
    }

    @Override
    public View buildView(int position, View convertView, ViewGroup parent) {
        // Reads mList directly. convertView must already contain the attachment_name text view.
        final AttachmentModel attachment = this.mList.get(position);
        ((TextView) convertView.findViewById(R.id.attachment_name)).setText(attachment.getName());

        return convertView;
    }

}
