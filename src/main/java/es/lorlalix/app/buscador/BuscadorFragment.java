/*
 * Search screen: the user types text and presses the keyboard's search action, the keyboard is
 * hidden, and the text goes to the search service behind a non-cancellable progress dialog. A
 * successful JSON reply is parsed into ResultBuscador and turned into three sections (news,
 * players, teams) for a new BuscadorAdapter. The items map is shared between fillList and the
 * click listener, so a tap can hand its section's list to a detail screen. Taps are routed by the
 * holder type in the row tag to the matching detail fragment through MainActivity.switchContent,
 * with this fragment's TAG as parent and back-stack saving on.
 */
package es.lorlalix.app.buscador;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import es.lorlalix.app.BaseFragment;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;
import es.lorlalix.app.bean.DetalleEquipo;
import es.lorlalix.app.bean.Equipo;
import es.lorlalix.app.bean.Jugadoras;
import es.lorlalix.app.bean.Noticia;
import es.lorlalix.app.equipos.DetalleEquipoFragment;
import es.lorlalix.app.equipos.DetalleJugadoraFragment;
import es.lorlalix.app.noticias.DetalleNoticiasFragment;
import es.lorlalix.utils.LorlaLixAsyncTask;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class BuscadorFragment extends BaseFragment {
	
	public static final String TAG = "main_buscador";
	PinnedHeaderListView listadoBuscador;
	ImageView refrescar;
	EditText texto;
	/**
	 * Used for the dialog, the requests and navigation; it is set only by the second constructor,
	 * and only when getActivity() is still null then.
	 */
	Activity activity;	
	ProgressDialog pDialog;
	AQuery loader;
	/**
	 * Section index (0 news, 1 players, 2 teams) to result lists; replaced on each successful
	 * search and read by the item click listener.
	 */
	HashMap<Integer, ArrayList<Object>> items;
	
	// The system re-creates a restored screen this way; MainActivity replaces it before its view.
	public BuscadorFragment(){
		super(TAG);
	}
	
	public BuscadorFragment(Activity activity){
		super(TAG);
		if(getActivity() == null)
			this.activity = activity;
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.buscador, null);
		initMenu(v);
		titulo.setText("Buscador");
		
		// The dialog is built on the stored activity, so this view needs the constructor that
		// received one.
		pDialog = new ProgressDialog(activity);
		pDialog.setMessage("Buscando...");
		
		listadoBuscador = (PinnedHeaderListView) v.findViewById(R.id.listadoBuscador);
		texto = (EditText) v.findViewById(R.id.texto);
		texto.setFocusable(true);
        texto.setFocusableInTouchMode(true);
        texto.clearFocus();
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
		      Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(texto, InputMethodManager.SHOW_IMPLICIT);
		refrescar = (ImageView) v.findViewById(R.id.refrescar);
		// The shared menu's refresh button has no use on this screen.
		refrescar.setVisibility(View.GONE);
		
		texto.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        	
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
 				// Only the search action is consumed; returning false for other actions leaves
 				// them to default handling.
 				if(actionId == EditorInfo.IME_ACTION_SEARCH){
 					result = true;
 					//Se oculta el teclado virtual
		        	InputMethodManager imm = (InputMethodManager)activity.getSystemService(
		        		      Context.INPUT_METHOD_SERVICE);
		        		// The keyboard is hidden before the request starts, so the progress dialog
		        		// is not partly covered.
		        		imm.hideSoftInputFromWindow(texto.getWindowToken(), 0);
 					
		        	doSearch();
 				}
 				return result;
			}
		});
		
		listadoBuscador.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
				Object o = view.getTag();
				if(o != null && o instanceof BuscadorAdapter.ViewHolderNoticia){
					if(activity instanceof MainActivity){
						BuscadorAdapter.ViewHolderNoticia noticia = (BuscadorAdapter.ViewHolderNoticia) o;
						// The whole section list goes to the detail screen together with the
						// tapped position, so it can show that item among its neighbours.
						ArrayList arrayList = items.get(section);
						ArrayList<Noticia> listaNoticias = new ArrayList<Noticia>(arrayList);
						DetalleNoticiasFragment fragment = new DetalleNoticiasFragment(activity, listaNoticias, position);
						
							fragment.setParentTag(TAG);
							MainActivity act = (MainActivity) activity;
							fragment.setSaveBackStack(true);
							act.switchContent(fragment);
					}
				}else if(o != null && o instanceof BuscadorAdapter.ViewHolderJugadora){
					if(activity instanceof MainActivity){
						DetalleJugadoraFragment fragment = null;
						BuscadorAdapter.ViewHolderJugadora holder = (BuscadorAdapter.ViewHolderJugadora)o;
						Jugadoras jugadora = holder.jugadora;
						if(activity instanceof MainActivity && jugadora != null){
							// The player detail screen expects team data, so a minimal
							// DetalleEquipo is built from the player's crest and team name.
							DetalleEquipo detalleEquipo = new DetalleEquipo();
							detalleEquipo.setT_emblem(jugadora.getEscudo());
							detalleEquipo.setT_name(jugadora.getNombre_equipo());
							fragment = new DetalleJugadoraFragment(activity, detalleEquipo, jugadora);
							
							fragment.setParentTag(TAG);
							MainActivity act = (MainActivity) activity;
							fragment.setSaveBackStack(true);
							act.switchContent(fragment);
						}
					}
				}else if(o instanceof BuscadorAdapter.ViewHolderEquipo){
					DetalleEquipoFragment fragment = null;
					BuscadorAdapter.ViewHolderEquipo holder = (BuscadorAdapter.ViewHolderEquipo)o;
					Equipos equipo = holder.equipo;
					if(activity instanceof MainActivity && equipo != null){
						// Copies the search result's team fields into the Equipo type that the
						// team detail screen takes.
						Equipo e = new Equipo();
						e.setId(Integer.valueOf(equipo.getId()));
						e.setCiudad(equipo.getCiudad());
						e.setEscudo(equipo.getEscudo());
						e.setNombre(equipo.getNombre());
						fragment = new DetalleEquipoFragment(activity, e);
						
						fragment.setParentTag(TAG);
						MainActivity act = (MainActivity) activity;
						fragment.setSaveBackStack(true);
						act.switchContent(fragment);
					}
				}
				
			}

			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view, int section,
					long id) {
			}
		});
		

		return v;
	}
	
	private void doSearch(){
		RequestParams params = new RequestParams();
		// The field's text is sent as the "texto" parameter, even when it is empty.
		params.put("texto", texto.getText().toString());
		LorlaLixAsyncTask.get(LorlaLixAsyncTask.SERVICIOS_BUSCADOR, params, false, activity, new AsyncHttpResponseHandler(){
			
			@Override
    		public void onStart() {
    			super.onStart();
    			// isAdded guards against showing the dialog once the fragment has left its
    			// activity.
    			if(isAdded()){
    				if(!pDialog.isShowing()){
	    				pDialog.show();
	    				// Not cancellable, so the user waits until success or failure dismisses
	    				// it.
	    				pDialog.setCancelable(false);
    				}
    			}
    		}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if(isAdded()){
					if(content != null){
						try{
							// For a non-generic class this TypeToken yields the same type as
							// ResultBuscador.class.
							Type collectionType = new TypeToken<ResultBuscador>() {}.getType();
							Gson gson = new Gson();
							
							ResultBuscador result = gson.fromJson(content, collectionType);
							// A parse or fill error is caught here and leaves the previous list on
							// screen; the dialog is still dismissed below.
							fillList(result);
						}catch(Exception e){
							
						}
					}
					if(pDialog.isShowing()){
						pDialog.dismiss();
					}	
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Unlike onSuccess, this path dismisses without checking isAdded.
				if(pDialog.isShowing()){
					pDialog.dismiss();
				}
			}
		});
	}
	
	private void fillList(ResultBuscador result){
		ArrayList<String> headers = new ArrayList<String>();
		ArrayList noticias = new ArrayList<Object>();
		
		if(result.getResult().getNoticias() != null)
			noticias =  result.getResult().getNoticias();
		
		ArrayList jugadoras = new ArrayList<Object>();
		if(result.getResult().getJugadoras() != null)
			jugadoras = result.getResult().getJugadoras();
		
		ArrayList equipos = new ArrayList<Object>();
		if(result.getResult().getEquipos() != null)
			equipos = result.getResult().getEquipos();
		
		
		// Each null list was replaced by an empty one above, so all three sections are always
		// added. Example: 2 news, no players and 1 team give the headers "Noticias (2)",
		// "Jugadoras (0)" and "Equipos (1)", with keys 0, 1 and 2.
		items = new HashMap<Integer, ArrayList<Object>>();
		
		if(noticias != null){
			headers.add("Noticias ("+noticias.size()+")");
			items.put(0 ,noticias);
		}
		
		if(jugadoras != null){
			headers.add("Jugadoras ("+jugadoras.size()+")");
			items.put(1, jugadoras);
		}
		
		if(equipos!= null){
			headers.add("Equipos ("+equipos.size()+")");
			items.put(2, equipos);
		}
		
		// A new adapter is built for each search instead of updating the old one's data.
		BuscadorAdapter adapter = new BuscadorAdapter(activity, items, headers);
		listadoBuscador.setAdapter(adapter);
		adapter.notifyDataSetChanged();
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
