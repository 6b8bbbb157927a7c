/*
 * Holds one match row as a Serializable bean of eighteen strings. These are s_id, temporada,
 * idpartido, three date fields, horapartido, the id, name and escudo of each team, goals for each
 * side, tiempoextra, estado and jugado. Every accessor is a plain getter or setter with no
 * parsing, so numbers and dates stay as text and each field is null until set. Its fields overlap
 * those of PartidoUsuario under different names, such as goleslocal against resultadolocal and
 * idequipolocal against idlocal. The two classes share no type, so neither can stand in for the
 * other.
 */
package es.lorlalix.app.bean;

import java.io.Serializable;

public class Partidos implements Serializable {
	
	/**
	 * Fixed serialization version id. Changing it makes copies serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 7772591065517107003L;
	/**
	 * s_id is a String here, while FilaClasificacion keeps a field of the same name as an Integer,
	 * so comparing the two needs a conversion.
	 */
	private String s_id;
	private String temporada;
	private String idpartido;
	/**
	 * fecha, fechalimite and fechapartido are three separate strings with no link kept between
	 * them. Setting one never changes another.
	 */
	private String fecha;
	private String idequipolocal;
	private String equipolocal;
	private String escudolocal;
	private String idequipovisitante;
	private String equipovisitante;
	private String escudovisitante;
	/**
	 * Goal counts are text and must be parsed before any arithmetic, as
	 * FilaClasificacion.getGolAverage does with its own goal strings.
	 */
	private String goleslocal;
	private String golesvisitante;
	private String tiempoextra;
	private String fechalimite;
	private String fechapartido;
	private String horapartido;
	private String estado;
	private String jugado;
	
	
	public String getEquipolocal() {
		return equipolocal;
	}
	public void setEquipolocal(String equipolocal) {
		this.equipolocal = equipolocal;
	}
	public String getEquipovisitante() {
		return equipovisitante;
	}
	public void setEquipovisitante(String equipovisitante) {
		this.equipovisitante = equipovisitante;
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
	public String getEstado() {
		return estado;
	}
	public void setEstado(String estado) {
		this.estado = estado;
	}
	public String getFecha() {
		return fecha;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	public String getFechalimite() {
		return fechalimite;
	}
	public void setFechalimite(String fechalimite) {
		this.fechalimite = fechalimite;
	}
	public String getFechapartido() {
		return fechapartido;
	}
	public void setFechapartido(String fechapartido) {
		this.fechapartido = fechapartido;
	}
	public String getGoleslocal() {
		return goleslocal;
	}
	public void setGoleslocal(String goleslocal) {
		this.goleslocal = goleslocal;
	}
	public String getGolesvisitante() {
		return golesvisitante;
	}
	public void setGolesvisitante(String golesvisitante) {
		this.golesvisitante = golesvisitante;
	}
	public String getHorapartido() {
		return horapartido;
	}
	public void setHorapartido(String horapartido) {
		this.horapartido = horapartido;
	}
	public String getIdequipolocal() {
		return idequipolocal;
	}
	public void setIdequipolocal(String idequipolocal) {
		this.idequipolocal = idequipolocal;
	}
	public String getIdequipovisitante() {
		return idequipovisitante;
	}
	public void setIdequipovisitante(String idequipovisitante) {
		this.idequipovisitante = idequipovisitante;
	}
	public String getIdpartido() {
		return idpartido;
	}
	public void setIdpartido(String idpartido) {
		this.idpartido = idpartido;
	}
	public String getJugado() {
		return jugado;
	}
	public void setJugado(String jugado) {
		this.jugado = jugado;
	}
	public String getS_id() {
		return s_id;
	}
	public void setS_id(String s_id) {
		this.s_id = s_id;
	}
	public String getTemporada() {
		return temporada;
	}
	public void setTemporada(String temporada) {
		this.temporada = temporada;
	}
	public String getTiempoextra() {
		return tiempoextra;
	}
	public void setTiempoextra(String tiempoextra) {
		this.tiempoextra = tiempoextra;
	}
	
	
}
