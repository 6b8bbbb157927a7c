/*
 * Shows one news item (image, title, date and filtered HTML text) and, when built with a list and
 * a position, lets the user step through that list with the up and down arrows. The constructors
 * store either a single Noticia or a list plus starting index. onCreateView wires the views and
 * hands off to loadData, and both loadData overloads end in load(), which fills the views and
 * rebinds the image and share taps to the item now shown. The field index is shared by the arrow
 * listeners, canGoBack, canGoForward and the arrow dimming in load(). onDetach and onDestroy both
 * call MainActivity.resetSeleccion, with and without PARENT_TAG.
 */
package es.lorlalix.app.noticias;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;

import es.lorlalix.app.BaseFragment;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;
import es.lorlalix.app.bean.Noticia;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

public class DetalleNoticiasFragment extends BaseFragment {
	
	public static final String TAG = "detalle_noticias";
	
	/**
	 * Passed to setParentTag in every constructor, naming the news list screen as this screen's
	 * parent.
	 */
	public static final String PARENT_TAG = NoticiasFragment.TAG;	
	
	Activity activity;	
	
	ImageView compartir;
	ImageView imagen;
	ImageView arriba;
	ImageView abajo;
	TextView tituloNoticia;
	TextView fecha;
	TextView texto;
	ScrollView scrollDetalleNoticia;	
	
	ArrayList<Noticia> listadoNoticias;
	
	Noticia noticiaActual;
	/**
	 * Position in listadoNoticias of the item on screen; it starts at 0 or at the constructor's
	 * pos and changes only through goForward and goBack.
	 */
	int index = 0;
	
	ListView listaNoticias;
	View headerNoticiasView;
	
	public NoticiasAdapter adapter = null;	
	
	AQuery loader;

	@Override
	public void onDetach() {
		super.onDetach();
		if (activity instanceof MainActivity) {
			MainActivity act = (MainActivity)activity;
			act.resetSeleccion();
		}
	}
	
	// The system re-creates a restored screen this way; MainActivity replaces it before its view.
	public DetalleNoticiasFragment()  {
		super(TAG);
		setRetainInstance(true);
		setParentTag(PARENT_TAG);
	}
	
	public DetalleNoticiasFragment(Activity activity, Noticia noticiaSeleccionada)  {
		super(TAG);
		setRetainInstance(true);
		setParentTag(PARENT_TAG);
		// Before the fragment is attached, getActivity() is null, so the activity passed in is
		// kept; onAttach later replaces it and rebuilds the loader.
		if (getActivity() == null)
			this.activity = activity;
		
		loader = new AQuery(this.activity);
		
		noticiaActual = noticiaSeleccionada;
	}
	
