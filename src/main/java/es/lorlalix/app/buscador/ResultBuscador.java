/*
 * The outer class holds one Resultado, which holds the three lists. There are only getters, so
 * nothing in these classes fills the fields.
 */
package es.lorlalix.app.buscador;

import es.lorlalix.app.bean.Jugadoras;
import es.lorlalix.app.bean.Noticia;

import java.util.ArrayList;

/**
 * Wraps what servicios/buscador found in result: news, players and teams, each list possibly null.
 */
public class ResultBuscador {

	private Resultado result;

	public Resultado getResult() {
		return result;
	}

	/**
	 * Static nested, so it needs no outer ResultBuscador instance to exist.
	 */
	public static class Resultado {
		private ArrayList<Noticia> noticias;
		private ArrayList<Jugadoras> jugadoras;
		private ArrayList<Equipos> equipos;

		public ArrayList<Noticia> getNoticias() {
			return noticias;
		}

		public ArrayList<Jugadoras> getJugadoras() {
			return jugadoras;
		}

		public ArrayList<Equipos> getEquipos() {
			return equipos;
		}
	}

}
