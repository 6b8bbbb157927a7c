/*
 * Builds player card views for one team, sizing each part from the screen width with the same
 * fractions as the single-player card. getView inflates the item layout only when no view is
 * passed in to reuse, caches its children in a ViewHolder stored as the view's tag, then fills
 * name, number, photo, team name and shield for the player at that position. The photo URL comes
 * from the first of the player's photos, else the default photo. getCount, instantiateItem,
 * getView and setListaObjetos all read or replace the single listaObjetos reference.
 */
package es.lorlalix.app.equipos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;

import es.lorlalix.app.R;
import es.lorlalix.app.bean.Fotos;
import es.lorlalix.app.bean.Jugadoras;
import es.lorlalix.app.customview.TextViewCF;
import es.lorlalix.app.customview.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter utilizado mostrar los items tipo cromos de las jugadoras de un equipo
 *
 */
public class DetalleJugadorasAdapter extends PagerAdapter{
	// Necesario para la inyeccion del contexto de la actividad
	Context context = null;
	// Lista de datos para pasar al layout
	List<Jugadoras> listaObjetos = null;
	// Id del layout utilizado para crear el item
	int textViewResourceId = -1;
	DisplayMetrics displaymetrics = new DisplayMetrics();
	Animation texto_inclinado, texto_vertical;
	ProgressDialog pDialog;
	Activity activity;
	AQuery loader;
	String nombreEquipoStr, urlEscudoStr;

	/**
	 * Same width fractions as the detail card: at 1080 px wide, parte1 is 201 px tall and parte3
	 * 629 px.
	 */
	private static final float PROPORCION_1 = 0.1866f;
	private static final float PROPORCION_3 = 0.5833f;

	/**
	 * Keeps the list reference as given; nombreEquipo must be non-null because getView upper-cases
	 * it for every item.
	 */
	public DetalleJugadorasAdapter(Context context, int textViewResourceId, List<Jugadoras> objetos, Activity activity, String nombreEquipo, String urlEscudo) {
		super();
		this.context = context;
		this.listaObjetos = objetos;
		this.textViewResourceId = textViewResourceId;
		this.activity = activity;
		// One image loader tied to the activity, shared by all items.
		loader = new AQuery(activity);
		this.nombreEquipoStr = nombreEquipo;
		this.urlEscudoStr = urlEscudo;
	}

	/**
	 * Se ajustan los valores a pasar a las vistas gráficas
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View rowView = convertView;
		ViewHolder holder = null;
		// Read before recycling, so position must lie within the current list.
		Jugadoras opcion = listaObjetos.get(position);

		if (rowView == null) {

			// Inflated against the parent so its layout params fit that parent, but not attached;
			// later calls reuse the holder found in the view's tag.
			rowView = inflater.inflate(textViewResourceId, parent,false);
			holder = new ViewHolder();

			holder.escudo = (ImageView) rowView.findViewById(R.id.escudo);
			holder.dorsal = (TextViewCF) rowView.findViewById(R.id.dorsal);
			holder.nombreEquipo = (VerticalTextView) rowView.findViewById(R.id.nombreEquipo);
			holder.nombreJugadora = (TextViewCF) rowView.findViewById(R.id.nombreJugadora);
			holder.parte1 = (ImageView) rowView.findViewById(R.id.parte1);
			holder.parte2 = (ImageView) rowView.findViewById(R.id.parte2);
			holder.parte3 = (ImageView) rowView.findViewById(R.id.parte3);
			holder.foto = (ImageView) rowView.findViewById(R.id.foto);
			rowView.setTag(holder);

		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		// Reloaded on every call, so these shared fields end up holding the animations of the last
		// item built.
		texto_inclinado = AnimationUtils.loadAnimation(activity, R.anim.texto_inclinado);
		texto_inclinado.setFillAfter(true);

		texto_vertical = AnimationUtils.loadAnimation(activity, R.anim.texto_vertical);
		texto_vertical.setFillAfter(true);


		// Same sizing as the detail screen; at 1080 px: side margins 50 and 172, name height 172
		// with bottom margin -248, photo and shield top margin 44, number top margin 31, shield
		// 112 px square.
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();

		/**
		 * Calculamos los tamaños de las partes teniendo como referencia el ancho del dispositivo
		 */

