/*
 * Exercises the customer screens reached from claim 101 (partner 10), and the maintenance search,
 * checking what each list shows against the test server's records. Each test logs in as the
 * technician, opens a screen through a claim icon or the drawer, and waits for adapters to be set.
 * It then reads rows with rows and taps them with tap. The location tests drive the GPS through
 * simulateFix, which reports one fixed point and advances the main looper by a second, and they
 * switch the server URL in Configuration to make a save fail.
 */
package com.telmelio.servihogar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telmelio.servihogar.fragments.ClaimDetailsFragment;
import com.telmelio.servihogar.fragments.MaintenanceFragment;
import com.telmelio.servihogar.fragments.MoreinfoPartnerFragment;
import com.telmelio.servihogar.fragments.OrderDetailsFragment;
import com.telmelio.servihogar.fragments.PartnerDetailsFragment;
import com.telmelio.servihogar.fragments.PartnerLocationFragment;
import com.telmelio.servihogar.util.Configuration;
import com.telmelio.servihogar.util.DelayAutoCompleteTextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The customer: file, contact sheet, locations, sale orders, maintenances. */
public class CustomerTest extends AppTestCase {

    /** Logs in as the technician and opens claim 101 (partner 10). */
    private ClaimDetailsFragment openClaim101() throws Exception {
        return openClaim(loginAsTechnician(), 101);
    }

    /** The claim's info icon shows the customer's contact sheet. */
    @Test
    public void infoIconShowsContactSheet() throws Exception {
        ClaimDetailsFragment claim = openClaim101();
        claim.getView().findViewById(R.id.claim_moreinfo_icon).performClick();
        // textOf over the whole fragment view gathers all its text, so each expected value is
        // matched as a substring, and the assertion message names the value that is missing.
        String sheet = textOf(shown(claim.getActivity(), MoreinfoPartnerFragment.class).getView());
        for (String s : new String[] {"952 000 101", "611 000 101", "cp.sol@example.com",
                "Luis Comercial", "600 111 222", "Fincas Martín Administradores", "611 222 333"}) {
            assertTrue(s, sheet.contains(s));
        }
    }

    /** The partner name opens the customer's file; a budget row there opens the order. */
    @Test
    public void partnerNameOpensCustomerFile() throws Exception {
        ClaimDetailsFragment claim = openClaim101();
        NavigationActivity nav = (NavigationActivity) claim.getActivity();
        claim.getView().findViewById(R.id.claim_detail_partner).performClick();
        View file = shown(nav, PartnerDetailsFragment.class).getView();
        ListView contacts = file.findViewById(R.id.partner_details_children_list);
        ListView claims = file.findViewById(R.id.partner_details_claim_list);
        ListView draft = file.findViewById(R.id.partner_details_order_list);
        // All three lists fill asynchronously; the two purchase lists below are read after this
        // same wait.
        waitUntil(() -> contacts.getAdapter() != null && claims.getAdapter() != null && draft.getAdapter() != null);
        assertEquals("José Ruiz|María Pérez", rows(contacts, R.id.partner_name));
        // Claim rows begin with the bracketed id; the regex drops the space and the rest of each
        // row, so "[109] Fuga" becomes "[109]", leaving only the ids, newest first.
        assertEquals("[109]|[107]|[105]|[103]|[101]", rows(claims, R.id.claim_name_title).replaceAll("] [^|]*", "]"));
        assertEquals("SO201 - Bajantes|SO202", rows(draft, R.id.order_name));
        assertEquals("SO203 - ASC-2|SO204", rows(file.findViewById(R.id.partner_details_purchases_list), R.id.order_name));
        assertEquals("SO205|SO206", rows(file.findViewById(R.id.partner_details_purchases_done_list), R.id.order_name));

        // The first draft row is SO201, and tapping it opens that order's details.
        tap(draft, 0);
        View order = shown(nav, OrderDetailsFragment.class).getView();
        ListView lines = order.findViewById(R.id.order_detail_order_lines);
        waitUntil(() -> lines.getAdapter() != null);
        assertEquals("SO201", textOf(order.findViewById(R.id.order_detail_name)));
        assertEquals("Grifo monomando lavabo, 2 Unidad(es)|Mano de obra oficial (hora), 3 Unidad(es)",
                rows(lines, R.id.order_line_name));
    }

