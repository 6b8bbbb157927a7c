/*
 * Stand-in for the league's web API: the shape of its data file (liga.json), read with Gson.
 * Seasons with their groups, teams with their players, matches, news and collaborators.
 * check() rejects a file whose references do not fit, so the server never answers from
 * half-broken data.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class LigaDatos {

    /** Match dates in the file: "2013-10-06 12:00". */
    static final DateTimeFormatter FECHA_PARTIDO = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** News dates in the file, shown by the app as given: "06/10/2013 19:45". */
    static final DateTimeFormatter FECHA_NOTICIA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

    /** The salt the app appends when it signs a published score (moderador/publica_resultado). */
    String clave_compartida;
    /** Photo shown for a player without photos, and the team's def_img. */
    String foto_defecto;
    /** position_id to position name (p_name). */
    Map<String, String> posiciones = new LinkedHashMap<>();
    List<Temporada> temporadas = new ArrayList<>();
    List<Equipo> equipos = new ArrayList<>();
    List<Partido> partidos = new ArrayList<>();
    List<Noticia> noticias = new ArrayList<>();
    List<Colaborador> colaboradores = new ArrayList<>();

    static final class Temporada {
        String nombre;
        List<Grupo> grupos = new ArrayList<>();
    }

    /** idtemporada is the competition id the app sends as sid; idgrupo tags news. */
    static final class Grupo {
        String idgrupo;
        String idtemporada;
        String name;
    }

    static final class Equipo {
        int id;
        String nombre;
        String ciudad;
        String escudo;
        String categoria;
        String descripcion;
        /** The competitions (sid) the team plays in. */
        List<String> competiciones = new ArrayList<>();
        List<Jugadora> jugadoras = new ArrayList<>();
    }

    static final class Jugadora {
        String id;
        String first_name;
        String last_name;
        String nick;
        String numero;
        String position_id;
        String twitter;
        String info;
        List<String> fotos = new ArrayList<>();
    }

    /** estado: "0" final, "1" live, "2" provisional, "3" upcoming; goals are null when upcoming. */
    static final class Partido {
        String idpartido;
        String sid;
        int jornada;
        int local;
        int visitante;
        String fecha;
        String estado;
        Integer goleslocal;
        Integer golesvisitante;

        LocalDateTime cuando() {
            return LocalDateTime.parse(fecha, FECHA_PARTIDO);
        }
    }

    /** grupos holds idgrupo values, equipos team ids. */
    static final class Noticia {
        String title;
        String created;
        String imagen;
        String introtext;
        String url;
        List<String> grupos = new ArrayList<>();
        List<Integer> equipos = new ArrayList<>();

        LocalDateTime cuando() {
            return LocalDateTime.parse(created, FECHA_NOTICIA);
        }
    }

    /** A collaborator who may publish the scores of the matches listed in partidos. */
    static final class Colaborador {
        String id;
        String username;
        String password;
        String salt;
        List<String> partidos = new ArrayList<>();
    }

    /** Reads and checks a data file's text. */
    static LigaDatos leer(String json) {
        LigaDatos d;
        try {
            d = new Gson().fromJson(json, LigaDatos.class);
        } catch (JsonParseException e) {
            throw new IllegalArgumentException("liga data is not valid JSON: " + e.getMessage(), e);
        }
        if (d == null) {
            throw new IllegalArgumentException("liga data is empty");
        }
        d.check();
        return d;
    }

    Grupo grupoPorSid(String sid) {
        for (Temporada t : temporadas) {
            for (Grupo g : t.grupos) {
                if (g.idtemporada.equals(sid)) {
                    return g;
                }
            }
        }
        return null;
    }

    Temporada temporadaPorSid(String sid) {
        for (Temporada t : temporadas) {
            for (Grupo g : t.grupos) {
                if (g.idtemporada.equals(sid)) {
                    return t;
                }
            }
        }
        return null;
    }

    Equipo equipo(int id) {
        for (Equipo e : equipos) {
            if (e.id == id) {
                return e;
            }
        }
        return null;
    }

    Partido partido(String idpartido) {
        for (Partido p : partidos) {
            if (p.idpartido.equals(idpartido)) {
                return p;
            }
        }
        return null;
    }

    private void check() {
        if (clave_compartida == null) {
            clave_compartida = "";
        }
        Set<String> sids = new HashSet<>();
        for (Temporada t : temporadas) {
            need(t.nombre != null && t.grupos != null, "a season needs nombre and grupos");
            for (Grupo g : t.grupos) {
                need(g.idgrupo != null && g.name != null, "a group needs idgrupo and name");
                need(g.idtemporada != null && g.idtemporada.matches("\\d+"),
                        "group " + g.idgrupo + " needs a numeric idtemporada");
                need(sids.add(g.idtemporada), "idtemporada " + g.idtemporada + " is used twice");
            }
        }
        Set<Integer> teamIds = new HashSet<>();
        for (Equipo e : equipos) {
            need(teamIds.add(e.id), "team id " + e.id + " is used twice");
            need(e.nombre != null, "team " + e.id + " needs a nombre");
            if (e.competiciones == null) e.competiciones = new ArrayList<>();
            if (e.jugadoras == null) e.jugadoras = new ArrayList<>();
            for (String sid : e.competiciones) {
                need(sids.contains(sid), "team " + e.id + " plays in unknown competition " + sid);
            }
            for (Jugadora j : e.jugadoras) {
                need(j.id != null && j.first_name != null, "a player of team " + e.id + " needs id and first_name");
                need(j.position_id == null || j.position_id.matches("\\d+"),
                        "player " + j.id + " needs a numeric position_id");
                if (j.fotos == null) j.fotos = new ArrayList<>();
            }
        }
        Set<String> matchIds = new HashSet<>();
        for (Partido p : partidos) {
            need(p.idpartido != null && matchIds.add(p.idpartido), "match ids must be present and unique");
            need(sids.contains(p.sid), "match " + p.idpartido + " is in unknown competition " + p.sid);
            need(teamIds.contains(p.local) && teamIds.contains(p.visitante) && p.local != p.visitante,
                    "match " + p.idpartido + " needs two different known teams");
            need(p.estado != null && p.estado.matches("[0-3]"), "match " + p.idpartido + " needs estado 0..3");
            need(p.estado.equals("3") || (p.goleslocal != null && p.golesvisitante != null),
                    "match " + p.idpartido + " needs goals unless it is upcoming (estado 3)");
            need(fechaValida(p.fecha, FECHA_PARTIDO), "match " + p.idpartido + " needs fecha yyyy-MM-dd HH:mm");
        }
        for (Noticia n : noticias) {
            need(n.title != null, "a news item needs a title");
            need(fechaValida(n.created, FECHA_NOTICIA), "news '" + n.title + "' needs created dd/MM/yyyy HH:mm");
            if (n.grupos == null) n.grupos = new ArrayList<>();
            if (n.equipos == null) n.equipos = new ArrayList<>();
        }
        for (Colaborador c : colaboradores) {
            need(c.id != null && c.username != null && c.password != null && c.salt != null,
                    "a collaborator needs id, username, password and salt");
            if (c.partidos == null) c.partidos = new ArrayList<>();
            for (String mid : c.partidos) {
                need(matchIds.contains(mid), "collaborator " + c.username + " has unknown match " + mid);
            }
        }
    }

    private static boolean fechaValida(String s, DateTimeFormatter f) {
        if (s == null) {
            return false;
        }
        try {
            LocalDateTime.parse(s, f);
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    private static void need(boolean ok, String message) {
        if (!ok) {
            throw new IllegalArgumentException("liga data: " + message);
        }
    }
}
