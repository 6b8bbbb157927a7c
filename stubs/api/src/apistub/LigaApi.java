/*
 * Stand-in for the league's web API: what each path answers, worked out from the data file
 * (LigaDatos) and from the parameters the app sends. Besides the data it keeps, in memory only,
 * which teams each device follows, each device's alerts switch and the scores collaborators
 * publish (written into the loaded matches). Every answer is the value of {"result": ...}.
 */
package apistub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class LigaApi {

    /** A refused request: the HTTP status and a short reason. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** News items answered when the app sends no usable num. */
    static final int NOTICIAS_POR_DEFECTO = 10;

    private static final DateTimeFormatter DIA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter HORA = DateTimeFormatter.ofPattern("HH:mm");

    private final String imagenesBase;
    private final SecureRandom random = new SecureRandom();

    private LigaDatos datos;
    /** Device id (GCM registration id) to the ids of the teams it follows, in follow order. */
    private final Map<String, Set<Integer>> seguimientos = new HashMap<>();
    /** Device id to its alerts switch (1 on, 0 off). A device not in the map has alerts on. */
    private final Map<String, Integer> alertas = new HashMap<>();

    /** imagenesBase is the server's own root, e.g. "http://127.0.0.1:8080/". */
    LigaApi(String imagenesBase, LigaDatos datos) {
        this.imagenesBase = imagenesBase;
        this.datos = datos;
    }

    /** Replaces the data and forgets follows, alert switches and published scores. */
    synchronized void cargar(LigaDatos nuevos) {
        datos = nuevos;
        seguimientos.clear();
        alertas.clear();
    }

    /** Answers one API path (without "/format/json"); p holds the query and body parameters. */
    synchronized Object responder(String path, Map<String, String> p) throws ApiError {
        switch (path) {
            case "temporada/temporadas_completas": return temporadas();
            case "noticias/lista_noticias": return noticias(p);
            case "temporada/equipos": return equipos(requerido(p, "sid"));
            case "temporada/detalle_equipo": return detalleEquipo(p);
            case "temporada/partidos": return partidos(requerido(p, "sid"), p.get("tid"));
            case "temporada/clasificacion": return clasificacion(requerido(p, "sid"));
            case "temporada/partidos_en_juego": return enJuego(requerido(p, "sid"));
            case "servicios/buscador": return buscar(p.get("texto"));
            case "notificaciones/registrar": return seguir(p, true);
            case "notificaciones/eliminar": return seguir(p, false);
            case "notificaciones/notificaciones_equipos": return equiposSeguidos(p.get("uid"));
            case "notificaciones/estado": return estadoAlertas(p.get("uid"));
            case "notificaciones/actualizar_estado": return actualizarEstado(p);
            case "notificaciones/update_reg_id": return cambiarDispositivo(p);
            case "moderador/salt": return salt(p.get("u"));
            case "moderador/login": return login(requerido(p, "username"), requerido(p, "password"));
            case "moderador/actualiza_partidos": return partidosColaborador(p.get("uid"));
            case "moderador/publica_resultado": return publicarResultado(p);
            default: throw new ApiError(404, "unknown path: " + path);
        }
    }

    // ---- seasons, teams, news -------------------------------------------------------------

    private Object temporadas() {
        List<Object> out = new ArrayList<>();
        for (LigaDatos.Temporada t : datos.temporadas) {
            List<Object> grupos = new ArrayList<>();
            for (LigaDatos.Grupo g : t.grupos) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("idgrupo", g.idgrupo);
                m.put("idtemporada", g.idtemporada);
                m.put("name", g.name);
                grupos.add(m);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("nombre", t.nombre);
            m.put("grupos", grupos);
            out.add(m);
        }
        return out;
    }

    /** gid filters by group (idgrupo), tid by team; both may be given; num caps the count. */
    private Object noticias(Map<String, String> p) {
        String gid = p.get("gid");
        Integer tid = entero(p.get("tid"));
        if (p.get("tid") != null && tid == null) {
            return new ArrayList<>(); // a team id that is not a number matches no news
        }
        Integer num = entero(p.get("num"));
        int max = (num == null || num < 1) ? NOTICIAS_POR_DEFECTO : num;

        List<LigaDatos.Noticia> elegidas = new ArrayList<>();
        for (LigaDatos.Noticia n : datos.noticias) {
            if (gid != null && !n.grupos.contains(gid)) continue;
            if (tid != null && !n.equipos.contains(tid)) continue;
            elegidas.add(n);
        }
        elegidas.sort(Comparator.comparing(LigaDatos.Noticia::cuando).reversed());
        List<Object> out = new ArrayList<>();
        for (LigaDatos.Noticia n : elegidas.subList(0, Math.min(max, elegidas.size()))) {
            out.add(noticia(n));
        }
        return out;
    }

    private Map<String, Object> noticia(LigaDatos.Noticia n) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", n.title);
        m.put("created", n.created);
        m.put("imagen", imagen(n.imagen));
        m.put("introtext", n.introtext);
        m.put("url", n.url);
        return m;
    }

    /** Teams of a competition, by name. Equipo: id is a number. */
    private Object equipos(String sid) {
        List<LigaDatos.Equipo> lista = new ArrayList<>();
        for (LigaDatos.Equipo e : datos.equipos) {
            if (e.competiciones.contains(sid)) lista.add(e);
        }
        lista.sort(Comparator.comparing(e -> e.nombre));
        List<Object> out = new ArrayList<>();
        for (LigaDatos.Equipo e : lista) {
            Map<String, Object> m = equipoBreve(e, false);
            out.add(m);
        }
        return out;
    }

    /** {id, nombre, ciudad, escudo}; the id as a number (Equipo) or as text (the other beans). */
    private Map<String, Object> equipoBreve(LigaDatos.Equipo e, boolean idComoTexto) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", idComoTexto ? (Object) String.valueOf(e.id) : (Object) e.id);
        m.put("nombre", e.nombre);
        m.put("ciudad", e.ciudad);
        m.put("escudo", imagen(e.escudo));
        return m;
    }

    /** DetalleEquipo; notificaciones is 1 when the device uuid follows the team. */
    private Object detalleEquipo(Map<String, String> p) throws ApiError {
        LigaDatos.Equipo e = equipoRequerido(p.get("tid"));
        String uuid = p.get("uuid");
        boolean sigue = uuid != null && seguimientos.getOrDefault(uuid, Collections.<Integer>emptySet()).contains(e.id);

        List<Object> jugadoras = new ArrayList<>();
        for (LigaDatos.Jugadora j : e.jugadoras) {
            jugadoras.add(jugadora(j, e));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(e.id));
        m.put("t_name", e.nombre);
        m.put("t_city", e.ciudad);
        m.put("t_emblem", imagen(e.escudo));
        m.put("t_descr", e.descripcion);
        m.put("t_yteam", "0");
        m.put("categoria_equipo", e.categoria);
        m.put("def_img", imagen(datos.foto_defecto));
        m.put("notificaciones", sigue ? 1 : 0);
        m.put("jugadoras", jugadoras);
        return m;
    }

    /** Jugadoras, with its team's crest and name (the search screen shows them) and its photos. */
    private Map<String, Object> jugadora(LigaDatos.Jugadora j, LigaDatos.Equipo e) {
        List<Object> fotos = new ArrayList<>();
        for (int i = 0; i < j.fotos.size(); i++) {
            String idfoto = j.id + "0" + (i + 1);
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("idfoto", idfoto);
            f.put("photo_id", idfoto);
            f.put("foto", imagen(j.fotos.get(i)));
            f.put("idjugadora", j.id);
            f.put("cat_id", j.id);
            f.put("cat_type", "1");
            fotos.add(f);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", j.id);
        m.put("team_id", String.valueOf(e.id));
        m.put("first_name", j.first_name);
        m.put("last_name", j.last_name);
        m.put("nick", j.nick);
        m.put("numero", j.numero);
        m.put("position_id", j.position_id);
        m.put("p_name", j.position_id == null ? null : datos.posiciones.get(j.position_id));
        m.put("twitter", j.twitter);
        m.put("info", j.info);
        m.put("foto_defecto", imagen(datos.foto_defecto));
        m.put("fotos", fotos);
        m.put("escudo", imagen(e.escudo));
        m.put("nombre_equipo", e.nombre);
        return m;
    }

    // ---- matches and standings ------------------------------------------------------------

    /** Matches of a competition in date order (then id). */
    private List<LigaDatos.Partido> partidosDe(String sid) {
        List<LigaDatos.Partido> lista = new ArrayList<>();
        for (LigaDatos.Partido p : datos.partidos) {
            if (p.sid.equals(sid)) lista.add(p);
        }
        lista.sort(Comparator.comparing(LigaDatos.Partido::cuando).thenComparing(p -> p.idpartido));
        return lista;
    }

    /** Matchdays in order; with tid only that team's matches, and only matchdays where it plays. */
    private Object partidos(String sid, String tidTexto) {
        Integer tid = entero(tidTexto);
        if (tidTexto != null && tid == null) {
            return new ArrayList<>();
        }
        TreeMap<Integer, List<Object>> jornadas = new TreeMap<>();
        for (LigaDatos.Partido p : partidosDe(sid)) {
            if (tid != null && p.local != tid && p.visitante != tid) continue;
            jornadas.computeIfAbsent(p.jornada, k -> new ArrayList<>()).add(partido(p));
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Integer, List<Object>> j : jornadas.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("jornada", "Jornada " + j.getKey());
            m.put("partidos", j.getValue());
            out.add(m);
        }
        return out;
    }

    /** Partidos; an upcoming match has empty goals. */
    private Map<String, Object> partido(LigaDatos.Partido p) {
        LigaDatos.Equipo local = datos.equipo(p.local);
        LigaDatos.Equipo visitante = datos.equipo(p.visitante);
        LigaDatos.Temporada t = datos.temporadaPorSid(p.sid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("s_id", p.sid);
        m.put("temporada", t == null ? null : t.nombre);
        m.put("idpartido", p.idpartido);
        m.put("fecha", p.fecha);
        m.put("idequipolocal", String.valueOf(local.id));
        m.put("equipolocal", local.nombre);
        m.put("escudolocal", imagen(local.escudo));
        m.put("idequipovisitante", String.valueOf(visitante.id));
        m.put("equipovisitante", visitante.nombre);
        m.put("escudovisitante", imagen(visitante.escudo));
        m.put("goleslocal", p.goleslocal == null ? "" : String.valueOf(p.goleslocal));
        m.put("golesvisitante", p.golesvisitante == null ? "" : String.valueOf(p.golesvisitante));
        m.put("tiempoextra", "0");
        m.put("fechalimite", p.cuando().format(DIA));
        m.put("fechapartido", p.cuando().format(DIA));
        m.put("horapartido", p.cuando().format(HORA));
        m.put("estado", p.estado);
        m.put("jugado", "0".equals(p.estado) ? "1" : "0");
        return m;
    }

    /** PartidoUsuario; the app reads the scores with Integer.valueOf, so an upcoming match has 0-0. */
    private Map<String, Object> partidoUsuario(LigaDatos.Partido p) {
        LigaDatos.Equipo local = datos.equipo(p.local);
        LigaDatos.Equipo visitante = datos.equipo(p.visitante);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("estado", p.estado);
        m.put("jugado", "0".equals(p.estado) ? "1" : "0");
        m.put("idpartido", p.idpartido);
        m.put("fechapartido", p.cuando().format(DIA));
        m.put("horapartido", p.cuando().format(HORA));
        m.put("idlocal", String.valueOf(local.id));
        m.put("equipolocal", local.nombre);
        m.put("idvisitante", String.valueOf(visitante.id));
        m.put("equipovisitante", visitante.nombre);
        m.put("resultadolocal", String.valueOf(p.goleslocal == null ? 0 : p.goleslocal));
        m.put("resultadovisitante", String.valueOf(p.golesvisitante == null ? 0 : p.golesvisitante));
        m.put("escudolocal", imagen(local.escudo));
        m.put("escudovisitante", imagen(visitante.escudo));
        return m;
    }

    /** One standings row while it is being counted. */
    private static final class Fila {
        final LigaDatos.Equipo equipo;
        int ganadosCasa, empatadosCasa, perdidosCasa, ganadosFuera, empatadosFuera, perdidosFuera;
        int golesFavor, golesContra;

        Fila(LigaDatos.Equipo equipo) {
            this.equipo = equipo;
        }

        int puntos() {
            return 3 * (ganadosCasa + ganadosFuera) + empatadosCasa + empatadosFuera;
        }
    }

    /**
     * Standings from the competition's final matches (estado "0"): 3 points a win, 1 a draw;
     * ordered by points, goal difference, goals for, then name. Every team of the competition
     * has a row, also before it has played.
     */
    private Object clasificacion(String sid) {
        Map<Integer, Fila> filas = new LinkedHashMap<>();
        for (LigaDatos.Equipo e : datos.equipos) {
            if (e.competiciones.contains(sid)) filas.put(e.id, new Fila(e));
        }
        for (LigaDatos.Partido p : partidosDe(sid)) {
            if (!"0".equals(p.estado)) continue;
            Fila local = filas.computeIfAbsent(p.local, id -> new Fila(datos.equipo(id)));
            Fila visitante = filas.computeIfAbsent(p.visitante, id -> new Fila(datos.equipo(id)));
            int gl = p.goleslocal, gv = p.golesvisitante;
            local.golesFavor += gl;
            local.golesContra += gv;
            visitante.golesFavor += gv;
            visitante.golesContra += gl;
            if (gl > gv) {
                local.ganadosCasa++;
                visitante.perdidosFuera++;
            } else if (gl < gv) {
                local.perdidosCasa++;
                visitante.ganadosFuera++;
            } else {
                local.empatadosCasa++;
                visitante.empatadosFuera++;
            }
        }
        List<Fila> orden = new ArrayList<>(filas.values());
        orden.sort(Comparator.comparingInt(Fila::puntos).reversed()
                .thenComparing(Comparator.comparingInt((Fila f) -> f.golesFavor - f.golesContra).reversed())
                .thenComparing(Comparator.comparingInt((Fila f) -> f.golesFavor).reversed())
                .thenComparing(f -> f.equipo.nombre));

        LigaDatos.Grupo grupo = datos.grupoPorSid(sid);
        LigaDatos.Temporada temporada = datos.temporadaPorSid(sid);
        List<Object> out = new ArrayList<>();
        for (Fila f : orden) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("idequipo", f.equipo.id);
            m.put("t_name", f.equipo.nombre);
            m.put("escudo", imagen(f.equipo.escudo));
            m.put("ptos", f.puntos());
            m.put("ganados_casa", f.ganadosCasa);
            m.put("empatados_casa", f.empatadosCasa);
            m.put("perdidos_casa", f.perdidosCasa);
            m.put("ganados_fuera", f.ganadosFuera);
            m.put("empatados_fuera", f.empatadosFuera);
            m.put("perdiods_fuera", f.perdidosFuera); // the app's bean spells it this way
            m.put("goles_favor", String.valueOf(f.golesFavor));
            m.put("goles_contra", String.valueOf(f.golesContra));
            m.put("s_id", Integer.valueOf(sid));
            m.put("temporada", temporada == null ? null : temporada.nombre);
            m.put("grupo", grupo == null ? null : grupo.name);
            out.add(m);
        }
        return out;
    }

    /** The competition's live matches (estado "1"). */
    private Object enJuego(String sid) {
        List<Object> out = new ArrayList<>();
        for (LigaDatos.Partido p : partidosDe(sid)) {
            if ("1".equals(p.estado)) out.add(partidoUsuario(p));
        }
        return out;
    }

    // ---- search ---------------------------------------------------------------------------

    /**
     * News titles, players' first names, last names, full names and nicks, and team names that
     * contain the text, ignoring case; accents must match as typed. Blank text finds nothing.
     */
    private Object buscar(String texto) {
        List<Object> noticias = new ArrayList<>();
        List<Object> jugadoras = new ArrayList<>();
        List<Object> equipos = new ArrayList<>();
        String buscado = texto == null ? "" : texto.trim().toLowerCase(Locale.ROOT);
        if (!buscado.isEmpty()) {
            List<LigaDatos.Noticia> lista = new ArrayList<>(datos.noticias);
            lista.sort(Comparator.comparing(LigaDatos.Noticia::cuando).reversed());
            for (LigaDatos.Noticia n : lista) {
                if (contiene(n.title, buscado)) noticias.add(noticia(n));
            }
            for (LigaDatos.Equipo e : datos.equipos) {
                for (LigaDatos.Jugadora j : e.jugadoras) {
                    if (contiene(j.first_name, buscado) || contiene(j.last_name, buscado)
                            || contiene(j.nick, buscado) || contiene(j.first_name + " " + j.last_name, buscado)) {
                        jugadoras.add(jugadora(j, e));
                    }
                }
                if (contiene(e.nombre, buscado)) equipos.add(equipoBreve(e, true));
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("noticias", noticias);
        m.put("jugadoras", jugadoras);
        m.put("equipos", equipos);
        return m;
    }

    private static boolean contiene(String campo, String buscado) {
        return campo != null && campo.toLowerCase(Locale.ROOT).contains(buscado);
    }

    // ---- alerts (follows per device) --------------------------------------------------------

    /** registrar / eliminar: the device regid follows or stops following team tid. */
    private Object seguir(Map<String, String> p, boolean alta) throws ApiError {
        String regid = requerido(p, "regid");
        LigaDatos.Equipo e = equipoRequerido(p.get("tid"));
        if (alta) {
            seguimientos.computeIfAbsent(regid, k -> new LinkedHashSet<>()).add(e.id);
        } else {
            Set<Integer> equipos = seguimientos.get(regid);
            if (equipos != null) equipos.remove(e.id);
        }
        return 1;
    }

    /** The teams the device follows, as EquipoAlerta (id as text). */
    private Object equiposSeguidos(String uid) {
        List<Object> out = new ArrayList<>();
        if (uid != null) {
            for (Integer id : seguimientos.getOrDefault(uid, Collections.<Integer>emptySet())) {
                LigaDatos.Equipo e = datos.equipo(id);
                if (e != null) out.add(equipoBreve(e, true));
            }
        }
        return out;
    }

    /** 1 when the device's alerts are on, else 0; a device that never set it has them on. */
    private Object estadoAlertas(String uid) {
        return uid == null ? 1 : alertas.getOrDefault(uid, 1);
    }

    /** Sets the switch (estado "1" or "0") and answers the value now stored. */
    private Object actualizarEstado(Map<String, String> p) throws ApiError {
        String uid = requerido(p, "uid");
        String estado = requerido(p, "estado");
        if (!estado.equals("0") && !estado.equals("1")) {
            throw new ApiError(400, "estado must be 0 or 1");
        }
        alertas.put(uid, Integer.valueOf(estado));
        return alertas.get(uid);
    }

    /** The device got a new id: its follows (merged) and its switch move to newregid. */
    private Object cambiarDispositivo(Map<String, String> p) throws ApiError {
        String viejo = requerido(p, "regid");
        String nuevo = requerido(p, "newregid");
        if (!viejo.equals(nuevo)) {
            Set<Integer> equipos = seguimientos.remove(viejo);
            if (equipos != null) {
                seguimientos.computeIfAbsent(nuevo, k -> new LinkedHashSet<>()).addAll(equipos);
            }
            Integer estado = alertas.remove(viejo);
            if (estado != null) alertas.put(nuevo, estado);
        }
        return 1;
    }

    // ---- collaborators -----------------------------------------------------------------------

    private LigaDatos.Colaborador colaboradorPorNombre(String username) {
        if (username == null) return null;
        for (LigaDatos.Colaborador c : datos.colaboradores) {
            if (c.username.equalsIgnoreCase(username)) return c;
        }
        return null;
    }

    private LigaDatos.Colaborador colaboradorPorId(String id) {
        if (id == null) return null;
        for (LigaDatos.Colaborador c : datos.colaboradores) {
            if (c.id.equals(id)) return c;
        }
        return null;
    }

    /** The user's salt; an unknown user gets a fresh random one, so its login fails later. */
    private Object salt(String username) {
        LigaDatos.Colaborador c = colaboradorPorNombre(username);
        if (c != null) return c.salt;
        byte[] b = new byte[5];
        random.nextBytes(b);
        return hex(b);
    }

    /**
     * password must be MD5(the user's password + salt) in hex (any case). Success answers the
     * user {"id": ...}; anything else answers false, which the app fails to read as a user and
     * reports as a wrong user or password. A blank or missing username or password is a request
     * the stand-in can't process: an HTTP 400, which the app's onFailure reports.
     */
    private Object login(String username, String password) {
        LigaDatos.Colaborador c = colaboradorPorNombre(username);
        if (c == null || password == null || !md5(c.password + c.salt).equalsIgnoreCase(password.trim())) {
            return false;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        return m;
    }

    /** The collaborator's assigned matches that are not final, in date order. */
    private Object partidosColaborador(String uid) {
        List<LigaDatos.Partido> lista = new ArrayList<>();
        LigaDatos.Colaborador c = colaboradorPorId(uid);
        if (c != null) {
            for (String mid : c.partidos) {
                LigaDatos.Partido p = datos.partido(mid);
                if (p != null && !"0".equals(p.estado)) lista.add(p);
            }
        }
        lista.sort(Comparator.comparing(LigaDatos.Partido::cuando).thenComparing(p -> p.idpartido));
        List<Object> out = new ArrayList<>();
        for (LigaDatos.Partido p : lista) out.add(partidoUsuario(p));
        return out;
    }

    /**
     * Stores a collaborator's score. key must be MD5(reslocal + resvisitante + uid + mid + jugado
     * + the shared salt), as PartidosUsuarioFragment computes it, and the match must be assigned
     * to uid. A refusal is an HTTP error status, so the app's onFailure runs and nothing changes.
     * jugado "1" makes the match final (estado 0), "0" live (estado 1).
     */
    private Object publicarResultado(Map<String, String> p) throws ApiError {
        String reslocal = requerido(p, "reslocal");
        String resvisitante = requerido(p, "resvisitante");
        String uid = requerido(p, "uid");
        String mid = requerido(p, "mid");
        String jugado = requerido(p, "jugado");
        String key = requerido(p, "key");
        if (!reslocal.matches("\\d{1,3}") || !resvisitante.matches("\\d{1,3}")) {
            throw new ApiError(400, "reslocal and resvisitante must be whole numbers");
        }
        if (!jugado.equals("0") && !jugado.equals("1")) {
            throw new ApiError(400, "jugado must be 0 or 1");
        }
        String esperada = md5(reslocal + resvisitante + uid + mid + jugado + datos.clave_compartida);
        if (!esperada.equalsIgnoreCase(key.trim())) {
            throw new ApiError(403, "bad key");
        }
        LigaDatos.Colaborador c = colaboradorPorId(uid);
        LigaDatos.Partido partido = datos.partido(mid);
        if (c == null || partido == null || !c.partidos.contains(mid)) {
            throw new ApiError(403, "match " + mid + " is not assigned to collaborator " + uid);
        }
        partido.goleslocal = Integer.valueOf(reslocal);
        partido.golesvisitante = Integer.valueOf(resvisitante);
        partido.estado = jugado.equals("1") ? "0" : "1";
        return 1;
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** A relative image path from the data file as a URL at this server; absolute URLs stay. */
    private String imagen(String ruta) {
        if (ruta == null || ruta.isEmpty()) return ruta;
        if (ruta.startsWith("http://") || ruta.startsWith("https://")) return ruta;
        return imagenesBase + (ruta.startsWith("/") ? ruta.substring(1) : ruta);
    }

    private LigaDatos.Equipo equipoRequerido(String tid) throws ApiError {
        if (tid == null || tid.trim().isEmpty()) {
            throw new ApiError(400, "missing parameter tid");
        }
        Integer id = entero(tid);
        LigaDatos.Equipo e = id == null ? null : datos.equipo(id);
        if (e == null) {
            throw new ApiError(404, "unknown team " + tid);
        }
        return e;
    }

    private static String requerido(Map<String, String> p, String nombre) throws ApiError {
        String v = p.get(nombre);
        if (v == null || v.trim().isEmpty()) {
            throw new ApiError(400, "missing parameter " + nombre);
        }
        return v.trim();
    }

    private static Integer entero(String s) {
        if (s == null) return null;
        try {
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String md5(String texto) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(texto.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
