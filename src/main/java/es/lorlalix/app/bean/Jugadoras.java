/*
 * Holds one player's data as a Serializable bean: strings for names, nick, numero, position_id,
 * team fields and info, plus a list of Fotos. Each is behind a plain getter and setter. Nothing is
 * checked or derived, so every value is null until set.
 */
package es.lorlalix.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Jugadoras implements Serializable {
	
	/**
	 * Fixed serialization version id. Changing it breaks reading copies serialized earlier.
	 */
	private static final long serialVersionUID = 7648788862671108745L;
	private String escudo;
	private String nombre_equipo;
	private String info;
	private String first_name;
	private String foto_defecto;
	/**
	 * The list is stored and returned by reference, so edits made through getFotos change this
	 * object. Nothing here copies it or replaces null with an empty list.
	 */
	private ArrayList<Fotos> fotos;
	private String id;
	private String last_name;
	private String nick;
	/**
	 * Kept as text rather than a number, so no numeric format or range is enforced.
	 */
	private String numero;
	private String p_name;
	private String position_id;
	private String team_id;
	private String twitter;
	
	
	public String getEscudo() {
		return escudo;
	}
	public void setEscudo(String escudo) {
		this.escudo = escudo;
	}
	public String getNombre_equipo() {
		return nombre_equipo;
	}
	public void setNombre_equipo(String nombre_equipo) {
		this.nombre_equipo = nombre_equipo;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getFirst_name() {
		return first_name;
	}
	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}
	public String getFoto_defecto() {
		return foto_defecto;
	}
	public void setFoto_defecto(String foto_defecto) {
		this.foto_defecto = foto_defecto;
	}
	public ArrayList<Fotos> getFotos() {
		return fotos;
	}
	public void setFotos(ArrayList<Fotos> fotos) {
		this.fotos = fotos;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLast_name() {
		return last_name;
	}
	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getNumero() {
		return numero;
	}
	public void setNumero(String numero) {
		this.numero = numero;
	}
	public String getP_name() {
		return p_name;
	}
	public void setP_name(String p_name) {
		this.p_name = p_name;
	}
	public String getPosition_id() {
		return position_id;
	}
	public void setPosition_id(String position_id) {
		this.position_id = position_id;
	}
	public String getTeam_id() {
		return team_id;
	}
	public void setTeam_id(String team_id) {
		this.team_id = team_id;
	}
	public String getTwitter() {
		return twitter;
	}
	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}
	
}
