/*
 * Side menu fragment that shows a fixed set of rows. Each row's string tag is a position number,
 * and a shared click listener parses it, loads the matching BaseFragment into MainActivity and
 * marks that row selected through menuMap. The fragment also shows the chosen competition, opens
 * SeleccionaCompeticionActivity with request code 1, and on result 1 stores the new choice and
 * reloads the main content. After the view exists, two HTTP requests fetch counts: live matches of
 * the season, which show or hide the en juego row, and, for a logged-in user, the user's matches,
 * which are appended to the colaboradores label. Responses that arrive once the fragment is no
 * longer added are ignored.
 */
package es.lorlalix.menu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import es.lorlalix.app.BaseFragment;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;
import es.lorlalix.app.bean.CompeticionSeleccionada;
import es.lorlalix.app.bean.ResultTemporadas;
import es.lorlalix.app.bean.ResultadoLoginUsuario;
import es.lorlalix.app.bean.ResultadoPartidosUsuario;
import es.lorlalix.app.buscador.BuscadorFragment;
import es.lorlalix.app.clasificacion.ClasificacionFragment;
import es.lorlalix.app.colaboradores.ColaboradoresEnJuegoFragment;
import es.lorlalix.app.colaboradores.ColaboradoresFragment;
import es.lorlalix.app.customview.TextViewCF;
import es.lorlalix.app.enjuego.EnJuegoFragment;
import es.lorlalix.app.equipos.EquiposFragment;
import es.lorlalix.app.info.InfoFragment;
import es.lorlalix.app.noticias.NoticiasFragment;
import es.lorlalix.app.preferencias.PreferenciasFragment;
import es.lorlalix.app.resultados.ResultadosFragment;
import es.lorlalix.menu.competiciones.SeleccionaCompeticionActivity;
import es.lorlalix.utils.LorlaLixAsyncTask;
import es.lorlalix.utils.LorlaLixUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class MenuListFragment extends Fragment {

	SharedPreferences prefs;
	RelativeLayout noticias, equipos, clasificacion, resultados, colaboradores, enJuegoLayout, buscadorLayout, preferencias, info, competicionesLayout;
	TextViewCF noticiasLabel, equiposLabel, clasificacionLabel, resultadosLabel, colaboradoresLabel, buscadorLabel, preferenciasLabel, infoLabel, opcionEnJuego, labelCompeticion;
	EditText buscador;

	MenuAdapter adapter;
	ArrayList<OpcionMenu> opciones = new ArrayList<OpcionMenu>();
	/**
	 * Holds the last count from checkPartidos (the user's matches), not the season count shown on
	 * the en juego row.
	 */
	int numPartidosEnJuego = 0;

	CompeticionSeleccionada competicion;
	ProgressDialog pDialog;
	ResultTemporadas temporadas;
	ResultadoLoginUsuario usuario;

	/**
	 * Keyed by each row's tag string and filled in onCreateView. Rows sharing a tag overwrite each
	 * other, so only the last one is kept.
	 */
	HashMap<String,View> menuMap = new HashMap<String, View>();
	boolean addHeader = false;

	/**
	 * The tag is cast to String. A row without a tag is stored under the null key, which
	 * setSelected skips.
	 */
	private void addToMap(View v) {
		String tag = (String) v.getTag();
		menuMap.put(tag, v);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.list, null);

		//============== NOTICIAS ===============
		noticias = (RelativeLayout) v.findViewById(R.id.noticias);
		noticias.setOnClickListener(listener);
		addToMap(noticias);

		//================ EQUIPOS =================
		equipos = (RelativeLayout) v.findViewById(R.id.equipos);
		equipos.setOnClickListener(listener);
		addToMap(equipos);

		//================ CLASIFICACION ============
		clasificacion = (RelativeLayout) v.findViewById(R.id.clasificacion);
		clasificacion.setOnClickListener(listener);
		addToMap(clasificacion);

		//================== RESULTADOS ================
		resultados = (RelativeLayout) v.findViewById(R.id.resultados);
		resultados.setOnClickListener(listener);
		addToMap(resultados);

		//============== COLABORADORES ================
		colaboradores = (RelativeLayout) v.findViewById(R.id.colaboradores);
		colaboradores.setOnClickListener(listener);
		addToMap(colaboradores);

		//=================== BUSCADOR =================
		buscadorLayout = (RelativeLayout) v.findViewById(R.id.buscador);
		buscadorLayout.setOnClickListener(listener);
		addToMap(buscadorLayout);

		//=================== PREFERENCIAS =============
		preferencias = (RelativeLayout) v.findViewById(R.id.preferencias);
		preferencias.setOnClickListener(listener);
		addToMap(preferencias);

		//=================== INFO =====================
		info = (RelativeLayout) v.findViewById(R.id.info);
		info.setOnClickListener(listener);
		addToMap(info);
	
		noticiasLabel = (TextViewCF) v.findViewById(R.id.noticiasLabel);
		equiposLabel = (TextViewCF) v.findViewById(R.id.equiposLabel);
		clasificacionLabel = (TextViewCF) v.findViewById(R.id.clasificacionLabel);
		resultadosLabel = (TextViewCF) v.findViewById(R.id.resultadosLabel);
		colaboradoresLabel = (TextViewCF) v.findViewById(R.id.colaboradoresLabel);
		buscadorLabel = (TextViewCF) v.findViewById(R.id.buscadorLabel);
		preferenciasLabel = (TextViewCF) v.findViewById(R.id.preferenciasLabel);
		infoLabel = (TextViewCF) v.findViewById(R.id.infoLabel);

		enJuegoLayout = (RelativeLayout) v.findViewById(R.id.enJuegoLayout);
		opcionEnJuego = (TextViewCF) v.findViewById(R.id.opcionEnJuego);
		labelCompeticion = (TextViewCF) v.findViewById(R.id.labelCompeticion);

		// A null user means no login. checkPartidos and updateColaboradoresCount depend on this
		// field.
		usuario = LorlaLixUtils.getLoginUsuario(getActivity());

		// Cleared first so the label stays empty when no competition is stored, since
		// updateCompeticion writes only for a non-null value.
		labelCompeticion.setText("");
		competicionesLayout = (RelativeLayout) v.findViewById(R.id.competicionesLayout);
		competicionesLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), SeleccionaCompeticionActivity.class);
				// Request code 1 is the one onActivityResult checks for.
				startActivityForResult(i, 1);
			}
		});
		competicion = LorlaLixUtils.getCompeticionSeleccionada(getActivity());
		// With a stored competition this already starts one en juego request, and onViewCreated
		// starts another.
		updateCompeticion(competicion);
		
		// Selecciona noticias por defecto
		setSelected("0");

		return v;
	}

	/**
	 * Rereads the competition from storage and sends its group's season id as "sid". The size of
	 * the result list goes to updateEnJuegoCount. No request is made without a competition, and on
	 * failure the row keeps its current state.
	 */
	public void checkPartidosEnJuego() {
		competicion = LorlaLixUtils.getCompeticionSeleccionada(getActivity());

		if(competicion!=null) {
			String sid = competicion.getGrupo().getIdtemporada();

			RequestParams params = new RequestParams();
			params.put("sid", sid);
			LorlaLixAsyncTask.get( LorlaLixAsyncTask.TEMPORADA_PARTIDOS_EN_JUEGO, params, false, getActivity(), new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);

					// The response can arrive after the fragment is detached, and the update below
					// needs getResources and getString from an attached activity.
					if(isAdded()) {
						try {
							Type collectionType = new TypeToken<ResultadoPartidosUsuario>(){}.getType();
							ResultadoPartidosUsuario resPartidos = new Gson().fromJson(response, collectionType);
							if(resPartidos!=null && resPartidos.getResult()!=null) {
								updateEnJuegoCount(resPartidos.getResult().size());
							}
						}catch(Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}
			});	
		}
	}

	/**
	 * For 0, the row is hidden and its listener removed, so it cannot open EnJuegoFragment. For 3,
	 * the label becomes the uppercased en_juego string followed by " (3)" in amarillo. A new
	 * listener is set on each call.
	 */
	public void updateEnJuegoCount(int num) {
		// Si es 0 Ocultamos la opción
		if(num==0) {
			enJuegoLayout.setVisibility(View.GONE);
			enJuegoLayout.setOnClickListener(null);
		}
		else{
			enJuegoLayout.setVisibility(View.VISIBLE);
			opcionEnJuego.setTextColor(getResources().getColor(R.color.amarillo));
			opcionEnJuego.setText(getString(R.string.en_juego).toUpperCase() + " (" + num + ")");

			enJuegoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EnJuegoFragment enjuego = new EnJuegoFragment(getActivity());
					switchFragment(enjuego);
				}
			});	
		}
	}

	/**
	 * Loads the user again if none was found earlier, and does nothing while there is still none.
	 * A count of 0 gives the plain label in white, and 2 gives the label plus " (2)" in amarillo.
	 */
	public void updateColaboradoresCount(int num)
	{
		if(usuario==null){
			usuario = LorlaLixUtils.getLoginUsuario(getActivity());
		}

		if(usuario!=null)
		{
			if(num==0) {
				colaboradoresLabel.setText(getString(R.string.colaboradores));
				colaboradoresLabel.setTextColor(getResources().getColor(android.R.color.white));
			}
			else
			{
				colaboradoresLabel.setText(getString(R.string.colaboradores) + " (" + num + ")");
				colaboradoresLabel.setTextColor(getResources().getColor(R.color.amarillo));
			}
		}
	}

	/**
	 * Posts the user id and stores the size of the result list before updating the colaboradores
	 * label. Without a user no request is sent, and a parse exception leaves both values
	 * unchanged.
	 */
	private void checkPartidos()
	{
		if(usuario!=null)
		{
			RequestParams params = new RequestParams();
			params.put("uid", usuario.getId());
			LorlaLixAsyncTask.post(LorlaLixAsyncTask.MODERADOR_ACTUALIZA_PARTIDOS, params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);

					if(isAdded()){
						try {
							Type collectionType = new TypeToken<ResultadoPartidosUsuario>(){}.getType();
							ResultadoPartidosUsuario resPartidos = new Gson().fromJson(response, collectionType);
							if(resPartidos!=null && resPartidos.getResult()!=null)
							{
								numPartidosEnJuego = resPartidos.getResult().size();
								updateColaboradoresCount(numPartidosEnJuego);
							}
						}catch(Exception e) {

						}
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}
			});	
		}
	}
	
	public void initMenu() {
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only numeric tags act. A non-numeric tag throws NumberFormatException, which is
			// caught, so nothing loads and the selection stays as it was. The fragment is loaded
			// before the selection changes.
			if(v.getTag()!=null) {

				String tag = (String) v.getTag();
				try {
					int pos = Integer.parseInt(tag);
					loadFragmentInPosition(pos);
					
					// =============> Seleccionamos opcion
					setSelected(tag);
				}catch(Exception e) {
				}
			}
		}
	};
	boolean doSearch = false;

	/**
	 * Clears the selected state on every other non-null key, then selects the row mapped to tag,
	 * so tag must be a key in menuMap.
	 */
	private void setSelected(String tag) {
		Set<String> keys = menuMap.keySet();
		for (Iterator<String> i = keys.iterator(); i.hasNext();) {
		    String t = i.next();
		    if(t!=null) {
		    	if(!t.equals(tag))
		    		(menuMap.get(t)).setSelected(false);
		    }
		}
		menuMap.get(tag).setSelected(true); 
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both requests start here, once the views they update exist.
		checkPartidos();
		checkPartidosEnJuego();
	}

	/**
	 * Maps row positions 0 to 7 to content fragments. Any other value leaves the current content
	 * in place.
	 */
	public void loadFragmentInPosition(int position) {

		BaseFragment newContent = null;

		switch (position) {
		case 0:
			newContent = new NoticiasFragment(getActivity());
			break;
		case 1:
			newContent = new EquiposFragment(getActivity());
			break;
		case 2:
			newContent = new ClasificacionFragment(getActivity());
			break;
		case 3:
			newContent = new ResultadosFragment(getActivity());
			break;
		case 4:
			// Colaboradores
			ResultadoLoginUsuario usuario = LorlaLixUtils.getLoginUsuario(getActivity());
			if(usuario==null) {
				newContent = new ColaboradoresFragment(getActivity());
			}
			else {
				newContent = new ColaboradoresEnJuegoFragment(getActivity());
			}
			break;
		case 5:
			newContent = new BuscadorFragment(getActivity());
			break;
		case 6:
			newContent = new PreferenciasFragment(getActivity());
			break;
		case 7:
			newContent = new InfoFragment(getActivity());
			break;
		default:
			break;
		}
		if (newContent != null)
			switchFragment(newContent);
	}

	/**
	 * Switches the Fragment to the given new Fragment
	 * @param fragment
	 */
	private void switchFragment(BaseFragment fragment) {
		// Does nothing when detached or when hosted by any activity other than MainActivity.
		if (getActivity() == null || !(getActivity() instanceof MainActivity))
			return;

		MainActivity act = (MainActivity) getActivity();
		act.clearBackStack();
		act.getSupportFragmentManager().popBackStack();
		act.switchContent(fragment);

		// run() is called directly, so this runs at once on the calling thread. A GCM registration
		// id is saved only when no UUID is stored yet and the id is non-empty.
		Runnable run = new Runnable() {	
			public void run() {
				if(LorlaLixUtils.getUUID(getActivity())==null) {

					GCMRegistrar.checkDevice(getActivity());
					GCMRegistrar.checkManifest(getActivity());
					String regId = GCMRegistrar.getRegistrationId(getActivity());
					if (!regId.equals(""))
						LorlaLixUtils.saveUUID(getActivity(), regId);	
				}
			}
		};
		run.run();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 comes from the competicionesLayout click, and result 1 carries the choice under
		// "competicionSeleccionada". Any other result is ignored.
		if(requestCode == 1) {
			if(resultCode == 1) {
				// This local shadows the field. The field is refreshed later by
				// checkPartidosEnJuego reading from storage.
				CompeticionSeleccionada competicion = (CompeticionSeleccionada) data.getSerializableExtra("competicionSeleccionada");
				updateCompeticion(competicion);
				// Actualizamos el fragment
				if(getActivity() instanceof MainActivity) {
					MainActivity act = (MainActivity) getActivity();
					act.reloadContent();
				}
			}
		}
	}
	
	/**
	 * Shortens "Segunda División" to "2ª Div.", so group "Segunda División Grupo 3" with season S
	 * shows "2ª Div. Grupo 3" and "TEMP S" on two lines. The choice must be saved before
	 * checkPartidosEnJuego, because that method reads it back from storage. A null value changes
	 * nothing.
	 */
	public void updateCompeticion(CompeticionSeleccionada competicion) {
		if(competicion!=null) {
			String label = competicion.getGrupo().getName().replace("Segunda División", "2ª Div.");
			labelCompeticion.setText(label + "\n"+ "TEMP " + competicion.getTemporada());
			LorlaLixUtils.saveCompeticionSeleccionada(getActivity(), competicion);
			
			// Actualizamos si hay algun partido en juego
			checkPartidosEnJuego();
		}
	}
}
