/*
 * Serializable bean for one news item, so a whole item can be handed between screens in an Intent
 * or Bundle.
 */
package es.lorlalix.app.bean;

import java.io.Serializable;

/**
 * A news item; introtext is HTML and created is shown as given.
 */
public class Noticia implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private String created;
	/**
	 * imagen and url are kept as plain strings; nothing here checks or parses them, and every
	 * field stays null until its setter runs.
	 */
	private String imagen;
	private String introtext;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getImagen() {
		return imagen;
	}

	public void setImagen(String imagen) {
		this.imagen = imagen;
	}

	public String getIntrotext() {
		return introtext;
	}

	public void setIntrotext(String introtext) {
		this.introtext = introtext;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
