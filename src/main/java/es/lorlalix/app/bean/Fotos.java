/*
 * Holds one photo record as a Serializable bean of six strings. Each has a plain getter and setter
 * with no checks, so every field is null until set.
 */
package es.lorlalix.app.bean;

import java.io.Serializable;

public class Fotos implements Serializable {
	
	/**
	 * Fixed serialization version id. Changing it breaks reading copies serialized earlier.
	 */
	private static final long serialVersionUID = -3734644593688599410L;
	private String cat_id;
	private String cat_type;
	private String foto;
	private String idfoto;
	private String idjugadora;
	private String photo_id;
	public String getCat_id() {
		return cat_id;
	}
	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}
	public String getCat_type() {
		return cat_type;
	}
	public void setCat_type(String cat_type) {
		this.cat_type = cat_type;
	}
	public String getFoto() {
		return foto;
	}
	public void setFoto(String foto) {
		this.foto = foto;
	}
	public String getIdfoto() {
		return idfoto;
	}
	public void setIdfoto(String idfoto) {
		this.idfoto = idfoto;
	}
	public String getIdjugadora() {
		return idjugadora;
	}
	public void setIdjugadora(String idjugadora) {
		this.idjugadora = idjugadora;
	}
	public String getPhoto_id() {
		return photo_id;
	}
	public void setPhoto_id(String photo_id) {
		this.photo_id = photo_id;
	}
	
}
