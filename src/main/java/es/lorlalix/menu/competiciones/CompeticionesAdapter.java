/*
 * Feeds a pinned-header list with one section per season and one row per group in that season. The
 * caller passes three collections that must line up by index: headers gives the section count and
 * label, itemsMap maps each section index to its groups, and temporadas.getResult() holds the
 * season at the same index. Each row view keeps its group and season in a GrupoViewHolder tag,
 * which is how a click handler recovers the selection, since getItem and getItemId carry no data.
 */
package es.lorlalix.menu.competiciones;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;

import es.lorlalix.app.R;
import es.lorlalix.app.bean.Grupos;
import es.lorlalix.app.bean.ResultTemporadas;
import es.lorlalix.app.bean.Temporada;
import es.lorlalix.app.customview.TextViewCF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class CompeticionesAdapter extends SectionedBaseAdapter 
{
	Context ctx;
	AQuery loader;
	ResultTemporadas temporadas;
	
	ArrayList<String> headers = new ArrayList<String>();
	ArrayList<Grupos> items = new ArrayList<Grupos>();
	HashMap<Integer, ArrayList<Grupos>> itemsMap = new HashMap<Integer, ArrayList<Grupos>>();
	
	SimpleDateFormat sdfParse = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	SimpleDateFormat sdfFormat = new SimpleDateFormat("HH:mm");
	SimpleDateFormat sdfHeader = new SimpleDateFormat("MMM dd, yyyy");
	SimpleDateFormat sdfParseHeader = new SimpleDateFormat("dd-MM-yyyy");
	
	@Override
	public Object getItem(int section, int position) 
	{
		return null;
	}

	@Override
	public long getItemId(int section, int position) 
	{
		return 0;
	}

	@Override
	public int getSectionCount() 
	{
		return this.headers.size();
	}

	/**
	 * Needs an entry in itemsMap for every section index below headers.size(); a missing key makes
	 * get return null and the size call throw.
	 */
	@Override
	public int getCountForSection(int section) 
	{
		return this.itemsMap.get(section).size();
	}
	
	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) 
	{
		View layout = convertView;
		GrupoViewHolder holder = null;

		Grupos grupo = this.itemsMap.get(section).get(position);
		
		// Reused rows already carry a holder in their tag, so inflating and finding child views
		// happens only for fresh rows.
		if (convertView == null) 
		{
			// Bean holder
			holder = new GrupoViewHolder();
			
			// Create layout from row template
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.opcion_competiciones, null);
			
			// Search view for every element on layout to translate
			holder.nombreCompeticion = (TextView) layout.findViewById(R.id.nombreCompeticion);
			
			layout.setTag(holder);
		} 
		else 
		{
			// Recover holder from layout
			holder = (GrupoViewHolder) layout.getTag();
		}
		
		// Set grupo
		holder.nombreCompeticion.setText(grupo.getName());
		// The season is looked up by section index, so section 2 reads
		// temporadas.getResult().get(2); this matches only while headers and itemsMap were filled
		// in the same order as that list.
		holder.temporada = this.temporadas.getResult().get(section);
		holder.grupo = grupo;
		
		return layout;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) 
	{
		View layout = convertView;
		
		HeaderViewHolder holder = null;

		if (convertView == null) 
		{
			// Holder
			holder = new HeaderViewHolder();
			
			// Create layout from row template
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.header_competiciones, null);
			
			// Search view for every element on layout to translate
			holder.headerLabel = (TextViewCF)layout.findViewById(R.id.labelTemporada);

			layout.setTag(holder);
		} 
		else 
		{
			holder = (HeaderViewHolder) convertView.getTag();
		}

		// Set label
		holder.headerLabel.setText("TEMPORADA "+headers.get(section));
		
		return layout;
	}
	
	class HeaderViewHolder 
	{
		TextViewCF headerLabel;
	}
	
	/**
	 * Public so the activity's click listener can recognise row tags by type and read the group
	 * and season stored on them.
	 */
	public class GrupoViewHolder
	{
		TextView nombreCompeticion;
		Grupos grupo;
		Temporada temporada;
	}
	
	public CompeticionesAdapter(Context ctx, HashMap<Integer, ArrayList<Grupos>> items, ArrayList<String> headers, ResultTemporadas temporadas)
	{
		super();
		
		this.ctx = ctx;
		this.headers = headers;
		this.itemsMap = items;
		this.loader = new AQuery(ctx);
		this.temporadas = temporadas;
	}
}
