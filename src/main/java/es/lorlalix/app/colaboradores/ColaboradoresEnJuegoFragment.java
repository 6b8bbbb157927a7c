/*
 * Lists the matches tied to the logged-in collaborator, fetched from the server each time the
 * fragment resumes and again whenever the refresh icon is tapped. onCreateView binds the views and
 * reads the stored login into usuario. loadList then posts that user's id and, on a parseable
 * reply, builds a fresh PartidosUsuarioAdapter, wires row taps to open PartidosUsuarioFragment and
 * updates the MainActivity menu's count. The refresh icon spins from the request start until a
 * short delayed task after success or failure resets it. Logging out erases the stored login and
 * asks the MainActivity menu to load another entry.
 */
package es.lorlalix.app.colaboradores;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import es.lorlalix.app.BaseFragment;
import es.lorlalix.app.LorlaLixApplication;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;
import es.lorlalix.app.bean.PartidoUsuario;
import es.lorlalix.app.bean.ResultadoLoginUsuario;
import es.lorlalix.app.bean.ResultadoPartidosUsuario;
import es.lorlalix.utils.LorlaLixAsyncTask;
import es.lorlalix.utils.LorlaLixUtils;

import java.lang.reflect.Type;

public class ColaboradoresEnJuegoFragment extends BaseFragment {

	public static final String PARENT_TAG = "main_colaboradores";
	/**
	 * Evaluates to "main_colaboradores_juego"; the two-argument constructor also registers
	 * PARENT_TAG as the parent tag.
	 */
	public static final String TAG = PARENT_TAG + "_juego";
	Button cerrarSesion;
	ListView listaPartidos;
	ResultadoLoginUsuario usuario;
	Animation rotation;
	ImageView refrescar;

	String textoBuscar;
	Button email;
	Button login;
	/**
	 * Host given to a constructor; it drives the animation load, the login read and every
	 * MainActivity check, and stays null after the no-argument constructor.
	 */
	Activity activity = null;

	// The system re-creates a restored screen this way; MainActivity replaces it before its view.
	public ColaboradoresEnJuegoFragment() {
		super(TAG);
	}

	public ColaboradoresEnJuegoFragment(Activity activity, String textoBusqueda) {
		super(TAG);
		setParentTag(PARENT_TAG);
		// A retained instance keeps these fields across activity re-creation; the activity is
		// stored only while the fragment is not yet attached, which is always so for a newly
		// constructed fragment.
		setRetainInstance(true);
		if (this.getActivity() == null) {
			this.activity = activity;
		}
	}
	
