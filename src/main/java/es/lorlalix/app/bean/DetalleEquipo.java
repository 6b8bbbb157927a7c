/*
 * Holds one team's detail as a Serializable bean: text fields for the team plus a list of
 * Jugadoras and an int counter. Each field is reached only through a plain getter and setter, with
 * no checks or derived values.
 */
package es.lorlalix.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DetalleEquipo implements Serializable {
	
	/**
	 * Fixed serialization version id. Changing it makes copies serialized earlier fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -1513580629444488158L;
	private String categoria_equipo;
	private String def_img;
	private String id;
	/**
	 * Held by reference. The setter stores the caller's list and the getter hands back that same
	 * list, so edits made through either are shared. It is null until set.
	 */
	private ArrayList<Jugadoras> jugadoras;
	/**
	 * This is a primitive, so it reads 0 rather than null until set.
	 */
	private int notificaciones;
	private String t_city;
	private String t_descr;
	private String t_emblem;
	private String t_name;
	private String t_yteam;
	public String getCategoria_equipo() {
		return categoria_equipo;
	}
	public void setCategoria_equipo(String categoria_equipo) {
		this.categoria_equipo = categoria_equipo;
	}
	public String getDef_img() {
		return def_img;
	}
	public void setDef_img(String def_img) {
		this.def_img = def_img;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public ArrayList<Jugadoras> getJugadoras() {
		return jugadoras;
	}
	public void setJugadoras(ArrayList<Jugadoras> jugadoras) {
		this.jugadoras = jugadoras;
	}
	public int getNotificaciones() {
		return notificaciones;
	}
	public void setNotificaciones(int notificaciones) {
		this.notificaciones = notificaciones;
	}
	public String getT_city() {
		return t_city;
	}
	public void setT_city(String t_city) {
		this.t_city = t_city;
	}
	public String getT_descr() {
		return t_descr;
	}
	public void setT_descr(String t_descr) {
		this.t_descr = t_descr;
	}
	public String getT_emblem() {
		return t_emblem;
	}
	public void setT_emblem(String t_emblem) {
		this.t_emblem = t_emblem;
	}
	public String getT_name() {
		return t_name;
	}
	public void setT_name(String t_name) {
		this.t_name = t_name;
	}
	public String getT_yteam() {
		return t_yteam;
	}
	public void setT_yteam(String t_yteam) {
		this.t_yteam = t_yteam;
	}
	
	
}