		RelativeLayout.LayoutParams paramsEscudo = (android.widget.RelativeLayout.LayoutParams) holder.escudo
				.getLayoutParams();
		RelativeLayout.LayoutParams paramsDorsal = (android.widget.RelativeLayout.LayoutParams) holder.dorsal
				.getLayoutParams();
		RelativeLayout.LayoutParams paramsNombreEquipo = (android.widget.RelativeLayout.LayoutParams) holder.nombreEquipo
				.getLayoutParams();
		RelativeLayout.LayoutParams paramsNombre = (android.widget.RelativeLayout.LayoutParams) holder.nombreJugadora
				.getLayoutParams();
		RelativeLayout.LayoutParams paramsFoto = (android.widget.RelativeLayout.LayoutParams) holder.foto
				.getLayoutParams();

		RelativeLayout.LayoutParams params1 = (android.widget.RelativeLayout.LayoutParams) holder.parte1
				.getLayoutParams();
		params1.height = (int) (width * PROPORCION_1);
		holder.parte1.setLayoutParams(params1);
		holder.nombreEquipo.setText(nombreEquipoStr.toUpperCase());

		RelativeLayout.LayoutParams params3 = (android.widget.RelativeLayout.LayoutParams) holder.parte3
				.getLayoutParams();
		params3.height = (int) (width * PROPORCION_3);
		holder.parte3.setLayoutParams(params3);

		paramsNombreEquipo.leftMargin = width * 14 / 300;
		paramsFoto.leftMargin = width * 48 / 300;
		paramsFoto.rightMargin = width * 14 / 300;

		paramsNombre.rightMargin = width * 14 / 300;
		paramsNombre.leftMargin = width * 48 / 300;
		paramsNombre.height = params3.height * 48 / 175;
		holder.nombreJugadora.startAnimation(texto_inclinado);
		paramsNombre.bottomMargin = -(params3.height * 48 / 175 + (params3.height * 48 / 175) / 2) + 10;

		paramsFoto.topMargin = params1.height * 13 / 56 - 2;
		paramsEscudo.topMargin = params1.height * 13 / 56 - 2;
		paramsEscudo.leftMargin = width * 14 / 300;
		paramsEscudo.width = width * 50 / 480;
		paramsEscudo.height = width * 50 / 480;
		paramsDorsal.topMargin = params1.height * 13 / 56 - 15;
		paramsDorsal.rightMargin = width * 14 / 300;
		paramsFoto.bottomMargin = -(params3.height * 48 / 175);

		holder.foto.setLayoutParams(paramsFoto);


		// Aqui se rellenan los datos de la jugadora (foto, numero, escudo, nombre del equipo)
		String fotoURL = null;
		// Card shows the upper-cased first name rather than the nick; a null first name makes
		// toUpperCase throw.
		holder.nombreJugadora.setText(opcion.getFirst_name().toUpperCase());
		if (opcion.getFotos() != null && opcion.getFotos().size() > 0) {
			Fotos fotoJugadora = opcion.getFotos().get(0);
			fotoURL = fotoJugadora.getFoto();
		}
		// Falls back to the default photo when the list is empty or its first URL is null; fotoURL
		// can stay null.
		if (fotoURL == null && opcion.getFoto_defecto() != null)
			fotoURL = opcion.getFoto_defecto();

		String numero = opcion.getNumero();
		// One-character numbers get a trailing space, e.g. "9" becomes "9 ".
		if (numero != null && numero.length() < 2) {
			numero += " ";
		}
		holder.dorsal.setText(numero);
		loader.id(holder.foto).image(fotoURL, true, true);
		// Every card loads the same team shield URL, with memory and file caching enabled by the
		// two true flags.
		loader.id(holder.escudo).image(urlEscudoStr,true,true);

		return rowView;
	}

	/**
	 * Con este metodo se pueden actualizar los datos mostrados en el adapter
	 * @param listaObjetos
	 */
	public void setListaObjetos(ArrayList<Jugadoras> listaObjetos) {
		// Replaces the reference only; PagerAdapter observers learn of changes through
		// notifyDataSetChanged, which this method does not call.
		this.listaObjetos = listaObjetos;
	}

	/**
	 * Clase utilizada para inflar la vista. Es una forma cacheada de tener accesos rapido a los hijos de las vistas
	 */
	public class ViewHolder {
		/**
		 * Child views looked up once per inflated item and reused while the view is recycled.
		 */
		ImageView escudo,foto, parte1, parte2, parte3;
		TextViewCF dorsal,nombreEquipo,nombreJugadora;
	}

	@Override
	public int getCount() {
		// Page count follows whatever list is set now; a null list would throw here.
		return listaObjetos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return false;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return listaObjetos.get(position);
	}

}
