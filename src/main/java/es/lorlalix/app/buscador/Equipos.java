package es.lorlalix.app.buscador;

import es.lorlalix.app.bean.EquipoAlerta;

/**
 * A team found by the search: the same fields as a followed team (String id, nombre, ciudad,
 * escudo).
 */
public class Equipos extends EquipoAlerta {

}
