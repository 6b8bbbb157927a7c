/*
 * Binds teams to list rows: each row shows the name, the city after a "Ciudad: " prefix, and the
 * crest image loaded by AQuery. Rows are reused through a ViewHolder kept in the view's tag, and
 * setListaObjetos swaps the content through ArrayAdapter's own clear and add.
 */
package es.lorlalix.app.equipos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import es.lorlalix.app.R;
import es.lorlalix.app.bean.Equipo;
import es.lorlalix.app.customview.TextViewCF;

import java.util.ArrayList;
import java.util.List;

public class EquiposAdapter extends ArrayAdapter<Equipo> {

	Context context = null;

	List<Equipo> listaObjetos = null;

	int textViewResourceId = -1;

	DisplayMetrics displaymetrics = new DisplayMetrics();

	Activity activity;

	AQuery loader;
	ProgressDialog pDialog;

	public EquiposAdapter(Context context, int textViewResourceId,
			List<Equipo> objects, Activity activity) {
		super(context, textViewResourceId, objects);
		this.context = context;
		listaObjetos = objects;
		this.textViewResourceId = textViewResourceId;
		this.activity = activity;
		// The loader is built on the activity while inflation uses context; the callers in this
		// package pass the same activity for both.
		loader = new AQuery(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View row = convertView;
		ViewHolder holder = null;
		Equipo opcion = getItem(position);

		// A row is inflated only when no recycled view is offered; a recycled row already carries
		// its ViewHolder in its tag, so the view lookups are skipped.
		if (row == null) {
			row = inflater.inflate(textViewResourceId, parent, false);
			holder = new ViewHolder();
			holder.nombre = (TextViewCF) row.findViewById(R.id.nombre);
			holder.ciudad = (TextView) row.findViewById(R.id.ciudad);
			holder.escudo = (ImageView) row.findViewById(R.id.escudo);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		holder.nombre.setText(opcion.getNombre());
		holder.ciudad.setText("Ciudad: " + opcion.getCiudad());
		// Memory and file caching are on, 100 is the target width the crest is scaled down to, and
		// 0 means no fallback image.
		loader.id(holder.escudo).image(opcion.getEscudo(), true, true, 100,
				0);
		return row;
	}

	public class ViewHolder {
		TextViewCF nombre;
		TextView ciudad;
		ImageView escudo;

	}

	public void setListaObjetos(ArrayList<Equipo> lista) {
		this.listaObjetos = lista;
		// ArrayAdapter reads the list given to its constructor, so that one is refilled.
		ArrayList<Equipo> nuevas = new ArrayList<Equipo>(lista);
		clear();
		for (Equipo e : nuevas)
			add(e);
	}
}
