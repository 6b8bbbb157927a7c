/*
 * Shows one player's card as a two-sided view: a front laid out from the screen width, and a back
 * with full name, a bio reduced to a few HTML tags, the photo and an optional social link. Each
 * constructor stores the team detail and the chosen player, onAttach refreshes the activity and
 * image loader, and onCreateView reads both to fill every view. Tapping either face calls
 * applyRotation and then toggles isFirstImage, and the share button reads that flag to pick the
 * face that shareCromo renders to an image. shareCromo keeps the stored image's URI in saved until
 * onActivityResult for request 99 deletes it.
 */
package es.lorlalix.app.equipos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import es.lorlalix.app.BaseFragment;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;
import es.lorlalix.app.bean.DetalleEquipo;
import es.lorlalix.app.bean.Equipo;
import es.lorlalix.app.bean.Fotos;
import es.lorlalix.app.bean.Jugadoras;
import es.lorlalix.app.customview.TextViewCF;
import es.lorlalix.app.customview.VerticalTextView;
import es.lorlalix.utils.LorlaLixUtils;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

/**
 * Muestra el detalle de una jugadora
 *
 */
public class DetalleJugadoraFragment extends BaseFragment {
	/**
	 * Player whose card is shown; the constructors set it, either by index into detalleEquipo's
	 * list or directly, and onCreateView and shareCromo read it.
	 */
	Jugadoras jugadora;

	/** Tag que identifica al fragment */
	public static final String TAG = "detalle_jugadora";
	/**
	 * Screen registered as this one's parent, passed to setParentTag by every constructor.
	 */
	public static final String PARENT_TAG = DetallePlantillaFragment.TAG;

	/**
	 * Fractions of the screen width used as the heights of parte1 and parte3; at 1080 px wide,
	 * parte1 gets (int)(1080*0.1866)=201 and parte3 gets (int)(1080*0.5833)=629.
	 */
	private static final float PROPORCION_1 = 0.1866f;
	private static final float PROPORCION_3 = 0.5833f;

	ImageView compartir,fotoTrasera;
	AQuery loader;

	Equipo equipo;

	Animation texto_inclinado;
	Animation texto_vertical;
	ListView listaJugadoras;
	ProgressDialog pDialog;

	ArrayList<Jugadoras> jugadoras;
	DetalleEquipo detalleEquipo;

	TextViewCF dorsal;
	VerticalTextView nombreEquipo;
	TextView nombreJugadora, info, nombreTrasera, nombre;
	RelativeLayout delantera, trasera;
	/**
	 * Front-face views; parte1 and parte3 are resized from the screen width, and posicion holds
	 * the blinking position icon.
	 */
	ImageView foto, escudo, parte1, parte2, parte3, posicion;

	// booleano para determinar la cara que se muestra
	private boolean isFirstImage = true;

	/** Activity donde se aloja el fragment */
	Activity activity;

	// The system re-creates a restored screen this way; MainActivity replaces it before its view.
	public DetalleJugadoraFragment() {
		super(TAG);
		this.setParentTag(PARENT_TAG);
		this.setRetainInstance(true);
	}

	/**
	 * Constructor que recibe como parametro la actividad que contiene al fragmento.
	 * @param activity	Actividad que contiene al fragment
	 */
	@SuppressLint("ValidFragment")
	public DetalleJugadoraFragment(Activity activity, DetalleEquipo detalleEquipo, int posicion) {
		// Retained across configuration changes, so the players and team passed in here stay set
		// when the activity is recreated; onAttach takes the new activity.
		super(TAG);
		this.setParentTag(PARENT_TAG);
		this.setRetainInstance(true);
		// Before the fragment is attached, getActivity() returns null, so this keeps the activity
		// passed in until onAttach.
		if (getActivity() == null) {
			this.activity = activity;
		}
		// Built from the field; onAttach builds a new loader with the attached activity, so this
		// one only serves until then.
		loader = new AQuery(this.activity);
		// Picks the player once by index; later changes to the list do not change the player
		// shown, and an index outside the list makes get fail.
		jugadora = detalleEquipo.getJugadoras().get(posicion);
		this.detalleEquipo = detalleEquipo;
	}

	/**
	 * Constructor que recibe como parametro la actividad que contiene al fragmento.
	 * @param activity Activity donde se aloja el fragment
	 */
	@SuppressLint("ValidFragment")
	public DetalleJugadoraFragment(Activity activity, DetalleEquipo detalleEquipo, Jugadoras j) {
		super(TAG);
		this.setParentTag(PARENT_TAG);
		this.setRetainInstance(true);
		if (getActivity() == null) {
			this.activity = activity;
		}
		loader = new AQuery(this.activity);
		jugadora = j;
		this.detalleEquipo = detalleEquipo;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A retained fragment outlives its activity: it keeps the one it is attached to now.
		this.activity = activity;
		loader = new AQuery(activity);
	}

