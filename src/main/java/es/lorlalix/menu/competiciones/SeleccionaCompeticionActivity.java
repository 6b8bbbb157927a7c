/*
 * Shows the cached seasons as a sectioned list and returns the group the user taps. onCreate
 * builds, per season and in list order, a header name and an index-keyed group list, hands both
 * plus the full result to CompeticionesAdapter, and listens for clicks. A click on a group row
 * ends the activity with the chosen season name and group.
 */
package es.lorlalix.menu.competiciones;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import es.lorlalix.app.R;
import es.lorlalix.app.bean.CompeticionSeleccionada;
import es.lorlalix.app.bean.Grupos;
import es.lorlalix.app.bean.ResultTemporadas;
import es.lorlalix.app.bean.Temporada;
import es.lorlalix.menu.competiciones.CompeticionesAdapter.GrupoViewHolder;
import es.lorlalix.utils.LorlaLixUtils;

import java.util.ArrayList;
import java.util.HashMap;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class SeleccionaCompeticionActivity extends Activity 
{
	ResultTemporadas resultTemporadas;
	PinnedHeaderListView listaCompeticiones;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Hide bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Passing 0 for both animations makes the activity appear without a transition.
		overridePendingTransition(0, 0);
		
		// View
		setContentView(R.layout.competiciones);
		
		resultTemporadas = LorlaLixUtils.getTemporadasCache(this);
		
		listaCompeticiones = (PinnedHeaderListView) findViewById(R.id.listaCompeticiones);
	
		View headerCompeticiones = getLayoutInflater().inflate(R.layout.header_label_competiciones, null);
		listaCompeticiones.addHeaderView(headerCompeticiones);
		
		ArrayList<String> headers = new ArrayList<String>();
		HashMap<Integer, ArrayList<Grupos>> items = new HashMap<Integer, ArrayList<Grupos>>();
		
		// Index i becomes the section number, keeping headers, items and the adapter's season
		// lookup aligned.
		for (int i = 0; i<resultTemporadas.getResult().size(); i++)
		{
			Temporada t = resultTemporadas.getResult().get(i);
			
			headers.add(t.getNombre());
			items.put(i, t.getGrupos());
		}

		CompeticionesAdapter adapter = new CompeticionesAdapter(getApplicationContext(), items, headers, resultTemporadas);
		listaCompeticiones.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		listaCompeticiones.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// Only group rows carry a GrupoViewHolder tag; taps on the list header or on
				// section headers fail this check and are ignored.
				if (view.getTag() instanceof GrupoViewHolder) 
				{
					GrupoViewHolder holder = (GrupoViewHolder)view.getTag();
					Temporada t = holder.temporada;
					Grupos g = holder.grupo;
					
					CompeticionSeleccionada c = new CompeticionSeleccionada();
					c.setTemporada(t.getNombre());
					c.setGrupo(g);
					
					Intent data = new Intent();
					data.putExtra("competicionSeleccionada", c);
					// The caller receives result code 1 with the selection under the key
					// "competicionSeleccionada".
					setResult(1, data);
					finish();
				}
			}
		});
		

	}
	
}
