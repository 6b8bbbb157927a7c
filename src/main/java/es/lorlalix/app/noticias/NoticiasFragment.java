/*
 * Main news list, filtered by paramName and paramValue: empty for all news, "gid" with the
 * selected group's id, or "tid" with a team id returned by SeleccionaEquipoActivity. onCreateView
 * may open the welcome screen, wires the three filter buttons and the refresh icon, shows the
 * cached list for the current filter and fetches when actualizarSiempre is set or the cache is
 * empty. actualizarListado sends the filter, spins the refresh icon, and on success parses a
 * ResultNoticias and passes its list to loadData, which caches it and rebuilds the adapter. A row
 * tap opens DetalleNoticiasFragment on a copy of the list at that position. The filter buttons,
 * onActivityResult and reloadContent set the filter; the request and the cache read and write use
 * it as its key.
 */
package es.lorlalix.app.noticias;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import es.lorlalix.app.BaseFragment;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;
import es.lorlalix.app.bean.CompeticionSeleccionada;
import es.lorlalix.app.bean.Noticia;
import es.lorlalix.app.bean.ResultNoticias;
import es.lorlalix.app.welcome.WelcomeFragment;
import es.lorlalix.menu.competiciones.SeleccionaEquipoActivity;
import es.lorlalix.utils.LorlaLixAsyncTask;
import es.lorlalix.utils.LorlaLixUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class NoticiasFragment extends BaseFragment {
	
	public static final String TAG = "main_noticias";
	
	Activity activity;
	ImageView refrescar;
	
	ListView listaNoticias;
	View headerNoticiasView;
	
	boolean first = true;
	
	RadioButton todas;
	RadioButton noticiasGrupo;
	RadioButton seleccionarEquipo;
	
	/**
	 * Both empty means all news; the request and the cache read and write all use this pair.
	 */
	String paramName = "";
	String paramValue = "";
	
	CompeticionSeleccionada competicionSeleccionada;
	
	String textoBuscar;
	
	public NoticiasAdapter adapter = null;	
	
	AQuery loader;

	ArrayList<Noticia> noticiasCache;
	
	Animation rotation;
	
	// The system re-creates a restored screen this way; MainActivity replaces it before its view.
	public NoticiasFragment()  {
		super(TAG);
	}
	
	public NoticiasFragment(Activity activity)  {
		super(TAG);
		if (getActivity() == null)
			this.activity = activity;
		
		loader = new AQuery(this.activity);
	}
	
	public NoticiasFragment(Activity activity, String textoBuscar)  {
		super(TAG);
		if (getActivity() == null)
			this.activity = activity;
		
		loader = new AQuery(this.activity);
		
		this.textoBuscar = textoBuscar;	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.noticias, null);	
	
		// On first init the welcome screen is started over this one; building the list still goes
		// on below.
		boolean first = LorlaLixUtils.isFirstInit(activity);
		if (first && activity instanceof MainActivity) {				
			MainActivity act = (MainActivity)activity;
			Intent i = new Intent(activity, WelcomeFragment.class);
			act.startActivity(i);				
		}	

		// Both the group button's label and its filter read this, so the selected competition must
		// carry a group.
		competicionSeleccionada = LorlaLixUtils.getCompeticionSeleccionada(activity);
		
		todas = (RadioButton) v.findViewById(R.id.todas);
		todas.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				todas.setSelected(true);
				noticiasGrupo.setSelected(false);
				seleccionarEquipo.setSelected(false);
				// Clearing both values switches to the unfiltered list.
				paramName = "";
				paramValue = "";
				
				actualizarListado();
			}
		});
		noticiasGrupo = (RadioButton) v.findViewById(R.id.noticiasGrupo);
		noticiasGrupo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				todas.setSelected(false);
				noticiasGrupo.setSelected(true);
				seleccionarEquipo.setSelected(false);
				paramName = "gid";
				paramValue = competicionSeleccionada.getGrupo().getIdgrupo();
				actualizarListado();
			}
		});	
		noticiasGrupo.setText(competicionSeleccionada.getGrupo().getName());
		
		seleccionarEquipo = (RadioButton) v.findViewById(R.id.seleccionarEquipo);
		seleccionarEquipo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				todas.setSelected(false);
				noticiasGrupo.setSelected(false);
				seleccionarEquipo.setSelected(true);
				// The team filter is only applied once the picker returns with result code 1, in
				// onActivityResult.
				Intent i = new Intent(activity, SeleccionaEquipoActivity.class);
				// Request code 1 is the one onActivityResult checks.
				startActivityForResult(i, 1);
			}
		});	
		
		rotation = AnimationUtils.loadAnimation(activity, R.anim.rotator);
		rotation.setRepeatMode(Animation.RESTART);
		rotation.setRepeatCount(Animation.INFINITE);
		rotation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				refrescar.startAnimation(animation);				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		
		initMenu(v);
		
		titulo.setText(getString(R.string.noticias_titulo));
		
		refrescar = (ImageView) v.findViewById(R.id.refrescar);
		refrescar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refrescar.setImageResource(R.drawable.generico_refrescar_animado);
				actualizarListado();
			}
		});
		
		listaNoticias = (ListView) v.findViewById(R.id.listadoEquipos);
		
		// Read for the filter in paramName and paramValue at the time this view is built.
		noticiasCache = LorlaLixUtils.getNoticiasCache(activity, paramName, paramValue);
		
		// An empty or missing cache forces a fetch, so the first launch shows nothing until the
		// server answers.
		if (noticiasCache == null || (noticiasCache != null && noticiasCache.size()==0))
			first = true;
		
		// saveCache is false because this data came from the cache; loadData ignores a null or
		// empty list.
		loadData(noticiasCache, false);
		
		if (actualizarSiempre || first)
			actualizarListado();
		
		return v;
	}	
	
	private void loadData(final ArrayList<Noticia> noticias, boolean saveCache) {
		
		// The write comes before the emptiness check, so an empty server result is stored for this
		// filter while the view keeps its current rows.
		if (saveCache) {
			LorlaLixUtils.saveNoticiasCache(activity, noticias, paramName, paramValue);
		}
		
		if (noticias != null && noticias.size() > 0) {
			this.noticiasCache = noticias;
			// clear() empties the list the old adapter was built on, which is the previous
			// noticias list.
			listaNoticias.setAdapter(null);
			if (adapter != null) {
				adapter.clear();
				adapter.notifyDataSetChanged();
			}
			adapter = new NoticiasAdapter(activity, R.layout.opcion_noticia, noticias, activity);
			listaNoticias.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			listaNoticias.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (activity instanceof MainActivity) {
						// Reads the field noticiasCache at tap time, not the list this listener
						// was created with, and hands the detail a copy that the next load's
						// clear() leaves alone.
						DetalleNoticiasFragment fragment = new DetalleNoticiasFragment(activity, new ArrayList<Noticia>(noticiasCache), position);
						MainActivity act = (MainActivity)activity;
						fragment.setSaveBackStack(true);	
						act.switchContent(fragment);
					}
				}
			});
		}
	}
	
	
	private void actualizarListado() {
		RequestParams params = new RequestParams();
		// Sent even when both are empty, which is the all-news filter.
		params.put(paramName, paramValue);
		
		int numPrefs = LorlaLixUtils.getNumNoticias(activity);
		// A setting below 5 sends no num parameter; for example 3 leaves it out.
		if (numPrefs >= 5)
			params.put("num", String.valueOf(numPrefs));

		// refrescar and getActivity() need the fragment attached; when it is not, no request is
		// made and the icon is not touched.
		if (isAdded()) {		
			refrescar.setImageResource(R.drawable.generico_refrescar_animado);
			LorlaLixAsyncTask.get(LorlaLixAsyncTask.LISTADO_NOTICIAS, params, false, getActivity(), new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					refrescar.startAnimation(rotation);
				}
		
			    @Override
			    public void onSuccess(String content) {
			    	super.onSuccess(content);		    
					// A TypeToken over the plain ResultNoticias type.
					Type collectionType = new TypeToken<ResultNoticias>(){}.getType();
					ResultNoticias resultNoticias = null;
					try {
						resultNoticias = new Gson().fromJson(content, collectionType);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// A null parse, or a body that is not the expected JSON, leaves the list and
					// cache unchanged; the spinner is still stopped below.
					if (resultNoticias != null)
						loadData(resultNoticias.getResult(), true);
					
					// The 20 ms delay posts the icon reset and scroll after this callback's list
					// update.
					Handler h = new Handler();
					h.postDelayed(new Runnable() {
						@Override
						public void run() {
							refrescar.clearAnimation();
							refrescar.setImageResource(R.drawable.generico_refrescar);						
							refrescar.invalidate();
							
							listaNoticias.scrollTo(0, 0);
						}
					}, 20);						
			    }
			    
			    @Override
			    public void onFailure(Throwable error, String content) {
			    	// A failure leaves both list and cache untouched and only stops the spinner.
			    	super.onFailure(error, content);			    	
			    	
					Handler h = new Handler();
					h.postDelayed(new Runnable() {
						@Override
						public void run() {
							refrescar.clearAnimation();
							refrescar.setImageResource(R.drawable.generico_refrescar);						
							refrescar.invalidate();
							
							listaNoticias.scrollTo(0, 0);
						}
					}, 20);						
			    }
			    
			});
		}	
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
		// data must carry a "tid" extra; other results leave the filter as it was.
		if (requestCode == 1 && resultCode == 1) {
			String tid = data.getStringExtra("tid");
			paramName = "tid";
			paramValue = tid;
			
			actualizarListado();
		}
	}

	@Override
	public void reloadContent() {
		competicionSeleccionada = LorlaLixUtils.getCompeticionSeleccionada(activity);
		noticiasGrupo.setText(competicionSeleccionada.getGrupo().getName());
		// A group or team filter becomes the newly selected group's filter, e.g. "tid" turns into
		// "gid" with the new group id, while the all-news filter stays empty.
		if (paramName.equals("gid") || paramName.equals("tid")) {
			paramName = "gid";
			paramValue = competicionSeleccionada.getGrupo().getIdgrupo();
		}
		
		actualizarListado();
	}

	@Override
	public boolean isPrimary() {
		// Returns true; the detail and image screens return false.
		return true;
	}
}
