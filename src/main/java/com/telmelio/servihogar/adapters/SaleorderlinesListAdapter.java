/*
 * Binds cached sale order lines to rows showing product, unit price, quantity, discount and a
 * computed line total. Each row also has a delete icon whose click handler passes the icon view,
 * tagged with its line, to pulsadoborrarlinea. The adapter keeps its own reference to the list it
 * was built with and to the owning SaleorderFragment.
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
import com.telmelio.servihogar.fragments.SaleorderFragment;
import com.telmelio.servihogar.model.uicache.SaleorderlinecacheModel;
import com.telmelio.servihogar.util.Utility;

import java.util.List;

public class SaleorderlinesListAdapter extends AbstractListAdapter<SaleorderlinecacheModel> {
    private static final String TAG = "Saleorderlines";

    private SaleorderFragment fragment_parent;
    List<SaleorderlinecacheModel>   mlistadatos;
    ListView mlines;



    public SaleorderlinesListAdapter(Context context, int resourceId, List<SaleorderlinecacheModel> aList, SaleorderFragment fragment) {
        super(context, resourceId, aList);

        this.mlistadatos=aList;
        this.fragment_parent = fragment;

    }

    /**
     * Only asks the list to redraw from its current data; the view argument is not read.
     */
    public void pulsadook(View view) {

        notifyDataSetChanged();

    }

    // clic encima del check

    public void pulsadoborrarlinea(View view) {


        SaleorderlinecacheModel lineamodelo =(SaleorderlinecacheModel) view.getTag();


    }


    @Override
    public View buildView(int position, View convertView, ViewGroup parent) {
        SaleorderlinecacheModel lineamodelo = getItem(position);

        ImageView check_delete_linea = (ImageView) convertView.findViewById(R.id.saleorderline_deleteline);
        // The listener is reset on every bind and the line is kept as the tag, so a recycled row's
        // icon resolves to the line it currently shows.
        check_delete_linea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pulsadoborrarlinea(view);
            }
        });
        check_delete_linea.setTag(lineamodelo);

        TextView desc_producto = (TextView) convertView.findViewById(R.id.saleorderline_name);
        TextView desc_PVP= (TextView) convertView.findViewById(R.id.saleorderline_pvp);
        TextView desc_cantidad= (TextView) convertView.findViewById(R.id.saleorderline_cantidad);
        TextView desc_descuento= (TextView) convertView.findViewById(R.id.saleorderline_discount);
        TextView desc_totallinea= (TextView) convertView.findViewById(R.id.saleorderline_totallinea);





        desc_producto.setText(lineamodelo.getDescproducto());
        desc_PVP.setText(Utility.UIMuestraDouble(lineamodelo.getPrecio()));
        desc_cantidad.setText(Utility.UIMuestraDouble(lineamodelo.getCantidad()));
        desc_descuento.setText(Utility.UIMuestraDouble(lineamodelo.getDescuento()));
        // Total is quantity times price less the percentage discount: 2 units at 10.0 with
        // discount 15 give 2*10*85/100 = 17.0.
        desc_totallinea.setText(Utility.UIMuestraDouble(lineamodelo.getCantidad() * lineamodelo.getPrecio() * (100 - lineamodelo.getDescuento()) / 100));


        return convertView;
    }


}
