/*
 * Wraps a list of FilaClasificacion rows in one result field. Unlike most of the wrappers here, it
 * is not Serializable.
 */
package es.lorlalix.app.bean;

import java.util.ArrayList;

public class ResultClasificacion {
	private ArrayList<FilaClasificacion> result;

	public ArrayList<FilaClasificacion> getResult() {
		return result;
	}

	public void setResult(ArrayList<FilaClasificacion> result) {
		this.result = result;
	}
}
