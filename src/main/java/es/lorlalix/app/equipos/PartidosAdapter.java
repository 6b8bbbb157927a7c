/*
 * Feeds a pinned-header sectioned list with match rows grouped under headers. Each section index
 * names one entry in headers and, under the same Integer key, one list of matches in itemsMap. The
 * list widget first asks getSectionCount and getCountForSection for sizes, then asks
 * getSectionHeaderView and getItemView for each visible row. Both of those methods reuse
 * convertView and keep their child views in a holder stored as the view's tag. Each row shows team
 * names, scores, a date and time line, crest images loaded through AQuery, and status markers
 * chosen from the match's estado code.
 */
package es.lorlalix.app.equipos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import es.lorlalix.app.R;
import es.lorlalix.app.bean.Jornadas;
import es.lorlalix.app.bean.Partidos;
import es.lorlalix.app.bean.ResultPartidos;
import es.lorlalix.app.bean.ResultTemporadas;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class PartidosAdapter extends SectionedBaseAdapter {

	Context ctx;
	AQuery loader;
	ArrayList<Jornadas> headers = new ArrayList<Jornadas>();
	ArrayList<Partidos> items = new ArrayList<Partidos>();
	HashMap<Integer, ArrayList<Partidos>> itemsMap = new HashMap<Integer, ArrayList<Partidos>>();
	ResultTemporadas temporadas;
	SimpleDateFormat sdfParse = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	SimpleDateFormat sdfFormat = new SimpleDateFormat("HH:mm");
	SimpleDateFormat sdfHeader = new SimpleDateFormat("MMM dd, yyyy");
	SimpleDateFormat sdfParseHeader = new SimpleDateFormat("dd-MM-yyyy");

	public PartidosAdapter(Context ctx,HashMap<Integer, ArrayList<Partidos>> map,
			ArrayList<Jornadas> headers, ResultPartidos resultPartidos) {
		this.ctx = ctx;
		// Only references are stored, so the field initialisers are replaced and later changes to
		// the caller's lists show through. itemsMap must hold a key for every index from 0 to
		// headers.size()-1, because getCountForSection and getItemView call itemsMap.get(section)
		// and use the result directly.
		this.headers = headers;
		this.itemsMap = map;
		// loader is bound to the context and does the actual crest downloads. The per-row AQuery
		// built in getItemView is only used to decide whether a load should wait.
		loader = new AQuery(ctx);
	}

	public Object getItem(int section, int position) {
		return null;
	}

	public long getItemId(int section, int position) {
		return 0;
	}

	public int getSectionCount() {
		// The section count comes from headers alone. For example, two headers with map {0: three
		// matches, 1: five matches} give two sections, and section 1 reports five rows.
		return headers.size();
	}

	public int getCountForSection(int section) {
		return itemsMap.get(section).size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		// convertView is a row the list is recycling, or null. When it is null, a new row is
		// inflated and its holder is built once. Otherwise the holder is read back from the tag,
		// so findViewById runs only once per inflated row.
		View v = convertView;
		ViewHolder holder;
		Partidos partido = itemsMap.get(section).get(position);
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(ctx);
			v = vi.inflate(R.layout.option_partido, null);
			holder = new ViewHolder();
			holder.equipoLocal = (TextView) v.findViewById(R.id.equipoLocal);
			holder.golesLocal = (TextView) v.findViewById(R.id.golesLocal);
			holder.escudoLocal = (ImageView) v.findViewById(R.id.escudoLocal);
			holder.escudoVisitante = (ImageView) v
					.findViewById(R.id.escudoVisitante);
			holder.golesVisitante = (TextView) v
					.findViewById(R.id.golesVisitante);
			holder.equipoVisitante = (TextView) v
					.findViewById(R.id.equipoVisitante);
			holder.fechaHoraPartido = (TextView) v
					.findViewById(R.id.fechaHoraPartido);
			holder.estadoIzq = (ImageView) v.findViewById(R.id.estadoIzq);
			holder.estadoDer = (ImageView) v.findViewById(R.id.estadoDer);
			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();
		// AQuery's shouldDelay returns true while the list is scrolling fast and the image is not
		// yet in the memory cache. In that case the crest is cleared with image(null, 1.0f)
		// instead of being fetched.
		AQuery aq = new AQuery(v);

		holder.equipoLocal.setText(partido.getEquipolocal());
		holder.golesLocal.setText(partido.getGoleslocal());
		holder.escudoLocal.setTag(partido.getEscudolocal());
		// Any exception from the image calls is swallowed, so the remaining fields of the row are
		// still bound.
		try {
			if (aq.shouldDelay(position, convertView, parent,
					partido.getEscudolocal()))
				aq.id(holder.escudoLocal).image(null, 1.0f);
			else {
				// The two true flags ask AQuery to cache the crest both in memory and in its file
				// cache.
				loader.id(holder.escudoLocal).image(partido.getEscudolocal(),true,true);
			}
		} catch (Exception e) {
		}

		holder.golesVisitante.setText(partido.getGolesvisitante());
		holder.escudoVisitante.setTag(partido.getEscudovisitante());
		try {
			if (aq.shouldDelay(position, convertView, parent,
					partido.getEscudovisitante()))
				aq.id(holder.escudoVisitante).image(null, 1.0f);
			else {
				loader.id(holder.escudoVisitante).image(
						partido.getEscudovisitante(),true,true);

			}
		} catch (Exception e) {
		}
		holder.equipoVisitante.setText(partido.getEquipovisitante());
		// A date value X and a time value Y give the text "X a las Y".
		holder.fechaHoraPartido.setText(partido.getFechapartido() + " a las "
				+ partido.getHorapartido());

		// Only "0", "1" and "2" set a marker; "3", a null or any other code hides both, so a
		// recycled row never keeps the previous match's markers.
		if (partido.getEstado() != null && partido.getEstado().equals("0")) {
			holder.estadoIzq.setVisibility(View.VISIBLE);
			holder.estadoDer.setVisibility(View.VISIBLE);
			holder.estadoIzq
					.setImageResource(R.drawable.resultado_terminado_izq);
			holder.estadoDer
					.setImageResource(R.drawable.resultado_terminado_izq);

		}

		if (partido.getEstado() != null && partido.getEstado().equals("1")) {
			holder.estadoIzq.setVisibility(View.VISIBLE);
			holder.estadoDer.setVisibility(View.VISIBLE);
			holder.estadoIzq
					.setImageResource(R.drawable.resultado_enjuego_dcha);
			holder.estadoDer
					.setImageResource(R.drawable.resultado_enjuego_dcha);

		}

		if (partido.getEstado() != null && partido.getEstado().equals("2")) {
			holder.estadoIzq.setVisibility(View.VISIBLE);
			holder.estadoDer.setVisibility(View.VISIBLE);
			holder.estadoIzq
					.setImageResource(R.drawable.resultado_provisional_izq);
			holder.estadoDer
					.setImageResource(R.drawable.resultado_provisional_izq);

		}

		// matches needs the whole string to be a single 0, 1 or 2. So "12", "01" or an empty code
		// fail here, and both markers are hidden.
		if (partido.getEstado() == null || !partido.getEstado().matches("[012]"))
		{
			holder.estadoIzq.setVisibility(View.GONE);
			holder.estadoDer.setVisibility(View.GONE);
		}

		// The bound match is kept in the holder so it can be read back from the row's tag.
		holder.partido = partido;
		return v;

	}

	class HeaderViewHolder {
		TextView labelJornada;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.header_jornada, null);
			holder.labelJornada = (TextView) convertView
					.findViewById(R.id.labelTemporada);

			convertView.setTag(holder);
		} else
			holder = (HeaderViewHolder) convertView.getTag();

		// section is always below headers.size(), because getSectionCount returns that size.
		holder.labelJornada.setText(headers.get(section).getJornada());

		return convertView;
	}

	public class ViewHolder {
		public Partidos partido;
		TextView equipoLocal;
		TextView golesLocal;
		ImageView escudoLocal;
		ImageView escudoVisitante;
		TextView golesVisitante;
		TextView equipoVisitante;
		TextView fechaHoraPartido;
		ImageView estadoIzq;
		ImageView estadoDer;
	}

}
