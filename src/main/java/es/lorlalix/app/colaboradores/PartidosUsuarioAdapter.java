/*
 * Renders each PartidoUsuario as an option_partido row showing both teams, their scores, crest
 * images loaded through AQuery, a date-and-time line and status markers chosen from the estado
 * code. getView indexes listaPartidos, which is the same list object the ArrayAdapter counts.
 * Recycled rows are reused through a ViewHolder stored in the row tag. setListaPartidos swaps in
 * new data by refilling the adapter.
 */
package es.lorlalix.app.colaboradores;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import es.lorlalix.app.R;
import es.lorlalix.app.bean.PartidoUsuario;

import java.util.ArrayList;

public class PartidosUsuarioAdapter extends ArrayAdapter<PartidoUsuario> {

	Context context = null;
	/**
	 * Same object as the list handed to super, so ArrayAdapter's clear and add change what getView
	 * reads.
	 */
	ArrayList<PartidoUsuario> listaPartidos = null;
	int textViewResourceId = -1;
	View row;
	AQuery loader;
	Activity activity;
	/**
	 * row and holder are overwritten on every getView call and hold only the row bound last.
	 */
	ViewHolder holder;

	public PartidosUsuarioAdapter(Context context, int textViewResourceId,
			ArrayList<PartidoUsuario> objects, Activity activity) {
		super(context, textViewResourceId, objects);

		this.context = context;
		this.listaPartidos = objects;
		this.textViewResourceId = textViewResourceId;
		loader = new AQuery(activity);
		this.activity = activity;
	}

	public class ViewHolder {
		TextView equipoLocal;
		TextView golesLocal;
		ImageView escudoLocal;
		ImageView escudoVisitante;
		TextView golesVisitante;
		TextView equipoVisitante;
		TextView fechaHoraPartido;
		LinearLayout sombraLayout;
		ImageView estadoIzq;
		ImageView estadoDer;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = LayoutInflater.from(context);

		Object item = listaPartidos.get(position);

		row = convertView;

		// A new row gets its child views looked up once and stored as its tag; a recycled row
		// takes the holder back from its tag, which assumes every recycled row was built here.
		if (convertView == null) {
			row = inflater.inflate(R.layout.option_partido, null);

			holder = new ViewHolder();

			holder.equipoLocal = (TextView) row.findViewById(R.id.equipoLocal);
			holder.golesLocal = (TextView) row.findViewById(R.id.golesLocal);
			holder.escudoLocal = (ImageView) row.findViewById(R.id.escudoLocal);
			holder.escudoVisitante = (ImageView) row.findViewById(R.id.escudoVisitante);
			holder.golesVisitante = (TextView) row.findViewById(R.id.golesVisitante);
			holder.equipoVisitante = (TextView) row.findViewById(R.id.equipoVisitante);
			holder.fechaHoraPartido = (TextView) row.findViewById(R.id.fechaHoraPartido);
			holder.estadoIzq = (ImageView) row.findViewById(R.id.estadoIzq);
			holder.estadoDer = (ImageView) row.findViewById(R.id.estadoDer);
			
			row.setTag(holder);

		} else {
			holder = (ViewHolder) row.getTag();
		}

		if (item instanceof PartidoUsuario) {
			PartidoUsuario partido = (PartidoUsuario) item;

			holder.equipoLocal.setText(partido.getEquipolocal());
			holder.golesLocal.setText(partido.getResultadolocal());
			holder.escudoLocal.setTag(partido.getEscudolocal());
			// The crest URL is put in the view tag and AQuery loads it with memory and file
			// caching enabled.
			loader.id(holder.escudoLocal).image(partido.getEscudolocal(), true, true);			
			holder.golesVisitante.setText(partido.getResultadovisitante());
			holder.escudoVisitante.setTag(partido.getEscudovisitante());
			loader.id(holder.escudoVisitante).image(partido.getEscudovisitante(), true, true);
			holder.equipoVisitante.setText(partido.getEquipovisitante());
			// Getters returning F and H give "F a las H"; a null value is printed as "null".
			holder.fechaHoraPartido.setText(partido.getFechapartido() + " a las " + partido.getHorapartido());
			// Each recognised code sets both markers VISIBLE again, since a recycled row may have
			// hidden them; "0" uses resultado_terminado_izq, "1" uses resultado_enjuego_dcha and
			// "2" uses resultado_provisional_izq, the same image on both sides.
			if (partido.getEstado() != null && partido.getEstado().equals("0")) {
				holder.estadoIzq.setVisibility(View.VISIBLE);
				holder.estadoDer.setVisibility(View.VISIBLE);
				holder.estadoIzq.setImageDrawable(context.getResources().getDrawable(R.drawable.resultado_terminado_izq));
				holder.estadoDer.setImageDrawable(context.getResources().getDrawable(R.drawable.resultado_terminado_izq));
			}
			if (partido.getEstado() != null && partido.getEstado().equals("1")) {
				holder.estadoIzq.setVisibility(View.VISIBLE);
				holder.estadoDer.setVisibility(View.VISIBLE);
				holder.estadoIzq.setImageDrawable(context.getResources().getDrawable(R.drawable.resultado_enjuego_dcha));
				holder.estadoDer.setImageDrawable(context.getResources().getDrawable(R.drawable.resultado_enjuego_dcha));
			}
			if (partido.getEstado() != null && partido.getEstado().equals("2")) {
				holder.estadoIzq.setVisibility(View.VISIBLE);
				holder.estadoDer.setVisibility(View.VISIBLE);
				holder.estadoIzq.setImageDrawable(context.getResources().getDrawable(R.drawable.resultado_provisional_izq));
				holder.estadoDer.setImageDrawable(context.getResources().getDrawable(R.drawable.resultado_provisional_izq));
			}
			// "3", a null or any other code hides both markers, also in a recycled row.
			if (partido.getEstado() == null || !partido.getEstado().matches("[012]")) {
				holder.estadoIzq.setVisibility(View.GONE);
				holder.estadoDer.setVisibility(View.GONE);
			}
		}

		return row;
	}

	public void setListaPartidos(ArrayList<PartidoUsuario> lista) {
		this.listaPartidos = lista;
		// getCount and getItem read the list given to the constructor, so that one is refilled.
		ArrayList<PartidoUsuario> nuevos = new ArrayList<PartidoUsuario>(lista);
		clear();
		for (PartidoUsuario p : nuevos)
			add(p);
	}
}
