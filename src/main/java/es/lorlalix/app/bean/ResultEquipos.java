/*
 * Serializable wrapper holding a list of Equipo in its result field. The getter and setter share
 * that list by reference.
 */
package es.lorlalix.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultEquipos implements Serializable {
	
	/**
	 * Changing this id breaks reading copies serialized earlier.
	 */
	private static final long serialVersionUID = 8784879136795701627L;
	private ArrayList<Equipo> result;

	public ArrayList<Equipo> getResult() {
		return result;
	}

	public void setResult(ArrayList<Equipo> result) {
		this.result = result;
	}

}
