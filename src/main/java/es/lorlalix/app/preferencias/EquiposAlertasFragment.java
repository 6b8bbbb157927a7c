/*
 * Shows the teams whose alerts this device follows, plus a global alerts switch, and keeps both in
 * step with the server. The list is first drawn from the cached ResultEquiposAlertas. Tapping a
 * row asks for confirmation, posts a removal, updates the cached team detail and refetches the
 * list, which fillList redraws with a new EquiposAdapter. The switch starts from the locally saved
 * value and is then corrected by checkStatus from the server, while user taps go through
 * updateStatus. The handlers of checkStatus, updateStatus and reloadList check isAdded before
 * touching views, because replies can arrive after the fragment is gone.
 */
package es.lorlalix.app.preferencias;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import es.lorlalix.app.BaseFragment;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;
import es.lorlalix.app.bean.CompeticionSeleccionada;
import es.lorlalix.app.bean.DetalleEquipo;
import es.lorlalix.app.bean.EquipoAlerta;
import es.lorlalix.app.bean.ResultEquiposAlertas;
import es.lorlalix.utils.LorlaLixAsyncTask;
import es.lorlalix.utils.LorlaLixUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class EquiposAlertasFragment extends BaseFragment {

	public static final String TAG = "equipos_alertas";
	/**
	 * Both constructors register this tag as the screen's parent, linking it back to the
	 * preferences screen.
	 */
	public static final String PARENT_TAG = PreferenciasFragment.TAG;
	Button menosNoticias;
	Button masNoticias;
	CheckBox actualizarCheck;
	CheckBox alertasActivadas;
	

	TextView labelNoticias;
	TextView labelNumEquipos;
	TextView labelAlertas;
	
	CompeticionSeleccionada competicionSeleccionada;
	int numNoticiasActual;
	AQuery loader;
	boolean first = false;
	boolean activadas = false;
	ListView listaEquiposAlertas;
	ProgressDialog pDialog;
	/**
	 * Set only by the constructor taking an Activity; every view, dialog, stored value and request
	 * here uses it instead of getActivity().
	 */
	Activity activity;
	/**
	 * Last list of followed teams. It is loaded from cache in onCreateView and replaced by
	 * reloadList, and fillList draws from it.
	 */
	ResultEquiposAlertas result;	
	/**
	 * Guard read by the switch listener; it is cleared only around the programmatic setChecked
	 * calls in checkStatus.
	 */
	boolean updateServer = true;
	ImageView refrescar;
	
	// The system re-creates a restored screen this way; MainActivity replaces it before its view.
	public EquiposAlertasFragment() {
		super(TAG);
		setParentTag(PARENT_TAG);
	}
	
	public EquiposAlertasFragment(Activity activity) {
		super(TAG);
		setParentTag(PARENT_TAG);
		// During construction the fragment is not attached yet, so getActivity() returns null here
		// and the argument is always stored.
		if(getActivity() == null) {
			this.activity = activity;
		}		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so container's layout params are not applied to the root
		// view.
		View v = inflater.inflate(R.layout.preferencias_alertas_equipos, null);
		initMenu(v);		
		
		// Built from the stored activity and reused by updateStatus for its "Actualizando"
		// progress message.
		pDialog = new ProgressDialog(activity);
		
		refrescar = (ImageView) v.findViewById(R.id.refrescar);
		refrescar.setVisibility(View.GONE);

		titulo.setText(getString(R.string.titulo_alertas_equipos));
		
		labelAlertas = (TextView) v.findViewById(R.id.labelAlertas);
		listaEquiposAlertas = (ListView) v.findViewById(R.id.listaEquiposAlertas);
		
		listaEquiposAlertas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				final EquipoAlerta equipo = (EquipoAlerta) parent.getItemAtPosition(position);
				// The progress bar is taken from the tapped row itself, so only that row shows
				// activity while its removal runs.
				final ProgressBar pBar = (ProgressBar) view.findViewById(R.id.progressBar1);							
				final AlertDialog dialog = new AlertDialog.Builder(activity).create();
				dialog.setMessage("¿Quieres dejar de seguir al "+equipo.getNombre());
				
				// Only the positive button starts the removal; the negative one just closes the
				// dialog and leaves the list unchanged.
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Si", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {						
						eliminaSeleccionado(equipo,pBar);
					}
				});
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No",	new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				dialog.show();		
				
				
			}
		});
		alertasActivadas = (CheckBox) v.findViewById(R.id.alertasActivadas);
		
		// Cached values let the list and the switch appear at once; checkStatus and any later
		// reload replace them with what the server reports.
		result = LorlaLixUtils.getResultEquiposAlertas(activity);		
		activadas = LorlaLixUtils.getAlertasActivadas(activity);
		// setChecked runs before the listener is attached, so restoring the saved state sends
		// nothing to the server.
		alertasActivadas.setChecked(activadas);
		if(activadas) {
			labelAlertas.setText(getString(R.string.alertas_activadas));
		}
		else {
			labelAlertas.setText(getString(R.string.alertas_desactivadas));
		}
		
		alertasActivadas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the user's taps go to the server, not the state the server reported.
				if(updateServer) {
					updateStatus(isChecked);
				}
			}
		});
		
		// checkStatus replies asynchronously, so the cached list drawn by fillList appears before
		// the server's alert state arrives.
		checkStatus();
		fillList();	
		
		return v;
	}
	
	/**
	 * Posts the device id (regid), the team id (tid) and the platform type to the notification
	 * removal call. The row's progress bar is shown on start and hidden on finish, success and
	 * failure. A failure only shows a toast and leaves the list and the cache untouched.
	 */
	private void eliminaSeleccionado(final EquipoAlerta equipo, final ProgressBar pBar) {
		HashMap<String, String> paramHash = new HashMap<String, String>();
		paramHash.put("regid", LorlaLixUtils.getUUID(activity));
		paramHash.put("tid", String.valueOf(equipo.getId()));
		paramHash.put("tipo", LorlaLixUtils.ANDROID_TYPE);
		final String metodo = LorlaLixAsyncTask.NOTIFICACIONES_ELIMINAR;
		LorlaLixAsyncTask.post(metodo, new RequestParams(paramHash), new AsyncHttpResponseHandler() {
			@Override
            public void onStart() {
                super.onStart();
                pBar.setVisibility(View.VISIBLE);
            } 
			@Override
			public void onFinish() {
				pBar.setVisibility(View.GONE);
				super.onFinish();
			}
			@Override
			public void onSuccess(String content) {
				
				pBar.setVisibility(View.GONE);
				
				// The cached team detail, when one exists, gets its notification flag set to match
				// the call named by metodo and is saved back under the same id.
				DetalleEquipo detalleEquipo = LorlaLixUtils.getDetalleEquipoCache(activity, equipo.getId());
				if(metodo.equals(LorlaLixAsyncTask.NOTIFICACIONES_REGISTRAR)) {					
					if(detalleEquipo!=null) {
						detalleEquipo.setNotificaciones(1);
						LorlaLixUtils.saveDetalleEquipo(activity, detalleEquipo, detalleEquipo.getId());
					}
				}
				else {
					if(metodo.equals(LorlaLixAsyncTask.NOTIFICACIONES_ELIMINAR)) {					
						if(detalleEquipo!=null) {
							detalleEquipo.setNotificaciones(0);
							LorlaLixUtils.saveDetalleEquipo(activity, detalleEquipo, detalleEquipo.getId());
						}
					}
				}					
				// The list is refetched from the server rather than edited locally, so the removed
				// team disappears only once the new list arrives.
				reloadList();
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				pBar.setVisibility(View.GONE);
				Toast.makeText(activity, "Se ha producido un error, inténtalo más tarde", Toast.LENGTH_SHORT).show();								
			}
		});
		
	}
	
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		// Clears the host's current selection when this screen is destroyed; a host other than
		// MainActivity is left alone.
		if(activity instanceof MainActivity) {
			MainActivity act = (MainActivity) activity;
			act.resetSeleccion();
		}
	}
	
	/**
	 * Asks the server whether alerts are on for this device id. A result of 1 means on and any
	 * other number means off, so 2 turns the switch off. The outcome is also saved locally. A
	 * malformed reply, or one that arrives after the fragment was removed, changes nothing.
	 */
	private void checkStatus() {
		RequestParams params = new RequestParams();
		params.put("uid", LorlaLixUtils.getUUID(activity));		
		String url = LorlaLixAsyncTask.NOTIFICACIONES_ESTADO;
		LorlaLixAsyncTask.get(url, params, false, activity, new AsyncHttpResponseHandler() {			
			@Override
            public void onStart() {
                super.onStart();                
            }   
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				boolean added = isAdded();
				try {
					if(added) {
						JSONObject json = new JSONObject(content);
						int activadas = json.getInt("result");
						boolean sw = false;
						if(activadas == 1) {
							sw=true;
						}
						// Cleared so the setChecked calls below do not reach updateStatus, then
						// restored right after so later user taps are sent again.
						updateServer = false;
						if(sw){
							labelAlertas.setText(getString(R.string.alertas_activadas));
							alertasActivadas.setChecked(true);
						}
						else {
							labelAlertas.setText(getString(R.string.alertas_desactivadas));
							alertasActivadas.setChecked(false);
						}
						updateServer = true;
						LorlaLixUtils.saveAlertasActivadas(activity, sw);
					}
				}
				catch (Exception e) {
	            }
				
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}
	
	/**
	 * Sends the switch state as estado: checked gives "1" and unchecked gives "0". The label and
	 * the saved value follow the server's reply, not the tap. If the reply says result 0 after a
	 * check, the label reads off while the checkbox stays checked.
	 */
	private void updateStatus(boolean isChecked) {
		RequestParams params = new RequestParams();
		params.put("uid", LorlaLixUtils.getUUID(activity));
		String estado = "0";
		if(isChecked) {
			estado = "1";
		}
		params.put("estado", estado);
		
		String url = LorlaLixAsyncTask.NOTIFICACIONES_ACTUALIZAR_ESTADO;
		LorlaLixAsyncTask.get(url, params, false, activity, new AsyncHttpResponseHandler() {			
			@Override
            public void onStart() {
                super.onStart();
                // The dialog is shown only while the fragment is attached, and never a second time
                // while a previous update still shows it.
                if(isAdded()) {
	                if(!pDialog.isShowing()) {
	                	pDialog.setMessage("Actualizando");
	        			pDialog.show();                        
	        		}
                }
            }   
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if(isAdded()) {
					try {
						JSONObject json = new JSONObject(content);
						int activadas = json.getInt("result");
						boolean sw = false;
						if(activadas == 1) {
							sw=true;
						}
						if(sw){
							labelAlertas.setText(getString(R.string.alertas_activadas));
						}
						else {
							labelAlertas.setText(getString(R.string.alertas_desactivadas));
						}								
						LorlaLixUtils.saveAlertasActivadas(activity, sw);
					}
					catch (Exception e) {
		            }
				}
				// Dismissal sits outside the isAdded check, so the dialog is closed even when the
				// fragment was removed mid-request.
				if(pDialog.isShowing()) {
				    pDialog.dismiss();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if(pDialog.isShowing()) {
				    pDialog.dismiss();
				}
			}
		});
	}
	
	
	/**
	 * Refetches the followed teams for this device id. If the reply yields a non-null list, it is
	 * stored in the cache and the list is redrawn.
	 */
	private void reloadList() {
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
					try {
						// If parsing throws, result keeps its earlier value, which then passes the
						// check below and is saved and drawn again.
						result = gson.fromJson(content, collectionType);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(result!=null && result.getResult() != null) {
						LorlaLixUtils.saveResultEquiposAlerta(activity, result);
						
						fillList();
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
	 * Builds a new adapter on every call rather than updating the old one; with no result, the
	 * list keeps whatever it already showed.
	 */
	private void fillList() {
		if(result != null) {
			EquiposAdapter adapter = new EquiposAdapter(activity,R.layout.opcion_equipo_alertas,result.getResult(), activity);
			listaEquiposAlertas.setAdapter(adapter);
			adapter.notifyDataSetChanged();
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
	public void reloadContent() {
	}

	@Override
	public boolean isPrimary() {
		return false;
	}
	
}
