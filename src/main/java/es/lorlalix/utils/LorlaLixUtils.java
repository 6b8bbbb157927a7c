/*
 * Keeps app settings and cached server results as strings in the application's database helper,
 * under fixed keys or keys built from season, team or filter values. Objects are turned into JSON
 * with Gson on save and rebuilt from the same key on read, so each save and get pair must use the
 * same key recipe and the same type. Every method first takes the helper from the Activity's
 * Application and stores it in a shared static field before using it. Object readers return null
 * when their key has never been saved, while the boolean settings and the news count fall back to
 * defaults. It also maps a table position to its drawable.
 */
package es.lorlalix.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.lorlalix.app.LorlaLixApplication;
import es.lorlalix.app.R;
import es.lorlalix.app.bean.CompeticionSeleccionada;
import es.lorlalix.app.bean.DetalleEquipo;
import es.lorlalix.app.bean.Noticia;
import es.lorlalix.app.bean.ResultClasificacion;
import es.lorlalix.app.bean.ResultEquipos;
import es.lorlalix.app.bean.ResultEquiposAlertas;
import es.lorlalix.app.bean.ResultPartidos;
import es.lorlalix.app.bean.ResultTemporadas;
import es.lorlalix.app.bean.ResultadoLoginUsuario;
import es.lorlalix.app.db.LorlaLixDBHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LorlaLixUtils {
	/**
	 * Keys under which values are stored in the database helper; some are prefixes that the
	 * methods below complete with an id or a filter.
	 */
	public static final String ULTIMA_CONSULTA_TIEMPO = "ultima_consulta_tiempo";
	public static final String COMPETICION_SELECCIONADA = "competicion_seleccionada";
	public static final String FIRST_INIT = "first_init";
	public static final String TEMPORADAS = "temporadas_cache";
	/**
	 * Prefix completed with a season id by saveEquiposSid and getEquiposCache.
	 */
	public static final String EQUIPOS_SID = "equipos_sid_";
	public static final String DETALLE_EQUIPO_TID = "equipo_tid_";
	/**
	 * Prefix for both match caches. The group key adds "sid_" + sid, so sid 5 gives
	 * partidos_sid_sid_5. The team key adds sid + "_tid_" + tid, so sid 5 and tid 12 give
	 * partidos_sid_5_tid_12. Because of these different suffixes, the two caches never share a
	 * key.
	 */
	public static final String TEMPORADA_PARTIDOS_GRUPO = "partidos_sid_";
	public static final String TEMPORADA_PARTIDOS_EQUIPO = "partidos_";
	public static final String TEMPORADA_CLASIFICACION = "clasificacion_sid_";
	/**
	 * Prefix completed with the filter name and value joined directly, so filter "equipo" with
	 * value "7" gives noticias_equipo7.
	 */
	public static final String NOTICIAS_CACHE = "noticias_";
	public static final String PREFERENCIAS_ACTUALIZAR = "actualizar_automatico";
	public static final String PREFERENCIAS_NUM_NOTICIAS = "cargar_x_noticias";
	public static final String PREFERENCIAS_ALERTAS_EQUIPOS = "alertas_equipos";
	public static final String LOGIN_USUARIO = "login_usuario";
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";	
	public static final String ANDROID_TYPE = "android";	
	public static final String UUID_NOTIFICACIONES = "uuid_notificaciones";
	public static final String PREFERENCIAS_ALERTAS_ACTIVADAS = "alertas_activadas";
	

	public LorlaLixApplication application;
	/**
	 * Overwritten with the application's helper at the start of every method, so no method relies
	 * on an earlier call having set it.
	 */
	static LorlaLixDBHelper helper;

	/**
	 * Returns true when FIRST_INIT was never saved. Otherwise Boolean.valueOf decides, and it
	 * gives true only for "true" ignoring case, so any other stored text reads as false.
	 */
	public static boolean isFirstInit(Activity activity) {
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();
		Boolean bool = true;
		String objeto = helper.getObject(FIRST_INIT);
		if (objeto != null)
			try {
				bool = false;
				bool = Boolean.valueOf(objeto);
			} catch (Exception e) {
			}
		return bool;
	}

	/**
	 * Stores the flag as "true" or "false", the form isFirstInit reads back.
	 */
	public static void saveFirstInit(Activity activity, boolean value) {
		String content = String.valueOf(value);
		// Cada vez que insertamos usamos el helper del application
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();
		helper.saveObject(FIRST_INIT, content);
	}
	
	/**
	 * Defaults to false when nothing was saved; a stored value reads as true only if it is "true"
	 * ignoring case.
	 */
	public static boolean getAlertasActivadas(Activity activity) {
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();
		boolean bool = false; 
		String objeto = helper.getObject(PREFERENCIAS_ALERTAS_ACTIVADAS);
		if (objeto != null){
			try {
				bool = Boolean.valueOf(objeto);
			} catch (Exception e) {
				bool = false;
			}
		}

		return bool;
	}
	
	public static void saveAlertasActivadas(Activity activity, boolean booleano) {
		String content = String.valueOf(booleano);
		// Cada vez que insertamos usamos el helper del application
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();
		helper.saveObject(PREFERENCIAS_ALERTAS_ACTIVADAS, content);
	}	
	

	public static void saveActualizarAuto(Activity activity, boolean value) {
		String content = String.valueOf(value);
		// Cada vez que insertamos usamos el helper del application
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();
		helper.saveObject(PREFERENCIAS_ACTUALIZAR, content);
	}
	
	/**
	 * Counts the teams in the stored alerts list, returning 0 when no list was saved or its result
	 * is null.
	 */
	public static int countEquiposAlertas(Activity activity){
		ResultEquiposAlertas r = getResultEquiposAlertas(activity);
		if (r != null && r.getResult()!=null){			
			return r.getResult().size();
		}else{
			return 0;
		}
	}
	
	/**
	 * Rebuilds the alerts object from its stored JSON, or returns null if the key is absent;
	 * malformed JSON makes Gson throw out of this method.
	 */
	public static ResultEquiposAlertas getResultEquiposAlertas(Activity activity){
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();
		ResultEquiposAlertas lista = null;
		Type type = new TypeToken<ResultEquiposAlertas>() {}.getType();
		String cadenaJson = helper.getObject(PREFERENCIAS_ALERTAS_EQUIPOS);
		if (cadenaJson != null)
			lista = new Gson().fromJson(cadenaJson, type);
		return lista;
	}
	
	/**
	 * Replaces the whole stored alerts list with the JSON of resultAlertas, which
	 * countEquiposAlertas and getResultEquiposAlertas read back.
	 */
	public static void saveResultEquiposAlerta(Activity activity, ResultEquiposAlertas resultAlertas){
		String cadenaJson = new Gson().toJson(resultAlertas);
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();

		helper.saveObject(PREFERENCIAS_ALERTAS_EQUIPOS,cadenaJson);
	}

	/**
	 * Stored as decimal text so getNumNoticias can parse it with Integer.valueOf.
	 */
	public static void saveNumNoticias(Activity activity, int numNoticias) {
		String content = String.valueOf(numNoticias);
		// Cada vez que insertamos usamos el helper del application
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();
		helper.saveObject(PREFERENCIAS_NUM_NOTICIAS, content);
	}

	/**
	 * Boolean.valueOf returns false for a null string, so a setting that was never saved means no
	 * automatic refresh.
	 */
	public static boolean getActualizarAuto(Activity activity) {
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();
		boolean actualizar = false;
		String objeto = helper.getObject(PREFERENCIAS_ACTUALIZAR);
		try {
			actualizar = Boolean.valueOf(objeto);
		} catch (Exception e) {
			actualizar = false;
		}
		return actualizar;
	}

	/**
	 * Falls back to 10 when the key was never saved, because Integer.valueOf(null) throws
	 * NumberFormatException, and also when the stored text is not an integer.
	 */
	public static int getNumNoticias(Activity activity) {
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();
		int numNoticias = 10;
		String objeto = helper.getObject(PREFERENCIAS_NUM_NOTICIAS);
		try {
			numNoticias = Integer.valueOf(objeto);
		} catch (Exception e) {
			numNoticias = 10;
		}
		return numNoticias;
	}

	/**
	 * Reads the list that saveNoticiasCache cached for the same filter name and value, or null if
	 * none was saved.
	 */
	public static ArrayList<Noticia> getNoticiasCache(Activity activity,
			String nombreFiltro, String valorFiltro) {
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();
		ArrayList<Noticia> listaNoticias = null;
		Type type = new TypeToken<ArrayList<Noticia>>() {
		}.getType();
		String cadenaJson = helper
				.getObject(NOTICIAS_CACHE + nombreFiltro + valorFiltro);
		if (cadenaJson != null)
			listaNoticias = new Gson().fromJson(cadenaJson, type);
		return listaNoticias;
	}

	/**
	 * The key must match savePartidosEquipo: the prefix, then sid, then "_tid_", then the team id.
	 */
	public static ResultPartidos getPartidosEquipo(Activity activity,
			String sid, String equipo_tid) {
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();
		ResultPartidos resultPartidos = null;
		Type type = new TypeToken<ResultPartidos>() {
		}.getType();
		String cadenaJson = helper.getObject(TEMPORADA_PARTIDOS_GRUPO
				+ sid + "_tid_" + equipo_tid);
		if (cadenaJson != null)
			resultPartidos = new Gson().fromJson(cadenaJson, type);
		return resultPartidos;
	}

	/**
	 * The key must match savePartidosGrupo, which inserts an extra "sid_" after the prefix.
	 */
	public static ResultPartidos getPartidosGrupo(Activity activity, String sid) {
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();
		ResultPartidos resultPartidos = null;
		Type type = new TypeToken<ResultPartidos>() {
		}.getType();
		String cadenaJson = helper.getObject(TEMPORADA_PARTIDOS_GRUPO
				+ "sid_" + sid);
		if (cadenaJson != null)
			resultPartidos = new Gson().fromJson(cadenaJson, type);
		return resultPartidos;
	}

	/**
	 * Cached standings for one season, keyed clasificacion_sid_ plus the id; null if not yet
	 * saved.
	 */
	public static ResultClasificacion getClasificacionTemporada(
			Activity activity, String mSid) {
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();
		ResultClasificacion resultClasificacion = null;
		Type type = new TypeToken<ResultClasificacion>() {
		}.getType();
		String cadenaJson = helper.getObject(TEMPORADA_CLASIFICACION
				+ mSid);
		if (cadenaJson != null)
			resultClasificacion = new Gson().fromJson(cadenaJson, type);
		return resultClasificacion;
	}

	/**
	 * Returns the last login result saved by saveLoginOK, or null if none has been saved.
	 */
	public static ResultadoLoginUsuario getLoginUsuario(Activity activity) {
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();
		ResultadoLoginUsuario resultadoLogin = null;
		Type type = new TypeToken<ResultadoLoginUsuario>() {
		}.getType();
		String cadenaJson = helper.getObject(LOGIN_USUARIO);
		if (cadenaJson != null)
			resultadoLogin = new Gson().fromJson(cadenaJson, type);
		return resultadoLogin;
	}

	/**
	 * Overwrites any previous login result; only one is kept under LOGIN_USUARIO.
	 */
	public static void saveLoginOK(Activity activity,
			ResultadoLoginUsuario result) {
		String cadenaJson = new Gson().toJson(result);
		// Cada vez que insertamos usamos el helper del application
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();

		helper.saveObject(LOGIN_USUARIO, cadenaJson);

	}

	/**
	 * Replaces the standings cached for this season id, which getClasificacionTemporada reads with
	 * the same id.
	 */
	public static void saveClasificacionTemporada(Activity activity,
			ResultClasificacion result, String mSid) {
		String cadenaJson = new Gson().toJson(result);
		// Cada vez que insertamos usamos el helper del application
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();

		helper.saveObject(TEMPORADA_CLASIFICACION + mSid,
				cadenaJson);

	}

	/**
	 * The extra "sid_" here must stay in step with getPartidosGrupo, or cached group matches will
	 * never be found.
	 */
	public static void savePartidosGrupo(Activity activity,
			ResultPartidos result, String sid) {
		String cadenaJson = new Gson().toJson(result);
		// Cada vez que insertamos usamos el helper del application
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();

		helper.saveObject(TEMPORADA_PARTIDOS_GRUPO + "sid_"
				+ sid, cadenaJson);

	}

	/**
	 * Builds the same key as getPartidosEquipo, so season 5 and team 12 are stored under
	 * partidos_sid_5_tid_12.
	 */
	public static void savePartidosEquipo(Activity activity,
			ResultPartidos result, String mSid, String equipoTid_partido) {
		String cadenaJson = new Gson().toJson(result);
		// Cada vez que insertamos usamos el helper del application
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();

		helper.saveObject(
				TEMPORADA_PARTIDOS_GRUPO + mSid + "_tid_"
						+ equipoTid_partido, cadenaJson);

	}

	/**
	 * Each filter name and value pair gets its own cache entry; saving again with the same pair
	 * replaces the earlier list.
	 */
	public static void saveNoticiasCache(Activity activity,
			ArrayList<Noticia> result, String nombreFiltro,
			String valorFiltro) {
		String cadenaJson = new Gson().toJson(result);
		// Cada vez que insertamos usamos el helper del application
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();

		helper.saveObject(
				NOTICIAS_CACHE + nombreFiltro + valorFiltro, cadenaJson);

	}

	/**
	 * Null until saveCompeticionSeleccionada has stored a selection.
	 */
	public static CompeticionSeleccionada getCompeticionSeleccionada(
			Activity activity) {
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();
		CompeticionSeleccionada competicion = null;
		Type type = new TypeToken<CompeticionSeleccionada>() {
		}.getType();
		String cadenaJson = helper.getObject(COMPETICION_SELECCIONADA);
		if (cadenaJson != null)
			competicion = new Gson().fromJson(cadenaJson, type);
		return competicion;
	}

	/**
	 * Keyed only by team id, so each team has one detail entry whatever the season.
	 */
	public static void saveDetalleEquipo(Activity activity,
			DetalleEquipo result, String equipoTid) {
		String cadenaJson = new Gson().toJson(result);
		// Cada vez que insertamos usamos el helper del application
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();

		helper.saveObject(DETALLE_EQUIPO_TID + equipoTid,
				cadenaJson);

	}

	public static DetalleEquipo getDetalleEquipoCache(Activity activity,
			String mCurrentTid) {
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();
		DetalleEquipo detalle = null;
		Type type = new TypeToken<DetalleEquipo>() {
		}.getType();
		String cadenaJson = helper.getObject(LorlaLixUtils.DETALLE_EQUIPO_TID
				+ mCurrentTid);
		if (cadenaJson != null)
			detalle = new Gson().fromJson(cadenaJson, type);
		return detalle;
	}

	public static void saveCompeticionSeleccionada(Activity activity,
			CompeticionSeleccionada result) {
		String cadenaJson = new Gson().toJson(result);
		// Cada vez que insertamos usamos el helper del application
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();

		helper.saveObject(COMPETICION_SELECCIONADA, cadenaJson);

	}

	/**
	 * Keyed by season id; getEquiposCache must be given the same id to find the entry.
	 */
	public static void saveEquiposSid(Activity activity, ResultEquipos result,
			String mSid) {
		String cadenaJson = new Gson().toJson(result);
		// Cada vez que insertamos usamos el helper del application
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();

		helper.saveObject(EQUIPOS_SID + mSid, cadenaJson);

	}

	public static ResultEquipos getEquiposCache(Activity activity,
			String sidFilter) {
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();
		ResultEquipos listaEquipos = null;
		Type type = new TypeToken<ResultEquipos>() {
		}.getType();
		String cadenaJson = helper.getObject(EQUIPOS_SID + sidFilter);
		if (cadenaJson != null)
			listaEquipos = new Gson().fromJson(cadenaJson, type);
		return listaEquipos;
	}

	/**
	 * All seasons share the single TEMPORADAS key, so only one cached list is kept at a time.
	 */
	public static ResultTemporadas getTemporadasCache(Activity activity) {
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();
		ResultTemporadas listaTemporadas = null;
		Type type = new TypeToken<ResultTemporadas>() {
		}.getType();
		String cadenaJson = helper.getObject(TEMPORADAS);
		if (cadenaJson != null)
			listaTemporadas = new Gson().fromJson(cadenaJson, type);
		return listaTemporadas;
	}

	public static void saveTemporadasCache(Activity activity,
			ResultTemporadas resultTemporadas) {
		helper = ((LorlaLixApplication) activity.getApplication())
				.getDBHelper();

		String cadenaJson = new Gson().toJson(resultTemporadas);
		helper.saveObject(TEMPORADAS, cadenaJson);
	}
	
	/**
	 * Returns the raw stored string without JSON decoding, unlike the object getters.
	 */
	public static String getUUID(Activity activity) {
		helper = ((LorlaLixApplication) activity.getApplication()).getDBHelper();
		return helper.getObject(UUID_NOTIFICACIONES);
	}
	
	/**
	 * Stored raw, not through Gson, so getUUID returns exactly this text.
	 */
	public static void saveUUID(Activity activity, String uuid) {
		helper = ((LorlaLixApplication) activity.getApplication()).getDBHelper();
		helper.saveObject(UUID_NOTIFICACIONES, uuid);	
	}
	
	/**
	 * Positions 3 to 16, 31 to 36 and 38 each have their own drawable. Any other number, such as
	 * 1, 2, 17 or 37, falls to the default branch and gets the position 16 image, so every
	 * position gets an image.
	 */
	public static Drawable getImagenPosicion(int posicion,Context context){
		Drawable imagenPosicion = null;
		switch (posicion) {
		case 3:
			imagenPosicion = context.getResources().getDrawable(R.drawable.posicion_3);
			break;
		case 4:
			imagenPosicion = context.getResources().getDrawable(R.drawable.posicion_4);
			break;
		case 5:
			imagenPosicion = context.getResources().getDrawable(R.drawable.posicion_5);
			break;
		case 6:
			imagenPosicion = context.getResources().getDrawable(R.drawable.posicion_6);
			break;
		case 7:
			imagenPosicion = context.getResources().getDrawable(R.drawable.posicion_7);
			break;
		case 8:
			imagenPosicion = context.getResources().getDrawable(R.drawable.posicion_8);
			break;
		case 9:
			imagenPosicion = context.getResources().getDrawable(R.drawable.posicion_9);
			break;
		case 10:
			imagenPosicion = context.getResources().getDrawable(R.drawable.posicion_10);
			break;
		case 11:
			imagenPosicion = context.getResources().getDrawable(R.drawable.posicion_11);
			break;
		case 12:
			imagenPosicion = context.getResources().getDrawable(R.drawable.posicion_12);
			break;
		case 13:
			imagenPosicion = context.getResources().getDrawable(R.drawable.posicion_13);
			break;
		case 14:
			imagenPosicion = context.getResources().getDrawable(R.drawable.posicion_14);
			break;
		case 15:
			imagenPosicion = context.getResources().getDrawable(R.drawable.posicion_15);
			break;
		case 16:
			imagenPosicion = context.getResources().getDrawable(R.drawable.posicion_16);
			break;
		case 31:
			imagenPosicion = context.getResources().getDrawable(R.drawable.posicion_31);
			break;
		case 33:
			imagenPosicion = context.getResources().getDrawable(R.drawable.posicion_33);
			break;
		case 34:
			imagenPosicion = context.getResources().getDrawable(R.drawable.posicion_34);
			break;
		case 35:
			imagenPosicion = context.getResources().getDrawable(R.drawable.posicion_35);
			break;
		case 32:
			imagenPosicion = context.getResources().getDrawable(R.drawable.posicion_32);
			break;
		case 36:
			imagenPosicion = context.getResources().getDrawable(R.drawable.posicion_36);
			break;
		case 38:
			imagenPosicion = context.getResources().getDrawable(R.drawable.posicion_38);
			break;
		default:
			imagenPosicion = context.getResources().getDrawable(R.drawable.posicion_16);
			break;
		}
		return imagenPosicion;
	}

}
