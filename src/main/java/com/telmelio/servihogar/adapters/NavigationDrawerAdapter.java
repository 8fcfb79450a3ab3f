/*
 * Feeds a navigation drawer whose first row is a header with the current employee's photo, name
 * and job position, and whose other rows are menu entries looked up by position in the srvh_menu.
 * The item count comes from the menu's texts, and position 0 is taken by the header, so menu
 * lookups use the same position as the list. getItemViewType and getViewTypeCount tell the list
 * the two layouts apart.
 */
package com.telmelio.servihogar.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelio.servihogar.R;
import com.telmelio.servihogar.model.ui.EmployeeModel;
import com.telmelio.servihogar.util.Configuration;
import com.telmelio.servihogar.util.srvh_menu;
import com.telmelio.servihogar.util.srvh_menu_item;

public class NavigationDrawerAdapter extends ArrayAdapter<String> {
	/**
	 * View type for menu rows; the header uses 0, and both must stay below getViewTypeCount.
	 */
	public static final int ITEM_TYPE = 1;

	/**
	 * Set only by the four-argument constructor; menu rows read their icon, id and text from it. A
	 * null menu (no employee loaded yet) gives an empty drawer.
	 */
	private srvh_menu Menu;
	public NavigationDrawerAdapter(Context context, int resource,
			int textViewResourceId, srvh_menu menu) {
		super(context, resource, textViewResourceId, menu != null ? menu.getMenuTexts() : new String[0]);
		Menu = menu;
	}	
	
	public NavigationDrawerAdapter(Context context, int resource,
			String[] strings) {
		super(context, resource, strings);
	}	

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // The context is later cast to Activity for its layout inflater, so the adapter needs an
        // Activity context.
        Context localContext = this.getContext();
        /*
         * We inflate a different layout depending on the
         * position of the current item being analized.
         * The first item corresponds to the user's info
         */
        if(position == 0) {
            // The header is inflated anew on each call, without reusing convertView.
            LayoutInflater inflater =
            		((Activity)localContext).getLayoutInflater();

            EmployeeModel user = Configuration.getInstance().getEmployee();
            row = inflater.inflate(R.layout.drawer_header,
                    parent, false);
            ImageView userImage = (ImageView)
                    row.findViewById(R.id.user_image);
            // The photo is a Base64 string decoded to bytes and then to a bitmap; a missing
            // employee or an empty picture falls back to the user drawable.
            if (user != null && user.getPicture() != null && !user.getPicture().equals("")) {
                byte[] decodedBytes = Base64.decode(user.getPicture(), Base64.DEFAULT);
                Bitmap fullImage = BitmapFactory.decodeByteArray(decodedBytes,
                        0,
                        decodedBytes.length);
                userImage.setImageBitmap(fullImage);
            } else {
                userImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.user));
            }
           
            // Without a loaded employee the header reads "Sin nombre" with an empty position.
            String name = user != null ? user.getName() : "Sin nombre";
            String job_position = user != null ? user.getJobPosition() : "";
           
            TextView name_textview = (TextView)
                    row.findViewById(R.id.drawer_employee_name);
            name_textview.setText(name);
            
            TextView position_textview = (TextView)
                    row.findViewById(R.id.drawer_employee_position);
            position_textview.setText(job_position);         
        } else {
            // Menu rows are also inflated fresh each time, with a null parent.
            row =  ((Activity)localContext).getLayoutInflater().inflate(R.layout.drawer_list_item, null);
            // Fetch icon
            ImageView menuIcon = (ImageView) row.findViewById(R.id.icono_menu);
            Activity activity = (Activity) this.getContext();
            TextView textIcon =  (TextView) row.findViewById(R.id.texto_menu);
            // A position the menu does not resolve gets a red circle icon, empty text and no row
            // id; otherwise the row takes the menu item's icon, id and text.
            srvh_menu_item item =  Menu.getByPosition(position);
            Drawable icon;
            String iconText ="";
            if(item != null) {
            	icon = activity.getResources().getDrawable(item.getIcono_menu());
            	row.setId(item.getId());
            	iconText = item.getTexto_menu();
            } else {
            	icon = activity.getResources().getDrawable(R.drawable.circle_red);
            }
            textIcon.setText(iconText);
            menuIcon.setBackground(icon);
        }
        return row;
    }

    @Override
    public int getItemViewType(int position) {
        // The first row holds the user's info and has its
        // own layout type; every other row is a menu item.
        if(position == 0) {
            return 0;
        } else {
            return ITEM_TYPE;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Header plus menu items
        return 2;
    }
}