	/**
	 * Unlike the two-argument constructor, this one sets neither the parent tag nor instance
	 * retention.
	 */
	public ColaboradoresEnJuegoFragment(Activity activity) {
		super(TAG);
		if (this.getActivity() == null) {
			this.activity = activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.colaboradores_enjuego, null);
		initMenu(v);
		
		//animacion refrescar
		rotation = AnimationUtils.loadAnimation(activity,
				R.anim.rotator);
		// RESTART with INFINITE repeats keeps the icon spinning until a loadList callback calls
		// clearAnimation.
		rotation.setRepeatMode(Animation.RESTART);
		rotation.setRepeatCount(Animation.INFINITE);
		rotation.setAnimationListener(new Animation.AnimationListener() {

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
		
		titulo.setText(this.getString(R.string.en_juego));
		cerrarSesion = (Button) v.findViewById(R.id.cerrarSesion);
		listaPartidos = (ListView) v.findViewById(R.id.listadoPartidos);
		listaPartidos.setEmptyView(v.findViewById(R.id.emptyView));
		// Read once per view creation; loadList sends its id and tapped matches receive this same
		// object, so a login must already be stored when the view is built.
		usuario = LorlaLixUtils.getLoginUsuario(activity);
		
		//cerrar sesion
		cerrarSesion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				//borramos el usuario de la bd
				LorlaLixApplication app = (LorlaLixApplication) getActivity().getApplication();
				// Saving null under LOGIN_USUARIO erases the stored login; only a MainActivity
				// host then moves away from this screen.
				app.getDBHelper().saveObject(LorlaLixUtils.LOGIN_USUARIO, null);
				if (activity instanceof MainActivity) {
					MainActivity act = (MainActivity) activity;
					act.getMenuListFragment().loadFragmentInPosition(4);
				}

			}
		});
		
		
		//boton Refrescar
		refrescar = (ImageView)v.findViewById(R.id.refrescar);
		refrescar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The animated drawable stays until the delayed task in either loadList callback
				// puts generico_refrescar back.
				refrescar.setImageResource(R.drawable.generico_refrescar_animado);
				loadList();
			}
		});

		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetching on every resume means coming back from a match detail shows current data; it
		// relies on onCreateView having set usuario and the views first.
		loadList();
	}
	
	
	private void loadList() {
		RequestParams params = new RequestParams();
		params.put("uid", usuario.getId());
		
		LorlaLixAsyncTask.post(LorlaLixAsyncTask.MODERADOR_ACTUALIZA_PARTIDOS, params, new AsyncHttpResponseHandler()  { 
		    @Override
		    public void onStart() {
		    	super.onStart();
		    	
		    	// Callbacks can arrive after the fragment is detached; the isAdded guards skip
		    	// view work in that case.
		    	if (!(ColaboradoresEnJuegoFragment.this.isAdded())) {
		    		return;
		    	}
		    	
		    	refrescar.startAnimation(rotation);
		    	
		    }
		    
		    @Override
		    public void onSuccess(String content) {
		        super.onSuccess(content);
		        
		    	if (!(ColaboradoresEnJuegoFragment.this.isAdded())) {
		    		return;
		    	}
		        
		    	Type collectionType = new TypeToken<ResultadoPartidosUsuario>(){}.getType();
				ResultadoPartidosUsuario resPartidos = null;
				// A body that is not the expected JSON keeps the list as it is, as a failed request does.
				try {
					resPartidos = new Gson().fromJson(content, collectionType);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Each good reply replaces the adapter with a new one rather than updating the old
				// list.
				if (resPartidos != null) {

					final PartidosUsuarioAdapter adapter = new PartidosUsuarioAdapter(getActivity(),
							 R.layout.option_partido, resPartidos.getResult(), activity);

					listaPartidos.setAdapter(adapter);
					listaPartidos.requestFocus();
					listaPartidos.requestLayout();
					
					listaPartidos
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							PartidoUsuario partido = (PartidoUsuario) parent.getItemAtPosition(position);
								if (activity instanceof MainActivity) {
									PartidosUsuarioFragment fragment = 
											new PartidosUsuarioFragment(activity, partido, usuario);
									MainActivity act = (MainActivity) activity;
									fragment.setSaveBackStack(true);
									act.switchContent(fragment);

								}
							

						}
					});

					adapter.notifyDataSetChanged();
					if (activity instanceof MainActivity) {
						MainActivity act = (MainActivity) activity;
						if (resPartidos.getResult() != null) {
							// The menu count is the size of the returned list, for example 3
							// matches give updateColaboradoresCount(3); a null list skips both
							// menu calls.
							act.getMenuListFragment().updateColaboradoresCount(resPartidos.getResult().size());
							act.getMenuListFragment().checkPartidosEnJuego();
						}
					}
				}
				// Runs whether or not the body parsed, so the icon stops spinning either way;
				// after 20 ms it clears the animation, restores the static icon and scrolls the
				// list back to the top.
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						refrescar.clearAnimation();
						refrescar.setImageResource(R.drawable.generico_refrescar);
						refrescar.invalidate();
						listaPartidos.scrollTo(0, 0);
					}
				}, 20);
				
		    };
		    
		    @Override
		    public void onFailure(Throwable error, String content) {
		        super.onFailure(error, content);
		        
		        Handler h = new Handler();
				h.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						refrescar.clearAnimation();
						refrescar.setImageResource(R.drawable.generico_refrescar);
						refrescar.invalidate();
						listaPartidos.scrollTo(0, 0);
					}
				}, 20);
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
	public boolean isPrimary() {
		return true;
	}

	@Override
	public void reloadContent() {

	}

}
