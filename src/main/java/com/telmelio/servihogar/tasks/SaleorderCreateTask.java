/*
 * Runs a sale order creation call in the background for the current employee. When no employee is
 * cached, it first logs in again through Configuration. Errors are logged, kept in the inherited
 * ex field and reported as false.
 */
package com.telmelio.servihogar.tasks;

import android.util.Log;

import com.telmelio.android.core.activities.listeners.OnTaskCompleted;
import com.telmelio.android.core.comm.AbstractAsyncTask;
import com.telmelio.android.core.exceptions.ResourceNotFoundException;
import com.telmelio.android.core.exceptions.UnauthorizedException;
import com.telmelio.servihogar.comm.OpenERPJsonRPCClient;
import com.telmelio.servihogar.model.ClaimParams;
import com.telmelio.servihogar.model.ui.EmployeeModel;
import com.telmelio.servihogar.util.Configuration;

/**
 * Package-private, so only classes in this package can create it.
 */
class SaleorderCreateTask extends AbstractAsyncTask {
    private static final String TAG = "SaleorderCreateTask";

    public SaleorderCreateTask(OnTaskCompleted callback) {
        super(callback);

    }

    @Override
    protected Boolean doInBackground(Void... params) {
        EmployeeModel employee = null;
        Configuration conf = Configuration.getInstance();

        employee = conf.getEmployee();

        try {
            // Reloguear is tried once. A null result is turned into an UnauthorizedException,
            // caught below, and otherwise the employee is read again from Configuration.
            if (employee == null) {
                if (conf.Reloguear() == null)
                    throw new UnauthorizedException("SaleorderCreateTask");
                employee = conf.getEmployee();
            }

            String tomorrow = conf.get_mañana_segun_server();
            // If the employee is still null after a successful relogin, getId throws and the
            // catch-all below returns false.
            int empid = employee.getId();
            Object[] execution_day = new Object[]{"execution_day", "=", tomorrow};
            Object[] employee_id = new Object[]{"employee_id", "=", empid};
            Object[] employee_ids = new Object[]{"employee_ids", "in", empid};

            ClaimParams claimParams = new ClaimParams();
            Object[] domain = new Object[]{execution_day,"|",employee_id,employee_ids};
            claimParams.setDomain(domain);

            OpenERPJsonRPCClient.getInstance().CreateSaleOrder(null);

        } catch (ResourceNotFoundException e) {
            Log.w(TAG, "The resource requested were not found, showing an empty list");
            ex = e;
            return false;
        } catch (UnauthorizedException e) {
            Log.e(TAG, "User is not authorize to access to claim data");
            ex = e;
            return false;
        } catch (Exception ex) {
            ex.getMessage();
            this.ex = ex;
            return false;
        }

        return true;
    }

}
