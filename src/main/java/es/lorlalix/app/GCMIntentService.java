/*
 * Handles push messages for the sender id from LorlaLixUtils and keeps the registration id in the
 * default shared preferences under a single key. Each message's string extras go to
 * mostrarNotificacion, which posts a system notification that opens MainActivity. When the message
 * asks for it, mostrarNotificacion also starts NotificacionDialog with the match details.
 */
package es.lorlalix.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;

import es.lorlalix.utils.LorlaLixUtils;

import java.util.UUID;

public class GCMIntentService extends GCMBaseIntentService{

	public GCMIntentService() {
		super(LorlaLixUtils.SENDER_ID);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Toast itemToast = Toast.makeText(context, "Error: " + errorId, 200);
		itemToast.show();
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		
		String msg = intent.getExtras().getString("message"); 
		// final_partido must be present and numeric, or Integer.valueOf throws. The value 1 marks
		// the end of a match, and any other number is treated as a goal.
		Integer finalPartido = Integer.valueOf(intent.getExtras().getString("final_partido"));

		// Only the exact string "true" turns the dialog on; null or any other value leaves it off.
		boolean mostrarGlobo = (intent.getExtras().getString("mostrar_globo") != null
                && (intent.getExtras().getString("mostrar_globo").equals("true")));
		String escudo1 = intent.getExtras().getString("escudo1");
		String escudo2 = intent.getExtras().getString("escudo2");
		String resultado1 = intent.getExtras().getString("resultado1");
		String resultado2 = intent.getExtras().getString("resultado2");
		String nombre1 = intent.getExtras().getString("nombre1");
		String nombre2 = intent.getExtras().getString("nombre2");
		String golDe = intent.getExtras().getString("golDe");
		String titulo = intent.getExtras().getString("tituloNotif");
		
		
		mostrarNotificacion(context, msg,finalPartido, mostrarGlobo, escudo1, escudo2,
				resultado1, resultado2, nombre1, nombre2, golDe,titulo);
	}
	
	@Override
	protected void onRegistered(Context context, String regId) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes the id synchronously before the callback returns.
		prefs.edit().putString("NOTIFICACIONES.REG.ID", regId).commit();
	}
	
	@Override
	protected void onUnregistered(Context context, String regId) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().remove("NOTIFICACIONES.REG.ID").commit();
	}
	
	private void mostrarNotificacion(Context context, String msg
			, Integer finalPartido, boolean mostrarGlobo,
			String escudo1,
			String escudo2,
			String resultado1,
			String resultado2,
			String nombre1,
			String nombre2,
			String golDe,
			String titulo
			) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager notManager = (NotificationManager) context.getSystemService(ns);

		 int icono = R.drawable.icono_gol_48;
		 if(finalPartido.intValue() == 1){
			 icono = R.drawable.icono_final_48;
		 }
		 
		 CharSequence textoEstado = msg;
		 long hora = System.currentTimeMillis();
		 Notification notif = new Notification(icono, textoEstado, hora);

		 Context contexto = context.getApplicationContext();
		 // The sent title replaces this default only when golDe is set and is not "none". For
		 // example, golDe "local" uses tituloNotif, while golDe null or "none" keeps "Nuevo
		 // Resultado!".
		 CharSequence tituloStr = "Nuevo Resultado!";

		 if(golDe != null && !golDe.equals("none")){
			tituloStr = titulo;
		 }		 
		 
		 CharSequence descripcion = msg;

		 Intent notIntent = new Intent(contexto, MainActivity.class);

		 // Request code 0 with no flags, so every notification here resolves to the same
		 // PendingIntent that opens MainActivity.
		 PendingIntent contIntent = PendingIntent.getActivity( contexto,0, notIntent, 0);

		 notif.setLatestEventInfo(contexto, tituloStr, descripcion, contIntent);

		 // The notification is removed from the bar once it is tapped.
		 notif.flags |= Notification.FLAG_AUTO_CANCEL;

		 if(finalPartido.intValue() == 1){
			 // The sound is addressed as a raw resource of this package through an
			 // android.resource URI.
			 notif.sound =  Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.final_partido);
		 }else{
			 notif.sound =  Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.gol);
		 }
		 // Each notification gets a fresh random tag with the fixed id 1, so none replaces an
		 // earlier one and they pile up.
		 notManager.notify(UUID.randomUUID().toString(), 1, notif);	
		 
		 if(mostrarGlobo){
				Intent i = new Intent(context, NotificacionDialog.class);
				
				// Needed to start an activity from a service context, which has no task of its
				// own.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("escudo1", escudo1);
				i.putExtra("escudo2", escudo2);
				i.putExtra("resultado1", resultado1);
				i.putExtra("resultado2", resultado2);
				i.putExtra("nombre1", nombre1);
				i.putExtra("nombre2", nombre2);
				i.putExtra("golDe", golDe);
				i.putExtra("textoTweet", msg);
				// The dialog receives the resolved title, not the raw tituloNotif.
				i.putExtra("titulo", tituloStr);
				startActivity(i);
			}
	}
}
