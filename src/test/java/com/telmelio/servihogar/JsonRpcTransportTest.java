/*
 * Tests the JSON-RPC client layer against a JDK HttpServer on a free loopback port. Its handler
 * parses each request, counts it in calls under its path and model, and answers with whatever the
 * current reply builds from the request's id and model. Before each test the client singleton is
 * cleared through reflection and Configuration is pointed at the server's port. login() installs a
 * reply that fakes authentication and a few models, and single tests swap reply to send mismatched
 * ids, error objects or non-JSON bodies. The assertions cover id matching, error mapping, the
 * reply cache and offline answers.
 */
package com.telmelio.servihogar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.telmelio.android.core.comm.jsonrpc.JSONRPCClient;
import com.telmelio.android.core.exceptions.ResourceNotFoundException;
import com.telmelio.android.core.exceptions.UnauthorizedException;
import com.telmelio.servihogar.comm.OpenERPJsonRPCClient;
import com.telmelio.servihogar.model.MessageParams;
import com.telmelio.servihogar.model.User;
import com.telmelio.servihogar.model.UserParams;
import com.telmelio.servihogar.model.ui.ClaimCreateModel;
import com.telmelio.servihogar.model.ui.PartnerModel;
import com.telmelio.servihogar.util.Configuration;
import com.telmelio.servihogar.util.srvhGsonFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The JSON-RPC transport against a loopback HTTP server that answers crafted replies.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonRpcTransportTest {

    /** Builds the reply body from the request's id and model. */
    interface Reply {
        /**
         * Gets the request's JSON-RPC id so the reply can echo it or deliberately not; model is
         * empty for calls without params.model.
         */
        String body(int id, String model);
    }

    private HttpServer server;
    /**
     * volatile because the test thread assigns it while the server's handler threads read it.
     */
    private volatile Reply reply;
    /**
     * Counts requests under "path model", e.g. "/web/dataset/search_read res.partner"; a
     * concurrent map and atomic counters because the handler runs on server threads.
     */
    private final Map<String, AtomicInteger> calls = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the second 0 keeps the default backlog.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            JsonObject request = JsonParser.parseReader(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject params = request.getAsJsonObject("params");
            // Session calls such as authenticate have no model, so they are keyed and answered
            // with an empty string.
            String model = params.has("model") ? params.get("model").getAsString() : "";
            calls.computeIfAbsent(exchange.getRequestURI().getPath() + " " + model, k -> new AtomicInteger()).incrementAndGet();
            byte[] body = reply.body(request.get("id").getAsInt(), model).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The length sent is the byte count of the UTF-8 body, which can differ from its
            // character count.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();

        // The client keeps a static instance; clearing it makes getInstance build a new client for
        // this test instead of reusing the last test's.
        Field instance = OpenERPJsonRPCClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        // As SettingsActivity and LoginActivity do: save the settings, then load them.
        Context context = RuntimeEnvironment.getApplication();
        Configuration configuration = Configuration.getInstance();
        configuration.setContext(context);
        configuration.saveUserSettings("http://127.0.0.1:" + server.getAddress().getPort(), "ExampleGroup");
        configuration.load(context);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Builds a success envelope with result inserted as raw JSON text, e.g. result(7, "42") gives
     * {"jsonrpc":"2.0","id":7,"result":42}.
     */
    private static String result(int id, String result) {
        return "{\"jsonrpc\":\"2.0\",\"id\":" + id + ",\"result\":" + result + "}";
    }

    /**
     * Posts a bare User request through the generic JSONRPCClient, so the transport's checks are
     * tested without the app's client.
     */
    private User post(String resource) throws Exception {
        return new JSONRPCClient(new srvhGsonFactory()).post(
                Configuration.getInstance().getBackendUrl() + resource, User.class, new User(new UserParams()));
    }

    private OpenERPJsonRPCClient login() throws Exception {
        // Calls without a model get a successful authentication for uid 2, res.partner one partner
        // with child 8, crm.claim the new id 42, and every other model an empty record list.
        reply = (id, model) -> {
            if (model.isEmpty()) {
                return result(id, "{\"uid\":2,\"session_id\":\"abc\",\"username\":\"tecnico\","
                        + "\"user_context\":{\"lang\":\"es_ES\",\"tz\":\"Europe/Madrid\",\"uid\":2}}");
            }
            if (model.equals("res.partner")) {
                return result(id, "{\"length\":1,\"records\":[{\"id\":7,\"name\":\"Edificio Sol\",\"child_ids\":[8]}]}");
            }
            if (model.equals("crm.claim")) {
                return result(id, "42");
            }
            return result(id, "{\"length\":0,\"records\":[]}");
        };
        OpenERPJsonRPCClient client = OpenERPJsonRPCClient.getInstance();
        client.login("tecnico", "secret");
        return client;
    }

    @Test
    public void replyWithAnotherIdIsRefused() throws Exception {
        // Echoing id + 1 makes the reply look like another request's answer, which the raw client
        // rejects with IllegalStateException.
        reply = (id, model) -> result(id + 1, "{\"uid\":2}");
        try {
            post("/web/session/authenticate");
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void sessionExpiredErrorBecomesUnauthorized() throws Exception {
        // The error's data.name is the session-expired exception name, which the client turns into
        // UnauthorizedException.
        reply = (id, model) -> "{\"jsonrpc\":\"2.0\",\"id\":" + id + ",\"error\":{\"code\":100,"
                + "\"message\":\"OpenERP Session Invalid\",\"data\":{\"name\":\"openerp.http.SessionExpiredException\","
                + "\"message\":\"Session expired\",\"debug\":\"Traceback\\nSessionExpiredException: Session expired\","
                + "\"arguments\":[\"Session expired\"]}}}";
        try {
            post("/web/dataset/search_read");
            fail();
        } catch (UnauthorizedException expected) {
        }
    }

    @Test
    public void unreadableReplyIsUnexpectedResponse() throws Exception {
        reply = (id, model) -> "<html>Bad gateway</html>";
        try {
            post("/web/session/authenticate");
            fail();
        } catch (ResourceNotFoundException expected) {
            // A body that is not JSON is reported with this exact message.
            assertEquals("Unexpected response received", expected.getMessage());
        }
    }

    @Test
    public void repeatedSearchReadIsAnsweredFromTheCache() throws Exception {
        OpenERPJsonRPCClient client = login();

        List<PartnerModel> first = client.getAllPartners();
        List<PartnerModel> second = client.getAllPartners();

        // Only one search_read for res.partner reached the server, so the second list came from
        // the cache with the same content.
        assertEquals(1, calls.get("/web/dataset/search_read res.partner").get());
        assertEquals("Edificio Sol", second.get(0).getName());
        assertEquals(first.get(0).getId(), second.get(0).getId());
        // Gson reads untyped numbers as Double, so child 8 comes back as 8.0.
        assertEquals(8.0, second.get(0).getChildren()[0]);
    }

    @Test
    public void createAnsweredWithTheNewIdSucceeds() throws Exception {
        OpenERPJsonRPCClient client = login();

        client.createClaim(new ClaimCreateModel());

        // createClaim sends a single call_kw for crm.claim, answered with id 42.
        assertEquals(1, calls.get("/web/dataset/call_kw crm.claim").get());
    }

    @Test
    public void offlineRequestGetsItsOwnLastReply() throws Exception {
        OpenERPJsonRPCClient client = login();
        Reply online = reply;
        // Wraps the login reply so mail.message gets one message and every other model the same
        // answers as before.
        reply = (id, model) -> model.equals("mail.message")
                ? result(id, "{\"length\":1,\"records\":[{\"id\":5,\"subject\":\"Aviso nuevo\"}]}") : online.body(id, model);
        MessageParams unread = new MessageParams();
        client.getMessage(unread);
        // A partner request in between makes the last reply overall not the message one, so the
        // offline answer has to be matched to its own request.
        client.getAllPartners();

        // With no active network the client answers from the reply kept for the same request
        // instead of calling the server.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertEquals("Aviso nuevo", client.getMessage(unread).get(0).getSubject());
    }

    @Test
    public void replyWithAnotherIdReachesTheCallerAsNotFound() throws Exception {
        OpenERPJsonRPCClient client = login();
        // Through the app's client a mismatched id reaches the caller as ResourceNotFoundException
        // instead of the raw IllegalStateException.
        reply = (id, model) -> result(id + 1, "{\"length\":0,\"records\":[]}");
        try {
            client.getAllPartners();
            fail();
        } catch (ResourceNotFoundException expected) {
        }
    }
}
