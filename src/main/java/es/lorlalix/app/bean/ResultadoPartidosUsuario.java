/*
 * Serializable wrapper holding a list of PartidoUsuario, which is itself Serializable. The getter
 * and setter share the list by reference, and it is null until set.
 */
package es.lorlalix.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ResultadoPartidosUsuario implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<PartidoUsuario> result;

	public ArrayList<PartidoUsuario> getResult() {
		return result;
	}

	public void setResult(ArrayList<PartidoUsuario> result) {
		this.result = result;
	}
}
