/*
 * Shows one team's squad: the crest and name from the DetalleEquipo it was built with, and its
 * players listed through JugadorasAdapter. onCreateView fills these views only when that detail is
 * set, so an instance made with the no-argument constructor shows just the empty layout. Tapping a
 * player opens DetalleJugadoraFragment for the same team and list position through MainActivity.
 * When destroyed, it asks MainActivity to reset the selection under the team detail screen's tag.
 */
package es.lorlalix.app.equipos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;

import es.lorlalix.app.BaseFragment;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;
import es.lorlalix.app.bean.DetalleEquipo;
import es.lorlalix.app.bean.Equipo;
import es.lorlalix.app.bean.Jugadoras;

import java.util.ArrayList;

public class DetallePlantillaFragment extends BaseFragment {

	public final static String TAG = "plantilla_equipo";
	/**
	 * The team detail screen's tag: it is registered as this fragment's parent and passed back to
	 * MainActivity in onDestroy.
	 */
	public final static String PARENT_TAG = DetalleEquipoFragment.TAG;

	Activity activity;

	AQuery loader;

	Equipo equipo;
	
	DetalleEquipo detalleEquipo;

	ImageView escudo;

	TextView nombre;

	ArrayList<Jugadoras> jugadoras;

	ListView listaJugadoras;

	ProgressDialog pDialog;

	// The system re-creates a restored screen this way; MainActivity replaces it before its view.
	public DetallePlantillaFragment() {
		super(TAG);
		setParentTag(PARENT_TAG);
		// Retaining the instance keeps detalleEquipo across configuration changes, since it lives
		// only in a field and is never written to the Bundle.
		setRetainInstance(true);
	}

	/**
	 * getActivity() is always null inside a constructor, so the passed activity is what gets
	 * stored and what the AQuery loader is built on, until onAttach gives the one attached to.
	 */
	public DetallePlantillaFragment(Activity a, DetalleEquipo equipo) {
		super(TAG);
		setParentTag(PARENT_TAG);
		setRetainInstance(true);

		if (this.getActivity() == null) {
			activity = a;
		}
		loader = new AQuery(activity);
		this.detalleEquipo = equipo;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A retained fragment outlives its activity: it keeps the one it is attached to now.
		this.activity = activity;
		loader = new AQuery(activity);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.detalle_plantilla, null);
		listaJugadoras = (ListView) v.findViewById(R.id.listaJugadoras);
		initMenu(v);
		escudo = (ImageView) v.findViewById(R.id.escudo);
		nombre = (TextView) v.findViewById(R.id.nombre);
		if (detalleEquipo != null) {
			// The two true flags turn on AQuery's memory and file caching, so reopening the team
			// reuses the crest.
			loader.id(escudo).image(detalleEquipo.getT_emblem(), true, true);
			nombre.setText(detalleEquipo.getT_name());
			jugadoras = detalleEquipo.getJugadoras();
			JugadorasAdapter adapter = new JugadorasAdapter(activity,
					R.layout.opcion_jugadora, jugadoras, activity);
			listaJugadoras.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			listaJugadoras
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Jugadoras j = (Jugadoras) parent
									.getItemAtPosition(position);
							if (activity instanceof MainActivity) {
								if (j != null) {
									// The position is the player's index in
									// detalleEquipo.getJugadoras(), the same list that backs the
									// adapter, so both screens agree on which player it is.
									BaseFragment fragment = new DetalleJugadoraFragment(
											activity, detalleEquipo, position);
									MainActivity act = (MainActivity) activity;
									fragment.setSaveBackStack(true);
									act.switchContent(fragment);
								}
							}
						}
					});
		}
		return v;
	}

	@Override
	public void reloadContent() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (activity instanceof MainActivity) {
			MainActivity act = (MainActivity) activity;
			act.resetSeleccion(DetallePlantillaFragment.PARENT_TAG);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// reloadContent is empty here, so resuming adds nothing; the views are filled from
		// detalleEquipo in onCreateView.
		reloadContent();
	}

	@Override
	public boolean isPrimary() {
		return false;
	}

}
