/*
 * Binds EquipoAlerta items to list rows inflated from the layout id passed in, showing each team's
 * name, city and crest. getView reuses recycled rows through a ViewHolder stored as the row tag,
 * and each crest image is loaded through an AQuery instance built from the activity given to the
 * constructor.
 */
package es.lorlalix.app.preferencias;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;

import es.lorlalix.app.R;
import es.lorlalix.app.bean.EquipoAlerta;
import es.lorlalix.app.customview.TextViewCF;

import java.util.ArrayList;
import java.util.List;

public class EquiposAdapter extends ArrayAdapter<EquipoAlerta>{
	
	Context context = null;
	AQuery loader;
	List<EquipoAlerta> listaObjetos = null;
	ProgressDialog pDialog;
	/**
	 * Layout resource inflated for every new row; the same id is also handed to the ArrayAdapter
	 * constructor.
	 */
	int textViewResourceId = -1;
	DisplayMetrics displaymetrics = new DisplayMetrics();
	Activity activity;
	
	public EquiposAdapter(Context context, int textViewResourceId,
            List<EquipoAlerta> objects, Activity act) {
		super(context, textViewResourceId, objects);		
		this.context = context;
		this.listaObjetos = objects;
		this.textViewResourceId = textViewResourceId;	
		this.activity = act;
		// AQuery is built from act rather than from context; EquiposAlertasFragment passes the
		// same activity for both arguments.
		this.loader = new AQuery(activity);
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View row = convertView;
        ViewHolder holder = null;
        final EquipoAlerta opcion = getItem(position);
        // Only a fresh row needs inflating and view lookups; a recycled row already carries its
        // ViewHolder in its tag.
        if(row == null) {
        	row = inflater.inflate(textViewResourceId, parent, false);        	
	        holder = new ViewHolder();	        
	        holder.nombre = (TextViewCF) row.findViewById(R.id.nombre);
	        holder.ciudad = (TextView) row.findViewById(R.id.ciudad);
	        holder.escudo = (ImageView) row.findViewById(R.id.escudo);
	        holder.progressBar1 = (ProgressBar) row.findViewById(R.id.progressBar1);
	        row.setTag(holder);
        }
        else {
            holder = (ViewHolder) row.getTag();
        }
        
        holder.nombre.setText(opcion.getNombre());
        
        // The city is shown with a fixed "Ciudad: " prefix, so an empty city still shows the
        // prefix.
        holder.ciudad.setText("Ciudad: "+opcion.getCiudad());        
        // image(url, true, true) asks AQuery to cache the crest both in memory and on file,
        // targeting this row's own ImageView.
        loader.id(holder.escudo).image(opcion.getEscudo(), true, true);
        
        
        return row;       
    }
	
	/**
	 * Holds the row's child views so findViewById runs once per inflated row;
	 * EquiposAlertasFragment looks up the same progressBar1 from the tapped row while a removal
	 * runs.
	 */
	public class ViewHolder {
		TextViewCF nombre;
		TextView ciudad;
		ImageView escudo;		
		ProgressBar progressBar1;
	}
	
	public void setListaObjetos(ArrayList<EquipoAlerta> listaObjetos) {
		this.listaObjetos = listaObjetos;
	}

}
