/*
 * Shows the selected competition group's matches, grouped by matchday, in a list whose section
 * headers stay pinned while scrolling. onCreateView first draws any cached results, then
 * loadPartidos fetches fresh ones when nothing was cached or when actualizarSiempre is set. A
 * successful fetch replaces resultPartidos, saves it to the cache and rebuilds the list. The
 * `first` flag is shared by both paths and decides whether a blocking progress dialog appears.
 * Tapping a match renders its row to an image, shares it with a score line, and onActivityResult
 * deletes that image when the chooser returns.
 */
package es.lorlalix.app.resultados;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import es.lorlalix.app.BaseFragment;
import es.lorlalix.app.MainActivity;
import es.lorlalix.app.R;
import es.lorlalix.app.bean.CompeticionSeleccionada;
import es.lorlalix.app.bean.DetalleEquipo;
import es.lorlalix.app.bean.Jornadas;
import es.lorlalix.app.bean.Partidos;
import es.lorlalix.app.bean.ResultPartidos;
import es.lorlalix.app.equipos.DetalleEquipoFragment;
import es.lorlalix.app.equipos.PartidosAdapter;
import es.lorlalix.utils.LorlaLixAsyncTask;
import es.lorlalix.utils.LorlaLixUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class ResultadosFragment extends BaseFragment {

    public static final String TAG = "resultados_grupo";

    /**
     * When this fragment is destroyed, onDestroy passes this tag to MainActivity so the parent
     * screen's selection is reset.
     */
    public static final String PARENT_TAG = DetalleEquipoFragment.TAG;

    // The system re-creates a restored screen this way; MainActivity replaces it before its view.
    public ResultadosFragment() {
        super(TAG);
        setRetainInstance(true);
    }

    /**
     * The instance is retained across configuration changes, so the passed activity is stored only
     * when none is attached yet. The loader and progress dialog are built from it here, before any
     * view exists, and again in onAttach for the activity it is attached to.
     */
    public ResultadosFragment(Activity a) {
        super(TAG);
        setRetainInstance(true);
        if (getActivity() == null) {
            this.activity = a;
        }
        loader = new AQuery(activity);
        pDialog = new ProgressDialog(a);
        pDialog.setMessage("Cargando resultados...");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A retained fragment outlives its activity: it keeps the one it is attached to now.
        this.activity = activity;
        loader = new AQuery(activity);
        pDialog = new ProgressDialog(activity);
        pDialog.setMessage("Cargando resultados...");
    }

    /**
     * The competition read from LorlaLixUtils in onCreateView and again in reloadContent. Its
     * group supplies the label text and the season id used for both the cache key and the request.
     */
    CompeticionSeleccionada competicionSeleccionada;
    ResultPartidos resultPartidos;
    /**
     * This is true only while no results have been shown: none were cached and no fetch has
     * succeeded yet. While it is true, a refresh shows the progress dialog.
     */
    boolean first = false;

    AQuery loader;
    DetalleEquipo detalleEquipo;

    TextView grupo;
    PinnedHeaderListView listaPartidos;

    Activity activity;
    ImageView refrescar;
    Animation rotation;

    ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.calendario_equipo, null);
        initMenu(v);
        if (titulo != null) {
            titulo.setText(getString(R.string.resultados_titulo));
        }

        // The competition is read here rather than in the constructor, so a screen rebuilt from a
        // retained instance picks up the current selection.
        competicionSeleccionada = LorlaLixUtils
                .getCompeticionSeleccionada(activity);
        grupo = (TextView) v.findViewById(R.id.grupo);
        grupo.setText(competicionSeleccionada.getGrupo().getName());

        refrescar = (ImageView) v.findViewById(R.id.refrescar);

        // The icon spins for as long as a request is running. onStart starts it, and a delayed
        // runnable in onSuccess or onFailure clears it.
        rotation = AnimationUtils.loadAnimation(activity, R.anim.rotator);
        rotation.setRepeatMode(Animation.RESTART);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // On each repeat the same animation is started again on the refresh icon.
                refrescar.startAnimation(animation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        refrescar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadPartidos();

            }
        });

        listaPartidos = (PinnedHeaderListView) v
                .findViewById(R.id.listaPartidos);

        // Cached results are keyed by the season id. If nothing is cached, the result is null and
        // the screen waits for the network.
        resultPartidos = LorlaLixUtils.getPartidosGrupo(activity,
                competicionSeleccionada.getGrupo().getIdtemporada());

        if (resultPartidos == null) {
            first = true;
        } else {
            loadData(resultPartidos);
        }
        // A cache hit is shown straight away. A fetch still follows if nothing was cached or if
        // actualizarSiempre is set.
        if (first || actualizarSiempre) {
            loadPartidos();
        }

        return v;
    }

    private void loadPartidos() {
        // reloadContent or a click can arrive while the fragment is detached. In that case no
        // request is made, and the refresh icon and dialog are not touched.
        if (isAdded()) {
            // The icon switches to its animated drawable while loading. Both callbacks switch it
            // back to generico_refrescar.
            refrescar.setImageResource(R.drawable.generico_refrescar_animado);

            RequestParams params = new RequestParams();
            params.put("sid", competicionSeleccionada.getGrupo()
                    .getIdtemporada());
            LorlaLixAsyncTask
                    .get(LorlaLixAsyncTask.TEMPORADA_PARTIDOS,
                            params, false, activity,
                            new AsyncHttpResponseHandler() {

                                @Override
                                public void onStart() {
                                    refrescar.startAnimation(rotation);
                                    // The dialog appears only on a first load, when the list would
                                    // otherwise be empty. The isShowing check stops a second show
                                    // if the user taps refresh twice.
                                    if (first && !pDialog.isShowing()) {
                                        pDialog.show();
                                    }
                                    super.onStart();
                                }

                                @Override
                                public void onSuccess(String content) {
                                    super.onSuccess(content);
                                    if (pDialog.isShowing()) {
                                        pDialog.dismiss();
                                    }
                                    // A TypeToken supplies the Type that Gson uses to map the
                                    // whole JSON body into one ResultPartidos.
                                    Type collectionType = new TypeToken<ResultPartidos>() {
                                    }.getType();

                                    // Null content, or a body that is not the expected JSON, leaves
                                    // the previous resultPartidos in place, so the earlier data is
                                    // saved and shown again.
                                    if (content != null) {
                                        try {
                                            resultPartidos = new Gson().fromJson(
                                                    content, collectionType);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // resultPartidos can still be null here if there was no cache
                                    // and the body failed to parse. In that case nothing is saved,
                                    // and `first` stays true so the next refresh shows the dialog
                                    // again.
                                    if (resultPartidos != null) {
                                        LorlaLixUtils
                                                .savePartidosGrupo(
                                                        activity,
                                                        resultPartidos,
                                                        competicionSeleccionada
                                                                .getGrupo()
                                                                .getIdtemporada());
                                        loadData(resultPartidos);
                                        first = false;
                                    }

                                    // The icon is reset 20 ms later instead of at once. This runs
                                    // on every success, including one whose body could not be
                                    // used.
                                    Handler h = new Handler();
                                    h.postDelayed(new Runnable() {
                                        public void run() {
                                            refrescar.clearAnimation();
                                            refrescar
                                                    .setImageResource(R.drawable.generico_refrescar);
                                            refrescar.invalidate();
                                        }
                                    }, 20);

                                }

                                @Override
                                public void onFailure(Throwable error,
                                                      String content) {
                                    super.onFailure(error, content);
                                    if (pDialog.isShowing()) {
                                        pDialog.dismiss();
                                    }
                                    // A failed request leaves the list and cache as they were. It
                                    // only hides the dialog and stops the icon.
                                    Handler h = new Handler();
                                    h.postDelayed(new Runnable() {
                                        public void run() {
                                            refrescar.clearAnimation();
                                            refrescar
                                                    .setImageResource(R.drawable.generico_refrescar);
                                            refrescar.invalidate();
                                        }
                                    }, 20);
                                }
                            });
        }
    }

    /**
     * Turns the result into the two structures PartidosAdapter takes: a list of matchday headers,
     * and a map from each header's index to that matchday's matches. With three matchdays, headers
     * holds entries 0 to 2, and items.get(1) returns the second matchday's matches. A new adapter
     * and click listener replace the old ones on every call.
     */
    private void loadData(ResultPartidos resultPartidos) {
        ArrayList<Jornadas> headers = new ArrayList<Jornadas>();
        HashMap<Integer, ArrayList<Partidos>> items = new HashMap<Integer, ArrayList<Partidos>>();
        for (int i = 0; i < resultPartidos.getResult().size(); i++) {
            Jornadas j = resultPartidos.getResult().get(i);
            headers.add(j);
            items.put(i, j.getPartidos());
        }

        // Set Adapter
        PartidosAdapter adapter = new PartidosAdapter(activity, items, headers,
                resultPartidos);
        listaPartidos.setAdapter(adapter);

        listaPartidos
                .setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

                    @Override
                    public void onSectionClick(AdapterView<?> adapterView,
                                               View view, int section, long id) {

                    }

                    @Override
                    public void onItemClick(AdapterView<?> adapterView,
                                            View view, int section, int position, long id) {
                        // Each row carries a PartidosAdapter.ViewHolder as its tag, holding the
                        // match it shows. This is how a click gets back from the row view to its
                        // Partidos.
                        PartidosAdapter.ViewHolder holder = (PartidosAdapter.ViewHolder) view.getTag();
                        Partidos partido = holder.partido;
                        sharePartido(view, partido);
                    }
                });
        // Notify the adapter about data changes
        adapter.notifyDataSetChanged();
    }

    /**
     * Draws the tapped row, exactly as it is currently laid out, into an ARGB_8888 bitmap of the
     * same size. It stores that bitmap in the device's image store, titled and described with the
     * match date, and sends it together with a text line through a share chooser.
     */
    private void sharePartido(View v, Partidos partido) {
        // Create the bitmap from the view
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Draw the view onto the bitmap
        v.draw(c);
        // Create the file to be shared
        saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), b,
                partido.getFecha(), partido.getFecha());

        // Share
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/png");
        // Without a stored image, the intent still goes out, but with text only.
        if (saved != null) {
            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(saved));
        }

        String text = "";
        // The status code selects the prefix: "0" final, "1" current, "2" provisional, "3" next
        // match. Any other value leaves the line with no prefix.
        if (partido.getEstado().equals("0")) {
            text = "Resultado final ";
        } else if (partido.getEstado().equals("1")) {
            text = "Resultado actual ";
        } else if (partido.getEstado().equals("2")) {
            text = "Resultado provisional ";
        } else if (partido.getEstado().equals("3")) {
            text = "Proximo partido ";
        }
        text += partido.getEquipolocal() + " " + partido.getGoleslocal()
                + " - " + partido.getGolesvisitante() + " "
                + partido.getEquipovisitante();
        // The tag suffix is 22 characters, so it is appended only when the score line is at most
        // 118 characters. That keeps the whole text within 140.
        if ((text.length() + " #GolazoApp @WebGolazo".length()) <= 140) {
            text = text + " #GolazoApp @WebGolazo";
        }
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);

        // Request code 99 is what onActivityResult checks before deleting the shared image.
        startActivityForResult(Intent.createChooser(sharingIntent, "Compartir"),
                99);
    }

    String saved;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The image only needed to exist while the share target read it. Once the chooser returns,
        // for any result code, the image is removed and `saved` is cleared so it is not deleted
        // twice.
        if (requestCode == 99 && saved != null) {
            // Borramos el media que hemos creado para compartir
            activity.getContentResolver().delete(Uri.parse(saved), null, null);
            saved = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reset only happens when the stored activity is a MainActivity.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).resetSeleccion(PARENT_TAG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean isPrimary() {
        return true;
    }

    @Override
    public void reloadContent() {
        competicionSeleccionada = LorlaLixUtils
                .getCompeticionSeleccionada(activity);
        grupo.setText(competicionSeleccionada.getGrupo().getName());
        loadPartidos();
    }
}