	public DetalleNoticiasFragment(Activity activity, ArrayList<Noticia> listado, int pos)  {
		super(TAG);
		setParentTag(PARENT_TAG);
		setRetainInstance(true);
		if (getActivity() == null)
			this.activity = activity;
		
		loader = new AQuery(this.activity);
		this.index = pos;
		
		listadoNoticias = listado;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A retained fragment outlives its activity: it keeps the one it is attached to now.
		this.activity = activity;
		loader = new AQuery(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.detalle_noticia, null);
		
		imagen = (ImageView) v.findViewById(R.id.imagen);	
	
		compartir = (ImageView) v.findViewById(R.id.compartir);
		compartir.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				// load(), called further down in this method, replaces this listener with one
				// bound to the item it actually shows.
				shareTextUrl(noticiaActual.getUrl(), noticiaActual.getTitle());				
			}
		});
		
		arriba = (ImageView) v.findViewById(R.id.arriba);
		abajo = (ImageView) v.findViewById(R.id.abajo);
		tituloNoticia = (TextView) v.findViewById(R.id.tituloNoticia);
		fecha = (TextView) v.findViewById(R.id.fecha);
		texto = (TextView) v.findViewById(R.id.texto);
		
		scrollDetalleNoticia = (ScrollView) v.findViewById(R.id.scrollDetalleNoticia);
		
		initMenu(v);		
		titulo.setText(getString(R.string.noticia));
		
		// List mode shows both arrows and loads the item at index; single-item mode hides them and
		// loads noticiaActual if one was given.
		if (listadoNoticias != null && listadoNoticias.size() >= 0) {
			arriba.setVisibility(View.VISIBLE);
			abajo.setVisibility(View.VISIBLE);
			loadData(index);
		}
		else {
			arriba.setVisibility(View.GONE);
			abajo.setVisibility(View.GONE);
			if (noticiaActual != null)
				loadData(noticiaActual);
		}
		
		abajo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				if (canGoForward())
					goForward();
			}
		});
		
		arriba.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				if (canGoBack())
					goBack();				
			}
		});
		
		return v;
	}
	
	private void shareTextUrl(String url, String titulo) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		// FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET removes the chooser from the task when the task is
		// reset, so relaunching the app does not land back in it.
		share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		// Add data to the intent, the receiving app will decide
		// what to do with it.
		share.putExtra(Intent.EXTRA_SUBJECT, titulo);
		share.putExtra(Intent.EXTRA_TITLE, titulo);
		share.putExtra(Intent.EXTRA_TEXT, url);

		startActivity(Intent.createChooser(share, "Share link!"));
	}
	
	private boolean canGoForward() {
		// Example: with 3 items and index 2, 3 < 3 is false, so the down arrow is dimmed and
		// ignores taps; with no list it is always false.
		return listadoNoticias != null && index+1<listadoNoticias.size();
	}

	private void goForward() {
		index++;
		loadData(index);
	}

	private boolean canGoBack() {
		// Needs no list check: in single-item mode index never leaves 0, so this stays false.
		return index>0;
	}

	private void goBack() {
		index--;
		loadData(index);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (activity instanceof MainActivity) {
			MainActivity act = (MainActivity)activity;
			act.resetSeleccion(PARENT_TAG);
		}
	}
	
	private void loadData(Noticia noticia) {
		load(noticia);
	}

	private void loadData(int index) {		
		// index must lie in 0..size-1; the arrow listeners only move it after canGoBack or
		// canGoForward agree, so the constructor's pos must already be valid.
		Noticia noticia = listadoNoticias.get(index);
		load(noticia);
	}

	private void load(final Noticia noticia) {
		// The two true flags turn on AQuery's memory and file caches for the image.
		loader.id(imagen).image(noticia.getImagen(), true, true);
		// Rebound on every load so the tap opens the image of the item shown now, captured through
		// the final parameter.
		imagen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				if (activity instanceof MainActivity) {
					ImagenNoticiaFragment fragment = new ImagenNoticiaFragment(activity, noticia.getImagen());
					MainActivity act = (MainActivity)activity;
					// The image screen's close button calls popBackStack to return here.
					fragment.setSaveBackStack(true);	
					act.switchContent(fragment);
				}
			}
		});
		
		tituloNoticia.setText(noticia.getTitle());
		fecha.setText(noticia.getCreated());
		
		String html = noticia.getIntrotext();
		// Jsoup.clean keeps only these six tags and drops every other tag while keeping its text;
		// for example "<p><img src=x>Hola</p>" becomes "<p>Hola</p>".
		Whitelist whitelist = Whitelist.none();
		whitelist.addTags("p", "br", "ul", "b", "strong", "a");		
		String safe = Jsoup.clean(html, whitelist);
		
		// CORCHETE
		safe = safe.replaceAll("\\{.+?\\}", "");
		texto.setText(Html.fromHtml(safe.trim()));
		texto.setLinksClickable(true);

		// Each stepped-to item starts at the top rather than at the previous item's scroll
		// position.
		scrollDetalleNoticia.smoothScrollTo(0, 0);
		
		// Full alpha (255) marks an arrow that can move, 100 one at the end; for example index 0
		// in a list of 4 gives arriba 100 and abajo 255.
		if (canGoBack())
			arriba.getDrawable().setAlpha(255);
		else
			arriba.getDrawable().setAlpha(100);
		if (canGoForward())
			abajo.getDrawable().setAlpha(255);
		else
			abajo.getDrawable().setAlpha(100);

		compartir.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				shareTextUrl(noticia.getUrl(), noticia.getTitle());
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {	
		super.onActivityResult(requestCode, resultCode, data);		
	}

	@Override
	public void reloadContent() {
		

	}

	@Override
	public boolean isPrimary() {
		// Returns false, as the image screen does; the news list screen returns true.
		return false;
	}
}
