package com.telmelio.servihogar.fragments;

import android.content.Intent;

import com.telmelio.android.core.activities.listeners.OnTaskCompleted;
import com.telmelio.android.core.exceptions.UnauthorizedException;
import com.telmelio.servihogar.LoginActivity;
import com.telmelio.servihogar.util.Configuration;

/**
 * A {@link android.app.Fragment} subclass that handles any Asynctask execution.
 *
 * This class assumes that any AsyncTask will return a boolean and a exception.
 */
public abstract class AbstractFragmentWithAsyncTask extends AbstractFragment_SRVH implements OnTaskCompleted {

    /**
     * An UnauthorizedException ends the session before reopening login. NEW_TASK | CLEAR_TASK
     * drops the existing task, so back can't return to screens of the old session. Any other error
     * only shows a toast.
     */
    @Override
    public void onTaskWithError(String CALLER_TAG, Exception ex) {
        // Handling possible exceptions
        if (ex instanceof UnauthorizedException) {
            Configuration mConfiguration = Configuration.getInstance();
            Intent mIntent = new Intent(mContext, LoginActivity.class);
            showMessage("AFWAT: Sin permiso. Loguese de nuevo para acceder a los avisos.");
            // Emptying this session details.
            mConfiguration.logout();
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mIntent);
        } else {
            // This activity can not recover from the exception.
            showMessage("Error inesperado:" + ex.getMessage());
        }
    }
}
