/*
 * Supplies product suggestions to an autocomplete field: getFilter builds a Filter whose
 * performFiltering looks products up by the typed text through the JSON-RPC client, and
 * publishResults swaps the result into resultList. getCount, getItem and getView read only
 * resultList, drawing each product's template name and default code into a two-line row. Failed or
 * empty lookups do not replace resultList; they only invalidate the data set.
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
import com.telmelio.servihogar.model.ui.ProductModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Proporciona un listado de artículos, dado el nombre del artículo.
 */
public class ProductAutoCompleteAdapter extends BaseAdapter implements Filterable {

    private static final int MAX_RESULTS = 10;
    private Context mContext;
    /**
     * Starts empty and is replaced, not mutated, each time a non-empty lookup is published.
     */
    private List<ProductModel> resultList = new ArrayList<ProductModel>();

    public ProductAutoCompleteAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public ProductModel getItem(int index) {
        return resultList.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across lookups.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no view is offered for reuse.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.simple_dropdown_item_2line, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text1)).setText(getItem(position).getName_template());
        ((TextView) convertView.findViewById(R.id.text2)).setText(getItem(position).getDefault_code());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            // Runs on the filter's worker thread, so the network lookup does not block the UI
            // thread.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint skips the lookup and returns results with count 0 and no
                // values.
                if (constraint != null) {
                    List<ProductModel> products = findItems(mContext, constraint.toString());

                    // findItems returns null when the lookup failed
                    if (products != null) {
                        // Assign the data to the FilterResults
                        filterResults.values = products;
                        filterResults.count = products.size();
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Zero results leave resultList untouched but invalidate the data set; typing a
                // name with no match keeps the old list object while the view is told its data is
                // invalid.
                if (results != null && results.count > 0) {
                    resultList = (List<ProductModel>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    /**
     * Any exception from the client is swallowed and reported as null, which performFiltering
     * treats like no match.
     */
    private List<ProductModel> findItems(Context context, String product) {
        List<ProductModel> products = null ;
        try {
            products = OpenERPJsonRPCClient.getInstance().getProductsbyName(product);
        } catch (Exception e) {}
        return products;
    }
}
