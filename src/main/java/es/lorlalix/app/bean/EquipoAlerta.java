/*
 * Plain bean whose four fields, id included, are all strings. It is not Serializable, so as it
 * stands it cannot be put whole into an Intent extra or Bundle. buscador.Equipos reuses its
 * fields.
 */
package es.lorlalix.app.bean;

/**
 * A team whose alerts this device follows.
 */
public class EquipoAlerta {
	private String id;
	private String nombre;
	private String ciudad;
	private String escudo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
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
