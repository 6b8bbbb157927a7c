/*
 * Plain Serializable bean with no logic of its own, so the user's pick can travel whole in an
 * Intent or Bundle.
 */
package es.lorlalix.app.bean;

import java.io.Serializable;

/**
 * The competition the user picked: a season's name and one of its groups.
 */
public class CompeticionSeleccionada implements Serializable {

	private static final long serialVersionUID = 1L;
	private String temporada;
	private Grupos grupo;

	public String getTemporada() {
		return temporada;
	}

	public void setTemporada(String temporada) {
		this.temporada = temporada;
	}

	public Grupos getGrupo() {
		return grupo;
	}

	public void setGrupo(Grupos grupo) {
		this.grupo = grupo;
	}

}
