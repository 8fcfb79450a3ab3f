/*
 * Stand-in for an OpenERP server, used for running and testing the app here (no real backend can be
 * had). It answers the app's JSON-RPC calls on /web/session/authenticate, /web/dataset/search_read
 * and /web/dataset/call_kw from an in-memory record store loaded from a sample data file
 * (stubs/resources/stubs/openerp/sample-data.json): a per-model field schema, a generic domain
 * evaluator, generic search_read/create/write, a few derived fields and the app's custom methods.
 */
package stubs.openerp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.Collator;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

@SuppressWarnings("unchecked")
public class OpenERPStubServer {

    private static final Logger LOG = Logger.getLogger("OpenERPStubServer");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final ZoneId MADRID = ZoneId.of("Europe/Madrid");
    private static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Collator COLLATOR = Collator.getInstance(new Locale("es"));
    private static final List<String> PATHS = Arrays.asList("/web/session/authenticate", "/web/dataset/search_read", "/web/dataset/call_kw");
    private static final Map<String, String> NAME_FIELD = Map.of("product.product", "name_template", "mail.message", "subject");

    /** model -> field -> type: char (default), bool, int, float, date, datetime, binary, "m2o T", "x2m T" (stored id list), "o2m T inverse". */
    private static final Map<String, Map<String, String[]>> SCHEMA = new LinkedHashMap<>();
    static {
        schema("crm.claim", "name, description, partner_id m2o res.partner, contact_id m2o res.partner, contact, partner_phone, mobile, email_from,"
                + " employee_id m2o hr.employee, employee_ids x2m hr.employee, execution_date datetime, execution_day date, priority,"
                + " stage_id m2o crm.claim.stage, state, date datetime, date_closed datetime, resolution, checklist_id m2o crane.checklist,"
                + " sale_order_id m2o sale.order, prep_almacen bool, ref_customer, time_start, time_end, estado_revi, modificacion_presupuesto,"
                + " valoracion_calidad, material_utilizado, signature binary, signature_name, signature_vat, message_summary");
        schema("crm.claim.stage", "name, state, sequence int");
        schema("res.partner", "name, is_company bool, customer bool, parent_id m2o res.partner, child_ids o2m res.partner parent_id, street, street2,"
                + " zip, city, contact_address, phone, mobile, fax, email, website, function, keys_number, partner_zone, is_administrador bool,"
                + " administrador_id m2o res.partner, user_id m2o res.users, warning_subjetivo");
        schema("res.users", "login, password, name, partner_id m2o res.partner, tz, lang, company_id int, login_date datetime, now_tz");
        schema("hr.employee", "name, user_id m2o res.users, resource_id m2o hr.employee, job_id m2o hr.job, image_medium binary, tipo_uso_app");
        schema("hr.job", "name");
        schema("product.uom", "name");
        schema("product.template", "name");
        schema("crane.checklist", "name, estado, instalacion_id m2o res.partner, notas, notas_internas, pendiente bool");
        schema("crane.checklist.equipment", "name, estado, agrupacion bool, check_list_id m2o crane.checklist,"
                + " hijos_agrupados_ids x2m crane.checklist.equipment, checklist_lines_ids o2m crane.checklist.line equipment_id");
        schema("crane.checklist.line", "name, equipment_id m2o crane.checklist.equipment, claim_id m2o crm.claim,"
                + " point_type_id m2o crane.inspection.point.type, point_ref_value, value, value_line_id m2o crane.inspection.point.value, resultado,"
                + " extra_val1, notas, presup_material_product_id m2o product.product, presup_material_descrip, presup_material_precio float,"
                + " presup_manoobra_horas float, presup_manoobra_personas int");
        schema("crane.inspection.point.type", "name, extra_val1, value_line_ids o2m crane.inspection.point.value point_type_id");
        schema("crane.inspection.point.value", "name, result, point_type_id m2o crane.inspection.point.type");
        schema("mtic.crm.photoclaim", "claim_id m2o crm.claim, nombre, descripcion, imagen binary");
        schema("ir.attachment", "name, datas_fname, datas binary, res_model, res_id int");
        schema("sale.order", "name, partner_id m2o res.partner, user_id m2o res.users, state, date_order datetime, create_date datetime,"
                + " amount_total float, note, client_order_ref, origin, message_summary, order_line o2m sale.order.line order_id");
        schema("sale.order.line", "order_id m2o sale.order, sequence int, name, product_id m2o product.product, product_uom m2o product.uom,"
                + " product_uom_qty float, price_unit float, discount float, create_date datetime");
        schema("product.product", "name_template, product_tmpl_id m2o product.template, default_code, lst_price float");
        schema("crm.lead", "name, active bool, user_id m2o res.users, partner_id m2o res.partner, partner_name, contact_name, phone, mobile,"
                + " street, street2, city, zip, description, date_action date, priority");
        schema("account.analytic.account", "name, state, description, partner_id m2o res.partner, date_start date, date date");
        schema("res.partner.locationsgooglemap", "name, partner_id m2o res.partner, coord_lat float, coord_long float");
        schema("mail.message", "model, res_id int, subject, body, type, date datetime, author_id m2o res.partner, record_name,"
                + " notification_ids o2m mail.notification message_id, to_read bool");
        schema("mail.notification", "message_id m2o mail.message, partner_id m2o res.partner, read bool");
    }

