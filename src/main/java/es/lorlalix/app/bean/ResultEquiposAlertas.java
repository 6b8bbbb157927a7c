/*
 * Wraps a list of EquipoAlerta in result. It is not Serializable, and the list is shared by
 * reference.
 */
package es.lorlalix.app.bean;

import java.util.ArrayList;

public class ResultEquiposAlertas {

	private ArrayList<EquipoAlerta> result;

	public ArrayList<EquipoAlerta> getResult() {
		return result;
	}

	public void setResult(ArrayList<EquipoAlerta> result) {
		this.result = result;
	}
	
}
