package es.lorlalix.app;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import es.lorlalix.app.bean.CompeticionSeleccionada;
import es.lorlalix.app.bean.ResultTemporadas;
import es.lorlalix.app.noticias.NoticiasFragment;
import es.lorlalix.menu.MenuListFragment;
import es.lorlalix.utils.LorlaLixAsyncTask;
import es.lorlalix.utils.LorlaLixUtils;

import java.lang.reflect.Type;

/**
 * Hosts content fragments in R.id.content_frame beside the sliding menu. mContent is the current
 * fragment, and opcionSeleccionada is its tag.
 */
public class MainActivity extends BaseActivity {
    private BaseFragment mContent;
	private String opcionSeleccionada;
	

    public MainActivity() {
		super(R.string.app_name);
	}
    
    /**
     * mContent must already be set by switchContent or resetSeleccion. The menu closes 150 ms
     * after the reload.
     */
    public void reloadContent(){
    	mContent.reloadContent();
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showContent();
				
			}
		}, 150);	
    		
    }
	
    public MainActivity main =this;
	ProgressDialog pDialog;
	ResultTemporadas temporadas;
	CompeticionSeleccionada competicionSeleccionada;
	
	MenuListFragment menu;
	BaseActivity activity = this;
	
	
	@Override
	protected void onPause() {
		super.onPause();
		if(pDialog != null)
			pDialog.dismiss();
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		String savedRegId = LorlaLixUtils.getUUID(activity);
	    GCMRegistrar.checkDevice(activity);
        GCMRegistrar.checkManifest( activity );
		String regId = GCMRegistrar.getRegistrationId(getApplicationContext());

		// An empty id means not registered. register is asynchronous, so the immediate re-read is
		// usually still empty and the id arrives later in onRegistered.
		if (regId.equals("")) {
          GCMRegistrar.register(getApplicationContext(), LorlaLixUtils.SENDER_ID);
          String nuevoRegId = GCMRegistrar.getRegistrationId(getApplicationContext());
          if(!nuevoRegId.equals("")){
			  LorlaLixUtils.saveUUID(activity, nuevoRegId);
		  }
			
        } else {
			// The stored registration id changed: tell the server about the new one
			if(savedRegId != null && !regId.equals(savedRegId)){
				// regid carries the previously saved id, and newregid the current one.
				RequestParams params = new RequestParams();
				params.put("regid", savedRegId);
				params.put("newregid", regId);
				
				LorlaLixAsyncTask.post(LorlaLixAsyncTask.NOTIFICACIONES_UPDATE, params, new AsyncHttpResponseHandler(){

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// The server now keeps this device's follows under the new id.
						LorlaLixUtils.saveUUID(activity, regId);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
			}else{
				// Reached when nothing was saved yet or the ids already match.
				LorlaLixUtils.saveUUID(activity, regId);
			}
        }
		
		setContentView(R.layout.content_frame);
		pDialog = new ProgressDialog(activity);
		
		temporadas = LorlaLixUtils.getTemporadasCache(this);
		// With no cache, the first load blocks behind the dialog and then shows the news. With a
		// cache, the news shows at once and a silent refresh follows without switching content.
		// Screens that the system restored after a rotation or the end of the process are cleared
		// with their back stack before they build their views, as the menu's News option does.
		if(temporadas == null){
			initTemporadas(true);
		}else{
			clearBackStack();
			switchContent(new NoticiasFragment(activity));
			getSupportFragmentManager().executePendingTransactions();
			initTemporadas(false); //Actualizar por debajo luego.
		}
		


		menu = this.getMenuListFragment();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	private void initTemporadas(final boolean first) {
		LorlaLixAsyncTask.get(LorlaLixAsyncTask.TEMPORADAS_COMPLETAS, new RequestParams(),false, getApplicationContext(), new AsyncHttpResponseHandler(){
				
			
			@Override
			public void onStart() {
				super.onStart();
				
				// The dialog appears only on the first load, when there is no cached data.
				if(!pDialog.isShowing() && first){
					pDialog.setMessage("Cargando información, por favor, espere");
					pDialog.show();
				}
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				if(pDialog.isShowing()){
					pDialog.dismiss();	
				}
				Type collectionType = new TypeToken<ResultTemporadas>() {}.getType(); 

				ResultTemporadas cc = null;
				if(response != null){
					Gson gson = new Gson();			
					
					// A body that is not the expected JSON is handled as a failed request.
					try {
						cc = gson.fromJson(response, collectionType);
					} catch (Exception e) {
						onFailure(e, response);
						return;
					}
				}

				// Every answer refreshes the seasons cache. The first load needs at least one season
				// with at least one group. The first of each becomes the default selection, which is
				// saved before the news is shown; a later start keeps the selection it has.
				LorlaLixUtils.saveTemporadasCache(activity, cc);
				if(first){
					competicionSeleccionada = new CompeticionSeleccionada();
					competicionSeleccionada.setTemporada(cc.getResult().get(0).getNombre());
					competicionSeleccionada.setGrupo(cc.getResult().get(0).getGrupos().get(0));
					LorlaLixUtils.saveCompeticionSeleccionada(activity, competicionSeleccionada);
					updateCompeticionSeleccionada();
					switchContent(new NoticiasFragment(activity));
				}
			}

			@Override
			public void onFailure(Throwable error, String content ) {
				super.onFailure(error, content);
				if(pDialog.isShowing()){
					pDialog.dismiss();
				}
				// Without the seasons the first start has nothing to show: it says so.
				if(first){
					Toast.makeText(activity, "Se ha producido un error, int\u00e9ntalo m\u00e1s tarde", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
	
	}


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Pops every entry, including the oldest, back to the base state.
	 */
	public void clearBackStack(){
		FragmentManager fm = getSupportFragmentManager();
		fm.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
	
	/**
	 * Makes the parent current again, so a later switch to that tag counts as already selected. A
	 * parent that a menu switch has already removed stays removed.
	 */
	public void resetSeleccion(String parentTag){
		if(parentTag != null){
			BaseFragment parent = (BaseFragment)getSupportFragmentManager().findFragmentByTag(parentTag);
			if(parent != null && parent.isAdded()){
				mContent = parent;
				opcionSeleccionada = parentTag;
			}
		}
	}
	
	public void resetSeleccion(){
		opcionSeleccionada = null;
		
	}
	
	 public void switchContent(BaseFragment fragment) {

		mContent = fragment;


		// A tag that is already selected only closes the menu. A null tag never matches, so it
		// always switches.
		if(opcionSeleccionada == null || !opcionSeleccionada.equals(fragment.getTagFragment())){
			FragmentManager fm =  getSupportFragmentManager();
			FragmentTransaction t =
					fm
					  .beginTransaction()
					  .setCustomAnimations(android.R.anim.fade_in, R.anim.slide_out_left, android.R.anim.fade_in, R.anim.slide_out_right);
			// Primary fragments replace the frame. Secondary ones are added on top, with the
			// parent hidden so popping the back stack reveals it again.
			if(fragment.isPrimary()){
				t.replace(R.id.content_frame, fragment, fragment.getTagFragment());
			}else{
				BaseFragment parent = (BaseFragment)getSupportFragmentManager().findFragmentByTag(fragment.getParentTag());
				if(parent != null){

					t.hide(parent);
				}

				t.add(R.id.content_frame, fragment, fragment.getTagFragment());
			}
			
			if(fragment.getSaveBackStack()){
				t.addToBackStack(fragment.getTagFragment()).commit();			
			}else{
				t.commit();
			}
			

			opcionSeleccionada = fragment.getTagFragment();
		}else{
			getSlidingMenu().showContent();
		}

		// The menu closes after 100 ms whether or not the content changed.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showContent();

			}
		}, 100);
		// A failure to refresh live matches is ignored so that it cannot block the switch.
		try{
			this.getMenuListFragment().checkPartidosEnJuego();
		}catch(Exception e){
			
		}

		
	}

	public void back() {
		FragmentManager fm = getSupportFragmentManager();
		fm.popBackStack();
	}


}