	/**
	 * convertir a imagen un layout y luego compartirlo
	 * Recupera el layout dado y lo convierte en Bitmap para luego compartirlo
	 * @param v
	 */
	private void shareCromo(View v) {
		// Draws the view as it is now into an ARGB_8888 bitmap of its current size, so it must
		// already be laid out with a non-zero width and height.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),	Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.draw(c);
		// insertImage returns the new image's URI as a string, or null if storing fails; the
		// player id becomes the title and the first name the description.
		saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), b, jugadora
				.getId(), jugadora.getFirst_name());
		final Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("image/png");
		// Without a stored image the share still goes out, carrying only the text.
		if (saved != null) {
			sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(saved));
		}
		// Text reads "First Last, position, jugadora del Team handle"; the position name is
		// lowercased and added only when present, and the handle only when non-empty.
		String tweet = jugadora.getFirst_name()+" "+jugadora.getLast_name()+", ";
		if(jugadora.getP_name()!=null){
			tweet+=jugadora.getP_name().toLowerCase()+", ";
		}
		tweet += " jugadora del "+detalleEquipo.getT_name();
		if(jugadora.getTwitter()!=null && jugadora.getTwitter().length() > 0)
			tweet+=" "+jugadora.getTwitter();
		// The 26-character suffix is added only if the total stays within 140; e.g. a
		// 120-character text gives 146, so the suffix is dropped, while 114 gives exactly 140 and
		// keeps it.
		if(tweet.length() + " #lorlalixApp @WebLorlaLix".length() <= 140)
			tweet += " #lorlalixApp @WebLorlaLix";
		sharingIntent.putExtra(Intent.EXTRA_TEXT, tweet);
		// Request code 99 lets onActivityResult tell when this chooser has returned.
		startActivityForResult(Intent.createChooser(sharingIntent, "Compartir"), 99);
	}

	/**
	 * Uri de la imagen a compartir
	 */
	private String saved;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any result code, so the stored image is deleted whether or not anything was
		// shared; saved is then cleared so a repeated result deletes nothing.
		if (requestCode == 99) {
			if (saved != null) {
				activity.getContentResolver().delete(Uri.parse(saved), null, null);
				saved = null;
			}
		}
	}

	/**
	 * Se inyectan los elementos gráficos para que aparezcan en el fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root view gets no layout params from a container.
		View v = inflater.inflate(R.layout.detalle_jugadora, null);

		initMenu(v);

		final Animation alpha = AnimationUtils.loadAnimation(activity, R.anim.alpha);
		final Animation alpha_in = AnimationUtils.loadAnimation(activity, R.anim.alpha_in);
		// alpha and alpha_in restart each other when they end, so the position icon blinks in an
		// endless loop once the end of onCreateView starts it.
		alpha_in.setAnimationListener(new Animation.AnimationListener() {


			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				posicion.startAnimation(alpha);

			}
		});

		alpha.setAnimationListener(new Animation.AnimationListener() {


			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				posicion.startAnimation(alpha_in);

			}
		});
		layoutTwitter =  (LinearLayout) v.findViewById(R.id.layoutTwitter);
		this.twitterImg = (ImageView) v.findViewById(R.id.imagenTwitter);
		this.twitter = (TextView) v.findViewById(R.id.twitter);
		this.fotoTrasera = (ImageView) v.findViewById(R.id.fotoTrasera);
		this.nombreTrasera = (TextViewCF) v.findViewById(R.id.nombreJugadoraTrasera);
		this.info = (TextView) v.findViewById(R.id.info);
		posicion = (ImageView) v.findViewById(R.id.posicion);
		// Without a position id the icon keeps the image from the layout; a non-numeric id makes
		// Integer.valueOf throw NumberFormatException.
		if(jugadora.getPosition_id()!=null){
			int posicionId = Integer.valueOf(jugadora.getPosition_id());
			Drawable d = LorlaLixUtils.getImagenPosicion(posicionId, activity);
			posicion.setImageDrawable(d);
		}

		if(jugadora.getTwitter()!=null && jugadora.getTwitter().length() > 0){
			layoutTwitter.setVisibility(View.VISIBLE);
			twitter.setText(jugadora.getTwitter());
			layoutTwitter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i=new Intent(Intent.ACTION_VIEW,Uri.parse("http://twitter.com/" + jugadora.getTwitter().replace("@", "")));
					activity.startActivity(i);
				}
			});
		}else{
			layoutTwitter.setVisibility(View.GONE);
		}

		nombreTrasera.setText(jugadora.getFirst_name() + " " + jugadora.getLast_name());
		String info = jugadora.getInfo();
		if(info!=null){
			// Whitelist.none() allows no tags, so only the six added here survive Jsoup.clean.
			Whitelist wl = Whitelist.none();
			wl.addTags("p","br","ul","b","strong","a");
			info = Jsoup.clean(info, wl);
			// The lazy match removes each brace block on its own: "{a}text{b}" becomes "text",
			// where a greedy match would remove everything.
			info = info.replaceAll("\\{.+?\\}","");
			this.info.setText(Html.fromHtml(info.trim()));
			this.info.setLinksClickable(true);
		}
		this.compartir = (ImageView) v.findViewById(R.id.compartir);
		compartir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares whichever face isFirstImage says is showing.
				if (isFirstImage) {
					shareCromo(delantera);
				} else {
					shareCromo(trasera);
				}
			}
		});
		delantera = (RelativeLayout) v.findViewById(R.id.delantera);
		trasera = (RelativeLayout) v.findViewById(R.id.trasera);

		// Both faces use the same handler: from the front it rotates 0 to 90, from the back 0 to
		// -90, and then toggles isFirstImage after applyRotation has read it.
		delantera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isFirstImage) {
					applyRotation(0, 90);
					isFirstImage = !isFirstImage;
				} else {
					applyRotation(0, -90);
					isFirstImage = !isFirstImage;
				}
			}
		});
		trasera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isFirstImage) {
					applyRotation(0, 90);
					isFirstImage = !isFirstImage;
				} else {
					applyRotation(0, -90);
					isFirstImage = !isFirstImage;
				}
			}
		});

		titulo.setText(jugadora.getFirst_name());

		texto_inclinado = AnimationUtils.loadAnimation(activity, R.anim.texto_inclinado);
		// setFillAfter keeps each animation's end state after it finishes, so the name stays
		// tilted instead of springing back.
		texto_inclinado.setFillAfter(true);

		texto_vertical = AnimationUtils.loadAnimation(activity, R.anim.texto_vertical);
		texto_vertical.setFillAfter(true);

		this.escudo = (ImageView) v.findViewById(R.id.escudo);
		this.dorsal = (TextViewCF) v.findViewById(R.id.dorsal);
		this.nombreEquipo = (VerticalTextView) v.findViewById(R.id.nombreEquipo);
		this.nombreJugadora = (TextView) v.findViewById(R.id.nombreJugadora);
		this.parte1 = (ImageView) v.findViewById(R.id.parte1);
		this.parte2 = (ImageView) v.findViewById(R.id.parte2);
		this.parte3 = (ImageView) v.findViewById(R.id.parte3);
		this.foto = (ImageView) v.findViewById(R.id.foto);

		// Screen width in pixels, the base for every size below; the worked figures assume 1080.
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();

		/**
		 * Calculamos los tamaños de las partes teniendo como referencia el ancho del dispositivo
		 */
		RelativeLayout.LayoutParams paramsEscudo = (android.widget.RelativeLayout.LayoutParams) escudo
				.getLayoutParams();
		RelativeLayout.LayoutParams paramsDorsal = (android.widget.RelativeLayout.LayoutParams) dorsal
				.getLayoutParams();
		RelativeLayout.LayoutParams paramsNombreEquipo = (android.widget.RelativeLayout.LayoutParams) nombreEquipo
				.getLayoutParams();
		RelativeLayout.LayoutParams paramsNombre = (android.widget.RelativeLayout.LayoutParams) nombreJugadora
				.getLayoutParams();
		RelativeLayout.LayoutParams paramsFoto = (android.widget.RelativeLayout.LayoutParams) foto
				.getLayoutParams();

		RelativeLayout.LayoutParams params1 = (android.widget.RelativeLayout.LayoutParams) parte1
				.getLayoutParams();
		params1.height = (int) (width * PROPORCION_1);
		parte1.setLayoutParams(params1);
		nombreEquipo.setText(detalleEquipo.getT_name().toUpperCase());

		RelativeLayout.LayoutParams params3 = (android.widget.RelativeLayout.LayoutParams) parte3
				.getLayoutParams();
		params3.height = (int) (width * PROPORCION_3);
		parte3.setLayoutParams(params3);

		// Integer division truncates: at 1080 px, 14/300 gives 15120/300 = 50 and 48/300 gives
		// 51840/300 = 172.
		paramsNombreEquipo.leftMargin = width * 14 / 300;
		paramsFoto.leftMargin = width * 48 / 300;
		paramsFoto.rightMargin = width * 14 / 300;

		paramsNombre.rightMargin = width * 14 / 300;
		paramsNombre.leftMargin = width * 48 / 300;
		// Name height is 48/175 of parte3: 629*48/175 = 172 at 1080 px, and the bottom margin
		// below becomes -(172+86)+10 = -248.
		paramsNombre.height = params3.height * 48 / 175;
		nombreJugadora.startAnimation(texto_inclinado);
		paramsNombre.bottomMargin = -(params3.height * 48 / 175 + (params3.height * 48 / 175) / 2) + 10;

		// With parte1 at 201 px, 201*13/56 = 46, so the photo and shield get a top margin of 44
		// and the number gets 31.
		paramsFoto.topMargin = params1.height * 13 / 56 - 2;
		paramsEscudo.topMargin = params1.height * 13 / 56 - 2;
		paramsEscudo.leftMargin = width * 14 / 300;
		// Shield is square: 1080*50/480 = 112 px on each side.
		paramsEscudo.width = width * 50 / 480;
		paramsEscudo.height = width * 50 / 480;
		paramsDorsal.topMargin = params1.height * 13 / 56 - 15;
		paramsDorsal.rightMargin = width * 14 / 300;
		// Photo bottom margin is minus the name height, -172 at 1080 px.
		paramsFoto.bottomMargin = -(params3.height * 48 / 175);

		// Only the photo's params are set again; the other params objects were edited in place on
		// the objects the views already hold.
		foto.setLayoutParams(paramsFoto);

		String nombre = jugadora.getNick();
		// Nick falls back to the first name when it is null or empty.
		if (nombre == null || (nombre != null && nombre.equals(""))) {
			nombre = jugadora.getFirst_name();
		}
		nombreJugadora.setText(nombre);

		// Aqui se rellenan los datos de la jugadora (foto, numero, escudo, nombre del equipo)
		String fotoURL = null;
		// The first photo in the list is used; if there is none, or its URL is null, foto_defecto
		// is used, and fotoURL can stay null.
		if (jugadora.getFotos() != null && jugadora.getFotos().size() > 0) {
			Fotos fotoJugadora = jugadora.getFotos().get(0);
			fotoURL = fotoJugadora.getFoto();
		}
		if (fotoURL == null && jugadora.getFoto_defecto() != null)
			fotoURL = jugadora.getFoto_defecto();
		// Final copy so the click listener below can capture it.
		final String fotoFinal = fotoURL;

		String numero = jugadora.getNumero();
		// One-character numbers get a trailing space, e.g. "7" becomes "7 "; null stays null and
		// two or more characters stay as they are.
		if (numero != null && numero.length() < 2) {
			numero += " ";
		}

		fotoTrasera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the photo in ImagenJugadoraFragment through MainActivity.switchContent,
				// marked with setSaveBackStack(true); under any other host the tap does nothing.
				if (activity instanceof MainActivity) {
					ImagenJugadoraFragment fragment = new ImagenJugadoraFragment(activity, fotoFinal);
					MainActivity act = (MainActivity) activity;
					fragment.setSaveBackStack(true);
					act.switchContent(fragment);
				}
			}
		});

		dorsal.setText(numero);
		// The same URL fills the front and back photos; the two true flags are AQuery's
		// memory-cache and file-cache options.
		loader.id(foto).image(fotoURL, true, true);
		loader.id(fotoTrasera).image(fotoURL, true, true);
		loader.id(escudo).image(detalleEquipo.getT_emblem(), true, true);
		// Starts the alpha/alpha_in loop set up above.
		posicion.startAnimation(alpha);
		return v;
	}

	ImageView twitterImg;
	TextView twitter;
	LinearLayout layoutTwitter;
	/**
	 * Se resetea la imagen seleccionada cuando el fragment es destruido
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (activity instanceof MainActivity) {
			MainActivity act = (MainActivity) activity;
			act.resetSeleccion();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadContent();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean isPrimary() {
		return false;
	}

	@Override
	public void reloadContent() {}

	/**
	 * Se aplica una rotación al cromo de la jugadora
	 * @param start	posicion inicial de la animación
	 * @param end Posicion final de la animación
	 */
	private void applyRotation(float start, float end) {
		// The front's centre is used as the pivot whichever face rotates.
		final float centerX = delantera.getWidth() / 2.0f;
		final float centerY = delantera.getHeight() / 2.0f;
		FlipAnimation3D rotation = new FlipAnimation3D(start, end, centerX, centerY);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		// DisplayNextView gets the flag before the click handler toggles it, so it knows which
		// face was showing when the flip began.
		rotation.setAnimationListener(new DisplayNextView(isFirstImage, delantera, trasera));
		// Animates the face that is showing now.
		if (isFirstImage)
			delantera.startAnimation(rotation);
		else
			trasera.startAnimation(rotation);
	}

}
