/*
 * Copy of the editable part of a checklist line, built from a ChecklistequipmentlineModel by
 * taking its result, value, notes, extra value, value line id and budget figures. It has no id,
 * name, point type or reference value fields. Each member is a plain field with a getter and
 * setter, and nothing links it back to the source line after construction.
 */
package com.telmelio.servihogar.model.ui;

public class ChecklistequipmentlineResolutionModel {

	String notas;
	String value;
	String resultado;
	String extra_val1;
	/**
	 * Int ids carry whatever the source line held, which is 0 if the line never set them.
	 */
	int value_line_id;
	int presup_material_product_id;
	String presup_material_descrip;
	/**
	 * Copied by reference from the line, so these are null whenever the line's are.
	 */
	Double presup_material_precio;
	Double presup_manoobra_horas;
	int presup_manoobra_personas;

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

	public String getResultado() {
		return resultado;
	}

	public void setResultado(String resultado) {
		this.resultado = resultado;
	}

	public String getExtra_val1() {
		return extra_val1;
	}

	public void setExtra_val1(String extra_val1) {
		this.extra_val1 = extra_val1;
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

	public int getValue_line_id() {
		return value_line_id;
	}

	public void setValue_line_id(int value_line_id) {
		this.value_line_id = value_line_id;
	}

	/**
	 * Copies field by field; each setter only assigns, so the order does not matter, and later
	 * edits to the line do not reach this copy.
	 */
	public ChecklistequipmentlineResolutionModel(
			ChecklistequipmentlineModel checklistequipmentlineModel) {

		// The result is copied as is; nothing here recomputes it from the value or checks it
		// against the state codes.
		this.setResultado(checklistequipmentlineModel.getResultado());

		this.setExtra_val1(checklistequipmentlineModel.getExtra_val1());

		this.setNotas(checklistequipmentlineModel.getNotas());

		this.setPresup_manoobra_personas(checklistequipmentlineModel
				.getPresup_manoobra_personas());

		this.setPresup_material_descrip(checklistequipmentlineModel
				.getPresup_material_descrip());

		this.setPresup_manoobra_horas(checklistequipmentlineModel
				.getPresup_manoobra_horas());

		this.setPresup_material_precio(checklistequipmentlineModel
				.getPresup_material_precio());

		this.setPresup_material_product_id(checklistequipmentlineModel
				.getPresup_material_product_id());

		this.setValue_line_id(checklistequipmentlineModel.getValue_line_id());

		this.setValue(checklistequipmentlineModel.getValue());

	}// ChecklistequipmentlineResolutionModel

}
