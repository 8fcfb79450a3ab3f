/*
 * Checks Configuration.Loguear and the client's login against the inherited test server. A right
 * login fills the logged user, the employee and its partner and sets the logged-in flag in
 * preferences. A wrong password raises UnauthorizedException with nothing saved, and a stopped
 * server gives ResourceNotFoundException. The last test expires the server's sessions after a
 * login and shows the next client call logging in again by itself.
 */
package com.telmelio.servihogar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telmelio.android.core.exceptions.ResourceNotFoundException;
import com.telmelio.android.core.exceptions.UnauthorizedException;
import com.telmelio.servihogar.comm.OpenERPJsonRPCClient;
import com.telmelio.servihogar.model.MessageParams;
import com.telmelio.servihogar.util.Configuration;

import org.junit.Test;

/** Logging in through Configuration.Loguear and OpenERPJsonRPCClient.login against the stand-in. */
public class LoginClientTest extends AppTestCase {

    @Test
    public void rightLoginStoresUserEmployeeAndPartner() throws Exception {
        Configuration conf = Configuration.getInstance();
        conf.Loguear("tecnico", "1234");

        // Uid 2, employee 1 of app type "T" and partner 3 are the technician's records on the test
        // server.
        assertEquals(2, conf.getLoggedUser().getResult().getUid());
        assertEquals(1, (int) conf.getEmployee().getId());
        assertEquals("T", conf.getEmployee().getTipo_uso_app());
        assertEquals(3, conf.getPartner_asociado_al_empleado());
        assertTrue(conf.isUserLoggedinPreferences());
    }

    @Test
    public void wrongPasswordIsUnauthorized() throws Exception {
        Configuration conf = Configuration.getInstance();
        try {
            conf.Loguear("tecnico", "9999");
            fail();
        } catch (UnauthorizedException e) {
            assertEquals("Usuario/Password incorrecto", e.getMessage());
        }
        // The failed login must leave the logged-in flag unset.
        assertFalse(conf.isUserLoggedinPreferences());
    }

    @Test(expected = ResourceNotFoundException.class)
    public void stoppedServerIsNotFound() throws Exception {
        // With the server stopped the connection fails, which surfaces as
        // ResourceNotFoundException rather than as an authorization error.
        server.stop();
        Configuration.getInstance().Loguear("tecnico", "1234");
    }

    @Test
    public void expiredSessionLogsInAgainOnce() throws Exception {
        Configuration conf = Configuration.getInstance();
        conf.Loguear("tecnico", "1234");
        String session = conf.getLoggedUser().getResult().getSession_id();
        // Every session becomes invalid, so the next call first gets a session-expired error.
        server.expireSessions();

        // Tecnico's unread messages: the claim's and a lead's.
        assertEquals(2, OpenERPJsonRPCClient.getInstance().getMessage(unread()).size());
        // A different session id shows the client logged in again instead of failing.
        assertNotEquals(session, conf.getLoggedUser().getResult().getSession_id());
    }

    private static MessageParams unread() {
        MessageParams params = new MessageParams();
        // A domain with one condition: to_read = true.
        params.setDomain(new Object[][] {{"to_read", "=", true}});
        return params;
    }
}
