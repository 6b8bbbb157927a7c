/*
 * Binds players to list rows: first name, position name and a rounded photo loaded by AQuery. Rows
 * are reused through a ViewHolder kept in the view's tag, and setListaObjetos swaps the content
 * through ArrayAdapter's own clear and add.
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
import android.widget.TextView;

import com.androidquery.AQuery;

import es.lorlalix.app.R;
import es.lorlalix.app.bean.Jugadoras;
import es.lorlalix.app.customview.RoundedImageView;
import es.lorlalix.app.customview.TextViewCF;

import java.util.ArrayList;
import java.util.List;

public class JugadorasAdapter extends ArrayAdapter<Jugadoras> {

	Context context = null;

	List<Jugadoras> listaObjetos = null;

	int textViewResourceId = -1;

	DisplayMetrics displaymetrics = new DisplayMetrics();

	Activity activity;

	AQuery loader;
	ProgressDialog pDialog;

	public JugadorasAdapter(Context context, int textViewResourceId,
			List<Jugadoras> objects, Activity activity) {
		super(context, textViewResourceId, objects);
		this.context = context;
		listaObjetos = objects;
		this.textViewResourceId = textViewResourceId;
		this.activity = activity;
		loader = new AQuery(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View row = convertView;
		ViewHolder holder = null;
		Jugadoras opcion = getItem(position);
		
		// A row is inflated only when no recycled view is offered; a recycled row brings its
		// ViewHolder in its tag.
		if (row == null) {
			row = inflater.inflate(textViewResourceId, parent, false);
			holder = new ViewHolder();
			holder.nombre = (TextViewCF) row.findViewById(R.id.nombre);
			holder.posicion = (TextView) row.findViewById(R.id.posicion);
			holder.imagen = (RoundedImageView) row.findViewById(R.id.imagen);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		holder.nombre.setText(opcion.getFirst_name());
		holder.posicion.setText(opcion.getP_name());

		// With two photos in fotos, the first one's URL is used. With an empty list, or a null URL
		// in that first entry, foto_defecto is used. If both are missing, fotoURL stays null and
		// is passed to AQuery as it is.
		String fotoURL = null;
		
		// Prefer the first photo; fall back to the default one
		if (opcion.getFotos()!=null && opcion.getFotos().size()>0)
			fotoURL = opcion.getFotos().get(0).getFoto();
		
		if (fotoURL == null && opcion.getFoto_defecto() != null)
			fotoURL = opcion.getFoto_defecto();
		
		// Memory and file caching are on, with a 100-pixel target width and no fallback image, the
		// same as the team crests.
		loader.id(holder.imagen).image(fotoURL, true, true, 100, 0);
		
		return row;
	}

	public class ViewHolder {
		TextViewCF nombre;
		TextView posicion;
		RoundedImageView imagen;
	}

	public void setListaObjetos(ArrayList<Jugadoras> lista) {
		this.listaObjetos = lista;
		// ArrayAdapter reads the list given to its constructor, so that one is refilled.
		ArrayList<Jugadoras> nuevas = new ArrayList<Jugadoras>(lista);
		clear();
		for (Jugadoras j : nuevas)
			add(j);
	}
}
