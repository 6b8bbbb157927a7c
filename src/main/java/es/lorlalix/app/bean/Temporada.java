/*
 * Serializable bean for one season. getGrupos hands back the stored ArrayList itself, so a caller
 * that edits it changes the season's groups.
 */
package es.lorlalix.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A season by name, with its groups.
 */
public class Temporada implements Serializable {

	private static final long serialVersionUID = 1L;
	private String nombre;
	private ArrayList<Grupos> grupos;

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public ArrayList<Grupos> getGrupos() {
		return grupos;
	}

	public void setGrupos(ArrayList<Grupos> grupos) {
		this.grupos = grupos;
	}

}
