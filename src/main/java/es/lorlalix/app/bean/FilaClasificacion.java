/*
 * Holds one standings row, keeping home and away win, draw and loss counts apart as nullable
 * Integers and goals for and against as strings. The four derived getters combine these into
 * strings. Wins, losses and draws add the home and away pair, and the goal difference parses the
 * two goal strings and subtracts. Each derived getter returns "0" when either of its inputs is
 * null.
 */
package es.lorlalix.app.bean;

import java.io.Serializable;

public class FilaClasificacion implements Serializable {

	private static final long serialVersionUID = 1L;
	private String goles_favor;
	private String goles_contra;
	private String escudo, t_name;
	/**
	 * These are boxed Integers, so each stays null until set. The derived getters below read them
	 * in home/away pairs, with losses taken from perdidos_casa and perdiods_fuera.
	 */
	private Integer idequipo, ptos, ganados_casa, empatados_casa, perdidos_casa, ganados_fuera, empatados_fuera, perdiods_fuera, s_id;
	private String temporada, grupo;
	
	

	public String getGoles_favor() {
		return goles_favor;
	}


	public void setGoles_favor(String goles_favor) {
		this.goles_favor = goles_favor;
	}


	public String getGoles_contra() {
		return goles_contra;
	}


	public void setGoles_contra(String goles_contra) {
		this.goles_contra = goles_contra;
	}


	public String getEscudo() {
		return escudo;
	}


	public void setEscudo(String escudo) {
		this.escudo = escudo;
	}


	public String getT_name() {
		return t_name;
	}


	public void setT_name(String t_name) {
		this.t_name = t_name;
	}


	public Integer getIdequipo() {
		return idequipo;
	}


	public void setIdequipo(Integer idequipo) {
		this.idequipo = idequipo;
	}


	public Integer getPtos() {
		return ptos;
	}


	public void setPtos(Integer ptos) {
		this.ptos = ptos;
	}


	public Integer getGanados_casa() {
		return ganados_casa;
	}


	public void setGanados_casa(Integer ganados_casa) {
		this.ganados_casa = ganados_casa;
	}


	public Integer getEmpatados_casa() {
		return empatados_casa;
	}


	public void setEmpatados_casa(Integer empatados_casa) {
		this.empatados_casa = empatados_casa;
	}


	public Integer getPerdidos_casa() {
		return perdidos_casa;
	}


	public void setPerdidos_casa(Integer perdidos_casa) {
		this.perdidos_casa = perdidos_casa;
	}


	public Integer getGanados_fuera() {
		return ganados_fuera;
	}


	public void setGanados_fuera(Integer ganados_fuera) {
		this.ganados_fuera = ganados_fuera;
	}


	public Integer getEmpatados_fuera() {
		return empatados_fuera;
	}


	public void setEmpatados_fuera(Integer empatados_fuera) {
		this.empatados_fuera = empatados_fuera;
	}


	public Integer getPerdiods_fuera() {
		return perdiods_fuera;
	}


	public void setPerdiods_fuera(Integer perdiods_fuera) {
		this.perdiods_fuera = perdiods_fuera;
	}


	public Integer getS_id() {
		return s_id;
	}


	public void setS_id(Integer s_id) {
		this.s_id = s_id;
	}


	public String getTemporada() {
		return temporada;
	}


	public void setTemporada(String temporada) {
		this.temporada = temporada;
	}


	public String getGrupo() {
		return grupo;
	}


	public void setGrupo(String grupo) {
		this.grupo = grupo;
	}


	/**
	 * Adds the pair only when both halves are set. With ganados_casa 3 and ganados_fuera 2 it
	 * returns "5". If either is null it returns "0", even when the other holds a count.
	 */
	public String getGanados() {
		Integer ganados = new Integer(0);
		if(ganados_casa != null && ganados_fuera != null){
			ganados = ganados_casa + ganados_fuera;
		}
		return ganados.toString();
	}
	

	/**
	 * Follows the same rule as getGanados, pairing perdidos_casa with perdiods_fuera.
	 */
	public String getPerdidos() {
		Integer perdidos = new Integer(0);
		if(perdidos_casa != null && perdiods_fuera != null){
			perdidos = perdidos_casa + perdiods_fuera;
		}
		return perdidos.toString();
	}
	

	public String getEmpatados() {
		Integer empatados = new Integer(0);
		if(empatados_casa != null && empatados_fuera != null){
			empatados = empatados_casa + empatados_fuera;
		}
		return empatados.toString();
	}

	/**
	 * Parses both goal strings with Integer.valueOf, so text that is not a plain integer throws
	 * NumberFormatException. For example, goles_favor "12" and goles_contra "15" give "-3". A null
	 * on either side gives "0".
	 */
	public String getGolAverage() {
		Integer golAverage = new Integer(0);

		if(goles_favor != null && goles_contra != null){
			golAverage = Integer.valueOf(goles_favor) - Integer.valueOf(goles_contra);
		}
		return golAverage.toString();
	}

}
