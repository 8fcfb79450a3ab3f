/*
 * Lets the user edit the backend URL and database name and save them before returning to login.
 * Both fields are filled from Configuration in onCreate; the save button runs saveSettings, which
 * validates the input and, if it is valid, hides the form and stores the values on a background
 * SaveSettingsTask. This activity is that task's listener, so onTaskCompleted opens LoginActivity,
 * while the cancel button opens it directly without saving.
 */
package com.telmelio.servihogar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telmelio.android.core.activities.listeners.OnTaskCompleted;
import com.telmelio.android.core.comm.AbstractAsyncTask;
import com.telmelio.android.core.util.StringHelper;
import com.telmelio.servihogar.util.Configuration;

public class SettingsActivity extends AbstractActivity_SRVH implements OnTaskCompleted {
    private EditText mDatabaseText;
    private EditText mUrlText;
    private Button mSaveButton;
    private Button mCancelButton;
    private ImageView mLogo;
    private ProgressBar mProgressBar;
    private SaveSettingsTask mSaveSettingsTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings);

        Configuration configuration = Configuration.getInstance();

        mLogo = (ImageView) findViewById(R.id.settings_logo);

        mUrlText = (EditText) findViewById(R.id.settings_url_text);
        mUrlText.setText(configuration.getBackendUrl());
        mDatabaseText = (EditText) findViewById(R.id.settings_database_text);
        mDatabaseText.setText(configuration.getBackendDatabaseName());

        mSaveButton = (Button) findViewById(R.id.settings_save_button);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
            }
        });
        mCancelButton = (Button) findViewById(R.id.settings_cancel_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent (getBaseContext(), LoginActivity.class);
                startActivity(intent);
            }
        });

        mProgressBar = (ProgressBar) findViewById(R.id.settings_progress_bar);
    }

    @Override
    public void onTaskCompleted(String response) {
        Intent intent = new Intent (getBaseContext(), LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onTaskWithError(String message, Exception exception) {

    }

    /**
     * Errors are cleared first so only current failures show. The URL must be non-empty and pass
     * StringHelper.isUrl, and the database must be non-empty. When both fail, focus goes to the
     * database field because it is checked last.
     */
    private void saveSettings() {
        mUrlText.setError(null);
        mDatabaseText.setError(null);

        String url = mUrlText.getText().toString();
        String database = mDatabaseText.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(url) || !StringHelper.isUrl(url)) {
            mUrlText.setError(getString(R.string.error_invalid_url));
            focusView = mUrlText;
            cancel = true;
        }

        if (TextUtils.isEmpty(database)) {
            mDatabaseText.setError(getString(R.string.error_invalid_database));
            focusView = mDatabaseText;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            // Hiding the form, save button included, while the task runs keeps a second save from
            // being started; the cancel button stays visible.
            mProgressBar.setVisibility(View.VISIBLE);
            mLogo.setVisibility(View.GONE);
            mUrlText.setVisibility(View.GONE);
            mDatabaseText.setVisibility(View.GONE);
            mSaveButton.setVisibility(View.GONE);

            mSaveSettingsTask = new SaveSettingsTask(this, url, database);
            mSaveSettingsTask.execute((Void) null);
        }
    }

    /**
     * Holds the validated values and writes them through Configuration off the main thread;
     * doInBackground always returns true.
     */
    class SaveSettingsTask extends AbstractAsyncTask {

        private String url;
        private String database;

        public SaveSettingsTask(OnTaskCompleted onTaskCompleted, String url, String database) {
            super(onTaskCompleted);
            this.url = url;
            this.database = database;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            Configuration configuration = Configuration.getInstance();

            configuration.saveUserSettings(url, database);

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            if(! success) {
                mProgressBar.setVisibility(View.GONE);
                mLogo.setVisibility(View.VISIBLE);
                mUrlText.setVisibility(View.VISIBLE);
                mDatabaseText.setVisibility(View.VISIBLE);
                mSaveButton.setVisibility(View.VISIBLE);
                Toast.makeText(getBaseContext(), "Datos de url o base de datos no válidos",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
