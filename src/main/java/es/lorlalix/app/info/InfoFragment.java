/*
 * Shows a fixed info screen. onCreateView inflates the layout, hands it to the base class's
 * initMenu, sets the title and hides the refresh button, since reloadContent does nothing.
 * initPubli gives each of twelve banner images its target address as the view tag and registers
 * this fragment as their click listener. onClick reads that tag back and sends it to the system as
 * an ACTION_VIEW intent, so whichever app handles the address opens it.
 */
package es.lorlalix.app.info;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import es.lorlalix.app.BaseFragment;
import es.lorlalix.app.R;
import es.lorlalix.app.bean.CompeticionSeleccionada;

public class InfoFragment extends BaseFragment 
						  implements View.OnClickListener{
	
	public static final String TAG = "main_info";
	boolean first = false;
	ProgressDialog dialog;
	ImageView refrescar;
	TextView labelGrupo;
    CompeticionSeleccionada competicionSeleccionada;
	PullToRefreshListView listadoEquipos;
	AQuery loader;
	ImageView publiCMS, publiNexus, publiOP, publiPDR, publiRayoTotal, publiTelepoliza,
	publi5med, publiGuipuzkoaSport, publiGrupo3, publiSoccerCanarias, publiBetisWeb, publiSevillista;
	Activity activity;
	
	//PUBLI
	private static final String URL_CMS = "http://banners.example/component/banners/click/8";
	private static final String URL_NEXUS = "http://sponsor-a.example/es-es/inicio.html";
	private static final String URL_OP = "http://banners.example/component/banners/click/15";
	private static final String URL_PDR = "http://banners.example/component/banners/click/10";
	private static final String URL_RTT = "http://banners.example/component/banners/click/11";
	private static final String URL_TLP = "http://banners.example/component/banners/click/12";
	private static final String URL_5MED = "http://sponsor-b.example/";
	private static final String URL_GS = "http://sponsor-c.example/";
	private static final String URL_G3 = "http://banners.example/component/banners/click/14";
	private static final String URL_SC = "http://sponsor-d.example/";
	private static final String URL_BTW = "http://sponsor-e.example/";
	private static final String URL_ESV = "http://sponsor-f.example/";

	// The system re-creates a restored screen this way; MainActivity replaces it before its view.
	public InfoFragment() {
		super(TAG);
	}

	/**
	 * A freshly constructed fragment is not yet attached, so getActivity() returns null here and
	 * the passed activity is kept.
	 */
	public InfoFragment(Activity activity) {
		super(TAG);
		if(getActivity() ==  null)
			this.activity = activity;
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.info, null);
		// titulo belongs to the base class. It is set only after initMenu(v) has been given this
		// view.
		initMenu(v);
		initPubli(v);
		titulo.setText("Info");
		refrescar = (ImageView)v.findViewById(R.id.refrescar);
		// The button is hidden because reloadContent has nothing to reload.
		refrescar.setVisibility(View.GONE);
		return v;
	}

	/**
	 * The info layout must contain all twelve ids. Each found view is dereferenced at once, so a
	 * missing id stops the screen from being built.
	 */
	private void initPubli(View v) {
		publiCMS = (ImageView)v.findViewById(R.id.publiCMS);
		publiCMS.setTag(URL_CMS);
		publiCMS.setOnClickListener(this);
		
		publiNexus = (ImageView)v.findViewById(R.id.publiNexus);
		publiNexus.setTag(URL_NEXUS);
		publiNexus.setOnClickListener(this);
		
		publiOP = (ImageView)v.findViewById(R.id.publiOP);
		publiOP.setTag(URL_OP);
		publiOP.setOnClickListener(this);
		
		publiPDR = (ImageView)v.findViewById(R.id.publiPDR);
		publiPDR.setTag(URL_PDR);
		publiPDR.setOnClickListener(this);
		
		publi5med = (ImageView)v.findViewById(R.id.publi5med);
		publi5med.setTag(URL_5MED);
		publi5med.setOnClickListener(this);
		
		publiRayoTotal = (ImageView)v.findViewById(R.id.publiRayoTotal);
		publiRayoTotal.setTag(URL_RTT);
		publiRayoTotal.setOnClickListener(this);
		
		publiSoccerCanarias = (ImageView)v.findViewById(R.id.publiSoccerCanarias);
		publiSoccerCanarias.setTag(URL_SC);
		publiSoccerCanarias.setOnClickListener(this);
		
		publiTelepoliza = (ImageView)v.findViewById(R.id.publiTelepoliza);
		publiTelepoliza.setTag(URL_TLP);
		publiTelepoliza.setOnClickListener(this);
		
		publiBetisWeb = (ImageView)v.findViewById(R.id.publiBetisWeb);
		publiBetisWeb.setTag(URL_BTW);
		publiBetisWeb.setOnClickListener(this);
		
		publiSevillista = (ImageView)v.findViewById(R.id.publiSevillista);
		publiSevillista.setTag(URL_ESV);
		publiSevillista.setOnClickListener(this);
		
		publiGuipuzkoaSport = (ImageView)v.findViewById(R.id.publiGuipuzkoaSport);
		publiGuipuzkoaSport.setTag(URL_GS);
		publiGuipuzkoaSport.setOnClickListener(this);
		
		publiGrupo3 = (ImageView)v.findViewById(R.id.publiGrupo3);
		publiGrupo3.setTag(URL_G3);
		publiGrupo3.setOnClickListener(this);
	}

	/**
	 * Only delegates to the base class; no state of its own is restored or saved.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}


	/**
	 * Left empty because every value on this screen is fixed at build time.
	 */
	@Override
	public void reloadContent() {
		
	}
	
	@Override
	public boolean isPrimary() {
		return true;
	}

	@Override
	public void onClick(View v) {
		// Only the twelve banners registered in initPubli use this listener, and each carries a
		// String tag. If no installed app can handle the address, startActivity throws
		// ActivityNotFoundException.
		String url = (String)v.getTag();
		Intent i = new Intent(Intent.ACTION_VIEW,
				  Uri.parse(url));
				startActivity(i);

		
	}

}
