/*
 * Base for the content screens that MainActivity swaps in its content frame. Each screen holds the
 * tag used to find and replace it, an optional parent tag, and a flag that says whether the switch
 * goes on the back stack. A child screen is added over its parent, which is hidden, and is found
 * through the parent tag. Subclasses choose between replacing and overlaying through isPrimary,
 * and say how to refresh through reloadContent.
 */
package es.lorlalix.app;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import es.lorlalix.app.db.LorlaLixDBHelper;
import es.lorlalix.utils.LorlaLixUtils;

public abstract class BaseFragment extends Fragment{
	public String parentTag;
	private String tagFragment;
	private boolean saveBackStack = false;
	
	public ImageView botonMenu;
	public TextView titulo;
	AQuery loader;
	Animation fadeOut;
	public LorlaLixDBHelper helper;
	
	View banner;
	RelativeLayout contenedorBanner;
	private ImageView close;

	private int intTag;
	
	public boolean actualizarSiempre = false;
	
	/**
	 * Only the int tag is set here, so getTagFragment returns null for a fragment built this way.
	 */
	public BaseFragment(int tag){
		intTag = tag;
	}
	
	public BaseFragment(String tag){
		tagFragment = tag;
	}
	
	public void setParentTag(String parentTag){
		this.parentTag = parentTag;
	}
	
	public String getParentTag(){
		return parentTag;
	}
	
	public void setSaveBackStack(boolean sw){
		this.saveBackStack = sw;
	}
	
	public boolean getSaveBackStack(){
		return this.saveBackStack;
	}
	
	/**
	 * Call with the inflated root view. The menu button toggles the sliding menu only when the
	 * host is MainActivity. The auto-update setting is read even when v is null.
	 */
	public void initMenu(View v){
		if(v != null){

            botonMenu = (ImageView)v.findViewById(R.id.openMenu);
	
			titulo = (TextView)v.findViewById(R.id.titulo);
			
			if(botonMenu != null){
                botonMenu.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(getActivity() instanceof MainActivity){
							MainActivity a=(MainActivity)getActivity();
							a.getSlidingMenu().toggle();		
						}
					
					}
				});
			}
			

			loader = new AQuery(getActivity());
		}

		actualizarSiempre  = LorlaLixUtils.getActualizarAuto(getActivity());
	}

	public String getTagFragment(){
		return this.tagFragment;
	}
	
	/**
	 * MainActivity.reloadContent calls this on the current content before it shows it again.
	 */
	public abstract void reloadContent();

	/**
	 * True makes MainActivity replace the whole content frame. False adds this fragment on top and
	 * hides the fragment found by parentTag.
	 */
	public abstract boolean isPrimary();
	 
	
}