    private static void schema(String model, String fields) {
        Map<String, String[]> m = new LinkedHashMap<>();
        for (String f : fields.split(",")) {
            String[] p = f.trim().split(" ");
            m.put(p[0], p.length == 1 ? new String[] {"char"} : Arrays.copyOfRange(p, 1, p.length));
        }
        SCHEMA.put(model, m);
    }

    /** A JSON-RPC error reply: code 100 for the session error, 200 for anything else. */
    private static class RpcError extends RuntimeException {
        final int code;
        final String name;
        RpcError(int code, String name, String message) {
            super(message);
            this.code = code;
            this.name = name;
        }
        RpcError(String name, String message) {
            this(200, name, message);
        }
    }

    private final String dbName;
    /**
     * Records live only in this map, for the life of the object, and come from the data file at
     * start; OpenERP keeps them in its PostgreSQL database.
     */
    private final Map<String, TreeMap<Integer, Map<String, Object>>> db = new HashMap<>();
    private final Map<String, long[]> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long timeoutMillis = 60 * 60_000L;
    private int uid;
    private HttpServer http;

    private OpenERPStubServer(String data) {
        JsonObject root = JsonParser.parseString(resolveTokens(data)).getAsJsonObject();
        dbName = root.get("db").getAsString();
        for (String m : SCHEMA.keySet()) db.put(m, new TreeMap<>());
        for (Map.Entry<String, JsonElement> m : root.getAsJsonObject("models").entrySet()) {
            for (JsonElement e : m.getValue().getAsJsonArray()) {
                Map<String, Object> values = GSON.fromJson(e, Map.class);
                put(m.getKey(), intOf(values.get("id")), values);
            }
        }
    }

    // ---- public API ------------------------------------------------------------------------

    /** Starts on 127.0.0.1:port (0 = a free port) with the records of dataFile. */
    public static OpenERPStubServer start(int port, File dataFile) throws IOException {
        return new OpenERPStubServer(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).listen(port);
    }

    /** Starts on 127.0.0.1:port with the bundled /stubs/openerp/sample-data.json. */
    public static OpenERPStubServer start(int port) throws IOException {
        try (InputStream in = OpenERPStubServer.class.getResourceAsStream("/stubs/openerp/sample-data.json")) {
            return new OpenERPStubServer(new String(in.readAllBytes(), StandardCharsets.UTF_8)).listen(port);
        }
    }

    private OpenERPStubServer listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Drops every session, so the app's next call gets the session-expired error. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    /** Idle time after which a session expires; 0 means never (default 60). */
    public synchronized void setSessionTimeoutMinutes(int minutes) {
        timeoutMillis = minutes * 60_000L;
    }

    /**
     * The stored and derived values of a record (id as Integer, many2one as Integer id, x2m as
     * List of Integer, numbers, strings, booleans; unset is null), or null if there is none.
     * Values that depend on the user are seen as the user of the latest call.
     */
    public synchronized Map<String, Object> record(String model, int id) {
        Map<String, Object> r = table(model).get(id);
        if (r == null) return null;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", id);
        for (String f : SCHEMA.get(model).keySet()) out.put(f, get(model, r, f));
        return out;
    }

