/*
 * Shows one team's detail screen: crest, name and city from the passed Equipo, an alerts toggle,
 * buttons to the roster and calendar, and the team's news list. onCreateView renders any cached
 * detail and cached news at once and then requests fresh copies; loadData stores the server's
 * detail in the cache and hands it to loadEquipo, and getNoticias hands news to loadNoticias. The
 * shared fields activity, loader and pDialog are rebuilt in onAttach, and the click handlers read
 * detalleEquipo when clicked, so they act on whatever copy was loaded last. Sharing the crest
 * inserts a temporary gallery image that onActivityResult deletes when request 99 returns.
 */
package es.lorlalix.app.equipos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import es.lorlalix.app.bean.DetalleEquipo;
import es.lorlalix.app.bean.Equipo;
import es.lorlalix.app.bean.Noticia;
import es.lorlalix.app.bean.ResultDetalleEquipo;
import es.lorlalix.app.bean.ResultNoticias;
import es.lorlalix.app.customview.TextViewCF;
import es.lorlalix.app.noticias.DetalleNoticiasFragment;
import es.lorlalix.app.noticias.NoticiasAdapter;
import es.lorlalix.utils.LorlaLixAsyncTask;
import es.lorlalix.utils.LorlaLixUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class DetalleEquipoFragment extends BaseFragment {
	public static final String TAG = "detalle_equipo";
	public static final String PARENT_TAG = EquiposFragment.TAG;
	AQuery loader;
	Activity activity;
	
	@Override
	public boolean isPrimary() {
		return false;
	}

	@Override
	public void reloadContent() {
		
	}
	/**
	 * Set to true only when no cached detail exists for the team; loadData's onStart shows the
	 * blocking progress dialog only in that case, so a screen already filled from cache refreshes
	 * without it.
	 */
	boolean first = false;
	RequestParams params = new RequestParams();
	LinearLayout listaNoticias;
	ProgressBar progressBar, progressBarNoticias;
	NoticiasAdapter adapter;
	Equipo equipoSeleccionado;
	ImageView escudo, refrescar;
	TextViewCF nombre, labelNotificaciones;
	TextView ciudad, texto;
	ImageButton notificaciones, plantilla, calendario;
	/**
	 * Stays null until either the cache or the server supplies the detail; the share, roster and
	 * calendar handlers each check it before using it.
	 */
	DetalleEquipo detalleEquipo;
	ProgressDialog pDialog;

	// The system re-creates a restored screen this way; MainActivity replaces it before its view.
	public DetalleEquipoFragment() {
		super(TAG);
		setParentTag(PARENT_TAG);
		setRetainInstance(true);
	}

	/**
	 * The fragment is not yet attached while it is being constructed, so getActivity() returns
	 * null here and the passed activity is the one stored until onAttach gives the one attached to.
	 */
	public DetalleEquipoFragment(Activity activity, Equipo equipo) {
		super(TAG);
		setParentTag(PARENT_TAG);
		setRetainInstance(true);
		if (getActivity() == null) {
			this.activity = activity;
		}
		loader = new AQuery(this.activity);
		this.equipoSeleccionado = equipo;
		pDialog = new ProgressDialog(activity);
		pDialog.setMessage("Cargando...");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A retained fragment outlives its activity: it keeps the one it is attached to now.
		this.activity = activity;
		loader = new AQuery(activity);
		pDialog = new ProgressDialog(activity);
		pDialog.setMessage("Cargando...");
	}
	
	/**
	 * Takes the crest bitmap from AQuery's cache by the emblem URL and inserts it into MediaStore
	 * so another app can read it by URI. The URI string is kept in saved for onActivityResult to
	 * delete. If the insert returns null, the chooser is still started with only the text. The
	 * request code 99 must match the one checked in onActivityResult.
	 */
	private void shareView(View v){
		Bitmap escudoBM = loader.getCachedImage(detalleEquipo.getT_emblem());
		saved = MediaStore.Images.Media.insertImage(
				activity.getContentResolver(), escudoBM, "equipo",
				detalleEquipo.getT_name());
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("image/png");
		if (saved != null) {
			sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(saved));
		}
		String text = "Sigue al " + detalleEquipo.getT_name()
				+ " con la app de @ClubPortalWeb #clubportalapp";
		sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
		startActivityForResult(Intent.createChooser(sharingIntent, "Compartir"), 99);
	}

	/**
	 * Holds the content URI of the image inserted by shareView until the share chooser returns; it
	 * is set back to null after deletion, so a second result with code 99 deletes nothing.
	 */
	String saved;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Remove the temporary image inserted for sharing
		if (requestCode == 99 && saved != null) {
			activity.getContentResolver().delete(Uri.parse(saved), null, null);
			saved = null;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.detalle_equipo, null);
		initMenu(v);
		listaNoticias = (LinearLayout) v.findViewById(R.id.listaNoticias);
		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		progressBarNoticias = (ProgressBar) v
				.findViewById(R.id.progressBarNoticias);
		escudo = (ImageView) v.findViewById(R.id.escudo);

		refrescar = (ImageView) v.findViewById(R.id.refrescar);
		// The refrescar view is used as the share button here, so its image is replaced with the
		// share icon.
		refrescar.setImageResource(R.drawable.noticia_boton_compartir);
		refrescar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// shareView reads the emblem and name from detalleEquipo, so sharing does nothing
				// until the detail has loaded.
				if (detalleEquipo != null)
					shareView(escudo);
			}
		});
		titulo.setText("Equipo");
		nombre = (TextViewCF) v.findViewById(R.id.nombre);
		ciudad = (TextView) v.findViewById(R.id.ciudad);
		notificaciones = (ImageButton) v.findViewById(R.id.notificaciones);
		plantilla = (ImageButton) v.findViewById(R.id.plantilla);
		plantilla.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The roster opens only when the detail holds at least one player; a missing
				// detail, a null list or an empty list all fall through to the information dialog
				// with the no-players message.
				if (detalleEquipo != null
						&& detalleEquipo.getJugadoras() != null
						&& detalleEquipo.getJugadoras().size() > 0) {
					if (activity instanceof MainActivity
							&& detalleEquipo != null) {
						DetallePlantillaFragment fragment = new DetallePlantillaFragment(
								activity, detalleEquipo);
						MainActivity act = (MainActivity) activity;
						fragment.setSaveBackStack(true);
						act.switchContent(fragment);
					}
				} else {
					AlertDialog dialog = new AlertDialog.Builder(
							DetalleEquipoFragment.this.activity).create();
					dialog.setTitle(getString(R.string.informacion));
					dialog.setMessage(getString(R.string.sin_jugadoras));
					dialog.setButton(DialogInterface.BUTTON_POSITIVE,
							"Aceptar", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					dialog.show();
				}
			}
		});
		calendario = (ImageButton) v.findViewById(R.id.calendario);
		calendario.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the roster button, the calendar button gives no feedback when the detail
				// has not loaded yet; the tap is ignored.
				if (activity instanceof MainActivity && detalleEquipo!=null) {
					CalendarioFragment fragment = new CalendarioFragment(activity, detalleEquipo);
					MainActivity act = (MainActivity) activity;
					fragment.setSaveBackStack(true);
					act.switchContent(fragment);
				}
			}
		});
		labelNotificaciones = (TextViewCF) v
				.findViewById(R.id.labelNotificaciones);
		texto = (TextView) v.findViewById(R.id.texto);
		// The cache is keyed by the team id as a string, e.g. id 12 gives the key "12". On a miss,
		// first is raised so the first fetch shows the dialog; on a hit, the alert state is drawn
		// immediately. loadData then runs in both cases.
		detalleEquipo = LorlaLixUtils
				.getDetalleEquipoCache(activity, equipoSeleccionado.getId() + "");
		if (detalleEquipo == null){
			first = true;
		} else {
			loadEquipo(detalleEquipo);
		}
		loadData(equipoSeleccionado);
		// News are cached under the "tid" key with the team id. A cached list is drawn through
		// loadNoticias with cacheData false, which itself calls getNoticias, so a network refresh
		// of the news follows in both branches.
		ArrayList<Noticia> cacheNoticias = LorlaLixUtils
				.getNoticiasCache(activity, "tid",
						equipoSeleccionado.getId() + "");
		if (cacheNoticias != null) {
			loadNoticias(cacheNoticias, false);
		} else {
			getNoticias();
		}
		return v;
	}
	/**
	 * Name, city and crest come from the Equipo passed to the constructor, not from the downloaded
	 * detail; the two true flags ask AQuery to use its memory and file caches for the crest.
	 * loadData is requested again here as well.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loader.id(escudo).image(equipoSeleccionado.getEscudo(), true, true);
		nombre.setText(equipoSeleccionado.getNombre());
		ciudad.setText(equipoSeleccionado.getCiudad());
		loadData(equipoSeleccionado);
	}
	/**
	 * Does nothing unless the fragment is added, because it uses getResources and the bound views.
	 * A notification value of 1 counts as alerts on (green label, activated icon); any other value
	 * counts as off. The click listener reads the detalleEquipo field at click time rather than
	 * this parameter, so it follows later updates.
	 */
	private void loadEquipo(final DetalleEquipo equipo) {
		if (this.isAdded()) {

			if (equipo.getNotificaciones() == 1) {
				notificaciones
						.setImageResource(R.drawable.equipo_boton_alertas_activado);
				labelNotificaciones.setText("Alertas activadas");
				labelNotificaciones.setTextColor(getResources().getColor(
						R.color.verde));
			} else {
				notificaciones
						.setImageResource(R.drawable.equipo_boton_alertas_seleccionado);
				labelNotificaciones.setText("Alertas desactivadas");
				labelNotificaciones.setTextColor(getResources().getColor(
						R.color.rojo));
			}
			notificaciones.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Identifies this device by getUUID under "regid", the team by "tid", and the
					// platform under "tipo".
					HashMap<String, String> paramHash = new HashMap<String, String>();
					paramHash.put("regid",
							LorlaLixUtils.getUUID(activity));
					paramHash.put("tid", String.valueOf(detalleEquipo.getId()));
					paramHash.put("tipo", LorlaLixUtils.ANDROID_TYPE);
					final String metodo;
					// The current flag picks the call: 1 sends a delete, any other value sends a
					// register, so each tap asks for the opposite state.
					if (detalleEquipo.getNotificaciones() == 1) {
						metodo = LorlaLixAsyncTask.NOTIFICACIONES_ELIMINAR;
					} else {
						metodo = LorlaLixAsyncTask.NOTIFICACIONES_REGISTRAR;
					}
					LorlaLixAsyncTask.post(
							metodo,
							new RequestParams(paramHash),
							new AsyncHttpResponseHandler() {

								@Override
								public void onStart() {
									super.onStart();
									if (isAdded()) {
										progressBar
												.setVisibility(View.VISIBLE);
									}
								}

								@Override
								public void onFinish() {
									if (isAdded())
										progressBar.setVisibility(View.INVISIBLE);
									super.onFinish();
								}

								@Override
								public void onSuccess(String response) {
									progressBar.setVisibility(View.INVISIBLE);
									if (isAdded()) {
										// The branch uses metodo, captured when the tap happened,
										// rather than the current flag, so the response applies
										// the action that was actually requested; the new flag is
										// also written to the detail cache.
										if (metodo
												.equals(LorlaLixAsyncTask.NOTIFICACIONES_REGISTRAR)) {
											notificaciones
													.setImageResource(R.drawable.equipo_boton_alertas_activado);
											detalleEquipo
													.setNotificaciones(1);
											LorlaLixUtils.saveDetalleEquipo(activity,
													detalleEquipo,
													detalleEquipo.getId());
											labelNotificaciones
													.setText("Alertas activadas");
											labelNotificaciones
													.setTextColor(getResources()
															.getColor(
																	R.color.verde));

										} else if (metodo
												.equals(LorlaLixAsyncTask.NOTIFICACIONES_ELIMINAR)) {
											notificaciones
													.setImageResource(R.drawable.equipo_boton_alertas_seleccionado);
											detalleEquipo
													.setNotificaciones(0);
											LorlaLixUtils.saveDetalleEquipo(activity,
													detalleEquipo,
													detalleEquipo.getId());
											labelNotificaciones
													.setText("Alertas desactivadas");
											labelNotificaciones
													.setTextColor(getResources()
															.getColor(
																	R.color.rojo));
										}
									}
								}

								// On failure the flag, icon, label and cache keep their previous
								// values; only a toast and the hidden progress bar show the error.
								@Override
								public void onFailure(Throwable error,
										String content) {
									super.onFailure(error, content);
									if (isAdded()) {
										Toast.makeText(
												activity,
												"Se ha producido un error, int\u00e9ntalo m\u00e1s tarde",
												2500).show();
										progressBar.setVisibility(View.INVISIBLE);
									}
								}

							});
				}
			});
		}
	}

	/**
	 * Sends the team id and this device's UUID to the detail endpoint. The dialog is shown in
	 * onStart only when first is true and is dismissed on both success and failure. A parsed
	 * result replaces detalleEquipo, is saved under its own id and is redrawn through loadEquipo.
	 */
	private void loadData(final Equipo equipoSeleccionado) {
		RequestParams params = new RequestParams();
		String uid = LorlaLixUtils.getUUID(activity);
		params.put("tid", String.valueOf(equipoSeleccionado.getId()));
		params.put("uuid", uid);
		LorlaLixAsyncTask.get(LorlaLixAsyncTask.DETALLE_EQUIPO, params, false, activity,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						if (!pDialog.isShowing() && first)
							pDialog.show();
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						if (pDialog.isShowing())
							pDialog.dismiss();
						Type collectionType = new TypeToken<ResultDetalleEquipo>() {
						}.getType();
						if (response != null) {
							ResultDetalleEquipo objeto = null;
							try {
								objeto = new Gson().fromJson(
										response, collectionType);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// A response that is not the expected JSON, or has no result, leaves
							// the current detail and cache untouched.
							if (objeto != null && objeto.getResult() != null) {
								detalleEquipo = objeto.getResult();
								LorlaLixUtils.saveDetalleEquipo(activity, detalleEquipo, detalleEquipo.getId());
								loadEquipo(detalleEquipo);
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (pDialog.isShowing())
							pDialog.dismiss();
					}
				});
	}

	/**
	 * The "num" parameter is sent only when the stored preference is 5 or more: a value of 3 is
	 * left out, so the request carries only "tid"; a value of 10 sends num=10.
	 */
	private void getNoticias() {
		RequestParams params = new RequestParams();
		params.put("tid", equipoSeleccionado.getId() + "");
		int numPrefs = LorlaLixUtils
				.getNumNoticias(activity);
		if (numPrefs >= 5)
			params.put("num", String.valueOf(numPrefs));
		LorlaLixAsyncTask.get(LorlaLixAsyncTask.LISTADO_NOTICIAS, params, false,
				getActivity(), new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						progressBar.setVisibility(View.INVISIBLE);
						Type collectionType = new TypeToken<ResultNoticias>() {
						}.getType();
						// This local shadows the listaNoticias layout field; inside this callback
						// the name refers to the parsed result.
						ResultNoticias listaNoticias = null;
						try {
							listaNoticias = new Gson().fromJson(
									response, collectionType);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (listaNoticias != null) {
							// Passing cacheData true makes loadNoticias save the list and skip its
							// own getNoticias call, which is what ends the cache-then-network
							// cycle.
							loadNoticias(listaNoticias.getResult(), true);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						progressBar.setVisibility(View.INVISIBLE);
					}
				});
	}

	/**
	 * cacheData true means the list came from the network and must be saved; false means it came
	 * from the cache and a network refresh must follow. The existing rows are removed only when
	 * the new list is non-empty, so a null or empty list leaves the previous rows on screen.
	 */
	private void loadNoticias(final ArrayList<Noticia> noticias,
			boolean cacheData) {
		if (cacheData) {
			LorlaLixUtils.saveNoticiasCache(activity, noticias, "tid",
					equipoSeleccionado.getId() + "");
		}
		if (noticias != null && noticias.size() > 0) {
			listaNoticias.removeAllViews();
			for (int i = 0; i < noticias.size(); i++) {
				final Noticia noticia = noticias.get(i);
				View v = activity.getLayoutInflater().inflate(
						R.layout.opcion_noticia_equipo, null);
				ImageView imagen = (ImageView) v.findViewById(R.id.imagen);
				TextView titulo = (TextView) v.findViewById(R.id.titulo);
				TextView fecha = (TextView) v.findViewById(R.id.fecha);
				loader.id(imagen).image(noticia.getImagen(), true, true);
				titulo.setText(noticia.getTitle());
				fecha.setText(noticia.getCreated());
				// Each row is tagged with its index; with three news the rows carry 0, 1 and 2,
				// and tapping the second opens DetalleNoticiasFragment on the whole list at
				// position 1, with this fragment's tag as its parent.
				v.setTag(i);
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						if (activity instanceof MainActivity) {
							DetalleNoticiasFragment fragment = new DetalleNoticiasFragment(
									activity, noticias, position);
							fragment.setParentTag(DetalleEquipoFragment.TAG);
							MainActivity act = (MainActivity) activity;
							fragment.setSaveBackStack(true);
							act.switchContent(fragment);
						}
					}
				});
				listaNoticias.addView(v);
			}
		}
		if (!cacheData) {
			getNoticias();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// resetSeleccion is called on MainActivity only when the stored activity is one.
		if (activity instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) activity;
			mainActivity.resetSeleccion();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// reloadContent is empty in this class, so resuming triggers no reload.
		reloadContent();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
