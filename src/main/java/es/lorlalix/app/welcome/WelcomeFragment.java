/*
 * An activity that pages through eight welcome screens, each showing an image and a paragraph,
 * over a background that scrolls at a different speed from the pages. The close button stays
 * hidden until the user moves past the first page. After that it stays visible and finishes the
 * activity. Each onResume records that the first start has been seen.
 */
package es.lorlalix.app.welcome;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.androidquery.AQuery;

import es.lorlalix.app.R;
import es.lorlalix.app.customview.TextViewCFWelcome;
import es.lorlalix.app.customview.ViewPagerParallax;
import es.lorlalix.utils.LorlaLixUtils;

public class WelcomeFragment extends Activity {

    ImageView cerrar;
    AQuery loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcome);

        cerrar = (ImageView) findViewById(R.id.cerrar);
        cerrar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WelcomeFragment.this.finish();

            }

        });
        cerrar.setVisibility(View.GONE);

        ViewPagerParallax pager = (ViewPagerParallax) findViewById(R.id.pager);
        // The page limit is 8, matching the eight entries in resImages and textos. All three have
        // to change together.
        pager.set_max_pages(8);
        pager.setBackgroundAsset(R.raw.welcome_fondo);
        pager.setAdapter(new WelcomeAdapter(this));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Nothing hides the button again, so returning to page 0 leaves it visible.
                if (position > 0) {
                    cerrar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not just the first one, and sets the stored first-start flag
        // to false.
        LorlaLixUtils.saveFirstInit(this, false);
    }

    /**
     * Builds each page on demand from two parallel arrays, so the entry at the same index in each
     * goes on the same page.
     */
    public class WelcomeAdapter extends PagerAdapter {

        Activity ctx;

        public WelcomeAdapter(Activity ctx) {
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            // The page count comes from resImages alone, so textos must have at least as many
            // entries or instantiateItem will read past its end.
            return resImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so matching a view to its
            // key is a plain identity check.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated with no parent and then added to the container by hand.
            // destroyItem removes that same view.
            View new_view = ctx.getLayoutInflater().inflate(R.layout.page, null);
            ImageView image = (ImageView) new_view.findViewById(R.id.imagen);
            image.setImageResource(resImages[position]);
            TextViewCFWelcome texto = (TextViewCFWelcome) new_view.findViewById(R.id.texto);
            texto.setText(textos[position]);

            container.addView(new_view);

            return new_view;
        }

        public final int[] resImages = {R.drawable.welcome_0, R.drawable.welcome_1, R.drawable.welcome_2, R.drawable.welcome_3, R.drawable.welcome_4, R.drawable.welcome_5, R.drawable.welcome_6,
                R.drawable.welcome_7};

        public final String[] textos = {
                "Gracias por confiar en golazo.example. Si nos lo permites queremos enseñarte algunas de las novedades, no te llevará más de un minuto.\n\nDesliza la pantalla para saber más...",
                "Ahora solo tienes que elegir tu competición favorita una vez, desliza la pantalla para mostrar el menú y pulsa en la esquina inferior izquierda.",
                "Con Golazo vas a estar siempre a la última de toda la actualidad de tus equipos favoritos. Noticias, clasificación, próximos partidos...",
                "Además, puedes crear alertas para recibir avisos al instante de los resultados de tu equipo. Pero... ¿cómo es posible que estemos en todos los campos de España?",
                "Desde Golazo puedes enviar en directo los resultados de los partidos a los que asistas, es muy sencillo y divertido! Cada vez que mandes un gol todos los seguidores de los equipos recibirán una alerta en su teléfono, ¡al instante!\n¿Te gustaría convertirte en colaborador o colaboradora? Mándanos un email a redaccion@golazo.example",
                "Golazo es más social que nunca. Pulsa el botón Compartir desde cualquier pantalla y elige tu red social favorita",
                "Seas del equipo que seas, no te pierdas nuestros cromos!",
                "Trabajamos duro para darle al fútbol femenino la importancia que se merece. Esperamos que disfrutes de Golazo tanto como nostros disfrutamos trabajando en él día a día. \n\nMuchas gracias!"};
    }

}
