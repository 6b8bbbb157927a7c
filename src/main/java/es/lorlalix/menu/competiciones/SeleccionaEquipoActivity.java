/*
 * Lets the user pick a team from the selected competition and returns its id. onCreate reads the
 * stored competition and looks for a cached team list keyed by its group's season id. A hit fills
 * the list at once; a miss triggers loadEquipos, which fetches the list behind a progress dialog,
 * caches it under the same key and then calls loadList. A tap ends the activity with the team id.
 */
package es.lorlalix.menu.competiciones;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import es.lorlalix.app.R;
import es.lorlalix.app.bean.CompeticionSeleccionada;
import es.lorlalix.app.bean.Equipo;
import es.lorlalix.app.bean.ResultEquipos;
import es.lorlalix.utils.LorlaLixAsyncTask;
import es.lorlalix.utils.LorlaLixUtils;

import java.lang.reflect.Type;

public class SeleccionaEquipoActivity extends Activity {

	ListView listadoEquipos;
	Activity activity = this;
	CompeticionSeleccionada competicionSeleccionada;
	ResultEquipos equiposSID;
	ProgressDialog dialog;
	/**
	 * Set only when the cache misses, so the progress dialog is shown only for a network load.
	 */
	boolean first = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.selecciona_equipo);

		listadoEquipos = (ListView) findViewById(R.id.listadoEquipos);
		
		dialog = new ProgressDialog(activity);
		dialog.setMessage("Obteniendo equipos...");

		competicionSeleccionada = LorlaLixUtils
				.getCompeticionSeleccionada(activity);

		equiposSID  = LorlaLixUtils.getEquiposCache(activity,competicionSeleccionada.getGrupo()
				.getIdtemporada());
		
		if (equiposSID == null) {
			first = true;
			loadEquipos();
		} else {
			loadList();
		}

	}

	/**
	 * Requires equiposSID to be non-null, so it runs either after a cache hit or after a
	 * successful parse.
	 */
	private void loadList() {
		final SeleccionaEquiposAdapter adapter = new SeleccionaEquiposAdapter(activity,
				R.layout.opcion_sel_equipo, equiposSID.getResult(), activity);
		listadoEquipos.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		listadoEquipos.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Equipo equipo = (Equipo) parent.getItemAtPosition(position);

				Intent data = new Intent();
				// The id is sent as a string, e.g. id 42 becomes "42", with result code 1.
				data.putExtra("tid", equipo.getId() + "");
				setResult(1, data);
				
				finish();
				
			}
		});
	}

	private void loadEquipos() {
		// Realizar llamada

		RequestParams params = new RequestParams();
		// The group's season id is both the request parameter "sid" and the cache key, so saved
		// and looked-up lists match.
		params.put("sid", competicionSeleccionada.getGrupo().getIdtemporada());

		LorlaLixAsyncTask.get(LorlaLixAsyncTask.EQUIPOS,
				params, false, activity, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						if (first && !dialog.isShowing()) {
							dialog.show();
						}
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);

						if (dialog.isShowing())
							dialog.dismiss();

						Type collectionType = new TypeToken<ResultEquipos>() {
						}.getType();

						// A null response, or one that is not the expected JSON, leaves the list
						// empty and the cache untouched.
						if (response != null) {
							try {
								equiposSID = new Gson().fromJson(response,
										collectionType);

								LorlaLixUtils.saveEquiposSid(activity, equiposSID,
										competicionSeleccionada.getGrupo()
												.getIdtemporada());

								loadList();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}

					// On failure only the dialog is closed; the list stays empty and nothing is
					// cached, so a later launch of this screen finds no cache and fetches again.
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Dismiss dialog
						if (dialog.isShowing())
							dialog.dismiss();

					}

				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
