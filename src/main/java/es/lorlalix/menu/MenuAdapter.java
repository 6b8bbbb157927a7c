/*
 * Binds each OpcionMenu to a row inflated from the layout id given to the constructor, reusing
 * recycled rows through a ViewHolder kept in the row's tag. Each row gets the option text in white
 * and its icon. A row is marked selected only when its icon is menu_noticias, and it is hidden
 * when the option's tag matches the en_juego string. setListaObjetos swaps the adapter's contents
 * for a copy of the given list.
 */
package es.lorlalix.menu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import es.lorlalix.app.R;
import es.lorlalix.app.customview.TextViewCF;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends ArrayAdapter<OpcionMenu> {

	ProgressDialog pDialog;
	Activity activity;
	Context context = null;
	List<OpcionMenu> listaObjetos = null;
	int textViewResourceId = -1;
	
	DisplayMetrics displaymetrics = new DisplayMetrics();
	
	public MenuAdapter(Context context, int textViewResourceId, List<OpcionMenu> objects, Activity activity) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.listaObjetos = objects;
		this.textViewResourceId = textViewResourceId;
		this.activity = activity;
	}

	/**
	 * A recycled row brings its holder back from the view tag, so findViewById runs only once per
	 * inflated row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View row = convertView;
		ViewHolder holder = null;
		OpcionMenu opcion = getItem(position);

		if(row == null) {
			row = inflater.inflate(textViewResourceId, parent, false);
			holder = new ViewHolder();
			
			holder.opcion = (TextViewCF) row.findViewById(R.id.opcion);
			holder.imagen = (ImageView) row.findViewById(R.id.imagen);
			row.setTag(holder);
		}else {
			holder = (ViewHolder) row.getTag();
			// This reset is needed because the holder tag below is only written when the new
			// option has a tag, so a value from the row's previous item would otherwise remain.
			holder.tag = null;
		}
		
		holder.opcion.setText(opcion.getOpcion());
		holder.opcion.setTextColor(context.getResources().getColor(android.R.color.white));
		
		holder.imagen.setImageResource(opcion.getIcono());
		// Selection is chosen by icon resource id. The else branch is required because a recycled
		// row keeps its earlier selected state.
		if(opcion.getIcono() == R.drawable.menu_noticias) {
			row.setSelected(true);
		}else {
			row.setSelected(false);
		}
		
		if(opcion.getTag()!=null) {
			holder.tag = opcion.getTag();
		}
		
		// An option is hidden when its tag equals the localized en_juego string. Every other option
		// is shown, also in a row recycled from a hidden one.
		if(opcion.getTag()!=null && opcion.getTag().equals(context.getString(R.string.en_juego))) {
			row.setVisibility(View.GONE);
		}else {
			row.setVisibility(View.VISIBLE);
		}
		
		return row;
	}
	
	/**
	 * Caches the child views of one row; stored with setTag on the row and read back on reuse.
	 */
	public class ViewHolder {
		TextViewCF opcion;
		ImageView imagen;
		String tag;
	}

	public void setListaObjetos(ArrayList<OpcionMenu> opMenu) {
		this.listaObjetos = opMenu;
		// ArrayAdapter reads the list given to its constructor, so that one is refilled.
		ArrayList<OpcionMenu> nuevas = new ArrayList<OpcionMenu>(opMenu);
		clear();
		for (OpcionMenu o : nuevas)
			add(o);
	}
}
