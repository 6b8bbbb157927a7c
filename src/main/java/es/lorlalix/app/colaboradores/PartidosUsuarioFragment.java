/*
 * Shows one match to a logged-in collaborator, lets them set a new score with plus and minus
 * buttons and posts it to the server. The constructor stores the match and user, and onAttach
 * binds the current activity and image loader. onCreateView inflates the layout, finds the score
 * controls, fills them from the match through initPartido and wires the buttons. The counters
 * local and visitante are shared by the buttons, the new-score labels and subirResultado, which
 * signs the values, posts them and copies the new score into the shown result on success.
 */
package es.lorlalix.app.colaboradores;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import es.lorlalix.app.BaseFragment;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;
import es.lorlalix.app.bean.PartidoUsuario;
import es.lorlalix.app.bean.ResultadoLoginUsuario;
import es.lorlalix.utils.Codificador;
import es.lorlalix.utils.LorlaLixAsyncTask;
import es.lorlalix.utils.LorlaLixUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class PartidosUsuarioFragment extends BaseFragment{

	public static final String TAG = "partido_usuario";
	public static final String PARENT_TAG = ColaboradoresEnJuegoFragment.TAG;

	Activity activity;
	PartidoUsuario partido;
	ResultadoLoginUsuario usuario;
	ImageView refrescar,estadoIzq,estadoDer;
	ListView listaPartidos;
	TextView equipoLocal,golesLocal,equipoVisitante,fechaHoraPartido,golesVisitante,nuevoGolesLocal,nuevoGolesVisitante;
	ImageView escudoLocal,escudoVisitante;
	Animation rotation;
	AQuery loader;
	ProgressDialog pDialog;
	Button menosLocal,menosVisitante,masLocal,masVisitante,enviarResultado,login,email;
	AlertDialog alert;
	/**
	 * Working score, seeded from the match by initPartido, changed by the four listeners and read
	 * by subirResultado; each change also rewrites the matching nuevoGoles label, so label and
	 * counter stay equal.
	 */
	int local = 0;
	int visitante = 0;
	CheckBox terminado;

	// The system re-creates a restored screen this way; MainActivity replaces it before its view.
	public PartidosUsuarioFragment(){

		super(TAG);
		this.setParentTag(PARENT_TAG);

		this.setRetainInstance(true);

	}

	/**
	 * partido must not be null, because onCreateView passes it straight to initPartido, which
	 * reads it at once.
	 */
	public PartidosUsuarioFragment(Activity activity, PartidoUsuario partido, ResultadoLoginUsuario usuario){

		super(TAG);
		this.setParentTag(PARENT_TAG);

		this.setRetainInstance(true);

		// A fragment being constructed is not yet attached, so getActivity() returns null and the
		// field is set; onAttach later replaces it with the activity actually attached.
		if(getActivity() == null)
			this.activity = activity;

		this.partido = partido;
		this.usuario = usuario;

		loader = new AQuery(activity);

	}

	/**
	 * Unlike the other constructors this one neither sets the parent tag nor retains the instance,
	 * and leaves partido unset, so a match must be supplied before the view is built.
	 */
	public PartidosUsuarioFragment(Activity activity){

		super(TAG);

		if(getActivity() == null)
			this.activity = activity;

	}

	/**
	 * Precondition: nuevoGolesLocal, nuevoGolesVisitante, terminado and loader must already be
	 * assigned, since this method writes to them; onCreateView finds those views before calling
	 * it.
	 */
	public void initPartido(View v, PartidoUsuario partido){

		equipoLocal = (TextView) v.findViewById(R.id.equipoLocal);
		golesLocal = (TextView) v.findViewById(R.id.golesLocal);
		escudoLocal = (ImageView) v.findViewById(R.id.escudoLocal);
		escudoVisitante = (ImageView) v.findViewById(R.id.escudoVisitante);
		golesVisitante = (TextView) v.findViewById(R.id.golesVisitante);
		equipoVisitante = (TextView) v.findViewById(R.id.equipoVisitante);
		fechaHoraPartido = (TextView) v.findViewById(R.id.fechaHoraPartido);
		estadoIzq = (ImageView) v.findViewById(R.id.estadoIzq);
		estadoDer = (ImageView) v.findViewById(R.id.estadoDer);

		equipoLocal.setText(partido.getEquipolocal());
		golesLocal.setText(partido.getResultadolocal());
		nuevoGolesLocal.setText(partido.getResultadolocal());
		escudoLocal.setTag(partido.getEscudolocal());
		// The two true flags ask AQuery to use both its memory and file cache for the crest image.
		loader.id(escudoLocal).image(partido.getEscudolocal(),true,true);
		golesVisitante.setText(partido.getResultadovisitante());
		nuevoGolesVisitante.setText(partido.getResultadovisitante());
		escudoVisitante.setTag(partido.getEscudovisitante());
		loader.id(escudoVisitante).image(partido.getEscudovisitante(),true,true);
		equipoVisitante.setText(partido.getEquipovisitante());
		// With date "12/05" and time "18:00" the label reads "12/05 a las 18:00".
		fechaHoraPartido.setText(partido.getFechapartido() + " a las " + partido.getHorapartido());

		// Status "0" also ticks the finished box; "1" and "2" only pick the status images; "3",
		// null or any other value hides both images.
		if(partido.getEstado() != null && partido.getEstado().equals("0")){

			estadoIzq.setImageResource(R.drawable.resultado_terminado_izq);
			estadoDer.setImageResource(R.drawable.resultado_terminado_izq);

			terminado.setChecked(true);

		} else if(partido.getEstado() != null && partido.getEstado().equals("1")) {

			estadoIzq.setImageResource(R.drawable.resultado_enjuego_dcha);
			estadoDer.setImageResource(R.drawable.resultado_enjuego_dcha);

		} else if(partido.getEstado() != null && partido.getEstado().equals("2")) {

			estadoIzq.setImageResource(R.drawable.resultado_provisional_izq);
			estadoDer.setImageResource(R.drawable.resultado_provisional_izq);

		} else if(partido.getEstado() != null && partido.getEstado().equals("3")) {

			estadoIzq.setVisibility(View.GONE);
			estadoDer.setVisibility(View.GONE);

		} else {

			estadoIzq.setVisibility(View.GONE);
			estadoDer.setVisibility(View.GONE);

		}

		nuevoGolesLocal.setText(partido.getResultadolocal());
		nuevoGolesVisitante.setText(partido.getResultadovisitante());

		// Integer.valueOf throws NumberFormatException unless the result text is a whole number; a
		// result of "3" seeds the counter with 3, so the first tap on plus shows 4.
		local = Integer.valueOf(partido.getResultadolocal());
		visitante = Integer.valueOf(partido.getResultadovisitante());

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// A retained fragment outlives its activity: it keeps the one it is attached to now.
		this.activity = activity;
		loader = new AQuery(activity);

	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Only a MainActivity host is told to reset the selection, passing the parent screen's
		// tag.
		if(activity instanceof MainActivity)
			((MainActivity)activity).resetSeleccion(PARENT_TAG);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.partido_usuario, null);

		this.initMenu(v);

		refrescar = (ImageView) v.findViewById(R.id.refrescar);

		// The refresh icon is hidden on this screen; the null check covers layouts without it.
		if(refrescar != null)
			refrescar.setVisibility(View.GONE);

		titulo.setText(getString(R.string.nuevo_resultado));

		// These views must be found before initPartido, which writes the current score into the
		// new-score labels and may tick terminado.
		nuevoGolesLocal = (TextView) v.findViewById(R.id.nuevoGolesLocal);
		nuevoGolesVisitante = (TextView) v.findViewById(R.id.nuevoGolesVisitante);
		menosLocal = (Button) v.findViewById(R.id.menosLocal);
		menosVisitante = (Button) v.findViewById(R.id.menosVisitante);
		masLocal = (Button) v.findViewById(R.id.masLocal);
		masVisitante = (Button) v.findViewById(R.id.masVisitante);
		enviarResultado = (Button) v.findViewById(R.id.enviarResultado);
		terminado = (CheckBox) v.findViewById(R.id.terminado);

		this.initPartido(v, partido);

		titulo.setText(getString(R.string.nuevo_resultado));

		listaPartidos = (ListView) v.findViewById(R.id.listadoPartidos);

		// Replaces the user passed to the constructor with the stored login read through the
		// attached activity.
		usuario = LorlaLixUtils.getLoginUsuario(activity);

		menosLocal.setOnClickListener(listenerMenosLocal);
		menosVisitante.setOnClickListener(listenerMenosVisitante);
		masLocal.setOnClickListener(listenerMasLocal);
		masVisitante.setOnClickListener(listenerMasVisitante);
		enviarResultado.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					// The confirmation repeats the label texts; "Enviar" runs subirResultado and
					// then closes the dialog, "Cancelar" only closes it.
					alert = new AlertDialog.Builder(activity).create();

					alert.setTitle("Atención");
					alert.setMessage("¿Seguro de que deseas enviar el resultado " + nuevoGolesLocal.getText().toString() + " - " + nuevoGolesVisitante.getText().toString() + " para el partido entre " + partido.getEquipolocal() + " y " + partido.getEquipovisitante() + "?");
					alert.setButton(AlertDialog.BUTTON_POSITIVE, "Enviar", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							subirResultado();								
							alert.dismiss();

						}

					});
					alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {	
							alert.dismiss();

						}

					});
					alert.show();		

				} catch(Exception e){

				}

			}

		});

		return v;

	}

	private void subirResultado(){

		try {

			// The score sent comes from the counters, not the labels, though the two always match.
			String resultadoLocal = String.valueOf(local);
			String resultadoVisitante = String.valueOf(visitante);
			boolean finalizado = terminado.isChecked();
			String idUsuario = usuario.getId();
			String idpartido = partido.getIdpartido();
			String uuid = LorlaLixUtils.getUUID(activity);

			// Firma de la petición: MD5 de los datos enviados más la sal compartida con el servidor
			String key = Codificador.MD5(resultadoLocal+resultadoVisitante+idUsuario+idpartido+(finalizado ? "1" : "0")+"SALT_PLACEHOLDER");

			// The fields carry the same values as the digest input, in the same "1"/"0" form for
			// jugado; for score 2-1, user "7", match "15" and finished, the digest input starts
			// "21715" followed by "1" and the salt, so changing any sent value without the digest
			// changes the key.
			RequestParams params = new RequestParams();
			params.put("reslocal", resultadoLocal);
			params.put("resvisitante", resultadoVisitante);
			params.put("uid",idUsuario);
			params.put("mid", idpartido);
			params.put("uuid", uuid);
			params.put("jugado", (finalizado ? "1" : "0"));
			params.put("key", key);

			// A new dialog is made for each submission; onStart shows it only when it is not
			// already visible, and success or failure dismisses it.
			pDialog = new ProgressDialog(activity);
			pDialog.setMessage("Enviando resultado...");

			LorlaLixAsyncTask.post(LorlaLixAsyncTask.MODERADOR_PUBLICA_RESULTADO, params,new AsyncHttpResponseHandler(){

				@Override
				public void onStart() {
					super.onStart();

					if(!pDialog.isShowing())
						pDialog.show();

				}

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);

					if(pDialog.isShowing())
						pDialog.dismiss();

					// Only a non-null response copies the new score into the displayed result; the
					// match object itself is left unchanged.
					if(content != null){

						golesLocal.setText(nuevoGolesLocal.getText().toString());
						golesVisitante.setText(nuevoGolesVisitante.getText().toString());

					}

				}

				@Override
				public void onFailure(Throwable error,
						String content) {
					super.onFailure(error, content);

					if(pDialog.isShowing())
						pDialog.dismiss();

				}

			});

		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();

		} catch(Exception e){

			// Hashing and encoding errors are caught above and only printed; any other exception
			// is also printed and shown to the user as a short toast.
			e.printStackTrace();
			Toast.makeText(activity, "Se ha producido un error, int\u00e9ntalo m\u00e1s tarde", Toast.LENGTH_SHORT).show();

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	View.OnClickListener listenerMenosLocal = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The minus buttons stop at zero, so a counter never goes negative.
			if(local > 0){

				local--;

				nuevoGolesLocal.setText(String.valueOf(local));

			}

		}
	};

	View.OnClickListener listenerMasLocal = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The plus buttons have no upper limit.
			local++;

			nuevoGolesLocal.setText(String.valueOf(local));

		}
	};

	View.OnClickListener listenerMenosVisitante = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if(visitante > 0){

				visitante--;

				nuevoGolesVisitante.setText(String.valueOf(visitante));

			}

		}
	};

	View.OnClickListener listenerMasVisitante = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			visitante++;

			nuevoGolesVisitante.setText(String.valueOf(visitante));

		}
	};

	@Override
	public void reloadContent() {

	}

	@Override
	public boolean isPrimary() {
		// Reports this screen to BaseFragment as not primary.
		return false;
	}

}
