/*
 * Serializable wrapper for a list of Jornadas. Serializing it succeeds only if the list's elements
 * are themselves serializable.
 */
package es.lorlalix.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultPartidos implements Serializable {
	
	private static final long serialVersionUID = -5213405599317161352L;
	private ArrayList<Jornadas> result;

	public ArrayList<Jornadas> getResult() {
		return result;
	}

	public void setResult(ArrayList<Jornadas> result) {
		this.result = result;
	}

}
