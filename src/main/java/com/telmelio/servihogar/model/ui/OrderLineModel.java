/*
 * Builds a display row for one order line from a loosely typed result record. It produces a name,
 * whole-number units, a unit label, a sort sequence, a unit price and the full quantity. Each
 * field falls back to a default ("", 0, or sequence 10) when the record value is missing or of
 * another type. compareTo lets a list of lines be sorted by sequence for display.
 */
package com.telmelio.servihogar.model.ui;

import com.telmelio.servihogar.model.OrderLineResultRecord;
import com.telmelio.servihogar.util.HelperObject;

import java.util.ArrayList;

public class OrderLineModel  extends AbstractUIModel implements Comparable<OrderLineModel> {

	private int units;
	private String name;
	private String unitsType;
	private int sequence;
	private Double price_unit;
	/**
	 * Holds the untruncated quantity next to units, so a quantity of 2.7 is kept here while units
	 * holds 2.
	 */
	private Double product_uom_qty;

	public Double getPrice_unit() {
		return price_unit;
	}

	public void setPrice_unit(Double price_unit) {
		this.price_unit = price_unit;
	}

	public Double getProduct_uom_qty() {
		return product_uom_qty;
	}

	public void setProduct_uom_qty(Double product_uom_qty) {
		this.product_uom_qty = product_uom_qty;
	}

	public OrderLineModel(OrderLineResultRecord record) {
		super(record);

		if (record.getName() != null && record.getName() instanceof String) {
			setName(record.getName());
		}else
			setName("");

		// Units are the quantity truncated, so 2.7 becomes 2; otherwise 0.
		if (record.getProduct_uom_qty() != null && record.getProduct_uom_qty() instanceof Double) {
			setUnits(((Double) record.getProduct_uom_qty()).intValue());
		}else 
			setUnits(0);

		// The unit label is element 1 of a list, so a list of size 0 or 1 gives "" instead of an
		// index error.
		if (record.getProduct_uom() != null && record.getProduct_uom() instanceof ArrayList && ((ArrayList) record.getProduct_uom()).size() > 1) {
			setUnitsType((String) ((ArrayList) record.getProduct_uom()).get(1));
		}else 
			setUnitsType("");

		// A missing or non-Double sequence becomes 10, so such a line sorts after lines numbered
		// below 10 and before those above.
		if (record.getSequence() != null && record.getSequence() instanceof Double) {
			setSequence(((Double) record.getSequence()).intValue());
		}else 
			setSequence(10);
		
		setPrice_unit(HelperObject.objectDouble(record.getPrice_unit()));
		setProduct_uom_qty(HelperObject.objectDouble(record.getProduct_uom_qty()));
		
	}

	/**
	 * Compares by sequence alone in ascending order, so lines with equal sequence count as tied,
	 * e.g. 5 against 10 gives -1.
	 */
	@Override
	public int compareTo(OrderLineModel o2) {
		int s1 = getSequence();
		int s2 = o2.getSequence();

		//ascending order by sequence
		if (s1 < s2)
			return -1;
		else if(s1 > s2)
			return 1;
		else
			return 0;

	}

	public int getUnits() {
		return units;
	}

	public void setUnits(int units) {
		this.units = units;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnitsType() {
		return unitsType;
	}

	public void setUnitsType(String unitsType) {
		this.unitsType = unitsType;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	} 
}
