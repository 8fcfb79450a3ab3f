/*
 * Shows the splash layout, sets an Alarm with the inherited mContext, then waits about two seconds
 * on a background task before onTaskCompleted opens LoginActivity.
 */
package com.telmelio.servihogar;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.telmelio.android.core.activities.listeners.OnTaskCompleted;
import com.telmelio.android.core.comm.AbstractAsyncTask;
import com.telmelio.servihogar.util.Alarm;

public class SplashActivity extends AbstractActivity_SRVH implements OnTaskCompleted {
    
    private SplashAsyncTask task;
    
    @Override
    public void onTaskCompleted(String response) {
        Intent intent = new Intent (getBaseContext(), LoginActivity.class);
        startActivity(intent);
    }
    
    @Override
    public void onTaskWithError(String message, Exception exception) {
        exception.getMessage();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        // The alarm is set again each time this activity is created.
        Alarm alarm = new Alarm();
        alarm.SetAlarm(mContext);
        task = new SplashAsyncTask(this);
        task.execute((Void) null);
    }

    class SplashAsyncTask extends AbstractAsyncTask {

        public SplashAsyncTask(OnTaskCompleted onTaskCompleted) {
            super(onTaskCompleted);
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            try {
                // The delay runs off the main thread; an interrupt ends it early and the task
                // still returns true, so login opens sooner.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return true;
        }
    }
}
