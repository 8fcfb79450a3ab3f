/*
 * Sends one checklist equipment line's changes to the server in the background and reports success
 * as a Boolean. Each failure is logged and stored in the inherited ex field with a false result,
 * so the caller can inspect what went wrong.
 */
package com.telmelio.servihogar.tasks;

import android.util.Log;

import com.telmelio.android.core.activities.listeners.OnTaskCompleted;
import com.telmelio.android.core.comm.AbstractAsyncTask;
import com.telmelio.android.core.exceptions.ResourceNotFoundException;
import com.telmelio.android.core.exceptions.UnauthorizedException;
import com.telmelio.servihogar.comm.OpenERPJsonRPCClient;
import com.telmelio.servihogar.model.ui.ChecklistequipmentlineModel;

public class ChecklistLineUpdateTask extends AbstractAsyncTask {
    /**
     * CALLER_TAG goes to the base constructor, while TAG is used only for Log calls. TAG is 23
     * characters, the log tag limit older Android versions enforce.
     */
    public static final String CALLER_TAG = "ChecklistequipmentlineUpdateTask";
    private static final String TAG = "ChecklisteqliUpdateTask";

    private ChecklistequipmentlineModel mLine;

    public ChecklistLineUpdateTask(OnTaskCompleted callback, ChecklistequipmentlineModel line) {
        super(callback, CALLER_TAG);
        mLine = line;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            OpenERPJsonRPCClient.getInstance().updateChecklistequipmentline(mLine);
        } catch (ResourceNotFoundException e) {
            Log.w(TAG, "The resource requested were not found, showing an empty list");
            ex = e;
            return false;
        } catch (UnauthorizedException e) {
            Log.e(TAG, "User is not authorize to access to Checklistequipmentline data");
            ex = e;
            return false;
        } catch (Exception ex) {
            Log.e(TAG, "Exception inesperada:" + ex.getMessage());
            this.ex = ex;
            return false;
        }

        return true;
    }
}
