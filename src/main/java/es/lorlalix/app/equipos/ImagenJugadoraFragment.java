/*
 * Shows one player image with pinch zoom through PhotoViewAttacher. The image comes from AQuery's
 * cache when present; otherwise it is downloaded, and the zoom attacher is added in the download
 * callback. Each of the two paths keeps its own attacher, and onDestroy cleans up whichever one
 * exists. The close button pops the back stack, and destroying the fragment resets MainActivity's
 * selection.
 */
package es.lorlalix.app.equipos;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

import es.lorlalix.app.BaseFragment;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;
import es.lorlalix.app.customview.TextViewCF;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagenJugadoraFragment extends BaseFragment{
	
	public static final String TAG = "imagen_jugadora"; 
	public final static String PARENT_TAG = DetalleJugadoraFragment.TAG; 
	
	ImageView cerrar;
	
	TextViewCF labelNoticia;
		
	Activity activity;
	
	AQuery loader;
	
	ImageView imagen;
	
	String urlImagen;
	
	/**
	 * Set only when the image arrived through the download callback.
	 */
	PhotoViewAttacher attacherAjaxCallback;
	
	/**
	 * Set only when the image was found in AQuery's cache.
	 */
	PhotoViewAttacher attacherNormal;
	
	// The system re-creates a restored screen this way; MainActivity replaces it before its view.
	public ImagenJugadoraFragment() {
		super(TAG);
		setRetainInstance(true);
		setParentTag(PARENT_TAG);
	}

	public ImagenJugadoraFragment(Activity a, String urlImagen) {
		super(TAG);
		setRetainInstance(true);
		setParentTag(PARENT_TAG);
		if (this.getActivity() == null) {
			activity = a;
		}
		loader = new AQuery(activity);
		this.urlImagen = urlImagen;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A retained fragment outlives its activity: it keeps the one it is attached to now.
		this.activity = activity;
		loader = new AQuery(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.imagen_noticia, null);
		initMenu(v);
		imagen = (ImageView) v.findViewById(R.id.imagen);
		
		cerrar = (ImageView) v.findViewById(R.id.cerrar);
		cerrar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Pops the top back-stack entry instead of switching content through MainActivity.
				getFragmentManager().popBackStack();
			}
		});
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A cache hit lets the bitmap and its attacher be set up at once, with no request.
		Bitmap b = loader.getCachedImage(urlImagen);
		if (b!=null) {
			imagen.setImageBitmap(b);
			attacherNormal = new PhotoViewAttacher(imagen);
		} else {
			// Target width 0 asks for no downscaling, so the zoom view gets the full image; the
			// attacher is created only after the bitmap is in the view.
			loader.id(imagen).image(urlImagen, true, true, 0, 0, new BitmapAjaxCallback() {
				@Override
				public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
					iv.setImageBitmap(bm);
					attacherAjaxCallback = new PhotoViewAttacher(iv);
				}
			});
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// At most one attacher was created, so each is checked for null before cleanup.
		if (attacherAjaxCallback!=null)
			attacherAjaxCallback.cleanup();
		if (attacherNormal!=null)
			attacherNormal.cleanup();
		if (activity instanceof MainActivity) {
			MainActivity act = (MainActivity) activity;
			// Unlike the squad screen, this reset passes no tag.
			act.resetSeleccion();
		}
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void reloadContent() {
		
	}
	
	@Override
	public boolean isPrimary() {
		return false;
	}
	
}
