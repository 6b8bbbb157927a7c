/*
 * Shows a team's match calendar for the selected competition season as a list grouped by matchday,
 * with pinned headers. onCreateView shows any cached matches at once and then calls loadPartidos
 * unconditionally. loadPartidos fetches the team's matches, caches them and rebuilds the list
 * through loadData. The refresh icon spins while a request runs, and the progress dialog appears
 * only while nothing has been loaded yet. Tapping a match renders its row to an image and shares
 * it with a result line; the stored image is deleted when the chooser returns.
 */
package es.lorlalix.app.equipos;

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
import es.lorlalix.utils.LorlaLixAsyncTask;
import es.lorlalix.utils.LorlaLixUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class CalendarioFragment extends BaseFragment
{

    /**
     * Passed to the base class as this fragment's tag.
     */
    public static final String TAG = "calendario_equipo";
    /**
     * Also handed to MainActivity.resetSeleccion in onDestroy.
     */
    public static final String PARENT_TAG = DetalleEquipoFragment.TAG;
    CompeticionSeleccionada competicionSeleccionada;
    TextView grupo;
    ResultPartidos resultPartidos;
    ImageView refrescar;
    Animation rotation;
    /**
     * True while nothing is on screen; onStart of a request shows the blocking dialog only in that
     * state.
     */
    boolean first = false;
    /**
     * Content URI string of the image stored for sharing, kept until onActivityResult deletes it.
     */
    String saved;
    DetalleEquipo detalleEquipo;
    PinnedHeaderListView listaPartidos;
    Activity activity;
    ProgressDialog pDialog;
    AQuery loader;

    // The system re-creates a restored screen this way; MainActivity replaces it before its view.
    public CalendarioFragment()
    {
        super(TAG);
        setParentTag(PARENT_TAG);
        setRetainInstance(true);
    }

    /**
     * getActivity() is still null while the constructor runs, so the passed activity is kept and
     * used for the loader, dialog and storage calls until onAttach gives the one attached to.
     */
    public CalendarioFragment(Activity activity, DetalleEquipo equipo)
    {
        super(TAG);
        setParentTag(PARENT_TAG);
        // Retaining the instance keeps the cached results across configuration changes.
        setRetainInstance(true);
        if (getActivity() == null)
        {
            this.activity = activity;
        }
        loader = new AQuery(this.activity);

        detalleEquipo = equipo;
        pDialog = new ProgressDialog(activity);
        pDialog.setMessage("Cargando calendario...");
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // A retained fragment outlives its activity: it keeps the one it is attached to now.
        this.activity = activity;
        loader = new AQuery(activity);
        pDialog = new ProgressDialog(activity);
        pDialog.setMessage("Cargando calendario...");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.calendario_equipo, null);
        initMenu(v);
        competicionSeleccionada = LorlaLixUtils.getCompeticionSeleccionada(activity);
        grupo = (TextView) v.findViewById(R.id.grupo);
        grupo.setText(detalleEquipo.getT_name() + " - " + competicionSeleccionada.getTemporada());

        refrescar = (ImageView) v.findViewById(R.id.refrescar);

        rotation = AnimationUtils.loadAnimation(activity, R.anim.rotator);
        // With an endless repeat and a listener that restarts it, the spin only stops when
        // clearAnimation runs in the request handlers.
        rotation.setRepeatMode(Animation.RESTART);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation a)
            {
            }

            @Override
            public void onAnimationRepeat(Animation a)
            {
                refrescar.startAnimation(a);
            }

            @Override
            public void onAnimationEnd(Animation a)
            {
            }

        });

        // A tap reruns the same request; first is unchanged, so the dialog appears only if no load
        // has succeeded yet.
        refrescar.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                loadPartidos();
            }
        });

        listaPartidos = (PinnedHeaderListView) v.findViewById(R.id.listaPartidos);

        // The cache is keyed by the group's season id and the team id, the same pair used by
        // savePartidosEquipo after a successful load.
        resultPartidos = LorlaLixUtils.getPartidosEquipo(activity, competicionSeleccionada.getGrupo().getIdtemporada(), detalleEquipo.getId());

        // With nothing cached, first stays true until a load succeeds, so the blocking progress
        // dialog is shown; otherwise the cached list is shown at once and refreshed quietly.
        if (resultPartidos == null)
        {
            first = true;
        }
        else
        {
            loadData(resultPartidos);
        }
        loadPartidos();
        return v;
    }

    private void loadPartidos()
    {
        // The animated icon replaces the static one for the life of the request; both handlers put
        // the static one back.
        refrescar.setImageResource(R.drawable.generico_refrescar_animado);

        RequestParams params = new RequestParams();
        // The request sends the same season id and team id that key the cache.
        params.put("sid", competicionSeleccionada.getGrupo().getIdtemporada());
        params.put("tid", detalleEquipo.getId());

        LorlaLixAsyncTask.get(LorlaLixAsyncTask.TEMPORADA_PARTIDOS, params, false, activity, new AsyncHttpResponseHandler()
        {
            @Override
            public void onStart()
            {
                refrescar.startAnimation(rotation);
                if (first)
                {
                    // The isShowing check keeps a second request from calling show on a dialog
                    // that is already visible.
                    if (!pDialog.isShowing())
                    {
                        pDialog.show();
                    }
                }
                super.onStart();
            }

            @Override
            public void onSuccess(String content)
            {
                super.onSuccess(content);
                // Dismissing before parsing closes the dialog even when the body cannot be parsed.
                if (pDialog.isShowing())
                {
                    pDialog.dismiss();
                }

                Type collectionType = new TypeToken<ResultPartidos>(){}.getType();
                // A null body, or one that is not the expected JSON, leaves the previous
                // resultPartidos in place, so the old data is saved and shown again.
                if (content != null)
                {
                    try
                    {
                        resultPartidos = new Gson().fromJson(content, collectionType);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // first is cleared only here, so if the first load fails, the next attempt shows
                // the dialog again.
                if (resultPartidos != null)
                {
                    LorlaLixUtils.savePartidosEquipo(activity, resultPartidos, competicionSeleccionada.getGrupo().getIdtemporada(), detalleEquipo.getId());
                    loadData(resultPartidos);
                    first = false;
                }
                // A Handler built with no arguments posts to the looper of the thread running this
                // callback; after 20 ms it stops the spin and restores the static icon.
                Handler h = new Handler();
                h.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        refrescar.clearAnimation();
                        refrescar.setImageResource(R.drawable.generico_refrescar);
                        refrescar.invalidate();
                    }
                }, 20);
            }

            @Override
            public void onFailure(Throwable error, String content)
            {
                // A failure leaves the list, the cache and first as they were; only the dialog and
                // the icon are reset.
                super.onFailure(error, content);
                if (pDialog.isShowing())
                {
                    pDialog.dismiss();
                }
                Handler h = new Handler();
                h.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        refrescar.clearAnimation();
                        refrescar.setImageResource(R.drawable.generico_refrescar);
                        refrescar.invalidate();
                    }
                }, 20);
            }

        });
    }

    /**
     * Builds one section per matchday, in result order. Section i's header is headers.get(i) and
     * its rows are items.get(i). For example, three matchdays give headers of size 3 and item keys
     * 0, 1 and 2. An empty result gives an empty list.
     */
    private void loadData(ResultPartidos resultPartidos)
    {
        ArrayList<Jornadas> headers = new ArrayList<Jornadas>();
        HashMap<Integer, ArrayList<Partidos>> items = new HashMap<Integer, ArrayList<Partidos>>();

        for (int i = 0; i < resultPartidos.getResult().size(); i++)
        {
            Jornadas j = resultPartidos.getResult().get(i);
            headers.add(j);
            items.put(i, j.getPartidos());
        }

        // A new adapter is set on every load, so a refresh replaces the whole list rather than
        // merging into it.
        PartidosAdapter adapter = new PartidosAdapter(activity, items, headers, resultPartidos);
        listaPartidos.setAdapter(adapter);
        listaPartidos.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id)
            {
                // Each row view carries a PartidosAdapter.ViewHolder tag that holds its match; the
                // click handler depends on the adapter setting it.
                PartidosAdapter.ViewHolder holder = (PartidosAdapter.ViewHolder) view.getTag();
                Partidos partido = holder.partido;
                sharePartido(view, partido);
            }

            // Taps on matchday headers are ignored.
            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id)
            {

            }
        });
        adapter.notifyDataSetChanged();
    }

    private void sharePartido(View v, Partidos partido)
    {
        // The bitmap takes the row's current size, and drawing the view into it captures the row
        // exactly as displayed.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);

        // insertImage returns the new image's URI as a string, or null if it could not be stored;
        // in that case only the text is shared. The match date serves as both title and
        // description.
        saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), b, partido.getFecha(), partido.getFecha());
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("image/png");
        if (saved != null)
        {
            sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(saved));
        }
        String text = "";
        // The state code picks the wording. Codes 0, 1 and 2 give a final, current or provisional
        // score line. Code 3 gives the date and both teams without goals. Any other code leaves
        // the text empty apart from the optional suffix.
        if (partido.getEstado().equals("0"))
        {
            text = "Resultado final ";
            text += partido.getEquipolocal() + " " + partido.getGoleslocal() + " - " + partido.getGolesvisitante() + " " + partido.getEquipovisitante();
        }
        else if (partido.getEstado().equals("1"))
        {
            text = "Resultado actual ";
            text += partido.getEquipolocal() + " " + partido.getGoleslocal() + " - " + partido.getGolesvisitante() + " " + partido.getEquipovisitante();
        }
        else if (partido.getEstado().equals("2"))
        {
            text = "Resultado provisional ";
            text += partido.getEquipolocal() + " " + partido.getGoleslocal() + " - " + partido.getGolesvisitante() + " " + partido.getEquipovisitante();
        }
        else if (partido.getEstado().equals("3"))
        {
            text = "Proximo partido, " + partido.getFecha() + " ";
            text += partido.getEquipolocal() + " -  " + partido.getEquipovisitante();
        }

        // The 26-character suffix is added only if the total stays within 140 characters. For
        // example, a 120-character line would reach 146, so it is sent without the suffix.
        if (text.length() + " #futbolApp @WebFutbolDemo".length() <= 140)
        {
            text += " #futbolApp @WebFutbolDemo";
        }

        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        // Request code 99 is what onActivityResult checks before deleting the stored image.
        startActivityForResult(Intent.createChooser(sharingIntent, "Compartir"), 99);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The image is deleted whatever the result code. Clearing saved keeps a later result from
        // deleting the same URI again.
        if (requestCode == 99)
        {
            if (saved != null)
            {
                activity.getContentResolver().delete(Uri.parse(saved), null, null);
                saved = null;
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Only a MainActivity host is told to reset the selection under the parent tag; any other
        // host is left alone.
        if (activity instanceof MainActivity)
        {
            ((MainActivity) activity).resetSeleccion(PARENT_TAG);
        }
    }

    @Override
    public boolean isPrimary()
    {
        return false;
    }

    @Override
    public void reloadContent()
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // reloadContent is empty, so resuming triggers no reload; data is fetched only in
        // onCreateView and by the refresh button.
        reloadContent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Nothing is added to the bundle; the retained instance keeps its fields across
        // configuration changes instead.
        super.onSaveInstanceState(outState);
    }
}
