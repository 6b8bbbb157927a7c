/*
 * Lists the teams of the selected competition group and season. The view first shows any cached
 * result for the season id, then always requests a fresh one. On success the response is parsed
 * into ResultEquipos, cached under that id and shown again, while the refresh icon spins from
 * request start until shortly after the answer. The refresh button repeats the request, and
 * onResume runs reloadContent, which re-reads the selected competition and repeats the
 * cache-then-network sequence. Tapping a team opens DetalleEquipoFragment for it through
 * MainActivity.
 */
package es.lorlalix.app.equipos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import es.lorlalix.app.BaseFragment;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;
import es.lorlalix.app.bean.CompeticionSeleccionada;
import es.lorlalix.app.bean.Equipo;
import es.lorlalix.app.bean.ResultEquipos;
import es.lorlalix.utils.LorlaLixAsyncTask;
import es.lorlalix.utils.LorlaLixUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class EquiposFragment extends BaseFragment {

	public static final String TAG = "main_equipos";

	ListView listadoEquipos;

	TextView labelGrupo;

	View headerNoticiasView;

	Animation rotation;

	ImageView refrescar;

	Activity activity;

	AQuery loader;

	ProgressDialog dialog;

	boolean first = false;

	CompeticionSeleccionada competicionSeleccionada;

	RequestParams params = new RequestParams();

	/**
	 * Holds the last cached or parsed result; loadList shows its result list, so it must be set
	 * before loadList runs.
	 */
	ResultEquipos equiposSID;

	// The system re-creates a restored screen this way; MainActivity replaces it before its view.
	public EquiposFragment() {
		super(EquiposFragment.TAG);
	}

	public EquiposFragment(Activity activity) {
		super(EquiposFragment.TAG);
		if (this.getActivity() == null) {
			this.activity = activity;
		}
		this.loader = new AQuery(this.activity);
		// The competition is read here and again on every reloadContent, so a selection changed
		// elsewhere is picked up on resume.
		competicionSeleccionada = LorlaLixUtils.getCompeticionSeleccionada(activity);
		
		// The dialog is built here; the response handlers dismiss it only if it is showing.
		dialog = new ProgressDialog(activity);
		dialog.setMessage("Obteniendo equipos");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.equipos, null);
		listadoEquipos = (ListView) v.findViewById(R.id.listadoEquipos);
		refrescar = (ImageView) v.findViewById(R.id.refrescar);
		refrescar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				loadEquipos();
			}
		});
		labelGrupo = (TextView) v.findViewById(R.id.labelGrupo);

		// The cache is keyed by the group's season id, the same value sent as "sid" in
		// loadEquipos.
		equiposSID = LorlaLixUtils.getEquiposCache(activity, competicionSeleccionada
				.getGrupo().getIdtemporada());
		
		if (equiposSID == null) {
			first = true;
		} else {
			loadList();
		}
		
		// The request runs even when a cache hit was found, so cached teams show at once and are
		// replaced when the response arrives.
		loadEquipos();

		initMenu(v);
		rotation = AnimationUtils.loadAnimation(activity, R.anim.rotator);
		rotation.setRepeatMode(Animation.RESTART);
		rotation.setRepeatCount(Animation.INFINITE);
		// The rotation repeats without end and is restarted on each repeat; only the delayed reset
		// in the response handlers clears it.
		rotation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {
				refrescar.startAnimation(animation);
			}

			public void onAnimationEnd(Animation animation) {

			}
		});
		// titulo is a BaseFragment field; initMenu(v) has already run at this point.
		titulo.setText("Equipos");
		labelGrupo.setText(competicionSeleccionada.getGrupo().getName() + " - "
				+ competicionSeleccionada.getTemporada());
		return v;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void loadList() {
		// A new adapter is built on every call directly over equiposSID's result list, replacing
		// the previous adapter and its rows.
		EquiposAdapter adapter = new EquiposAdapter(activity,
				R.layout.opcion_equipo, equiposSID.getResult(),
				activity);
		listadoEquipos.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listadoEquipos
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The tapped team is read back from the adapter at that position and
						// passed whole to the detail screen.
						Equipo equipo = (Equipo) parent
								.getItemAtPosition(position);
						if (activity instanceof MainActivity) {
							BaseFragment fragment = new DetalleEquipoFragment(
									activity, equipo);
							MainActivity act = (MainActivity) activity;
							fragment.setSaveBackStack(true);
							act.switchContent(fragment);
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadContent();
	}

	private void loadEquipos() {
		// The animated drawable is shown at once; the rotation itself starts in onStart.
		refrescar.setImageResource(R.drawable.generico_refrescar_animado);
		RequestParams params = new RequestParams();
		params.put("sid", competicionSeleccionada.getGrupo()
				.getIdtemporada());
		// The request is sent only while the fragment is added to an activity.
		if (isAdded())
			LorlaLixAsyncTask.get(
					LorlaLixAsyncTask.EQUIPOS, params, false, activity,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							refrescar.startAnimation(rotation);
						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							// The TypeToken gives Gson the full ResultEquipos type to parse into.
							Type collectionType = new TypeToken<ResultEquipos>() {
							}.getType();
							// A null body, or one that is not the expected JSON, leaves the current
							// list and cache as they are. Otherwise the cache is written under the
							// same season id that is read at startup, then the list is rebuilt.
							if (content != null) {
								try {
									equiposSID = new Gson().fromJson(content,
											collectionType);
									LorlaLixUtils.saveEquiposSid(activity,
											equiposSID, competicionSeleccionada
													.getGrupo().getIdtemporada());
									loadList();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// The reset is posted 20 ms later on this thread's looper, after the
							// current callback returns; it stops the spin and restores the static
							// icon.
							Handler h = new Handler();
							h.postDelayed(new Runnable() {
								public void run() {
									refrescar.clearAnimation();
									refrescar
											.setImageResource(R.drawable.generico_refrescar);
									refrescar.invalidate();
								}
							}, 20);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// On failure, whatever list is already shown stays; only the dialog
							// and the icon are reset.
							super.onFailure(error, content);
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							Handler h = new Handler();
							h.postDelayed(new Runnable() {
								public void run() {
									refrescar.clearAnimation();
									refrescar
											.setImageResource(R.drawable.generico_refrescar);
									refrescar.invalidate();

								}
							}, 20);
						}
					});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void reloadContent() {
		// An empty adapter goes in first, so the previous competition's teams disappear before the
		// cache for the current one is read.
		ArrayList<Equipo> e = new ArrayList<Equipo>();
		EquiposAdapter adapter = new EquiposAdapter(activity,
				R.layout.opcion_equipo, e,
				activity);
		// listadoEquipos stays null until onCreateView has run.
		if (listadoEquipos != null)
			listadoEquipos.setAdapter(adapter);
		competicionSeleccionada = LorlaLixUtils.getCompeticionSeleccionada(activity);
		equiposSID = LorlaLixUtils.getEquiposCache(activity,
				competicionSeleccionada.getGrupo().getIdtemporada());

		if (equiposSID == null) {
			first = true;
		} else {
			loadList();
		}

		labelGrupo.setText(competicionSeleccionada.getGrupo().getName()
				+ " - " + competicionSeleccionada.getTemporada());

		loadEquipos();
	}

	/**
	 * Returns true, unlike the detail screens in this package, which return false.
	 */
	public boolean isPrimary() {
		return true;
	}
}
