/*
 * Binds news items to list rows for NoticiasFragment. getView inflates the given row layout only
 * for a new row, keeps its subviews in a ViewHolder stored as the row's tag, then fills the title
 * and date and starts an AQuery image load on every call, new or recycled. Items come from
 * ArrayAdapter's own list through getItem.
 */
package es.lorlalix.app.noticias;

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
import es.lorlalix.app.bean.Noticia;

import java.util.ArrayList;
import java.util.List;

public class NoticiasAdapter extends ArrayAdapter<Noticia> {

	Context context = null;
	List<Noticia> listaObjetos = null;
	int textViewResourceId = -1;
	DisplayMetrics displaymetrics = new DisplayMetrics();
	ProgressDialog pDialog;

	Activity activity;	
	AQuery loader;
	
	public NoticiasAdapter(Context context, int textViewResourceId, List<Noticia> objects, Activity a) {
		super(context, textViewResourceId, objects);
		this.context = context;
		// getView reads items through getItem, from the list given to super, not from this field;
		// setListaObjetos changes only this field.
		this.listaObjetos = objects;
		this.textViewResourceId = textViewResourceId;	
		
		this.activity = a;
		loader = new AQuery(activity);		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View row = convertView;
		ViewHolder holder = null;
		Noticia opcion = getItem(position);	
		// Inflated with parent for layout params but not attached, as the ListView adds the row
		// itself.
		if (row == null) {
			row = inflater.inflate(textViewResourceId, parent, false);
			holder = new ViewHolder();
			
			holder.titulo = (TextView) row.findViewById(R.id.titulo);
			holder.fecha = (TextView) row.findViewById(R.id.fecha);
			holder.compartir = (TextView) row.findViewById(R.id.compartir);
			holder.imagen = (ImageView) row.findViewById(R.id.imagen);

			row.setTag(holder);
		} else {
			// A recycled row reuses its holder, so findViewById runs once per inflated row.
			holder = (ViewHolder) row.getTag();
		}		

		holder.titulo.setText(opcion.getTitle());
		holder.fecha.setText(opcion.getCreated());
		
		
		// Memory and file caches on, target width 0, fallback 0, no preset bitmap, and -1 as the
		// animation id argument.
		loader.id(holder.imagen).image(opcion.getImagen(), true, true, 0, 0, null, -1);
		
		return row;
	}
	
	/**
	 * One per inflated row, stored with setTag and read back with getTag.
	 */
	public class ViewHolder {
		TextView compartir;
		TextView titulo;
		ImageView imagen;
		TextView fecha;	
	}
	
	public void setListaObjetos(ArrayList<Noticia> lista) {
		this.listaObjetos = lista;
	}
}