    public synchronized List<Map<String, Object>> records(String model) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Integer id : table(model).keySet()) out.add(record(model, id));
        return out;
    }

    /** Writes values to a record as the write call does. */
    public synchronized void write(String model, int id, Map<String, Object> values) {
        set(model, table(model).get(id), values);
    }

    /** Creates a record as the create call does (with its defaults) and returns the new id. */
    public synchronized int create(String model, Map<String, Object> values) {
        return put(model, table(model).isEmpty() ? 1 : table(model).lastKey() + 1, values);
    }

    /** Args: port [data file [session idle minutes]]. Prints the URL and runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8069;
        OpenERPStubServer s = args.length > 1 ? start(port, new File(args[1])) : start(port);
        if (args.length > 2) s.setSessionTimeoutMinutes(Integer.parseInt(args[2]));
        System.out.println(s.getUrl());
    }

    // ---- transport -------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!PATHS.contains(path)) {
            send(ex, 404, "");
            return;
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "");
            return;
        }
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        JsonObject reply = new JsonObject();
        reply.addProperty("jsonrpc", "2.0");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject req = JsonParser.parseReader(reader).getAsJsonObject();
            reply.add("id", req.get("id"));
            Map<String, Object> params = req.get("params") instanceof JsonObject ? GSON.fromJson(req.get("params"), Map.class) : new HashMap<>();
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            Matcher m = Pattern.compile("session_id=([^;\\s]+)").matcher(cookie == null ? "" : cookie);
            reply.add("result", GSON.toJsonTree(dispatch(path, params, m.find() ? m.group(1) : null)));
        } catch (RuntimeException e) {
            RpcError err = e instanceof RpcError ? (RpcError) e : new RpcError(e.getClass().getSimpleName(), String.valueOf(e.getMessage()));
            if (!(e instanceof RpcError)) LOG.warning("call failed: " + e);
            // The debug text is a fixed two-line trace built from the error's name and message,
            // whereas OpenERP sends the real Python traceback of the failure in this field.
            Map<String, Object> data = map("name", err.code == 100 ? "openerp.http.SessionExpiredException" : err.name, "message", err.getMessage(),
                    "debug", "Traceback (most recent call last):\n  File \"openerp/http.py\", in dispatch\n"
                            + (err.code == 100 ? "SessionExpiredException" : err.name) + ": " + err.getMessage(),
                    "arguments", Collections.singletonList(err.getMessage()));
            reply.add("error", GSON.toJsonTree(map("code", err.code, "message",
                    err.code == 100 ? "OpenERP Session Invalid" : "OpenERP Server Error", "data", data)));
        }
        send(ex, 200, GSON.toJson(reply));
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Object dispatch(String path, Map<String, Object> p, String cookieSession) {
        if (path.endsWith("/authenticate")) return authenticate(p);
        Object sid = p.get("session_id") != null ? p.get("session_id") : cookieSession;
        long[] s = sid == null ? null : sessions.get(sid.toString());
        long now = System.currentTimeMillis();
        if (s == null || timeoutMillis > 0 && now - s[1] > timeoutMillis) {
            if (s != null) sessions.remove(sid.toString());
            throw new RpcError(100, "SessionExpiredException", "Session expired");
        }
        s[1] = now;
        uid = (int) s[0];
        String model = str(p.get("model"));
        table(model);
        if (path.endsWith("/search_read")) {
            List<Integer> ids = search(model, (List<?>) p.get("domain"), str(p.get("sort")));
            int offset = Math.min(intOf(p.get("offset")), ids.size()), limit = intOf(p.get("limit"));
            List<Object> records = new ArrayList<>();
            for (Integer id : ids.subList(offset, limit > 0 ? Math.min(ids.size(), offset + limit) : ids.size())) {
                records.add(read(model, id, (List<?>) p.get("fields")));
            }
            return map("length", ids.size(), "records", records);
        }
        return callKw(model, str(p.get("method")), p.get("args") == null ? new ArrayList<>() : (List<Object>) p.get("args"));
    }

    private Object authenticate(Map<String, Object> p) {
        String login = str(p.get("login"));
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sid = new StringBuilder();
        for (byte x : b) sid.append(String.format("%02x", x));
        Map<String, Object> u = null;
        for (Map<String, Object> r : table("res.users").values()) {
            if (dbName.equals(p.get("db")) && Objects.equals(r.get("login"), login) && Objects.equals(r.get("password"), p.get("password"))) u = r;
        }
        if (u == null) {
            return map("uid", false, "session_id", sid.toString(), "username", login, "db", p.get("db"), "company_id", false, "user_context", map());
        }
        u.put("login_date", nowUtc());
        sessions.put(sid.toString(), new long[] {(Integer) u.get("id"), System.currentTimeMillis()});
        return map("uid", u.get("id"), "session_id", sid.toString(), "username", login, "db", dbName,
                "company_id", u.get("company_id") != null ? u.get("company_id") : 1,
                "user_context", map("lang", u.get("lang") != null ? u.get("lang") : "es_ES", "tz", u.get("tz") != null ? u.get("tz") : false, "uid", u.get("id")));
    }

    // ---- call_kw ---------------------------------------------------------------------------

    private Object callKw(String model, String method, List<Object> a) {
        if ("create".equals(method)) return create(model, (Map<String, Object>) a.get(0));
        if ("write".equals(method)) {
            List<Integer> ids = ids(a.get(0));
            for (Integer id : ids) rec(model, id);
            for (Integer id : ids) set(model, rec(model, id), (Map<String, Object>) a.get(1));
            return true;
        }
        switch (model + "." + method) {
            case "sale.order.app_get_sale_orders_and_lines":
                return orderRows(search(model, List.of(Arrays.asList("partner_id", "=", a.get(0))), "date_order desc, id desc"), a.get(1));
            case "sale.order.app_get_sale_orders_and_linesById":
                return orderRows(search(model, List.of(Arrays.asList("id", "=", a.get(0))), null), a.get(1));
            case "sale.order.app_create_sale_order": {
                rec("res.partner", intOf(a.get(0)));
                int id = create(model, map("partner_id", a.get(0), "note", blankFalse(a.get(1)), "origin", a.get(2), "client_order_ref", blankFalse(a.get(3))));
                rec(model, id).put("name", "SO" + id);
                return id;
            }
            case "sale.order.app_create_sale_order_line": {
                Map<String, Object> o = rec(model, intOf(a.get(0)));
                if (!"draft".equals(o.get("state")) && !"sent".equals(o.get("state"))) {
                    throw new RpcError("except_orm", "The order " + o.get("name") + " is no longer a quotation");
                }
                Map<String, Object> p = rec("product.product", intOf(a.get(1)));
                Object name = a.get(2) == null || "".equals(a.get(2)) ? p.get("name_template") : a.get(2);
                return create("sale.order.line", map("order_id", o.get("id"), "product_id", p.get("id"), "name", name, "product_uom_qty", a.get(3),
                        "price_unit", a.get(4), "discount", a.get(5), "sequence", a.get(6)));
            }
            case "sale.order.send_mail_y_notif": {
                Map<String, Object> o = rec(model, intOf(a.get(1)));
                int m = create("mail.message", map("model", model, "res_id", o.get("id"), "type", "email", "subject", "Presupuesto " + o.get("name"),
                        "body", "<p>Plantilla " + intOf(a.get(0)) + " enviada a " + ref("res.partner", o.get("partner_id"), "email") + "</p>"));
                if ("draft".equals(o.get("state"))) o.put("state", "sent");
                Object salesman = ref("res.users", o.get("user_id"), "partner_id");
                if (truthy(a.get(2)) && salesman != null) create("mail.notification", map("message_id", m, "partner_id", salesman, "read", false));
                return m;
            }
            case "mail.message.set_message_read": {
                Object partner = ref("res.users", uid, "partner_id");
                boolean read = truthy(a.get(1));
                int changed = 0;
                for (Integer m : ids(a.get(0))) {
                    Map<String, Object> n = null;
                    for (Map<String, Object> x : where("mail.notification", "message_id", m)) if (Objects.equals(x.get("partner_id"), partner)) n = x;
                    if (n == null && a.size() > 2 && truthy(a.get(2)) && table("mail.message").containsKey(m)) {
                        create("mail.notification", map("message_id", m, "partner_id", partner, "read", read));
                        changed++;
                    } else if (n != null && !Objects.equals(n.get("read"), read)) {
                        n.put("read", read);
                        changed++;
                    }
                }
                return changed;
            }
            case "crane.checklist.checklist_done":
            case "crane.checklist.checklist_draft":
                for (Integer id : ids(a.get(0))) rec(model, id).put("estado", method.endsWith("done") ? "done" : "draft");
                return true;
            default:
                throw new RpcError("AttributeError", "'" + model + "' object has no attribute '" + method + "'");
        }
    }

    /** Rows of one-element arrays, each holding one order with its lines as JSON text. */
    private List<Object> orderRows(List<Integer> ids, Object max) {
        List<Object> rows = new ArrayList<>();
        for (Integer id : ids.subList(0, intOf(max) > 0 ? Math.min(intOf(max), ids.size()) : ids.size())) {
            Map<String, Object> o = read("sale.order", id, List.of("name", "create_date", "amount_total", "message_summary", "state", "user_id", "note", "client_order_ref"));
            if (Boolean.FALSE.equals(o.get("user_id"))) o.put("user_id", new ArrayList<>());
            List<Object> lines = new ArrayList<>();
            for (Integer l : search("sale.order.line", List.of(Arrays.asList("order_id", "=", id)), "sequence, id")) {
                Map<String, Object> line = read("sale.order.line", l, List.of("name", "sequence", "price_unit", "product_uom_qty", "product_uom"));
                lines.add(line);
            }
            o.put("order_lines", lines);
            rows.add(List.of(GSON.toJson(o)));
        }
        return rows;
    }

    // ---- record store ----------------------------------------------------------------------

    private TreeMap<Integer, Map<String, Object>> table(String model) {
        TreeMap<Integer, Map<String, Object>> t = db.get(model);
        if (t == null) throw new RpcError("except_orm", "Object " + model + " doesn't exist");
        return t;
    }

    private Map<String, Object> rec(String model, int id) {
        Map<String, Object> r = table(model).get(id);
        if (r == null) throw new RpcError("except_orm", "Record does not exist or has been deleted: " + model + "(" + id + ")");
        return r;
    }

    private static String[] type(String model, String field) {
        if ("id".equals(field)) return new String[] {"int"};
        String[] t = SCHEMA.get(model).get(field);
        if (t == null) throw new RpcError("ValueError", "Invalid field '" + field + "' on model '" + model + "'");
        return t;
    }

    private int put(String model, int id, Map<String, Object> values) {
        Map<String, Object> r = new HashMap<>();
        r.put("id", id);
        Object partner = ref("res.users", uid, "partner_id");
        switch (model) {
            case "crm.claim": set(model, r, map("stage_id", 1, "priority", "3", "date", nowUtc())); break;
            case "sale.order": set(model, r, map("state", "draft", "user_id", uid, "date_order", nowUtc(), "create_date", nowUtc())); break;
            case "sale.order.line": set(model, r, map("product_uom", 1, "create_date", nowUtc())); break;
            case "mail.message": set(model, r, map("date", nowUtc(), "author_id", partner)); break;
            case "mail.notification": set(model, r, map("read", false)); break;
            case "crm.lead": set(model, r, map("active", true)); break;
            default:
        }
        set(model, r, values);
        table(model).put(id, r);
        return id;
    }

    /** Stores values converted to the field types; null values are skipped, false unsets. */
    private void set(String model, Map<String, Object> r, Map<String, Object> values) {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            String[] t = SCHEMA.get(model).get(e.getKey());
            if (e.getValue() == null || "id".equals(e.getKey())) continue;
            // One2many values are logged and dropped in both create and write here. OpenERP
            // applies them as command lists that create, update or unlink the child records.
            if (t == null || t[0].equals("o2m")) {
                LOG.info("ignoring field " + model + "." + e.getKey());
                continue;
            }
            Object v = convert(t[0], e.getValue());
            if (v == null) r.remove(e.getKey());
            else r.put(e.getKey(), v);
        }
        if (model.equals("crm.claim") && values.get("stage_id") != null) {
            Object state = get(model, r, "state");
            if (!"done".equals(state) && !"done_sign".equals(state)) r.remove("date_closed");
            else if (r.get("date_closed") == null) r.put("date_closed", nowUtc());
        }
    }

    private static Object convert(String type, Object x) {
        if (Boolean.FALSE.equals(x) && !type.equals("bool")) return null;
        switch (type) {
            case "m2o": {
                int id = intOf(x instanceof List ? ((List<?>) x).get(0) : x);
                return id == 0 ? null : id;
            }
            // ids keeps only numeric elements, so an OpenERP command list such as [[6, 0, [1, 2]]]
            // is stored here as an empty list. OpenERP reads the same value as "replace the links
            // with ids 1 and 2".
            case "x2m": return ids(x);
            case "int": return intOf(x);
            case "float": return num(x);
            case "bool": return truthy(x);
            default: return x.toString();
        }
    }

    /** A field's value: stored, or derived (inverse one2many and the computed fields). */
    private Object get(String model, Map<String, Object> r, String f) {
        String[] t = type(model, f);
        Object id = r.get("id");
        if (t[0].equals("o2m")) {
            List<Integer> ids = new ArrayList<>();
            for (Map<String, Object> x : where(t[1], t[2], id)) ids.add((Integer) x.get("id"));
            return ids;
        }
        switch (model + "." + f) {
            case "crm.claim.state":
                return ref("crm.claim.stage", r.get("stage_id"), "state");
            case "crm.claim.execution_day":
                return r.get("execution_date") == null ? null
                        : parseDate(r.get("execution_date")).atOffset(ZoneOffset.UTC).atZoneSameInstant(MADRID).toLocalDate().toString();
            case "crm.claim.message_summary":
            case "sale.order.message_summary": {
                int n = 0;
                for (Map<String, Object> m : where("mail.message", "res_id", id)) if (model.equals(m.get("model")) && toRead(m)) n++;
                return n == 0 ? "" : n + " mensajes sin leer";
            }
            // Only the street, street2 and "zip city" lines are joined here, skipping blank ones.
            // OpenERP builds this field from the country's address format, which can also carry
            // state and country.
            case "res.partner.contact_address": {
                List<String> parts = new ArrayList<>();
                String zipCity = (Objects.toString(r.get("zip"), "") + " " + Objects.toString(r.get("city"), "")).trim();
                for (Object p : Arrays.asList(r.get("street"), r.get("street2"), zipCity)) if (p != null && !p.toString().isBlank()) parts.add(p.toString());
                return String.join("\n", parts);
            }
            case "res.users.now_tz":
                return LocalDateTime.now(r.get("tz") != null ? ZoneId.of((String) r.get("tz")) : MADRID).format(DT);
            case "hr.employee.resource_id":
                return id;
            case "crane.checklist.pendiente": {
                List<Integer> top = new ArrayList<>();
                for (Map<String, Object> e : where("crane.checklist.equipment", "check_list_id", id)) top.add((Integer) e.get("id"));
                return pending(top);
            }
            // The total is the sum over lines of quantity times unit price less the discount
            // percent, with no taxes. For example, 2 × 10.0 at 5% gives 19.0. OpenERP's sale.order
            // total adds the order's taxes to the untaxed amount.
            case "sale.order.amount_total": {
                double sum = 0;
                for (Map<String, Object> l : where("sale.order.line", "order_id", id)) {
                    sum += num(l.get("product_uom_qty")) * num(l.get("price_unit")) * (1 - num(l.get("discount")) / 100);
                }
                return Math.round(sum * 100) / 100.0;
            }
            case "mail.message.record_name":
                return SCHEMA.containsKey(r.get("model")) ? displayName((String) r.get("model"), r.get("res_id")) : null;
            case "mail.message.to_read":
                return toRead(r);
            default:
                return r.get(f);
        }
    }

    /** True while a line of the equipment, or of its children, has no resultado. */
    private boolean pending(Collection<Integer> equipment) {
        for (Integer e : equipment) {
            Map<String, Object> q = table("crane.checklist.equipment").get(e);
            if (q == null) continue;
            for (Map<String, Object> l : where("crane.checklist.line", "equipment_id", e)) if (unset(l.get("resultado"))) return true;
            if (pending(ids(q.get("hijos_agrupados_ids")))) return true;
        }
        return false;
    }

    /** The session user's partner has an unread notification for the message. */
    private boolean toRead(Map<String, Object> message) {
        Object partner = ref("res.users", uid, "partner_id");
        for (Map<String, Object> n : where("mail.notification", "message_id", message.get("id"))) {
            if (partner != null && partner.equals(n.get("partner_id")) && !Boolean.TRUE.equals(n.get("read"))) return true;
        }
        return false;
    }

    private List<Map<String, Object>> where(String model, String field, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table(model).values()) if (value != null && value.equals(r.get(field))) out.add(r);
        return out;
    }

    private Object ref(String model, Object id, String field) {
        Map<String, Object> r = id == null ? null : table(model).get(intOf(id));
        return r == null ? null : r.get(field);
    }

    private Object displayName(String model, Object id) {
        Object name = ref(model, id, NAME_FIELD.getOrDefault(model, "name"));
        return name == null ? false : name;
    }

    /** A record as search_read writes it: id plus the requested fields the model defines. */
    private Map<String, Object> read(String model, int id, List<?> fields) {
        Map<String, Object> r = table(model).get(id), out = new LinkedHashMap<>();
        out.put("id", id);
        for (Object f : fields == null ? SCHEMA.get(model).keySet() : fields) {
            String[] t = SCHEMA.get(model).get(f);
            if (t == null) {
                if (!"id".equals(f)) LOG.fine("no field " + model + "." + f);
                continue;
            }
            Object v = get(model, r, (String) f);
            switch (t[0]) {
                case "m2o": out.put((String) f, v == null ? false : Arrays.asList(v, displayName(t[1], v))); break;
                case "x2m": case "o2m": out.put((String) f, v == null ? new ArrayList<>() : v); break;
                case "bool": out.put((String) f, Boolean.TRUE.equals(v)); break;
                case "int": case "float": out.put((String) f, v == null ? 0 : v); break;
                default: out.put((String) f, v == null ? false : v);
            }
        }
        return out;
    }

    // ---- search: domain and sort -----------------------------------------------------------

    private List<Integer> search(String model, List<?> domain, String sort) {
        List<Object> d = domain == null ? new ArrayList<>() : new ArrayList<>(domain);
        boolean mentionsActive = false;
        for (Object t : d) if (t instanceof List && ((List<?>) t).get(0).toString().split("\\.")[0].equals("active")) mentionsActive = true;
        if (SCHEMA.get(model).containsKey("active") && !mentionsActive) d.add(Arrays.asList("active", "!=", false));
        matches(model, null, d);
        List<Integer> ids = new ArrayList<>();
        for (Map<String, Object> r : table(model).values()) if (matches(model, r, d)) ids.add((Integer) r.get("id"));
        Comparator<Integer> order = Comparator.naturalOrder();
        List<Comparator<Integer>> keys = new ArrayList<>();
        for (String part : sort == null ? new String[0] : sort.split(",")) {
            String[] w = part.trim().split("\\s+");
            if (w[0].isEmpty()) continue;
            String[] t = type(model, w[0]);
            Comparator<Integer> k = (a, b) -> compareKeys(sortKey(model, a, w[0], t), sortKey(model, b, w[0], t));
            keys.add(w.length > 1 && w[1].equalsIgnoreCase("desc") ? k.reversed() : k);
        }
        for (int i = keys.size() - 1; i >= 0; i--) order = keys.get(i).thenComparing(order);
        ids.sort(order);
        return ids;
    }

    private Object sortKey(String model, int id, String f, String[] t) {
        Object v = get(model, table(model).get(id), f);
        if (t[0].equals("bool")) return truthy(v);
        if (unset(v)) return null;
        return t[0].equals("m2o") ? displayName(t[1], v) : v instanceof List ? ((List<?>) v).size() : normal(t[0], v);
    }

    /** Unset values last (first once reversed for desc). */
    private static int compareKeys(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : 1) : -1;
        if (a instanceof String && b instanceof String) return COLLATOR.compare(a, b);
        return ((Comparable<Object>) a).compareTo(b);
    }

    /** Evaluates a prefix domain (rec null: only checks the fields); top-level terms are ANDed. */
    private boolean matches(String model, Map<String, Object> rec, List<?> d) {
        int[] i = {0};
        boolean ok = true;
        while (i[0] < d.size()) ok &= term(model, rec, d, i);
        return ok;
    }

    private boolean term(String model, Map<String, Object> rec, List<?> d, int[] i) {
        Object t = d.get(i[0]++);
        if ("!".equals(t)) return !term(model, rec, d, i);
        if ("&".equals(t) || "|".equals(t)) {
            boolean a = term(model, rec, d, i), b = term(model, rec, d, i);
            return "&".equals(t) ? a && b : a || b;
        }
        List<?> leaf = (List<?>) t;
        return leaf(model, rec, leaf.get(0).toString().split("\\."), 0, leaf.get(1).toString().toLowerCase(Locale.ROOT), leaf.get(2));
    }

    private boolean leaf(String model, Map<String, Object> rec, String[] path, int k, String op, Object o) {
        String[] t = type(model, path[k]);
        if (k < path.length - 1) {
            if (t.length < 2) throw new RpcError("ValueError", "Field '" + path[k] + "' is not relational");
            if (rec == null) return leaf(t[1], null, path, k + 1, op, o);
            boolean any = false;
            for (Integer id : ids(get(model, rec, path[k]))) any |= table(t[1]).containsKey(id) && leaf(t[1], table(t[1]).get(id), path, k + 1, op, o);
            return any;
        }
        if (rec == null) return false;
        Object v = get(model, rec, path[k]);
        boolean many = t[0].equals("x2m") || t[0].equals("o2m");
        List<?> values = many ? ids(v) : Collections.singletonList(v);
        List<?> operands = o instanceof List ? (List<?>) o : Collections.singletonList(o);
        String ty = many ? "int" : t[0];
        switch (op) {
            case "=": case "!=": {
                boolean eq = false;
                if (o == null || Boolean.FALSE.equals(o) && !ty.equals("bool")) eq = unset(v);
                else for (Object x : values) eq |= Objects.equals(normal(ty, x), normal(ty, o));
                return op.equals("=") == eq;
            }
            case "in": case "not in": {
                boolean in = false;
                for (Object x : values) for (Object y : operands) in |= Objects.equals(normal(ty, x), normal(ty, y));
                return op.equals("in") == in;
            }
            case "<": case ">": case "<=": case ">=": {
                if (unset(v) || unset(o)) return false;
                int c = compareKeys(normal(ty, v), normal(ty, o));
                return op.equals("<") ? c < 0 : op.equals(">") ? c > 0 : op.equals("<=") ? c <= 0 : c >= 0;
            }
            case "like": case "ilike": case "not like": case "not ilike": {
                if (unset(v)) return op.startsWith("not");
                StringBuilder re = new StringBuilder("(?s).*");
                for (char c : o.toString().toCharArray()) re.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
                int flags = op.endsWith("ilike") ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0;
                return Pattern.compile(re + ".*", flags).matcher(v.toString()).matches() != op.startsWith("not");
            }
            case "child_of": {
                String target = t.length > 1 ? t[1] : model;
                for (Integer x : ids(v)) {
                    for (Object y = x; y != null; y = ref(target, y, "parent_id")) {
                        for (Object z : operands) if (Objects.equals(normal("int", y), normal("int", z))) return true;
                    }
                }
                return false;
            }
            // OpenERP domains also accept =?, =like and =ilike; here they, like any other operator
            // missing from this switch, end in a ValueError reply.
            default:
                throw new RpcError("ValueError", "Invalid operator '" + op + "'");
        }
    }

    /** A comparable form: numbers as Double, dates parsed, "True"/"False" as booleans. */
    private static Object normal(String type, Object x) {
        if (type.equals("bool")) return truthy(x instanceof String ? Boolean.valueOf((String) x) : x);
        if (x == null || Boolean.FALSE.equals(x)) return null;
        switch (type) {
            case "date": return parseDate(x).toLocalDate();
            case "datetime": return parseDate(x);
            default: return x instanceof Number ? (Object) ((Number) x).doubleValue() : x;
        }
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** Parses "Y-M-D[ H:M:S]", padded or not. */
    private static LocalDateTime parseDate(Object x) {
        String[] p = x.toString().trim().split("[^0-9]+");
        int[] n = new int[6];
        for (int i = 0; i < Math.min(6, p.length); i++) n[i] = Integer.parseInt(p[i]);
        return LocalDateTime.of(n[0], n[1], n[2], n[3], n[4], n[5]);
    }

    /** Replaces {D}, {D+n}, {D-n}, {MS}, {ME}, {NMS}, {NMS+n}, {Y}, {Y-1}... by dates around today in Madrid. */
    private static String resolveTokens(String s) {
        LocalDate today = LocalDate.now(MADRID), ms = today.withDayOfMonth(1);
        Matcher m = Pattern.compile("\\{(D|MS|ME|NMS|Y)([+-]\\d+)?\\}").matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            int n = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
            String k = m.group(1);
            LocalDate base = k.equals("D") ? today : k.equals("MS") ? ms : k.equals("ME") ? ms.plusMonths(1).minusDays(1) : ms.plusMonths(1);
            m.appendReplacement(b, k.equals("Y") ? String.valueOf(today.getYear() + n) : base.plusDays(n).toString());
        }
        return m.appendTail(b).toString();
    }

    private static String nowUtc() {
        return LocalDateTime.now(ZoneOffset.UTC).format(DT);
    }

    private static List<Integer> ids(Object x) {
        List<Integer> out = new ArrayList<>();
        if (x instanceof Number) out.add(((Number) x).intValue());
        if (x instanceof List) for (Object e : (List<?>) x) if (e instanceof Number) out.add(((Number) e).intValue());
        return out;
    }

    private static boolean unset(Object v) {
        return v == null || Boolean.FALSE.equals(v) || "".equals(v) || v instanceof List && ((List<?>) v).isEmpty();
    }

    private static boolean truthy(Object x) {
        return x instanceof Boolean ? (Boolean) x : x instanceof Number ? ((Number) x).doubleValue() != 0 : x != null && !x.toString().isEmpty();
    }

    private static double num(Object x) {
        return x == null || Boolean.FALSE.equals(x) ? 0 : x instanceof Number ? ((Number) x).doubleValue() : Double.parseDouble(x.toString());
    }

    private static int intOf(Object x) {
        return (int) Math.round(num(x));
    }

    private static String str(Object x) {
        return x == null ? null : x.toString();
    }

    private static Object blankFalse(Object x) {
        return "".equals(x) ? false : x;
    }

    /** A LinkedHashMap of key, value pairs (null values allowed). */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
