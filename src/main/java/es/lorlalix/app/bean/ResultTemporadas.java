/*
 * Serializable wrapper for a list of Temporada. Serializing it succeeds only if the list's
 * elements are themselves serializable.
 */
package es.lorlalix.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultTemporadas implements Serializable {
	
	private static final long serialVersionUID = 3870696264509456830L;
	private ArrayList<Temporada> result;

	public ArrayList<Temporada> getResult() {
		return result;
	}

	public void setResult(ArrayList<Temporada> result) {
		this.result = result;
	}

}
