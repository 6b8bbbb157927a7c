/*
 * Shows the score dialog that GCMIntentService starts. Team names, scores and crest URLs come from
 * intent extras, and AQuery loads the crests. The accept button closes the dialog. The tweet
 * button appears only when an installed Twitter app accepts image/jpeg sends; it opens that app
 * with a prepared text and then closes. When golDe is "local" or "visitante", that side's crest
 * fades out and in through two animations that keep starting each other.
 */
package es.lorlalix.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.List;

public class NotificacionDialog extends Activity{
	AQuery loader;
	Button aceptarButton,twittearButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option_partido_notificacion);
		loader = new AQuery(getApplicationContext());
	
		String escudo1 = getIntent().getStringExtra("escudo1");
		String escudo2 = getIntent().getStringExtra("escudo2");
		String resultado1 = getIntent().getStringExtra("resultado1");
		String resultado2 = getIntent().getStringExtra("resultado2");
		String nombre1 = getIntent().getStringExtra("nombre1");
		String nombre2 = getIntent().getStringExtra("nombre2");
		final String golDe = getIntent().getStringExtra("golDe");
		final String textoTweet = getIntent().getStringExtra("textoTweet");
		final String tituloStr = getIntent().getStringExtra("titulo");
		
		final TextView equipoLocal = (TextView)findViewById(R.id.equipoLocal);
		
		final ImageView escudoLocal  = (ImageView)findViewById(R.id.escudoLocal);
		TextView golesLocal = (TextView)findViewById(R.id.golesLocal);
		TextView equipov = (TextView)findViewById(R.id.equipoVisitante);
		final ImageView escudov  = (ImageView)findViewById(R.id.escudoVisitante);
		TextView golesv = (TextView)findViewById(R.id.golesVisitante);
		
		aceptarButton = (Button)findViewById(R.id.aceptarButton);
		aceptarButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
		
		twittearButton = (Button)findViewById(R.id.twittearButton);
		

		// An activity counts as Twitter when its package or class name, lowercased, contains
		// "com.twitter.android". With no match, the button is hidden further down.
		boolean hayTwitter = false;

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()){
            for (ResolveInfo info : resInfo) {
                if(info.activityInfo.packageName.toLowerCase().contains("com.twitter.android") || 
                   info.activityInfo.name.toLowerCase().contains("com.twitter.android")){
                    hayTwitter = true;
                }
            }
        }
		

		twittearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		        // The query runs again at click time. If several activities match, the last one in
		        // the list becomes selectedIntent. The shared text joins the resolved title and
		        // the message.
		        Intent share = new Intent(Intent.ACTION_SEND);
		        share.setType("image/jpeg");
		        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
		        
		        Intent selectedIntent = null;
		        if (!resInfo.isEmpty()){
		            for (ResolveInfo info : resInfo) {
		                Intent targetedShare = new Intent(Intent.ACTION_SEND);
		                targetedShare.setType("image/jpeg");
		                if(info.activityInfo.packageName.toLowerCase().contains("com.twitter.android") || 
		                   info.activityInfo.name.toLowerCase().contains("com.twitter.android")){
					        targetedShare.putExtra(Intent.EXTRA_TEXT, "#ffemeninoapp - " + tituloStr + " " + textoTweet + " @ExampleUser");
		                    targetedShare.setPackage(info.activityInfo.packageName);        
		                    
		                    selectedIntent = targetedShare;
		                }
		            }
		            
		            startActivity(selectedIntent);
		        }

				finish();
			}
		});
		
	if(!hayTwitter)
		twittearButton.setVisibility(View.GONE);
		
		equipoLocal.setText(nombre1);
		golesLocal.setText(resultado1);
		equipov.setText(nombre2);
		golesv.setText(resultado2);
		
	// The two true flags ask AQuery to use both its memory cache and its file cache for the crest
	// image.
	loader.id(escudoLocal).image(escudo1, true, true);
	loader.id(escudov).image(escudo2, true, true);
	
	final Animation alpha = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha);
	final Animation alpha_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_in);
	// When alpha_in ends, it starts alpha on the crest of the scoring side, and alpha's listener
	// below does the reverse. The crest therefore keeps fading until the activity finishes.
	alpha_in.setAnimationListener(new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			if(golDe != null && golDe.equals("local")){
				escudoLocal.startAnimation(alpha);
			}else if(golDe != null && golDe.equals("visitante")){
				escudov.startAnimation(alpha);
			}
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
			if(golDe != null && golDe.equals("local")){
				escudoLocal.startAnimation(alpha_in);
			}else if(golDe != null && golDe.equals("visitante")){
				escudov.startAnimation(alpha_in);
			}
		}
	});
	
	// This starts the loop. Any other golDe value, such as null or "none", leaves both crests
	// still.
	if(golDe != null && golDe.equals("local")){
		escudoLocal.startAnimation(alpha);
	}else if(golDe != null && golDe.equals("visitante")){
		escudov.startAnimation(alpha);
	}
	
	
	}
}
