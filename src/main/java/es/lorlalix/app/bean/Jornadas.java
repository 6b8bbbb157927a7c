/*
 * Serializable bean pairing a matchday label with its matches. getPartidos returns the stored
 * ArrayList itself, so edits made through it change this matchday.
 */
package es.lorlalix.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A matchday with its matches.
 */
public class Jornadas implements Serializable {

	private static final long serialVersionUID = 1L;
	private String jornada;
	private ArrayList<Partidos> partidos;

	public String getJornada() {
		return jornada;
	}

	public void setJornada(String jornada) {
		this.jornada = jornada;
	}

	public ArrayList<Partidos> getPartidos() {
		return partidos;
	}

	public void setPartidos(ArrayList<Partidos> partidos) {
		this.partidos = partidos;
	}

}
