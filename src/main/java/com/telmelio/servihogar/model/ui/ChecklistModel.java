/*
 * UI model of a checklist built from a ChecklistResultRecord, turning untyped record values into
 * strings, an int and a boolean with fallbacks. Its list of ChecklistequipmentModel items is set
 * afterwards through setChecklistequipment, not by the constructor. The counters ask each item for
 * its derived result and compare it with the three state codes, and Contadores_hijos_str formats
 * those counts with the list size.
 */
package com.telmelio.servihogar.model.ui;

import com.telmelio.servihogar.model.ChecklistResultRecord;
import com.telmelio.servihogar.util.HelperObject;

import java.util.ArrayList;
import java.util.List;

public class ChecklistModel extends AbstractUIModel {

	String name;
	int instalacion_id;
	String notas;
	String notas_internas;
	Boolean pendiente;
	String estado;
	/**
	 * Not created by the constructor; every counter and the summary string need it set first.
	 */
	List<ChecklistequipmentModel> checklistequipos;

	/**
	 * State codes shared with the equipment and line models; PENDING is the empty string, so an
	 * item or line whose result is empty counts as pending.
	 */
	public static String state_NOT_SAFE = "not_safe";
	public static String state_SAFE = "safe";
	public static String state_PENDING = "";

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getInstalacion_id() {
		return instalacion_id;
	}

	public void setInstalacion_id(int instalacion_id) {
		this.instalacion_id = instalacion_id;
	}

	public String getNotas_internas() {
		return notas_internas;
	}

	public void setNotas_internas(String notas_internas) {
		this.notas_internas = notas_internas;
	}

	public String getNotas() {
		return notas;
	}

	public void setNotas(String notas) {
		this.notas = notas;
	}

	/**
	 * Unboxes pendiente; the constructor always sets it, so it is non-null after construction.
	 */
	public boolean getPendiente() {
		return pendiente;
	}

	public void setPendiente(boolean pendiente) {
		this.pendiente = pendiente;
	}

	public void setChecklistequipment(List<ChecklistequipmentModel> checklistequipos) {
		this.checklistequipos = checklistequipos;
	}

	public List<ChecklistequipmentModel> getChecklistequipment() {
		return this.checklistequipos;
	}

	public ChecklistModel(ChecklistResultRecord checklistResultRecord) {

		super(checklistResultRecord);

		// Estado and name fall back to the empty string when the record value is null or not a
		// String.
		this.setEstado((checklistResultRecord.getEstado() != null && checklistResultRecord
				.getEstado() instanceof String) ? (String) checklistResultRecord
				.getEstado() : "");

		this.setName((checklistResultRecord.getName() != null && checklistResultRecord
				.getName() instanceof String) ? (String) checklistResultRecord
				.getName() : "");

		// Needs an ArrayList of at least two entries whose first is a Double, truncated to int;
		// e.g. [7.0, "X"] gives 7, while null, another type or a one-entry list gives 0.
		this.setInstalacion_id((checklistResultRecord.getInstalacion_id() != null
				&& checklistResultRecord.getInstalacion_id() instanceof ArrayList && ((ArrayList) checklistResultRecord
				.getInstalacion_id()).size() > 1) ? ((Double) (((ArrayList) checklistResultRecord
				.getInstalacion_id()).get(0))).intValue() : 0);

		this.setNotas_internas(HelperObject
				.objectString(checklistResultRecord.getNotas_internas()));

		this.setNotas(HelperObject.objectString(checklistResultRecord
				.getNotas()));

		// A non-null pendiente must be a Boolean; null becomes false.
		this.setPendiente((checklistResultRecord.getPendiente() != null) ? ((Boolean) checklistResultRecord
				.getPendiente()).booleanValue() : false);
	}

	public int n_hijos_safe() {
		return n_hijos_state(state_SAFE);
	}

	public int n_hijos_not_safe() {
		return n_hijos_state(state_NOT_SAFE);
	}

	public int n_hijos_pending() {
		return n_hijos_state(state_PENDING);
	}

	/**
	 * Each item's getResultado is recomputed per call, so a grouping item contributes its
	 * children's worst result; an item whose result is null throws.
	 */
	private int n_hijos_state(String mostrar_resultado) {
		int n_hijos_state = 0;

		for (ChecklistequipmentModel hijo : this.getChecklistequipment()) {
			if (hijo.getResultado().equals(mostrar_resultado)) {
				n_hijos_state++;
			}
		}

		return n_hijos_state;
	}

	/**
	 * Example: items with results safe, not_safe, safe and empty give "OK:2 NoOK:1 Pend:1 Tot:4";
	 * Tot is the list size, so it exceeds the sum if a result matches no code.
	 */
	public String Contadores_hijos_str() {

		String s_contadores = String.format("OK:%d NoOK:%d Pend:%d Tot:%d",
				n_hijos_safe(), n_hijos_not_safe(), n_hijos_pending(),
				getChecklistequipment().size());

		return s_contadores;
	}// Contadores_hijos_str

}// ChecklistModel
