/*
 * Shows a league table for the season of the selected competition as two side-by-side columns:
 * teams with position, name and badge, and a grid of points, played, won, drawn, lost, goals for,
 * goals against and difference. onCreateView binds the views and reads the stored selection and
 * any cached standings. Shortly after onActivityCreated, the fragment either draws the cached
 * standings or calls loadClasificacion, whose success handler parses the JSON with Gson, saves it
 * to the cache and passes it to fillData. Four observable scroll views are paired through
 * onScrollChanged so the team column follows the grid vertically and the header follows it
 * horizontally. The activity, main and loader fields are replaced in onAttach, because the
 * instance is retained while activities are recreated.
 */
package es.lorlalix.app.clasificacion;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import es.lorlalix.app.BaseFragment;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;
import es.lorlalix.app.bean.CompeticionSeleccionada;
import es.lorlalix.app.bean.FilaClasificacion;
import es.lorlalix.app.bean.ResultClasificacion;
import es.lorlalix.app.customview.ObservableHorizontalScrollView;
import es.lorlalix.app.customview.ObservableScrollView;
import es.lorlalix.app.customview.ScrollViewListener;
import es.lorlalix.utils.LorlaLixAsyncTask;
import es.lorlalix.utils.LorlaLixUtils;

import java.lang.reflect.Type;
import java.util.List;

public class ClasificacionFragment extends BaseFragment implements ScrollViewListener {

	/**
	 * Passed to BaseFragment by both constructors, so each instance carries this same tag.
	 */
	public static final String TAG = "clasificacion_grupo";

    RelativeLayout relativeJornadas;
    boolean moved = false;
    Activity activity;
    /**
     * Set only when the host is a MainActivity, yet onResume, onPause and onDestroy dereference it
     * unchecked, so those callbacks need a MainActivity host.
     */
    MainActivity main;
    ImageView refrescar;
    Animation rotation;
    CompeticionSeleccionada competicionSeleccionada;
    /**
     * Standings for the current season, either read from the cache or just downloaded; null means
     * none are cached, which makes onActivityCreated and reloadContent fetch them from the
     * network.
     */
    ResultClasificacion resultClasificacion;
    
    /**
     * scrollV and scrollEquipos mirror each other vertically, and scrollH and scrollHeader mirror
     * each other horizontally; see the two onScrollChanged overloads.
     */
    ObservableScrollView scrollV, scrollEquipos;
	ObservableHorizontalScrollView scrollH, scrollHeader;

	LinearLayout equiposList, datos;
	/**
	 * AQuery bound to the current activity and used by fillData to load team badges; it is rebuilt
	 * in onAttach so loads go through the activity now attached.
	 */
	AQuery loader;

	TextView empatadosCasaLabel, empatadosFueraLabel, ganadosFueraLabel, ganadosCasaLabel, perdidosCasaLabel, perdidosFueraLabel,
			labelCompeticion, puntosLabel, jugadosLabel;

	// The system re-creates a restored screen this way; MainActivity replaces it before its view.
	public ClasificacionFragment() {
        super(TAG);
		setRetainInstance(true);
	}

	/**
	 * The fragment takes its Activity in the constructor because it is not attached yet, so
	 * getActivity() cannot supply one. It also puts MainActivity's sliding menu into
	 * TOUCHMODE_MARGIN right away.
	 */
	public ClasificacionFragment(Activity activity) {
        super(TAG);
		// The instance is retained across configuration changes; onAttach then gives activity,
		// main and loader the new activity.
		setRetainInstance(true);
        if (getActivity() == null) {
            this.activity = activity;
            if (this.activity instanceof MainActivity) {
                main = ((MainActivity) this.activity);
                main.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            }
        }
        loader = new AQuery(this.activity);
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A retained fragment outlives its activity: it keeps the one it is attached to now.
        this.activity = activity;
        if (activity instanceof MainActivity) {
            main = (MainActivity) activity;
        }
        loader = new AQuery(activity);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.clasificacionff, null);

		refrescar = (ImageView) v.findViewById(R.id.refrescar);
		labelCompeticion = (TextView) v.findViewById(R.id.labelCompeticion);
		// The stored selection supplies the group name and the season id used for both the cache
		// and the request; everything below relies on getGrupo() being non-null.
		competicionSeleccionada = LorlaLixUtils.getCompeticionSeleccionada(activity);

