/*
 * Renders claims as rows with the "[id] description" title, creation and closing dates converted
 * to Madrid local time, and a background colour by state; this adapter has no filter.
 */
package com.telmelio.servihogar.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelio.android.core.adapters.AbstractListAdapter;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.model.ui.ClaimModel;
import com.telmelio.servihogar.util.ClaimState;

import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * This is the claim name list adapter
 *
 */
public class ClaimNameListAdapter extends AbstractListAdapter<ClaimModel> {

	public ClaimNameListAdapter(Context context, int resource, List<ClaimModel> objects) {
		super(context, resource, objects);
	}

	@Override
	public View buildView(int position, View row, ViewGroup parent) {
		/*
		 * Set the proper values to every item in the list. 
		 */
		
		ClaimModel currentItem = getItem(position);
		TextView claimTitle = (TextView) row
				.findViewById(R.id.claim_name_title);
		claimTitle.setText("[" + currentItem.getId() + "] " + currentItem.getShortDescription());
		
		//Convert the UTC dates to Madrid time in a short format.
		String pretty_date="";
		// Stored dates are parsed as UTC with the parse pattern, shifted to Europe/Madrid and
		// printed as day/month/year; because Madrid is ahead of UTC, a time of 23:30 UTC shows as
		// the next day.
		DateTimeFormatter parseFormat =  DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
		DateTimeFormatter printFormat = DateTimeFormat.forPattern("dd/MM/yyyy");

		
		// An empty creation date leaves its field blank, while an empty closing date shows "Sin
		// cerrar".
		if (!currentItem.getDate().equals(""))
			pretty_date = "Creado el " + printFormat.print(parseFormat.withZoneUTC().parseDateTime(currentItem.getDate()).toDateTime(DateTimeZone.forTimeZone(TimeZone.getTimeZone("Europe/Madrid"))));
		
		
		TextView ClaimDate = (TextView) row
				.findViewById(R.id.claim_name_date);
		ClaimDate.setText(pretty_date);

		pretty_date="";
		if (!currentItem.getDateClosed().equals(""))
			pretty_date = "Cerrado el " + printFormat.print(parseFormat.withZoneUTC().parseDateTime(currentItem.getDateClosed()).toDateTime(DateTimeZone.forTimeZone(TimeZone.getTimeZone("Europe/Madrid"))));
		else 
			pretty_date="Sin cerrar";
		
		ClaimDate = (TextView) row
				.findViewById(R.id.claim_name_date_closed);
		ClaimDate.setText(pretty_date);
		
		// Red is the default for any state other than in progress (amber) and done (green); states
		// are lower-cased before comparing.
		int background_color=mContext.getResources().getColor(R.color.backgroundRed);

		if(currentItem.getState().toLowerCase().equals(ClaimState.IN_PROGRESS))
			background_color=mContext.getResources().getColor(R.color.backgroundAmber);
		else if(currentItem.getState().toLowerCase().equals(ClaimState.DONE))
			background_color=mContext.getResources().getColor(R.color.backgroundGreen);
		
		row.setBackgroundColor(background_color);

		return row;
	}
}
