/*
 * Lets the user set how many news items are shown and toggle automatic updating. It also shows how
 * many teams send alerts to this device and opens the alerts list or the welcome screen. Every
 * setting change is written straight to local storage through LorlaLixUtils. The team count is
 * first taken from the cache and then refreshed by actualizar. On a non-empty reply, actualizar
 * also saves the fetched list and enables the link to EquiposAlertasFragment.
 */
package es.lorlalix.app.preferencias;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import es.lorlalix.app.BaseFragment;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;
import es.lorlalix.app.bean.CompeticionSeleccionada;
import es.lorlalix.app.bean.ResultEquiposAlertas;
import es.lorlalix.app.welcome.WelcomeFragment;
import es.lorlalix.utils.LorlaLixAsyncTask;
import es.lorlalix.utils.LorlaLixUtils;

import java.lang.reflect.Type;

public class PreferenciasFragment extends BaseFragment {

	/**
	 * EquiposAlertasFragment uses this tag as its PARENT_TAG.
	 */
	public static final String TAG = "main_preferencias";
	Button menosNoticias;
	Button masNoticias;
	Button actualizar;
	CheckBox actualizarCheck;
	RelativeLayout verAlertas;
	RelativeLayout verWelcome;
	
	TextView labelNoticias;
	TextView labelNumEquipos;
	
	CompeticionSeleccionada competicionSeleccionada;
	int numNoticiasActual;
	AQuery loader;
	boolean first = false;
	boolean actualizarSiempre = false;
	/**
	 * Set only by the constructor taking an Activity, since getActivity() is still null while the
	 * fragment is built; all storage, requests and navigation use it.
	 */
	Activity activity;
	ImageView refrescar;
		
	// The system re-creates a restored screen this way; MainActivity replaces it before its view.
	public PreferenciasFragment() {
		super(TAG);
	}
	
	public PreferenciasFragment(Activity act) {
		super(TAG);
		if(getActivity() == null) {
			this.activity = act;
		}		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.preferencias, null);
		
        initMenu(v);
        
        verAlertas = (RelativeLayout) v.findViewById(R.id.verAlertas);
        verWelcome = (RelativeLayout) v.findViewById(R.id.verWelcome);
        
