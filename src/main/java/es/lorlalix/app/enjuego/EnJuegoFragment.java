/*
 * A screen fragment that lists the matches currently in play for the selected competition's season
 * and lets the user share one of them as an image. onResume, reloadContent and the refresh icon
 * all call loadList. loadList fetches the list over HTTP, spins the refresh icon while it waits,
 * fills the ListView through PartidosUsuarioAdapter and updates the in-play count on the menu list
 * fragment. Tapping a row saves a snapshot of it to the media store and opens a share chooser;
 * when the chooser returns, onActivityResult deletes that image, with the saved field carrying its
 * URI between the two steps.
 */
package es.lorlalix.app.enjuego;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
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
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;
import es.lorlalix.app.bean.CompeticionSeleccionada;
import es.lorlalix.app.bean.PartidoUsuario;
import es.lorlalix.app.bean.ResultadoLoginUsuario;
import es.lorlalix.app.bean.ResultadoPartidosUsuario;
import es.lorlalix.app.colaboradores.PartidosUsuarioAdapter;
import es.lorlalix.utils.LorlaLixAsyncTask;
import es.lorlalix.utils.LorlaLixUtils;

import java.lang.reflect.Type;

public class EnJuegoFragment extends BaseFragment {

	public static final String TAG = "main_enjuego";
	String textoBuscar;
	ResultadoLoginUsuario usuario;
	ListView listaPartidos;
	Button login;
	Button email;
	Button cerrarSesion;
	CompeticionSeleccionada competicionSeleccionada;
	Animation rotation;
	ImageView refrescar;
	/**
	 * Holds the content URI of the image inserted by sharePartido, or null. It is cleared once the
	 * chooser returns, so the image is deleted only once.
	 */
	String saved;
	/**
	 * The host activity, used for resources, the content resolver and HTTP calls. It is set at
	 * construction and replaced in onAttach.
	 */
	Activity activity;

	// The system re-creates a restored screen this way; MainActivity replaces it before its view.
	public EnJuegoFragment() {
		super(TAG);
	}

	public EnJuegoFragment(Activity activity, String textoBuscar) {
		super(TAG);
		// Only this constructor keeps the instance across configuration changes.
		setRetainInstance(true);
		if (getActivity() == null)
			this.activity = activity;
	}

	public EnJuegoFragment(Activity activity) {
		super(TAG);
		if (getActivity() == null)
			this.activity = activity;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A retained fragment outlives its activity: it keeps the one it is attached to now.
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.enjuego, null);
		initMenu(v);
		competicionSeleccionada = LorlaLixUtils
				.getCompeticionSeleccionada(activity);
		
		// The rotation restarts and repeats without end, and each repeat starts it again on
		// refrescar. It stops only through clearAnimation after a response arrives.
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
			}});
		titulo.setText(getString(R.string.en_juego));
		listaPartidos = (ListView) v.findViewById(R.id.listadoPartidos);
		// The list shows emptyView whenever its adapter is null or has no rows, which includes the
		// time before the first response.
		listaPartidos.setEmptyView(v.findViewById(R.id.emptyView));
		refrescar = (ImageView) v.findViewById(R.id.refrescar);
		refrescar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The animated icon is set first; the static icon comes back through the delayed
				// reset in loadList's callbacks.
				refrescar.setImageResource(R.drawable.generico_refrescar_animado);
				loadList();
			}
		});
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 99 is the request code that sharePartido passes. The check on saved keeps a second
		// result from deleting again.
		if (requestCode == 99 && saved != null) {
			activity.getContentResolver().delete(Uri.parse(saved), null, null);
			saved = null;
		}
	}

	private void sharePartido(View v, PartidoUsuario partido) {
		// The row is rendered into an ARGB bitmap at its current on-screen size, so the view must
		// be laid out with non-zero width and height, because createBitmap throws on zero.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.draw(c);
		// insertImage returns the new image's URI as a string, or null if the insert fails; in
		// that case the share carries only text. The match date serves as both title and
		// description.
		saved = MediaStore.Images.Media.insertImage(
				activity.getContentResolver(), b, partido.getFechapartido(),
				partido.getFechapartido());
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("image/png");
		if (saved != null) {
			sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(saved));
		}
		String text = "En juego ";
		
		// For example, teams A and B at 2-1 give "En juego A 2 - 1 B".
		text = text + partido.getEquipolocal() + " "
				+ partido.getResultadolocal() + " - "
				+ partido.getResultadovisitante() + " "
				+ partido.getEquipovisitante();
		
		// append the hashtag only while the text still fits in 140 characters
		if (text.length() + " #partidosApp @WebPartidos".length() <= 140) {
			// The suffix is 26 characters long, so it is added only when the score text is at most
			// 114 characters.
			text = text + " #partidosApp @WebPartidos";
		}
		
		sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
		startActivityForResult(Intent.createChooser(sharingIntent, "Compartir"),
				99);
	}

	
	private void loadList() {
		// The selection is read again on every load, and its season id is sent as sid.
		competicionSeleccionada = LorlaLixUtils.getCompeticionSeleccionada(activity);
		RequestParams params = new RequestParams();
		params.put("sid", competicionSeleccionada.getGrupo().getIdtemporada());
		LorlaLixAsyncTask.get(LorlaLixAsyncTask.TEMPORADA_PARTIDOS_EN_JUEGO, params, true,
				activity, new AsyncHttpResponseHandler() {			
					@Override
					public void onStart() {
						super.onStart();
						// isAdded keeps the callback from touching views if the fragment was
						// detached while the request was in flight.
						if (isAdded()) 
							refrescar.startAnimation(rotation);
						
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						if (isAdded()) {
							// Gson maps the whole JSON body to a single ResultadoPartidosUsuario;
							// a parse error is printed and leaves resPartidos null.
							Type collectionType = new TypeToken<ResultadoPartidosUsuario>() {
							}.getType();
							ResultadoPartidosUsuario resPartidos = null;
							Gson gson = new Gson();
							try {
								resPartidos = gson.fromJson(response, collectionType);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// A null parse result, or a body that is not the expected JSON, leaves
							// the current list untouched, but the spinner is still stopped below.
							if (resPartidos != null) {
								PartidosUsuarioAdapter adapter = new PartidosUsuarioAdapter(
										getActivity(), R.layout.option_partido,
										resPartidos.getResult(), activity);
								listaPartidos.setAdapter(adapter);
								listaPartidos.requestFocus();
								// The click listener is attached again on every successful load,
								// and each tap shares the tapped row's view together with its
								// match.
								listaPartidos
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												PartidoUsuario p = (PartidoUsuario) parent
														.getItemAtPosition(position);
												sharePartido(view, p);
											}
										});
								adapter.notifyDataSetChanged();
								// The in-play count reaches the menu only when the host is
								// MainActivity and the result list is non-null.
								if (activity instanceof MainActivity) {
									MainActivity act = (MainActivity) activity;
									if (resPartidos.getResult() != null) {
										act.getMenuListFragment().updateEnJuegoCount(resPartidos.getResult().size());	
									}
								}
							}
							final Handler h = new Handler();
							// After 20 ms the spinner stops, the static icon returns and the list
							// scrolls back to the top.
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
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						final Handler h = new Handler();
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
	public void reloadContent() {
		loadList();
	}

	@Override
	public boolean isPrimary() {
		return true;
	}

}
