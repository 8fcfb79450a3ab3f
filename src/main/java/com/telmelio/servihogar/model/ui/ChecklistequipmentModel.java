/*
 * UI model of one piece of checklist equipment, either a grouping of child equipment or a leaf
 * holding checklist lines. The constructor fills only name, estado and agrupacion; children and
 * lines are set afterwards. Result and pending state are derived on every call: a grouping with
 * children looks at them recursively, otherwise the lines are scanned, with not_safe beating
 * pending beating safe. setOKequipmentlines pushes lines to their safe value, and the counters
 * summarise this equipment's own line results.
 */
package com.telmelio.servihogar.model.ui;

import com.telmelio.servihogar.model.ChecklistequipmentResultRecord;
import com.telmelio.servihogar.util.HelperObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChecklistequipmentModel extends AbstractUIModel implements
		Serializable {

	String name;
	String estado;
	Boolean agrupacion;

	/**
	 * Starts as an empty list, so line scans work before setChecklist_lines; equipos_hijos has no
	 * default and stays null until set.
	 */
	List<ChecklistequipmentlineModel> checklist_lines = new ArrayList<ChecklistequipmentlineModel>();
	List<ChecklistequipmentModel> equipos_hijos;

	public List<ChecklistequipmentlineModel> getChecklist_lines() {
		return checklist_lines;
	}

	public void setChecklist_lines(
			List<ChecklistequipmentlineModel> checklist_lines) {
		this.checklist_lines = checklist_lines;
	}

	public List<ChecklistequipmentModel> getEquipos_hijos() {
		return equipos_hijos;
	}

	public void setEquipos_hijos(List<ChecklistequipmentModel> equipos_hijos) {
		this.equipos_hijos = equipos_hijos;
	}

	public Boolean getAgrupacion() {
		return agrupacion;
	}

	public void setAgrupacion(Boolean agrupacion) {
		this.agrupacion = agrupacion;
	}

	public ChecklistequipmentModel(
			ChecklistequipmentResultRecord checklistequipment) {

		super(checklistequipment);

		this.setName(HelperObject.objectString(checklistequipment.getName()));

		this.setEstado(HelperObject.objectString(checklistequipment.getEstado()));

		this.setAgrupacion(HelperObject.objectBoolean(checklistequipment
				.getAgrupacion()));

	}// ()

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getResultado() {

		String resultado_p = ChecklistModel.state_SAFE;

		// Unboxes agrupacion, which must be non-null; equipos_hijos is read only for a grouping,
		// and a grouping with no children falls through to its own lines.
		if (agrupacion && equipos_hijos.size() > 0) {

			// Buscamos resultado peor de los hijos
			for (ChecklistequipmentModel hijo : equipos_hijos) {

				String resultado_linea = hijo.getResultado();

				// not_safe ends the search at once; pending is kept while the scan goes on in case
				// a later child is not_safe. E.g. children safe, pending, not_safe give not_safe;
				// safe, pending give pending.
				if (resultado_linea.equals(ChecklistModel.state_NOT_SAFE)) {
					resultado_p = resultado_linea;
					break;
				} else if (resultado_linea.equals(ChecklistModel.state_PENDING)) {
					resultado_p = ChecklistModel.state_PENDING;
				}
			}

		} else {

			// Buscamos el resultado en las líneas de checklist
			for (ChecklistequipmentlineModel lineas : checklist_lines) {

				// Same precedence for lines; a line result matching no code leaves the running
				// result unchanged, so lines safe and "x" give safe, and no lines at all give
				// safe.
				String resultado_linea = lineas.getResultado();

				if (resultado_linea.equals(ChecklistModel.state_NOT_SAFE)) {
					resultado_p = lineas.getResultado();
					break;
				} else if (resultado_linea.equals(ChecklistModel.state_PENDING)) {
					resultado_p = ChecklistModel.state_PENDING;
				}
			}

		}

		if (resultado_p.equals(ChecklistModel.state_NOT_SAFE)) {
		}

		return resultado_p;

	}// getResultado

	/**
	 * Pending if any child is pending, recursively, for a grouping with children, else if any line
	 * has the empty result; not_safe lines do not count, and a leaf with no lines is not pending.
	 */
	public Boolean getPendiente() {
		boolean b_ret = true;

		if (agrupacion && equipos_hijos.size() > 0) {

			b_ret = false;

			for (ChecklistequipmentModel eq : equipos_hijos) {
				if (eq.getPendiente()) {
					b_ret = true;
					break;
				}
			}

		} else {

			b_ret = false;

			// Si hay algún pendiente devolvemos que el equipo está pendiente
			for (ChecklistequipmentlineModel lineas : checklist_lines) {

				String resultado_linea = lineas.getResultado();

				if (resultado_linea.equals(ChecklistModel.state_PENDING)) {
					b_ret = true;
					break;
				}

			}
		}

		return b_ret;

	}// getPendiente

	/**
	 * Calls setOK on every line; lines whose point type has no safe value keep their value and
	 * result, so the equipment may still be pending or not_safe afterwards.
	 */
	public void setOKequipmentlines() {

		for (ChecklistequipmentlineModel checklistequipmentline : this
				.getChecklist_lines()) {

			checklistequipmentline.setOK();
		}

	}// setOKequipmentlines

	public void actualizaresultado() {

		String resultado_p = ChecklistModel.state_SAFE;

		// Buscamos el resultado en las líneas de checklist
		for (ChecklistequipmentlineModel lineas : this.getChecklist_lines()) {

			String resultado_linea = lineas.getResultado();

			if (resultado_linea.equals(ChecklistModel.state_NOT_SAFE)) {
				break;
			} else if (resultado_linea.equals(ChecklistModel.state_PENDING)) {
				resultado_p = ChecklistModel.state_PENDING;
			}

		}// for

	}// actualizaresultado

	public int n_hijos_safe() {
		return n_hijos_state(ChecklistModel.state_SAFE);
	}

	public int n_hijos_not_safe() {
		return n_hijos_state(ChecklistModel.state_NOT_SAFE);
	}

	public int n_hijos_pending() {
		return n_hijos_state(ChecklistModel.state_PENDING);
	}

	/**
	 * Counts only this equipment's own lines by result, never its children, even for a grouping.
	 */
	private int n_hijos_state(String mostrar_resultado) {
		int n_hijos_state = 0;

		for (ChecklistequipmentlineModel linea : this.getChecklist_lines()) {
			if (linea.getResultado().equals(mostrar_resultado)) {
				n_hijos_state++;
			}
		}

		return n_hijos_state;
	}

	/**
	 * Example: lines safe, safe, not_safe and empty give "2/1/1/4"; the last figure is the line
	 * count and can exceed the sum when a result matches no code.
	 */
	public String Contadores_hijos_str() {

		String s_contadores = String.format("%d/%d/%d/%d", n_hijos_safe(),
				n_hijos_not_safe(), n_hijos_pending(), getChecklist_lines()
						.size());

		return s_contadores;
	}// Contadores_hijos_str

}// ChecklistequipmentModel
