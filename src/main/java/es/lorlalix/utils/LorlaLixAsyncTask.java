/*
 * Builds the backend's endpoint addresses and sends every GET or POST through one shared
 * asynchronous HTTP client. Each endpoint constant joins the base address, the api_v2 segment and
 * a controller/action path. Callers pass one of these constants to get or post, which append the
 * JSON format suffix and hand the reply to the given response handler. The client is static, so
 * its timeout and any other settings are shared by all requests in the process.
 */
package es.lorlalix.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class LorlaLixAsyncTask {
	// The API's address: the setting lorlalix.api.url when given (a test server, say), else the
	// league's own.
	private static final String BASE_URL = System.getProperty("lorlalix.api.url", "http://app.backend.example/index.php");
	/**
	 * Every full endpoint below starts with this, so changing BASE_URL moves all of them at once;
	 * a base of B gives B/api_v2/ and then, for example, B/api_v2/temporada/equipos.
	 */
	public static final String RELATIVE_URL = BASE_URL + "/" + "api_v2/";

	public static final String LISTADO_NOTICIAS = RELATIVE_URL + "noticias/lista_noticias";
	public static final String TEMPORADAS_COMPLETAS = RELATIVE_URL + "temporada/temporadas_completas";
	public static final String EQUIPOS = RELATIVE_URL + "temporada/equipos";
	public static final String DETALLE_EQUIPO = RELATIVE_URL + "temporada/detalle_equipo";
	public static final String TEMPORADA_PARTIDOS = RELATIVE_URL + "temporada/partidos";
	public static final String TEMPORADA_CLASIFICACION = RELATIVE_URL + "temporada/clasificacion";
	
	public static final String TEMPORADA_PARTIDOS_EN_JUEGO = RELATIVE_URL + "temporada/partidos_en_juego";

	
	
	/**NOTIFICACIONES Y BUSCADOR**/
	public static final String NOTIFICACIONES_REGISTRAR = RELATIVE_URL + "notificaciones/registrar";
	public static final String NOTIFICACIONES_UPDATE = RELATIVE_URL + "notificaciones/update_reg_id";
	public static final String NOTIFICACIONES_ELIMINAR = RELATIVE_URL + "notificaciones/eliminar";
	public static final String NOTIFICACIONES_ACTUALIZAR_ESTADO = RELATIVE_URL + "notificaciones/actualizar_estado";
	public static final String NOTIFICACIONES_ESTADO = RELATIVE_URL + "notificaciones/estado";
	public static final String NOTIFICACIONES_EQUIPOS_NOTIFICACIONES = RELATIVE_URL + "notificaciones/notificaciones_equipos";
	
	public static final String SERVICIOS_BUSCADOR = RELATIVE_URL + "servicios/buscador";

	
	/**MODERADOR**/	
	
	public static final String MODERADOR_SALT = RELATIVE_URL + "moderador/salt";
	public static final String MODERADOR_LOGIN = RELATIVE_URL + "moderador/login";
	public static final String MODERADOR_ACTUALIZA_PARTIDOS = RELATIVE_URL + "moderador/actualiza_partidos";
	public static final String MODERADOR_PUBLICA_RESULTADO = RELATIVE_URL + "moderador/publica_resultado";
	
	
	
	
	/**
	 * Bare controller segments with no base address and no action, unlike the full endpoints
	 * above.
	 */
	public static final String NOTICIAS = "noticias/";
	public static final String TEMPORADA = "temporada/";
	public static final String SERVICIOS = "servicios/";	
	public static final String MODERADOR = "moderador/";
	public static final String NOTIFICACIONES = "notificaciones/";	
	
	
	/**
	 * One client for the whole process; get and post both reuse it, so a setting changed by one
	 * request applies to the next.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient(); 

	/**
	 * Sets a 15-second timeout on the shared client and then requests url plus /format/json, so
	 * EQUIPOS becomes .../api_v2/temporada/equipos/format/json; the result arrives later through
	 * r, not as a return value.
	 */
	public static void get(String url, RequestParams params, boolean requiereAutenticacion, Context ctx, AsyncHttpResponseHandler r) { 
		client.setTimeout(15000); // 15 segundos		
		client.get(url+"/format/json", params,r);		
	}

	/**
	 * Uses the same suffix and timeout as get, with params sent as the POST body and the reply
	 * delivered to r.
	 */
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler r) {
		client.setTimeout(15000); // 15 segundos
		client.post(url+"/format/json", params,r);		
	}	

	private static String getAbsoluteUrl(String relativeUrl) {
		return BASE_URL + relativeUrl;
	}
}
