/*
 * Shows one news image with pinch zoom and a close button that pops the fragment back stack.
 * DetalleNoticiasFragment creates it with the image URL. In onActivityCreated, a bitmap already in
 * AQuery's cache is shown at once; otherwise AQuery downloads it and the callback sets it and
 * attaches zoom. Each path keeps its own PhotoViewAttacher, and onDestroy cleans up whichever
 * exists before asking MainActivity to reset its selection.
 */
package es.lorlalix.app.noticias;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class ImagenNoticiaFragment extends BaseFragment {
	
	public static final String TAG = "imagen_noticia";
	
	/**
	 * The parent is the news detail screen that opened this one.
	 */
	public static final String PARENT_TAG = DetalleNoticiasFragment.TAG;
	
	Activity activity;
	ImageView imagenNoticia;
	TextViewCF labelNoticia;
	
	ImageView cerrar;
	
	String urlNoticia;
	
	AQuery loader;
	
	PhotoViewAttacher attacherNormal;
	/**
	 * attacherNormal is set on the cached path and attacherAjaxCallback on the download path;
	 * onDestroy cleans up each one that is non-null.
	 */
	PhotoViewAttacher attacherAjaxCallback;
	
	// The system re-creates a restored screen this way; MainActivity replaces it before its view.
	public ImagenNoticiaFragment()  {
		super(TAG);
		setRetainInstance(true);
		setParentTag(PARENT_TAG);
	}
	
	public ImagenNoticiaFragment(Activity activity, String urlNoticia)  {
		super(TAG);
		setRetainInstance(true);
		setParentTag(PARENT_TAG);
		if (getActivity() == null)
			this.activity = activity;
		
		loader = new AQuery(this.activity);
		
		this.urlNoticia = urlNoticia;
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
		View v = inflater.inflate(R.layout.imagen_noticia, null);

		initMenu(v);		
		
		imagenNoticia = (ImageView) v.findViewById(R.id.imagen);
		
		cerrar = (ImageView) v.findViewById(R.id.cerrar);
		cerrar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes this screen and brings back the one beneath it on the back stack.
				getFragmentManager().popBackStack();				
			}
		});
	
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The ImageView already exists here because onCreateView runs before onActivityCreated.
		Bitmap b = loader.getCachedImage(urlNoticia);
		if (b != null) {			
			imagenNoticia.setImageBitmap(b);
			attacherNormal = new PhotoViewAttacher(imagenNoticia);			
		}
		else {			
			// The arguments are memory cache on, file cache on, target width 0 (no downsampling)
			// and fallback 0 (no fallback image).
			loader.id(imagenNoticia).image(urlNoticia, true, true, 0, 0, new BitmapAjaxCallback() {
				@Override
				public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
					// A custom callback takes over setting the bitmap, so it must set it itself
					// before zoom is attached.
					iv.setImageBitmap(bm);
					// Closed before the download ended: onDestroy has run, so no attacher is made.
					if (isAdded())
						attacherAjaxCallback = new PhotoViewAttacher(iv);
				}
			});          
		}	

	}	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// cleanup() detaches each attacher from its ImageView when the screen goes away.
		if (attacherAjaxCallback != null)
			attacherAjaxCallback.cleanup();
		
		if (attacherNormal != null)
			attacherNormal.cleanup();
		
		if (activity instanceof MainActivity) {
			MainActivity act = (MainActivity)activity;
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
