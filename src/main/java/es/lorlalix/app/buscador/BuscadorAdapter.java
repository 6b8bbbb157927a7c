/*
 * Feeds a pinned-header sectioned list with search results, where headers supplies the section
 * titles and itemsMap maps each section index to a list of mixed objects. getItemView picks a row
 * builder by the runtime type of each object: news, player or team. Each builder reuses a recycled
 * row only when its tag holds the matching holder type, and otherwise inflates a fresh layout.
 * Holders keep the bound object so a click handler can read it back from the row tag, and images
 * load through AQuery with memory and file caching.
 */
package es.lorlalix.app.buscador;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import es.lorlalix.app.R;
import es.lorlalix.app.bean.Fotos;
import es.lorlalix.app.bean.Jugadoras;
import es.lorlalix.app.bean.Noticia;
import es.lorlalix.app.customview.RoundedImageView;
import es.lorlalix.app.customview.TextViewCF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class BuscadorAdapter extends SectionedBaseAdapter {
	
	/**
	 * Section titles; its size sets the section count, so every index from 0 to size-1 needs an
	 * entry in itemsMap.
	 */
	ArrayList<String> headers = new ArrayList<String>();
	ArrayList<Object> items = new ArrayList<Object>(); 
	/**
	 * Section index to that section's objects; both the row count and the row lookup fetch from
	 * here by index.
	 */
	HashMap<Integer, ArrayList<Object>> itemsMap = new HashMap<Integer, ArrayList<Object>>();
	Context ctx;
	AQuery loader;
	LayoutInflater inflater;
	SimpleDateFormat sdfParse = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	SimpleDateFormat sdfFormat = new SimpleDateFormat("HH:mm");
	SimpleDateFormat sdfHeader = new SimpleDateFormat("MMM dd, yyyy");
	SimpleDateFormat sdfParseHeader = new SimpleDateFormat("dd-MM-yyyy");
	

	/**
	 * The caller's map and header list are stored as given, not copied, so later changes to them
	 * show on the next redraw.
	 */
	public BuscadorAdapter(Context ctx, HashMap<Integer, ArrayList<Object>> objetosComoObjects, ArrayList<String> headers) {
		this.ctx = ctx;
		this.headers = headers;
		this.itemsMap = objetosComoObjects;
		this.loader = new AQuery(ctx);
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return headers.size();
	}

	@Override
	public int getCountForSection(int section) {
		// Requires an entry for every section index; an absent key makes get return null and
		// size() throw.
		return itemsMap.get(section).size();
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Objects of none of the three types fall through, and convertView is returned as passed.
		Object objeto = itemsMap.get(section).get(position);
		if(objeto instanceof Noticia){
			Noticia noticia = (Noticia) objeto;
			row = getRowNoticias(noticia, row, parent);
		}else if(objeto instanceof Jugadoras){
			Jugadoras jugadora = (Jugadoras) objeto;
			row = getRowJugadora(jugadora, row, parent);
		}else if(objeto instanceof Equipos){
			Equipos equipo = (Equipos) objeto;
			row = getRowEquipos(equipo, row, parent);
		}
	    
	    return row;
	}
	
	private View getRowNoticias(Noticia noticia, View row, ViewGroup parent){
		ViewHolderNoticia holder = null;
		// The tag type check stops a recycled row of another kind from being reused; on a mismatch
		// a new layout is inflated.
		if(row != null && row.getTag() instanceof ViewHolderNoticia){
			holder = (ViewHolderNoticia) row.getTag();
		}
		if(holder == null){
			row = inflater.inflate(R.layout.option_noticia, parent, false);
			holder = new ViewHolderNoticia();
			holder.imagenNoticia = (ImageView) row.findViewById(R.id.imagenNoticia);
			holder.imagenNoticia.setTag(noticia.getImagen());
			holder.tituloNoticia = (TextView) row.findViewById(R.id.tituloNoticia);
			holder.fechaNoticia = (TextView) row.findViewById(R.id.fecha);
			row.setTag(holder);
		}		
		// The holder keeps the current item so a tap on the row can recover what it shows.
		holder.noticia = noticia;
		
		// AQuery arguments: memory cache, file cache, target width 100 and no fallback image (0).
		loader.id(holder.imagenNoticia).image(noticia.getImagen(), true, true, 100 , 0);		
		holder.tituloNoticia.setText(noticia.getTitle());
		holder.fechaNoticia.setText(noticia.getCreated());
		
		return row;
	}
	
	private View getRowJugadora(Jugadoras opcion, View row, ViewGroup parent){
		ViewHolderJugadora holder = null;
		if(row != null&& row.getTag() instanceof ViewHolderJugadora){
			holder = (ViewHolderJugadora) row.getTag();
		}
		if(holder == null){
			row = inflater.inflate(R.layout.opcion_jugadora_buscador, parent, false);
			holder = new ViewHolderJugadora();
			holder.nombre = (TextViewCF) row.findViewById(R.id.nombre);
			holder.posicion= (TextView) row.findViewById(R.id.posicion);
			holder.imagen = (RoundedImageView) row.findViewById(R.id.imagen);
			holder.escudo = (ImageView) row.findViewById(R.id.escudo);
			row.setTag(holder);
		}
		
		holder.jugadora = opcion;
		holder.nombre.setText(opcion.getFirst_name());
		holder.posicion.setText(opcion.getP_name());
		// Picks the first gallery photo, then the default photo, else null. Example: an empty
		// gallery and a default photo set loads the default. A first entry whose photo is null
		// also falls back.
		String fotoURL = null;
		if(opcion.getFotos() != null && opcion.getFotos().size() > 0){
			fotoURL = opcion.getFotos().get(0).getFoto();
		}
		if(fotoURL == null && opcion.getFoto_defecto() != null){
			fotoURL = opcion.getFoto_defecto();
		}
		loader.id(holder.imagen).image(fotoURL, true, true, 100, 0);
		// The crest loads at target width 50, half that of the portrait.
		loader.id(holder.escudo).image(opcion.getEscudo(), true, true, 50, 0);
		
		return row;
	}
	
	private View getRowEquipos(Equipos opcion, View row, ViewGroup parent){
		ViewHolderEquipo holder = null;
		if(row != null&& row.getTag() instanceof ViewHolderEquipo){
			holder = (ViewHolderEquipo) row.getTag();
		}
		if(holder == null){
			row = inflater.inflate(R.layout.opcion_equipo, parent, false);
			holder = new ViewHolderEquipo();
			holder.nombre = (TextViewCF) row.findViewById(R.id.nombre);
			holder.ciudad = (TextView) row.findViewById(R.id.ciudad);
			holder.escudo = (ImageView) row.findViewById(R.id.escudo);
			row.setTag(holder);
		}
		
		holder.equipo = opcion;
		holder.nombre.setText(opcion.getNombre());
		holder.ciudad.setText("Ciudad: "+opcion.getCiudad());
		loader.id(holder.escudo).image(opcion.getEscudo(), true, true, 100, 0);
		
		return row;
	}


	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		View layout = convertView;
		HeaderViewHolder holder;
        // Only the null check decides reuse, so any recycled header is expected to carry a
        // HeaderViewHolder tag set below.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = layoutInflater.inflate(R.layout.header_jornada, null);
            holder.label = (TextView) layout.findViewById(R.id.labelTemporada);

            layout.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        
        holder.label.setText(headers.get(section));

        return layout;
	}
	
	class HeaderViewHolder {
        TextView label;
    }
	
	/**
	 * This holder and the two below are public so BuscadorFragment's click listener can tell from
	 * the row tag which kind of row was tapped.
	 */
	public class ViewHolderEquipo{
		TextViewCF nombre;
		TextView ciudad;
		ImageView escudo;
		Equipos equipo;
	}
	
	public class ViewHolderJugadora{
		TextViewCF nombre;
		TextView posicion;
		RoundedImageView imagen;
		ImageView escudo;
		Jugadoras jugadora;
	}
	
	public class ViewHolderNoticia{
		ImageView imagenNoticia;
		TextView tituloNoticia;
		TextView fechaNoticia;
		Noticia noticia;
	}

}
