/*
 * Holds a group record with its own id, an idtemporada reference and a name. All three are strings
 * with plain accessors and are null until set.
 */
package es.lorlalix.app.bean;

import java.io.Serializable;

public class Grupos implements Serializable {
	
	private static final long serialVersionUID = -4623840465732946322L;
	private String idgrupo;
	private String idtemporada;
	private String name;
	
	public String getIdgrupo() {
		return idgrupo;
	}
	public void setIdgrupo(String idgrupo) {
		this.idgrupo = idgrupo;
	}
	public String getIdtemporada() {
		return idtemporada;
	}
	public void setIdtemporada(String idtemporada) {
		this.idtemporada = idtemporada;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	
}
