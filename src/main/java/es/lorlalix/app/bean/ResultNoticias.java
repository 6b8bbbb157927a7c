/*
 * Serializable wrapper for a list of Noticia. Serializing it succeeds only if the list's elements
 * are themselves serializable.
 */
package es.lorlalix.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultNoticias implements Serializable {
	
	private static final long serialVersionUID = -152132619257366000L;
	private ArrayList<Noticia> result;

	public ArrayList<Noticia> getResult() {
		return result;
	}

	public void setResult(ArrayList<Noticia> result) {
		this.result = result;
	}

}
