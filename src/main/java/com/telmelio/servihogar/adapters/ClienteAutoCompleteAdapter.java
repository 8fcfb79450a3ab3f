/*
 * Supplies partner suggestions for an autocomplete field: the filter sends the typed text to
 * OpenERPJsonRPCClient, and each result shows as a two-line row of name and address. resultList is
 * the only data the adapter reads, and it is replaced as a whole whenever a search returns
 * matches.
 */
package com.telmelio.servihogar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.telmelio.servihogar.R;
import com.telmelio.servihogar.comm.OpenERPJsonRPCClient;
import com.telmelio.servihogar.model.ui.PartnerModel;

import java.util.ArrayList;
import java.util.List;

public class ClienteAutoCompleteAdapter extends BaseAdapter implements Filterable {

    private static final int MAX_RESULTS = 10;
    private Context mContext;
    private List<PartnerModel> resultList = new ArrayList<PartnerModel>();

    public ClienteAutoCompleteAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public PartnerModel getItem(int index) {
        return resultList.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id rather than the partner's own id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates the two-line row only when no view is given to reuse.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.simple_dropdown_item_2line, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text1)).setText(getItem(position).getName());
        ((TextView) convertView.findViewById(R.id.text2)).setText(getItem(position).getAddress());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; Android runs performFiltering on a worker thread,
        // which keeps the network search off the UI thread, and publishResults on the UI thread.
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Null or empty text skips the search, leaving count at 0 with no values.
                if (constraint != null && !constraint.toString().equals("")) {
                    List<PartnerModel> partners = findItems(mContext, constraint.toString());

                    // Assign the data to the FilterResults
                    filterResults.values = partners;
                    filterResults.count = partners.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only a non-empty result replaces resultList; with no matches the previous list
                // stays and the view is told the data is invalid.
                if (results != null && results.count > 0) {
                    resultList = (List<PartnerModel>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    /**
     * Runs the remote name search; any exception is caught and the method then returns null.
     */
    private List<PartnerModel> findItems(Context context, String query) {
        // Do remote search
        List<PartnerModel> lstPartners = null;
        try {
        	lstPartners = OpenERPJsonRPCClient.getInstance().getPartnersbyNameOrMore(query);
        }catch(Exception ex){
        	
        }
        return lstPartners;
    }
}