    /** The claim's order icon opens its sale order with header, lines and attachments. */
    @Test
    public void orderIconOpensSaleOrder() throws Exception {
        ClaimDetailsFragment claim = openClaim101();
        claim.getView().findViewById(R.id.claim_detail_view_order_icon).performClick();
        View order = shown(claim.getActivity(), OrderDetailsFragment.class).getView();
        ListView attachments = order.findViewById(R.id.order_detail_attachments);
        waitUntil(() -> attachments.getAdapter() != null);
        assertEquals("SO203", textOf(order.findViewById(R.id.order_detail_name)));
        assertEquals("ASC-2", textOf(order.findViewById(R.id.order_detail_reference)));
        // The total is shown as a double's text, so 88 appears as 88.0.
        assertEquals("88.0", textOf(order.findViewById(R.id.order_detail_amount_total)));
        // The expected date is today in the Europe/Madrid zone minus 20 days, formatted dd/MM/yyyy
        // and followed by 09:00:00, so the string changes with the day the test runs.
        assertEquals("Creado el " + LocalDate.now(ZoneId.of("Europe/Madrid")).minusDays(20).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
                + " 09:00:00", textOf(order.findViewById(R.id.order_detail_created)));
        assertEquals("Kit retén motor ascensor, 1 Unidad(es)|Mano de obra oficial (hora), 2 Unidad(es)",
                rows(order.findViewById(R.id.order_detail_order_lines), R.id.order_line_name));
        assertEquals("condiciones.txt|plano_cuarto_maquinas.pdf", rows(attachments, R.id.attachment_name));
    }

    /** The claim's map icon lists the customer's stored locations. */
    @Test
    public void mapIconListsStoredLocations() throws Exception {
        ClaimDetailsFragment claim = openClaim101();
        claim.getView().findViewById(R.id.claim_maps_icon).performClick();
        ListView list = shown(claim.getActivity(), PartnerLocationFragment.class).getView().findViewById(R.id.partner_location_list);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("Portal principal|Acceso garaje", rows(list, R.id.partnerlocation_name));
    }

    /** A customer without stored locations is looked up on the map by address. */
    @Test
    public void mapIconWithoutLocationsSearchesAddress() throws Exception {
        Map<String, Object> partner = new HashMap<>();
        partner.put("name", "Garaje Luna");
        partner.put("is_company", true);
        partner.put("street", "Calle Luna 3");
        partner.put("zip", "29001");
        partner.put("city", "Málaga");
        // Keeps only claim 101's scheduling fields, so the new claim shows in the technician's
        // list like 101 but belongs to a partner with no stored locations.
        Map<String, Object> claim = new HashMap<>(server.record("crm.claim", 101));
        claim.keySet().retainAll(List.of("execution_date", "employee_id", "stage_id", "priority"));
        claim.put("name", "Puerta de garaje");
        claim.put("partner_id", server.create("res.partner", partner));
        // server.create returns the new record's id, which is then used to open the claim.
        int id = server.create("crm.claim", claim);
        NavigationActivity nav = loginAsTechnician();
        openClaim(nav, id).getView().findViewById(R.id.claim_maps_icon).performClick();
        Intent map = nextStarted(nav);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The geo Uri is encoded; decoded, it holds the street, then the zip and city, after
        // geo:0,0?q=.
        assertEquals("geo:0,0?q=Calle Luna 3, 29001 Málaga", Uri.decode(map.getData().toString()));
    }

    /** Long press on the map icon, name the place, and a good GPS fix is stored and listed; a
     * failed save is told and can be tried again. */
    @Test
    public void savesCurrentPositionAsNamedLocation() throws Exception {
        ClaimDetailsFragment claim = openClaim101();
        claim.getView().findViewById(R.id.claim_maps_icon).performLongClick();
        View screen = shown(claim.getActivity(), PartnerLocationFragment.class).getView();
        ListView list = screen.findViewById(R.id.partner_location_list);
        waitUntil(() -> list.getAdapter() != null);
        ((EditText) screen.findViewById(R.id.descripcion_nuevaubicacion)).setText("Cuarto de contadores");
        // The tap starts waiting for a fix, and the name typed above is the one saved.
        screen.findViewById(R.id.nueva_ubicacion).performClick();
        // A save that the server does not find (404) is told, and the name stays to try again.
        Configuration.getInstance().saveUserSettings(server.getUrl() + "/gone", "ExampleGroup");
        simulateFix(8, System.currentTimeMillis());
        waitUntil(() -> "La ubicacion no puede ser guardada.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Cuarto de contadores", textOf(screen.findViewById(R.id.descripcion_nuevaubicacion)));
        // Restoring the real URL and tapping again retries the save with the kept name.
        Configuration.getInstance().saveUserSettings(server.getUrl(), "ExampleGroup");
        screen.findViewById(R.id.nueva_ubicacion).performClick();
        simulateFix(8, System.currentTimeMillis());
        waitUntil(() -> list.getAdapter().getCount() == 3);
        // 1005 is the id the server gives the new location; its fields must match partner 10 and
        // simulateFix's coordinates.
        Map<String, Object> saved = server.record("res.partner.locationsgooglemap", 1005);
        assertEquals("Cuarto de contadores", saved.get("name"));
        assertEquals(10, saved.get("partner_id"));
        assertEquals(36.7211, (Double) saved.get("coord_lat"), 1e-6);
        assertEquals(-4.4216, (Double) saved.get("coord_long"), 1e-6);
        assertEquals("Portal principal|Acceso garaje|Cuarto de contadores", rows(list, R.id.partnerlocation_name));
    }

