/*
 * Serializable bean holding only the collaborator's id as a string, so the login result can be
 * passed in an Intent.
 */
package es.lorlalix.app.bean;

import java.io.Serializable;

/**
 * The collaborator a successful login returns.
 */
public class ResultadoLoginUsuario implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