        verWelcome.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Starts WelcomeFragment through an Intent on the stored activity.
				Intent i = new Intent(activity, WelcomeFragment.class);
				activity.startActivity(i);				
			}
		});
        
        actualizar = (Button) v.findViewById(R.id.actualizar);        
        actualizar.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				actualizar();									
			}
		});
        titulo.setText(getString(R.string.preferencias_titulo));
        refrescar = (ImageView) v.findViewById(R.id.refrescar);
		refrescar.setVisibility(View.GONE);

        menosNoticias = (Button) v.findViewById(R.id.menosNoticias);
        masNoticias = (Button) v.findViewById(R.id.masNoticias);
        labelNoticias = (TextView) v.findViewById(R.id.labelNumNoticias);
        labelNumEquipos = (TextView) v.findViewById(R.id.labelNumEquipos);
        actualizarCheck = (CheckBox) v.findViewById(R.id.actualizarCheck);

        // Stored values are read before any listener is attached, so filling the views here writes
        // nothing back.
        actualizarSiempre = LorlaLixUtils.getActualizarAuto(activity);
        
        numNoticiasActual = LorlaLixUtils.getNumNoticias(activity);
       	setNumNoticiasFormateado(numNoticiasActual);

       	int numEquiposAlerta = LorlaLixUtils.countEquiposAlertas(activity);
       	setNumEquiposAlertas(numEquiposAlerta);
       	
       	// The alerts link gets its listener only when the cached count is positive, and actualizar
       	// may attach one later after a refresh; neither place removes it.
       	if(numEquiposAlerta > 0) {
       		verAlertas.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(activity instanceof MainActivity) {
		    			// The new screen receives the stored activity and is flagged with
		    			// setSaveBackStack(true) before MainActivity switches to it; any other
		    			// host ignores the tap.
		    			EquiposAlertasFragment fragment = new EquiposAlertasFragment(activity);
		    			MainActivity act = (MainActivity) activity;							
						fragment.setSaveBackStack(true);						
						act.switchContent(fragment);							    			
		    		}
				}
			});       		        
       	}
       	
        menosNoticias.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				// Lower bound: a decrement happens only from 6 or more, so 6 becomes 5 and 5 stays
				// 5. Each change is saved and shown at once.
				if(numNoticiasActual>=6) {
					numNoticiasActual--;
					LorlaLixUtils.saveNumNoticias(activity, numNoticiasActual);		
					setNumNoticiasFormateado(numNoticiasActual);							
				}				
			}
		});
        
        masNoticias.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				// Upper bound: 49 becomes 50, and at 50 further taps do nothing.
				if(numNoticiasActual<50) {
					numNoticiasActual++;
					LorlaLixUtils.saveNumNoticias(activity, numNoticiasActual);		
					setNumNoticiasFormateado(numNoticiasActual);					
				}				
			}
		});
                
        actualizarCheck.setChecked(actualizarSiempre);
        
        actualizarCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// This re-sets the state the box already has. CompoundButton notifies listeners
				// only on an actual change, so the call does not loop.
				actualizarCheck.setChecked(isChecked);
				LorlaLixUtils.saveActualizarAuto(activity, isChecked);				
			}
		});
        
		// Refreshes the team count from the server every time the view is created.
		actualizar();			    		        
		
		return v;
	}
	
	/**
	 * Fetches the followed teams for this device id. A reply that parses to a non-null list is
	 * cached and its size replaces the shown count. For example, 3 teams also enables the alerts
	 * link. A parse error, or a reply that arrives after the fragment was removed, leaves the
	 * screen as it was.
	 */
	private void actualizar() {
		RequestParams params = new RequestParams();
		params.put("uid", LorlaLixUtils.getUUID(activity));		
		String url = LorlaLixAsyncTask.NOTIFICACIONES_EQUIPOS_NOTIFICACIONES;
		LorlaLixAsyncTask.get(url, params, false, activity, new AsyncHttpResponseHandler() {			
			@Override
            public void onStart() {
                super.onStart();
                
            }   
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if(isAdded()) {
					Type collectionType = new TypeToken<ResultEquiposAlertas>(){}.getType();
					Gson gson = new Gson();
					// Unlike the field kept by EquiposAlertasFragment, this is local, so a failed
					// parse leaves it null and nothing is saved or shown.
					ResultEquiposAlertas result = null;
					try {
						result = gson.fromJson(content, collectionType);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(result!=null && result.getResult() != null) {
						LorlaLixUtils.saveResultEquiposAlerta(activity, result);
						setNumEquiposAlertas(result.getResult().size());
						if(result.getResult().size() > 0) {
							verAlertas.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(activity instanceof MainActivity) {
						    			EquiposAlertasFragment fragment = new EquiposAlertasFragment(activity);
						    			MainActivity act = (MainActivity) activity;																
										fragment.setSaveBackStack(true);						
										act.switchContent(fragment);												    			
						    		}
								}
							});       		        
					       	}
					}					
				}
				
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});		
	}
	
	/**
	 * Fills the num_equipos_activos format string with n.
	 */
	private void setNumEquiposAlertas(int n) {
		String format = getString(R.string.num_equipos_activos);
       	labelNumEquipos.setText(String.format(format, n));
	}
	
	/**
	 * Fills the mostrar_x_noticias format string with n; it is called after each change, so the
	 * label matches the saved number.
	 */
	private void setNumNoticiasFormateado(int n) {
		String numNoticiasFormat = getString(R.string.mostrar_x_noticias);		
       	labelNoticias.setText(String.format(numNoticiasFormat, n));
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
	public void reloadContent() {
	}

	@Override
	public boolean isPrimary() {
		return true;
	}
	
}