    /** An empty name is refused; a stale or imprecise fix is never stored, and after
     * 100 of them the screen gives up. */
    @Test
    public void refusesEmptyNameAndPoorFixes() throws Exception {
        ClaimDetailsFragment claim = openClaim101();
        claim.getView().findViewById(R.id.claim_maps_icon).performLongClick();
        View screen = shown(claim.getActivity(), PartnerLocationFragment.class).getView();
        screen.findViewById(R.id.nueva_ubicacion).performClick();
        // The empty-name refusal comes at once, before any fix is reported.
        assertEquals("Indique un nombre para la ubicación", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.descripcion_nuevaubicacion)).setText("Tejado");
        screen.findViewById(R.id.nueva_ubicacion).performClick();
        // A fix 120 s old with accuracy 8 is stale and must not be stored.
        simulateFix(8, System.currentTimeMillis() - 120_000);
        // 100 fixes with accuracy 50 are too imprecise; the screen gives up after them, after 101
        // fixes and 101 s of looper time in all.
        for (int i = 0; i < 100; i++) {
            simulateFix(50, System.currentTimeMillis());
        }
        assertEquals("No es posible recuperar la ubicación actual", ShadowToast.getTextOfLatestToast());
        // The server holds four locations in all, the same as before, so nothing was added.
        assertEquals(4, server.records("res.partner.locationsgooglemap").size());
    }

    /** The device's GPS reports a fix near the customer's building; a second passes. */
    private static void simulateFix(float accuracy, long time) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.7211);
        fix.setLongitude(-4.4216);
        fix.setAccuracy(accuracy);
        // time is in wall-clock milliseconds, and callers set it in the past to make a fix stale;
        // the elapsed realtime is always the current one.
        fix.setTime(time);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        // Advancing the main looper by a second runs the handlers the app posted before the caller
        // checks anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Four letters of a customer list matches; picking one lists its maintenance contracts,
     * whose row opens the customer's file. Three letters search nothing. */
    @Test
    public void findsMaintenanceContracts() throws Exception {
        NavigationActivity nav = loginAsTechnician();
        clickDrawer(nav, "Mantenimientos");
        MaintenanceFragment screen = shown(nav, MaintenanceFragment.class);
        DelayAutoCompleteTextView field = screen.getView().findViewById(R.id.maintenances_cliente);
        // Three letters: after 800 ms, past the field's delay, the adapter still has no rows.
        field.setText("Com");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(0, field.getAdapter().getCount());
        // A fourth letter starts the search once the delay passes; the results arrive
        // asynchronously, hence the wait.
        field.setText("Comu");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        waitUntil(() -> field.getAdapter().getCount() > 0);
        // Robolectric's window is never visible, so the field does not open its drop-down itself.
        field.showDropDown();
        ListView dropDown = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        assertTrue(rows(dropDown, R.id.text1).startsWith("Comunidad de Propietarios Edificio Sol|Comunidad de Propietarios Jardines del Mar"));
        // Picking the first customer loads that customer's maintenance contracts.
        tap(dropDown, 0);
        ListView list = screen.getView().findViewById(R.id.maintenances);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("Mantenimiento de ascensores|Mantenimiento contra incendios", rows(list, R.id.maintenance_name));
        // Row 1 opens the file of the customer picked above.
        tap(list, 1);
        View file = shown(nav, PartnerDetailsFragment.class).getView();
        assertEquals("Comunidad de Propietarios Edificio Sol", textOf(file.findViewById(R.id.partner_detail_name)));
    }

    private static void tap(ListView list, int i) {
        // Passes the adapter's own item id, so a listener that reads the id gets the record's id
        // rather than the position.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
    }

    /** The position of the row whose text contains s. */
    private static int row(ListView list, String s) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (textOf(list.getAdapter().getView(i, null, list)).contains(s)) return i;
        }
        throw new AssertionError("no row " + s);
    }

    /** The text of one view of each row, joined by '|'. */
    private static String rows(ListView list, int id) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh by getView, then the view with that id is read; two
            // rows give "A|B" and an empty list gives "".
            b.append(i > 0 ? "|" : "").append(textOf(list.getAdapter().getView(i, null, list).findViewById(id)));
        }
        return b.toString();
    }
}
