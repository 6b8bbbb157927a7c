/*
 * Renders each team as a row with its name and crest image. getView inflates the layout id given
 * to the constructor only when no recycled row is offered, caches the two child views in a
 * ViewHolder tag, and on every call rebinds name and crest for the row's position.
 */
package es.lorlalix.menu.competiciones;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;

import es.lorlalix.app.R;
import es.lorlalix.app.bean.Equipo;
import es.lorlalix.app.customview.TextViewCF;

import java.util.ArrayList;
import java.util.List;

public class SeleccionaEquiposAdapter extends ArrayAdapter<Equipo> {

	Context context = null;
	List<Equipo> listaObjetos = null;
	DisplayMetrics displaymetrics = new DisplayMetrics();
	int textViewResourceId = -1;
	AQuery loader;
	ProgressDialog pDialog;
	Activity activity;

	public SeleccionaEquiposAdapter(Context context, int textViewResourceId,
			List<Equipo> listaObjetos, Activity activity) {
		super(context, textViewResourceId, listaObjetos);
		this.context = context;
		this.listaObjetos = listaObjetos;
		this.textViewResourceId = textViewResourceId;
		this.activity =  activity;
		this.loader = new AQuery(activity);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View row = convertView;

		// The item comes from the ArrayAdapter's own list, the one passed to super in the
		// constructor.
		final Equipo opcion = this.getItem(position);
		ViewHolder holder = null;

		if (row == null) {
			row = inflater.inflate(textViewResourceId, parent, false);

			holder = new ViewHolder();

			holder.nombre = (TextViewCF) row.findViewById(R.id.nombre);
			holder.escudo = (ImageView) row.findViewById(R.id.escudo);

			row.setTag(holder);
		} else
			holder = (ViewHolder) row.getTag();

		holder.nombre.setText(opcion.getNombre());
		// AQuery loads the crest URL into the ImageView, with its memory and file caches both
		// enabled through the two true flags.
		loader.id(holder.escudo).image(opcion.getEscudo(), true, true);

		return row;
	}

	public void setListaObjetos(ArrayList<Equipo> listaObjetos) {
		this.listaObjetos = listaObjetos;
	}

	public class ViewHolder {
		TextViewCF nombre;
		ImageView escudo;
	}


}
