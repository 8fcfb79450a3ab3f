/*
 * UI model of one checklist line: an inspection point with its chosen value, result code, notes
 * and budget figures for material and labour. The constructor copies each untyped record field
 * through a HelperObject converter into a typed field, but leaves point_type unset. setOK picks a
 * safe value from the point type and writes its name and result into the line, which
 * ChecklistequipmentModel then reads through getResultado to derive equipment results and counts.
 * ChecklistequipmentlineResolutionModel later copies the editable fields out of it.
 */
package com.telmelio.servihogar.model.ui;

import com.telmelio.servihogar.model.ChecklistequipmentlineResultRecord;
import com.telmelio.servihogar.util.HelperObject;

import java.io.Serializable;

public class ChecklistequipmentlineModel extends AbstractUIModel implements
		Serializable {

	String name;
	String notas;
	String value;
	/**
	 * Typed Object but assigned the output of HelperObject.objectString in the constructor.
	 */
	Object point_ref_value;
	/**
	 * Compared by ChecklistModel and ChecklistequipmentModel against the three state codes, so it
	 * must be non-null when results or counts are derived.
	 */
	String resultado;
	int value_line_id;
	/**
	 * Left null by the constructor; setOK walks its values, so it must be set before setOK is
	 * called.
	 */
	InspectionTypeModel point_type;
	String extra_val1;
	int point_type_id;
	int presup_material_product_id;
	String presup_material_descrip;
	/**
	 * Boxed Doubles from objectDouble, unlike the int id and personas fields, and copied by
	 * reference into the resolution model.
	 */
	Double presup_material_precio;
	Double presup_manoobra_horas;
	int presup_manoobra_personas;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNotas() {
		return notas;
	}

	public void setNotas(String notas) {
		this.notas = notas;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Object getPoint_ref_value() {
		return point_ref_value;
	}

	public void setPoint_ref_value(Object point_ref_value) {
		this.point_ref_value = point_ref_value;
	}

	public String getResultado() {
		return resultado;
	}

	public void setResultado(String resultado) {
		this.resultado = resultado;
	}

	public int getValue_line_id() {
		return value_line_id;
	}

	public void setValue_line_id(int value_line_id) {
		this.value_line_id = value_line_id;
	}

	public InspectionTypeModel getPoint_type() {
		return point_type;
	}

	public void setPoint_type(InspectionTypeModel point_type) {
		this.point_type = point_type;
	}

	public String getExtra_val1() {
		return extra_val1;
	}

	public void setExtra_val1(String extra_val1) {
		this.extra_val1 = extra_val1;
	}

	public void setPoint_type_id(int point_type_id) {
		this.point_type_id = point_type_id;
	}

	public int getPoint_type_id() {
		return this.point_type_id;
	}

	public int getPresup_material_product_id() {
		return presup_material_product_id;
	}

	public void setPresup_material_product_id(int presup_material_product_id) {
		this.presup_material_product_id = presup_material_product_id;
	}

	public String getPresup_material_descrip() {
		return presup_material_descrip;
	}

	public void setPresup_material_descrip(String presup_material_descrip) {
		this.presup_material_descrip = presup_material_descrip;
	}

	public Double getPresup_material_precio() {
		return presup_material_precio;
	}

	public void setPresup_material_precio(Double presup_material_precio) {
		this.presup_material_precio = presup_material_precio;
	}

	public Double getPresup_manoobra_horas() {
		return presup_manoobra_horas;
	}

	public void setPresup_manoobra_horas(Double presup_manoobra_horas) {
		this.presup_manoobra_horas = presup_manoobra_horas;
	}

	public int getPresup_manoobra_personas() {
		return presup_manoobra_personas;
	}

	public void setPresup_manoobra_personas(int presup_manoobra_personas) {
		this.presup_manoobra_personas = presup_manoobra_personas;
	}

	public ChecklistequipmentlineModel(
			ChecklistequipmentlineResultRecord checklistequipmentlineResultRecord) {

		super(checklistequipmentlineResultRecord);

		// Each record value goes through the converter matching its target: objectString for text,
		// objectTuple_id for referenced ids, objectDouble for amounts and objectInt for the labour
		// count.
		this.setName(HelperObject
				.objectString(checklistequipmentlineResultRecord.getName()));

		this.setNotas(HelperObject
				.objectString(checklistequipmentlineResultRecord.getNotas()));

		this.setValue(HelperObject
				.objectString(checklistequipmentlineResultRecord.getValue()));

		this.setPoint_ref_value(HelperObject
				.objectString(checklistequipmentlineResultRecord
						.getPoint_ref_value()));

		this.setPoint_type_id(HelperObject
				.objectTuple_id(checklistequipmentlineResultRecord
						.getPoint_type_id()));

		this.setExtra_val1(HelperObject
				.objectString(checklistequipmentlineResultRecord
						.getExtra_val1()));

		this.setResultado(HelperObject
				.objectString(checklistequipmentlineResultRecord.getResultado()));

		if (!this.resultado.equals("")) {
			this.resultado = this.resultado;
		}

		this.setPresup_material_product_id(HelperObject
				.objectTuple_id(checklistequipmentlineResultRecord
						.getPresup_material_product_id()));

		this.setPresup_material_descrip(HelperObject
				.objectString(checklistequipmentlineResultRecord
						.getPresup_material_descrip()));

		this.setPresup_material_precio(HelperObject
				.objectDouble(checklistequipmentlineResultRecord
						.getPresup_material_precio()));

		this.setPresup_manoobra_horas(HelperObject
				.objectDouble(checklistequipmentlineResultRecord
						.getPresup_manoobra_horas()));

		this.setPresup_manoobra_personas(HelperObject
				.objectInt(checklistequipmentlineResultRecord
						.getPresup_manoobra_personas()));

		this.setValue_line_id(HelperObject
				.objectTuple_id(checklistequipmentlineResultRecord
						.getValue_line_id()));

	}// ChecklistequipmentlineModel

	/**
	 * When no value of the point type is safe, value and resultado keep what they had. E.g. values
	 * ok (safe), bad (not_safe), fine (safe) set value to fine and resultado to safe.
	 */
	public void setOK() {

		InspectionValueModel inspectionvalue_set = null;

		// The last value of the point type whose result is safe wins
		for (InspectionValueModel inspectionValueModel : this.getPoint_type()
				.getValues()) {

			if (inspectionValueModel.getResult().equals(
					ChecklistModel.state_SAFE)) {

				inspectionvalue_set = inspectionValueModel;
			}

		}// for

		if (inspectionvalue_set != null) {
			this.setValue(inspectionvalue_set.getName());
			this.setResultado(inspectionvalue_set.getResult());
		}

	}// setOK

}// ChecklistequipmentlineModel
