/*
 * Logs a collaborator in with two chained POSTs: the typed username goes to MODERADOR_SALT for a
 * salt, then initAutenticacion sends the username with the MD5 of password plus salt to
 * MODERADOR_LOGIN. The accept button hides the keyboard and rejects an empty field with an alert
 * that offers an email chooser. Otherwise it shows the progress dialog and starts initLogin, so
 * the salt request always comes first. Every terminal branch dismisses the progress dialog. A good
 * login is stored through saveLoginOK, result code 10 is set and the activity finishes, while
 * errors show an alert or a toast.
 */
package es.lorlalix.app.colaboradores;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import es.lorlalix.app.R;
import es.lorlalix.app.bean.ResultadoLogin;
import es.lorlalix.app.bean.ResultadoLoginSalt;
import es.lorlalix.utils.Codificador;
import es.lorlalix.utils.LorlaLixAsyncTask;
import es.lorlalix.utils.LorlaLixUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.NoSuchAlgorithmException;

public class LoginActivity extends Activity {

	Button aceptar;
	Button cancelar;
	ProgressDialog pDialog;
	EditText usuario;
	EditText password;
	/**
	 * Kept as a field so the anonymous listeners can pass the activity as a Context, where this
	 * would mean the listener.
	 */
	Activity activity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_dialog);

		pDialog = new ProgressDialog(activity);
		pDialog.setMessage("Autenticando...");

		usuario = (EditText) this.findViewById(R.id.usuario);
		password = (EditText) this.findViewById(R.id.password);

		aceptar = (Button) this.findViewById(R.id.aceptar);
		cancelar = (Button) this.findViewById(R.id.cancelar);
		cancelar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		aceptar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(usuario.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(password.getWindowToken(), 0);

				// Either empty field stops the flow before any request; for example user "abc"
				// with an empty password shows this alert. A null getText skips that field's
				// check.
				if ((usuario.getText() != null && usuario.getText().toString().length() == 0)
						|| (password.getText() != null && password.getText().toString().length() == 0)) {
					AlertDialog dialog = new AlertDialog.Builder(activity).create();
					dialog.setTitle(getString(R.string.atencion));
					dialog.setMessage(getString(R.string.mensaje_login_error));
					// The neutral button opens an email chooser with a prefilled subject; with no
					// email app available, the ActivityNotFoundException becomes a toast.
					dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.contactar),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent email = new Intent(Intent.ACTION_SEND);
									email.setType("message/rfc822");
									email.putExtra(Intent.EXTRA_EMAIL, new String[] { "redaccion@partidos.example" });
									email.putExtra(Intent.EXTRA_SUBJECT, "Reestablecer contraseña");
									email.putExtra(Intent.EXTRA_TEXT, "");

									try {
										startActivity(Intent.createChooser(email, "Enviar email..."));
									} catch (android.content.ActivityNotFoundException ex) {
										Toast.makeText(activity, "No hay aplicaciones para enviar e-mail.",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Aceptar",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					dialog.show();
				} else {
					
					// The dialog stays up across both requests and is dismissed only by a callback
					// of initLogin or initAutenticacion.
					if (!pDialog.isShowing()) {
						pDialog.show();
					}
					initLogin();

				}
			}

			
		});
	}
	
	/**
	 * Reached only from the salt reply in initLogin, with the salt that the server returned.
	 */
	private void initAutenticacion(String salt) {
		
		String pass = "";
		try {
			
			// The hash input is the password text followed by the salt, so password "abc" and salt
			// "xyz" hash "abcxyz"; a null salt is appended as "null". If hashing throws, pass
			// stays empty and the request is still sent.
			pass = Codificador.MD5(password.getText() + salt);
			
		
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		RequestParams params = new RequestParams();
		params.put("username", usuario.getText().toString());
		params.put("password", pass);
	
		
		LorlaLixAsyncTask.post(LorlaLixAsyncTask.MODERADOR_LOGIN, params, new AsyncHttpResponseHandler()  { 

		    @Override
		    public void onSuccess(String content) {
		        super.onSuccess(content);
		        
		        // Dismissed before parsing, so it is gone on either outcome.
		        if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
		        
		        try {
		        	 
		        	Type collectionType = new TypeToken<ResultadoLogin>(){}.getType();
		        	// Any exception here, such as a body that does not parse or parses to null, is
		        	// reported as wrong credentials.
		        	ResultadoLogin loginUsuario = new Gson().fromJson(content, collectionType);
		        	LorlaLixUtils.saveLoginOK(activity, loginUsuario.getResult());
		        	// The code 10 reaches whoever started this activity for a result.
		        	setResult(10);
			        finish();
			        
				} catch (Exception e) {
					e.printStackTrace();
					// A dialog shown on a destroyed or finishing activity has no valid window, so
					// the alert is skipped then.
					if (isDestroyed() || isFinishing()) {
						return;
					}
					
						final AlertDialog alert = new AlertDialog.Builder(activity).create();
						alert.setTitle("Error Login");
						alert.setMessage("Usuario o contraseña incorrectos");
						alert.setButton(AlertDialog.BUTTON_POSITIVE, "Aceptar",
								new DialogInterface.OnClickListener() {
	
									@Override
									public void onClick(DialogInterface dialog, int which) {
										alert.dismiss();
									}
								});
	
						alert.show();
				}
		    };
		    	
		    @Override
		    public void onFailure(Throwable error, String content) {
		        super.onFailure(error, content);
		        if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
		        if (isDestroyed() || isFinishing()) {
		        	return;
		        }
		        final AlertDialog alert = new AlertDialog.Builder(activity).create();
		        alert.setTitle("Ups!");
		        alert.setMessage("Debe haber algún problema...inténtalo de nuevo. Disculpas");
		        alert.setButton(AlertDialog.BUTTON_POSITIVE, "Aceptar",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								alert.dismiss();
							}
						});
		        alert.show();
		    }

		});


	}
	
	
	private void initLogin() {

		// The local name shadows the field, hence this.usuario.
		String usuario = this.usuario.getText().toString();
		
		RequestParams params = new RequestParams();
		params.put("u", usuario);
		
		LorlaLixAsyncTask.post(LorlaLixAsyncTask.MODERADOR_SALT, params, new AsyncHttpResponseHandler()  { 
		    @Override
		    public void onSuccess(String content) {
		        super.onSuccess(content);
		        try {
		        	Type collectionType = new TypeToken<ResultadoLoginSalt>(){}.getType();
		        	ResultadoLoginSalt salt = new Gson().fromJson(content, collectionType);
		        	
		        	// Chaining here keeps the progress dialog up into the login request; a salt
		        	// reply that fails to parse dismisses it and shows a toast instead of an
		        	// alert.
		        	initAutenticacion(salt.getResult());
		        }catch (Exception e) {
		        	if (pDialog.isShowing()) {
						pDialog.dismiss();
					}
		        	Toast.makeText(activity, "Debe haber algún problema...inténtalo de nuevo. Disculpas", Toast.LENGTH_SHORT).show();
				}
		    };
		    	
		    @Override
		    public void onFailure(Throwable error, String content) {
		        super.onFailure(error, content);
		        if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
		        Toast.makeText(activity, "Debe haber algún problema...inténtalo de nuevo. Disculpas", Toast.LENGTH_SHORT).show();
		    }

		});

	}
	
		

}
