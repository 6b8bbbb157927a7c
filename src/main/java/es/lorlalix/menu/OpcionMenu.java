/*
 * Plain bean with no logic; each field stays null or 0 until its setter is called.
 */
package es.lorlalix.menu;

/**
 * A menu option: its text, its icon and the tag that identifies it.
 */
public class OpcionMenu {
	private String opcion;
	private int icono;
	private String tag;

	public String getOpcion() {
		return opcion;
	}

	public void setOpcion(String opcion) {
		this.opcion = opcion;
	}

	public int getIcono() {
		return icono;
	}

	public void setIcono(int icono) {
		this.icono = icono;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
