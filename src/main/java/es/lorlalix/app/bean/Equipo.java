/*
 * Plain Serializable bean for one team row. Unlike EquipoAlerta its id is an int, so ids from the
 * two kinds of list must be converted before they are compared.
 */
package es.lorlalix.app.bean;

import java.io.Serializable;

/**
 * A team of a competition, as listed by temporada/equipos.
 */
public class Equipo implements Serializable {

	/**
	 * Fixed, so a serialized Equipo still reads back after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String nombre;
	private String ciudad;
	private String escudo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getCiudad() {
		return ciudad;
	}

	public void setCiudad(String ciudad) {
		this.ciudad = ciudad;
	}

	public String getEscudo() {
		return escudo;
	}

	public void setEscudo(String escudo) {
		this.escudo = escudo;
	}

}
