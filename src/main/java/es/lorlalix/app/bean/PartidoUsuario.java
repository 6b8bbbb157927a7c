/*
 * Holds one match entry as a Serializable bean of thirteen strings. These are idpartido,
 * fechapartido and horapartido, estado and jugado, and for the local and visiting sides an id,
 * team name, resultado and escudo. All accessors are plain getters and setters with no parsing, so
 * dates, times and scores stay as whatever text was set. Each field is null until set.
 */
package es.lorlalix.app.bean;

import java.io.Serializable;

public class PartidoUsuario implements Serializable {

	/**
	 * Fixed serialization version id. Changing it makes copies serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 5948712568492654704L;
	
	/**
	 * estado and jugado are plain strings, so any meaning given to their values is decided outside
	 * this class.
	 */
	private String estado;
	private String jugado;
	private String idpartido;
	private String fechapartido;
	private String horapartido;
	private String idlocal;
	private String equipolocal;
	private String idvisitante;
	private String equipovisitante;
	/**
	 * Scores are text. Callers that need arithmetic have to parse them and handle null or
	 * non-numeric values themselves.
	 */
	private String resultadolocal;
	private String resultadovisitante;
	private String escudolocal;
	private String escudovisitante;
	
	
	public String getEstado() {
		return estado;
	}
	public void setEstado(String estado) {
		this.estado = estado;
	}
	public String getJugado() {
		return jugado;
	}
	public void setJugado(String jugado) {
		this.jugado = jugado;
	}
	public String getIdpartido() {
		return idpartido;
	}
	public void setIdpartido(String idpartido) {
		this.idpartido = idpartido;
	}
	public String getFechapartido() {
		return fechapartido;
	}
	public void setFechapartido(String fechapartido) {
		this.fechapartido = fechapartido;
	}
	public String getHorapartido() {
		return horapartido;
	}
	public void setHorapartido(String horapartido) {
		this.horapartido = horapartido;
	}
	public String getIdlocal() {
		return idlocal;
	}
	public void setIdlocal(String idlocal) {
		this.idlocal = idlocal;
	}
	public String getEquipolocal() {
		return equipolocal;
	}
	public void setEquipolocal(String equipolocal) {
		this.equipolocal = equipolocal;
	}
	public String getIdvisitante() {
		return idvisitante;
	}
	public void setIdvisitante(String idvisitante) {
		this.idvisitante = idvisitante;
	}
	public String getEquipovisitante() {
		return equipovisitante;
	}
	public void setEquipovisitante(String equipovisitante) {
		this.equipovisitante = equipovisitante;
	}
	public String getResultadolocal() {
		return resultadolocal;
	}
	public void setResultadolocal(String resultadolocal) {
		this.resultadolocal = resultadolocal;
	}
	public String getResultadovisitante() {
		return resultadovisitante;
	}
	public void setResultadovisitante(String resultadovisitante) {
		this.resultadovisitante = resultadovisitante;
	}
	public String getEscudolocal() {
		return escudolocal;
	}
	public void setEscudolocal(String escudolocal) {
		this.escudolocal = escudolocal;
	}
	public String getEscudovisitante() {
		return escudovisitante;
	}
	public void setEscudovisitante(String escudovisitante) {
		this.escudovisitante = escudovisitante;
	}
	
	
	
}