		refrescar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadClasificacion();
			}
		});
		// The spin repeats without end; it starts when a request starts and is cleared shortly
		// after the response or failure.
		rotation = AnimationUtils.loadAnimation(activity, R.anim.rotator);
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

		// Each header label below shows a short toast naming a column when tapped.
		puntosLabel = (TextView) v.findViewById(R.id.puntosLabel);
		puntosLabel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Toast.makeText(getActivity(), "Puntos", 300).show();
			}
		});
		
		jugadosLabel = (TextView) v.findViewById(R.id.partidosJugadosLabel);
		jugadosLabel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "Partidos Jugados", 300).show();
			}
		});

		ganadosCasaLabel = (TextView) v.findViewById(R.id.ganadosCasaLabel);
		ganadosCasaLabel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "Ganados", 300).show();
			}
		});

		ganadosFueraLabel = (TextView) v.findViewById(R.id.ganadosFueraLabel);
		ganadosFueraLabel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "Empatados", 300).show();
			}
		});

		empatadosCasaLabel = (TextView) v.findViewById(R.id.empatadosCasaLabel);
		empatadosCasaLabel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "Perdidos", 300).show();
			}
		});

		empatadosFueraLabel = (TextView) v.findViewById(R.id.empatadosFueraLabel);
		empatadosFueraLabel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "Goles a favor", 300).show();
			}
		});

		perdidosCasaLabel = (TextView) v.findViewById(R.id.perdidosCasaLabel);
		perdidosCasaLabel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "Goles en contra", 300).show();
			}
		});

		perdidosFueraLabel = (TextView) v.findViewById(R.id.perdidosFueraLabel);
		perdidosFueraLabel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "Goles diferencia", 300).show();
			}
		});
		
		// The fragment listens to all four scroll views so onScrollChanged can move each one's
		// partner.
		scrollV = (ObservableScrollView) v.findViewById(R.id.scrollV);
		scrollV.setScrollViewListener(this);
		
		scrollH = (ObservableHorizontalScrollView) v.findViewById(R.id.scrollH);
		scrollH.setScrollViewListener(this);
		
		scrollHeader = (ObservableHorizontalScrollView) v.findViewById(R.id.scrollHeader);
		scrollHeader.setScrollViewListener(this);
		
		scrollEquipos = (ObservableScrollView) v.findViewById(R.id.ScrollView1);
		scrollEquipos.setScrollViewListener(this);
		
		equiposList = (LinearLayout) v.findViewById(R.id.equiposList);
		datos = (LinearLayout) v.findViewById(R.id.datos);
		 
        initMenu(v);
		labelCompeticion.setText(competicionSeleccionada.getGrupo().getName());
		// Cached standings are read here, so onActivityCreated can draw them without waiting for
		// the network.
		resultClasificacion = LorlaLixUtils.getClasificacionTemporada(activity, competicionSeleccionada.getGrupo().getIdtemporada());

        return v;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The work runs 150 ms later on the main thread; the isAdded check skips it if the
        // fragment was detached meanwhile, since fillData needs resources from an attached
        // fragment.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isAdded()) {
                    if (resultClasificacion != null) {
                        fillData(resultClasificacion, false);
                    } else {
                        loadClasificacion();
                    }
                }
            }
        }, 150);


    }

    public void loadClasificacion() {

		// The animated icon is set before the request so it is already showing when onStart starts
		// the rotation.
		refrescar.setImageResource(R.drawable.generico_refrescar_animado);
		RequestParams params = new RequestParams();
		
		// The server is asked for the season of the selected group, the same id used as the cache
		// key.
		params.put("sid",
                competicionSeleccionada.getGrupo().getIdtemporada());

        LorlaLixAsyncTask.get(LorlaLixAsyncTask.TEMPORADA_CLASIFICACION, params, false, null, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				refrescar.startAnimation(rotation);
			}
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// The type has no generic parameters, so this token resolves to plain
				// ResultClasificacion.
				Type collectionType = new TypeToken<ResultClasificacion>() {
				}.getType();

		        try {
		        	resultClasificacion = new Gson().fromJson(content, collectionType);
		        } catch (Exception e) {
		        	e.printStackTrace();
		        }
				// The parsed result is saved before the null check, so whatever Gson returns is
				// handed to the cache; a body that is not the expected JSON keeps the previous one.
				LorlaLixUtils.saveClasificacionTemporada(activity, resultClasificacion, 
						competicionSeleccionada.getGrupo().getIdtemporada());

		        // The response can arrive after the fragment is detached; isAdded guards
		        // fillData's getResources calls.
		        if (resultClasificacion != null && isAdded()) {
					fillData(resultClasificacion, false);
		        }

				// Success and failure both stop the spin and restore the static icon 20 ms later,
				// so the icon never stays animated after a response.
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					
					@Override
					public void run() {
                        refrescar.clearAnimation();
                        refrescar.setImageResource(R.drawable.generico_refrescar);
                        refrescar.invalidate();
					}
				}, 20);
			}
			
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
					}
				}, 20);
			}
		});
	}

	/**
	 * Rebuilds both columns from scratch: for each row it adds a team view and a data view with
	 * the same background, each followed by a 1-pixel separator, so the two columns keep the same
	 * number of children and stay lined up row for row. After scrolling back to the top, passing
	 * true fetches fresh standings over the ones just shown.
	 */
	public void fillData(ResultClasificacion resultado, Boolean actualizarDespuesDeCargar)	{
		List<FilaClasificacion> clasificaciones = resultado.getResult();
		LayoutInflater inflater = activity.getLayoutInflater();
		labelCompeticion.setText(competicionSeleccionada.getGrupo().getName());
		// Old rows are removed first, so refilling from cache and then from the network shows each
		// team once.
		equiposList.removeAllViewsInLayout();
		datos.removeAllViewsInLayout();

        // c is both the shown position and the stripe parity: row 1 is odd and gets
        // color_celda_partidos, row 2 is even and gets white, and so on.
        int c = 1;
        for (FilaClasificacion clasificacion : clasificaciones) {

            int colorFondo;

            if (c % 2 == 0) {
                colorFondo = android.R.color.white;
            } else {
                colorFondo = R.color.color_celda_partidos;
            }

            RelativeLayout equiposView = (RelativeLayout) inflater.inflate(
                    R.layout.option_equipo_clasificacion, null);
            equiposView.setBackgroundColor(getResources().getColor(colorFondo));

            RelativeLayout datosEquiposView = (RelativeLayout) inflater
                    .inflate(R.layout.option_clasificacion_datos, null);
            datosEquiposView.setBackgroundColor(getResources().getColor(colorFondo));

            TextView numPos = (TextView) equiposView.findViewById(R.id.numPos);
            // The position comes from list order, not from a field, so the server's row order is
            // the ranking; the first row reads "1.".
            numPos.setText(c + ".");
            TextView nombreEquipo = (TextView) equiposView.findViewById(R.id.nombreEquipo);
            nombreEquipo.setText(clasificacion.getT_name());

            ImageView escudo = (ImageView) equiposView.findViewById(R.id.escudo);
            // Badge URL loaded with memory and file caching, downsampled to a target width of 50,
            // with 0 as the fallback resource.
            loader.id(escudo).image(clasificacion.getEscudo(), true, true, 50, 0);
            equiposList.addView(equiposView);

            LinearLayout layoutHorizontal = new LinearLayout(activity);
            layoutHorizontal.setBackgroundColor(activity.getResources().getColor(
                    R.color.color_separarador_gris_clasificacion));
            // MATCH_PARENT wide and 1 pixel high; the matching separator at the same index in
            // datos keeps both columns aligned.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            equiposList.addView(layoutHorizontal, params);

            TextView puntos = (TextView) datosEquiposView.findViewById(R.id.puntos);
            puntos.setText(String.valueOf(clasificacion.getPtos()));

            TextView partidosJugados = (TextView) datosEquiposView.findViewById(R.id.partidosJugados);
            // Played is summed from the six home and away counters; for example 3 + 2 + 1 + 1 + 0
            // + 2 gives 9.
            partidosJugados.setText(String.valueOf(
                    clasificacion.getGanados_casa() + clasificacion.getGanados_fuera() + clasificacion
                            .getPerdidos_casa() + clasificacion.getPerdiods_fuera()
                            + clasificacion.getEmpatados_casa() + clasificacion
                            .getEmpatados_fuera()));

            TextView ganados = (TextView) datosEquiposView.findViewById(R.id.ganados);
            ganados.setText(String.valueOf(clasificacion.getGanados()));

            TextView empatados = (TextView) datosEquiposView.findViewById(R.id.empatados);
            empatados.setText(String.valueOf(clasificacion.getEmpatados()));

            TextView perdidos = (TextView) datosEquiposView.findViewById(R.id.perdidos);
            perdidos.setText(String.valueOf(clasificacion.getPerdidos()));

            TextView golesFavor = (TextView) datosEquiposView.findViewById(R.id.golesFavor);
            golesFavor.setText(String.valueOf(clasificacion.getGoles_favor()));

            TextView golesContra = (TextView) datosEquiposView.findViewById(R.id.golesContra);
            golesContra.setText(String.valueOf(clasificacion.getGoles_contra()));

            TextView diferencia = (TextView) datosEquiposView.findViewById(R.id.diff);
            diferencia.setText(String.valueOf(clasificacion.getGolAverage()));

            datos.addView(datosEquiposView);

            LinearLayout layoutHorizontal1 = new LinearLayout(activity);
            layoutHorizontal1.setBackgroundColor(activity.getResources().getColor(
                    R.color.color_separarador_gris_clasificacion));
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            datos.addView(layoutHorizontal1, params1);

            c++;
        }

        // scrollHeader is not reset here: moving scrollH reports through onScrollChanged, which
        // scrolls the header with it.
        resetScrolls();


        // Used by reloadContent, which shows the cached table first and then refreshes it.
        if (actualizarDespuesDeCargar) {
            loadClasificacion();
        }
	}
	
	public void resetScrolls() {
		// scrollH, the team column and the header follow through onScrollChanged, so a single
		// reset would mostly be enough; resetting both vertical views keeps them equal even before
		// the callbacks run.
		scrollV.smoothScrollTo(0, 0);
		scrollH.smoothScrollTo(0, 0);
		scrollEquipos.smoothScrollTo(0, 0);
	}

	// Keeps the team column and the data table scrolled together
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
		// The mirrored scrollTo fires onScrollChanged on the partner, which scrolls back to the
		// same position; a scrollTo to the current position reports no change, so the exchange
		// stops after one round.
		if (scrollView == scrollEquipos) {
			scrollV.scrollTo(x, y);
		} else if (scrollView == scrollV) {
			scrollEquipos.scrollTo(x, y);
		}
	}

	// Keeps the header and the data table scrolled together
	@Override
	public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
		if (scrollView == scrollHeader) {
			scrollH.scrollTo(x, y);
		} else if (scrollView == scrollH) {
			scrollHeader.scrollTo(x, y);
		}
	}
	
    @Override
    public void onResume() {
    	super.onResume();
    	// While this fragment is resumed the sliding menu's mode is TOUCHMODE_MARGIN. Pausing or
    	// destroying sets it back to TOUCHMODE_FULLSCREEN.
    	main.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// Full-screen touch mode lets the menu be opened by dragging anywhere again once this
    	// table is not in front.
    	main.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Repeated here so the mode is restored even if the fragment is destroyed without a
    	// matching onPause on this host.
    	main.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    }

    @Override
    public void reloadContent() {
        // The selection is reread because it may have changed since the view was built; the label,
        // cache lookup and any request all follow the new group.
        competicionSeleccionada = LorlaLixUtils.getCompeticionSeleccionada(activity);
        labelCompeticion.setText(competicionSeleccionada.getGrupo().getName());
        resultClasificacion = LorlaLixUtils.getClasificacionTemporada(activity, competicionSeleccionada.getGrupo().getIdtemporada());
        // With cached data, the table is drawn at once and then refreshed; without it, only the
        // network load runs. The refresh path is not guarded by isAdded, unlike the drawing path.
        if (resultClasificacion != null) {
            if (isAdded()) {
                fillData(resultClasificacion, true);
            }
        } else {
            loadClasificacion();
        }
    }

    @Override
    public boolean isPrimary() {
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
