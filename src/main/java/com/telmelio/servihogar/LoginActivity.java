/*
 * Runs the sign-in screen: onCreate loads the shared Configuration, wires the buttons, and then
 * either reloads a saved session in the background, opens NavigationActivity straight away, or
 * waits for the user. A manual login validates both fields and hands them to LoginTask; a saved
 * session is replayed by ReLoginTask. Both tasks run their server work in doInBackground, keep a
 * failure message in resultado_login and report it as a toast in onPostExecute.
 * muestrasoloprogressbar swaps the form for the loading layout while a task runs and restores it
 * when the task fails. After a successful login, LoginTask may hand a downloaded APK to the
 * installer.
 */
package com.telmelio.servihogar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.android.core.activities.listeners.OnTaskCompleted;
import com.telmelio.android.core.comm.AbstractAsyncTask;
import com.telmelio.android.core.exceptions.ResourceNotFoundException;
import com.telmelio.android.core.exceptions.UnauthorizedException;
import com.telmelio.servihogar.util.ActualizadorAPKs;
import com.telmelio.servihogar.util.Configuration;

import java.io.File;

public class LoginActivity extends AbstractActivity_SRVH 
										implements OnTaskCompleted  {

	private static final String TAG = "LoginActivity";
    /**
     * Kept so the latest task instance stays referenced; each attempt replaces it with a new task.
     */
    private LoginTask mLoginTask;
    private ReLoginTask mReLoginTask;
	
	// UI references.
	private EditText mUsername;
	private EditText mPassword;
	private Button mLoginButton;
    private Button mChangeLoginButton;
    private Button mChangePasswordButton;

	private TextView mAppVersion;
	private LinearLayout mIconList;
	private LinearLayout lloading;
	private LinearLayout ltitulo;
	private ProgressBar mLoginProgressBar;

	@Override
	public void onTaskWithError(String msg, Exception exception) {
	}

	@Override
	public void onTaskCompleted(String taskName) {
    	startActivity(new Intent(getBaseContext(),
                NavigationActivity.class));
	}

    public void cambiarinputmethodpassword(View view) {
        // Adding the flags equals OR-ing them because their bits do not overlap (0x2 + 0x10 =
        // 0x12). Any other current type, such as a text password, falls to the else branch and
        // switches to numeric.
        if (mPassword.getInputType() == InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_VARIATION_PASSWORD) {
            mPassword.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mChangePasswordButton.setText(R.string.change_input_method_number);
            // Moves the caret to the end of the existing text after the input type switch.
            mPassword.setSelection(mPassword.getText().length());
        } else {
            mPassword.setInputType(InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            // Applied in the numeric branch so the digits stay masked as dots.
            mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // The label always names the mode the button switches to, not the current one.
            mChangePasswordButton.setText(R.string.change_input_method_text);
            mPassword.setSelection(mPassword.getText().length());
        }
    }

    public void cambiarinputmethodlogin(View view) {
        // Exact comparison: a text type carrying any variation flag does not match, so the else
        // branch resets it to plain text.
        if (mUsername.getInputType() == InputType.TYPE_CLASS_TEXT) {
            mUsername.setInputType(InputType.TYPE_CLASS_NUMBER);
            mChangeLoginButton.setText(R.string.change_input_method_text);
            mUsername.setSelection(mUsername.getText().length());
        } else {
            mUsername.setInputType(InputType.TYPE_CLASS_TEXT);
            mChangeLoginButton.setText(R.string.change_input_method_number);
            mUsername.setSelection(mUsername.getText().length());
        }
    }

	public void mostrarSettings(View view) {
		Intent navegar_a = new Intent(getBaseContext(),
				SettingsActivity.class);
		startActivity(navegar_a);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.login, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:
                Intent navegar_a = new Intent(getBaseContext(),
                        SettingsActivity.class);
                startActivity(navegar_a);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // load must run before any other Configuration getter, including the version name shown
        // below and the login-state checks at the end.
        Configuration conf=Configuration.getInstance();
		conf.load(getApplicationContext());
        // Must come before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		mLoginButton = (Button) findViewById(R.id.login_button);
		mLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				attemptLogin();
			}
		});
		
		mLoginProgressBar = (ProgressBar) findViewById(R.id.login_progress_bar);
		lloading           = (LinearLayout) findViewById(R.id.loading_layout);
		mUsername  = (EditText) findViewById(R.id.login_username_text);
		mPassword  = (EditText) findViewById(R.id.login_password_text);
		mIconList  = (LinearLayout) findViewById(R.id.login_icons);
		
		mAppVersion = (TextView) findViewById(R.id.app_version);
		mAppVersion.setText(conf.get_installed_version_name());

        mChangeLoginButton = (Button) findViewById(R.id.change_login_button);
        mChangePasswordButton =(Button) findViewById(R.id.change_password_button);

		mAppVersion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mostrarSettings(view);

			}
		});

		ltitulo = (LinearLayout)findViewById(R.id.login_titles);
		// Esta logueado anteriormente?
		if (conf.get_hoy_segun_server().equals("")) {
			// With an empty server date, the saved preferences decide whether a background relogin
			// starts; otherwise isUserLogged decides whether to skip the form.
			if (conf.isUserLoggedinPreferences()) {
				attemptRelogin();
			}
		} else {
			if (conf.isUserLogged()) {
		    	startActivity(new Intent(getBaseContext(),
                        NavigationActivity.class));
			}

		}
	}

    /**
     * Restores a saved session without credentials: Reloguear returning null counts as failure,
     * and a session is also rejected when Es_Fecha_Conexion_Coherente says the device clock
     * disagrees.
     */
    class ReLoginTask extends AbstractAsyncTask {

        private String resultado_login;

        public ReLoginTask(OnTaskCompleted onTaskCompletedCallback ){
            super(onTaskCompletedCallback);
        }

        @Override
        protected Boolean doInBackground(Void... nothing) {
            Configuration conf = Configuration.getInstance();
            if (conf.Reloguear() == null) {
                // Every false return sets resultado_login first, so the toast in onPostExecute
                // always has text.
                resultado_login = "Imposible Reloguear automaticamente.";
                return false;
            } else {
                if ( ! conf.Es_Fecha_Conexion_Coherente()) {
                    resultado_login = "Fecha/Hora del sistema incorrecta";
                    return false;
                }

            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // The base class runs first, before this method's own UI changes.
            super.onPostExecute(success);
            if (! success) {
                // Restores the form so the user can log in by hand after an automatic relogin
                // fails.
                muestrasoloprogressbar(false);
                Toast.makeText(getBaseContext(), this.resultado_login,Toast.LENGTH_SHORT).show();
            } else {
                startActivity(new Intent(getBaseContext(),
                        NavigationActivity.class));
            }
        }
    }


	private void attemptRelogin(){
        // The form is hidden before the task starts, so it cannot be submitted again while the
        // relogin runs.
        muestrasoloprogressbar(true);
        mReLoginTask = new ReLoginTask( this);
        mReLoginTask.execute((Void) null);
	}


	private void attemptLogin() {
		// Clears errors from the previous attempt so that only the current problems show.
		mUsername.setError(null);
		mPassword.setError(null);

		String login = mUsername.getText().toString();
		String password = mPassword.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// Password is checked before username, so when both are empty the username check
		// overwrites focusView and the username field gets focus.
		if (TextUtils.isEmpty(password)) {
			mPassword.setError(getString(R.string.error_invalid_password));
			focusView = mPassword;
			cancel = true;
		}
		if (TextUtils.isEmpty(login)) {
			mUsername.setError(getString(R.string.error_field_required));
			focusView = mUsername;
			cancel = true;
		}
		if (cancel) {
			// focusView is non-null here, because each branch that sets cancel also sets it.
			focusView.requestFocus();
		} else {

			// Show a progress spinner, and kick off a background task to
			// perform the user login attempt.

			muestrasoloprogressbar(true);
			mLoginTask = new LoginTask(login, password,
					this);
			mLoginTask.execute((Void) null);
		}
	}

	/**
	 * true shows only the loading layout; false restores every form view. Both branches must list
	 * the same views, or one stays hidden or shown after a task ends.
	 */
	private void muestrasoloprogressbar(boolean progressbar) {
		if (progressbar) {

			lloading.setVisibility(View.VISIBLE);
			mLoginButton.setVisibility(View.GONE);
            mChangeLoginButton.setVisibility(View.GONE);
            mChangePasswordButton.setVisibility(View.GONE);
			mUsername.setVisibility(View.GONE);
			mPassword.setVisibility(View.GONE);
			mIconList.setVisibility(View.GONE);
			mAppVersion.setVisibility(View.GONE);
			
			ltitulo.setVisibility(View.GONE);

		} else {

			lloading.setVisibility(View.GONE);
			mLoginButton.setVisibility(View.VISIBLE);
            mChangeLoginButton.setVisibility(View.VISIBLE);
            mChangePasswordButton.setVisibility(View.VISIBLE);
            mUsername.setVisibility(View.VISIBLE);
			mPassword.setVisibility(View.VISIBLE);
			mIconList.setVisibility(View.VISIBLE);
			mAppVersion.setVisibility(View.VISIBLE);			
			ltitulo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Performs the credential login and, when it succeeds, checks for a newer APK.
	 */
	class LoginTask extends AbstractAsyncTask {

		private String login;
		private String password;
		/**
		 * Stays false unless the update check below finds a newer APK, and path_to_apk is read
		 * only when it is true.
		 */
		private boolean actualizar = false;
        private String resultado_login;
		private String path_to_apk ="";

		public LoginTask(String login, String password,
				OnTaskCompleted onTaskCompleted) {
			super(onTaskCompleted);
			this.login = login;
			this.password = password;
		}

		@Override
		protected Boolean doInBackground(Void... nothing) {
			Configuration conf = Configuration.getInstance();
            try {
				conf.Loguear(login, password);

				// A successful login is still rejected when the device clock disagrees, and
				// setLoggedUserByUI is skipped in that case.
				if ( ! conf.Es_Fecha_Conexion_Coherente()) {
					resultado_login = "Fecha/Hora del sistema incorrecta";
					return false;
				}
				conf.setLoggedUserByUI();

            } catch (ResourceNotFoundException e) {
				// The catches go from specific to general. An unreachable server and bad
				// credentials get their own messages, and any other exception ends in the final
				// generic catch.
				Log.w(TAG, "Server is not accessible: " + e.toString());
                resultado_login = "Servidor no accesible: " + e.toString();
                return false;
			} catch (UnauthorizedException e) {
				Log.w(TAG, "Username or password not valid: " + e.toString());
                resultado_login = "Usuario o Password inválido";
                return false;
            } catch (Exception e) {
                Log.e(TAG, "ERROR GENERAL EN LOGIN" );
                resultado_login = "Error general:" + e.toString();
                return false;
			}
			// Aqui el login fue ok.
			//
			// Ok, ahora me fijo si hay una version nueva del APK.
			//

			ActualizadorAPKs actualizador = new ActualizadorAPKs();
			// Compares the installed version code with an APK located under external storage; when
			// an update applies, the downloaded file's path is kept for onPostExecute.
			if (actualizador.actualizable(conf.get_installed_version_code(),Environment
                    .getExternalStorageDirectory())) {
				actualizar = true;
				path_to_apk = actualizador.get_path_to_downloaded_apk();
			}

			return true;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			super.onPostExecute(success);
			if (! success) {
				muestrasoloprogressbar(false);
                Toast.makeText(getBaseContext(), this.resultado_login,Toast.LENGTH_SHORT).show();
			} else {
                if (actualizar) {
                    // Builds an installer intent: ACTION_VIEW with the package-archive MIME type
                    // on a file URI of the downloaded APK.
                    File file = new File(path_to_apk);
                    Intent promptInstall = new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(Uri.fromFile(file),
                                    "application/vnd.android.package-archive");
                    // The login screen is closed before the installer prompt opens.
                    finish();
                    startActivity(promptInstall);
                }

			}
		}
	}

}
