/*
 * Drives the drawer activity with Robolectric after a real login against the inherited test
 * server, then checks which claim ids each screen lists. Each test waits for the fragment it
 * expects with shown. It moves between screens with open, which taps a drawer entry and waits
 * until the content frame holds a different fragment instance. It reads the loaded rows through
 * claims and ids. Some tests add records to the shared server before a list is reloaded. The
 * Configuration singleton carries the chosen claim from a list or a direct open to the details
 * screen.
 */
package com.telmelio.servihogar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telmelio.servihogar.fragments.ClaimDetailsFragment;
import com.telmelio.servihogar.fragments.LeadDetailsFragment;
import com.telmelio.servihogar.fragments.LeadsFragment;
import com.telmelio.servihogar.fragments.NextMonthClaimsFragment;
import com.telmelio.servihogar.fragments.NotAssignedClaimsFragment;
import com.telmelio.servihogar.fragments.ReviewClaimsFragment;
import com.telmelio.servihogar.fragments.ThisMonthClaimsFragment;
import com.telmelio.servihogar.fragments.TodayClaimsFragment;
import com.telmelio.servihogar.fragments.TomorrowClaimsFragment;
import com.telmelio.servihogar.util.Configuration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** The drawer (NavigationActivity) and the claim lists it opens, from the app's start. */
public class DrawerTest extends AppTestCase {

    /** The claim list of a shown list fragment, once it is loaded. */
    private static ListView claims(Fragment f) {
        // The rows come after the fragment's load finishes, so the adapter is awaited; reading it
        // at once could give null.
        ListView list = f.getView().findViewById(R.id.claims);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Item ids are collected into a sorted set so the comparison ignores row order and repeated
     * rows; an empty adapter gives an empty set, and ids are long, hence the 101L literals in the
     * assertions.
     */
    private static Set<Long> ids(ListView list) {
        Set<Long> ids = new TreeSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(list.getAdapter().getItemId(i));
        }
        return ids;
    }

    /** Taps a drawer entry and returns the new fragment of the given type it shows. */
    private static <T extends Fragment> T open(NavigationActivity nav, String entry, Class<T> type) {
        // The current fragment is kept so the wait can tell a replacement from it by identity;
        // reopening the entry already shown still passes as long as a new instance is committed,
        // which the "Ruta" step in clearingTheCacheReloadsTodaysRoute relies on.
        Fragment before = nav.getFragmentManager().findFragmentById(R.id.content_frame);
        clickDrawer(nav, entry);
        waitUntil(() -> nav.getFragmentManager().findFragmentById(R.id.content_frame) != before);
        return shown(nav, type);
    }

    /** A claim for today on the stand-in, of the given employee, in the given stage. */
    private int addTodaysClaim(int employee, int stage) {
        // Map.of is immutable, so it is copied into a HashMap before the put below.
        Map<String, Object> values = new HashMap<>(Map.of("name", "Cambio de bombín",
                "partner_id", 10, "contact_id", 11, "employee_id", employee,
                "employee_ids", List.of(employee), "stage_id", stage, "priority", "3"));
        // Claim 101 is on the technician's route for today, so copying its execution date puts the
        // new claim on the same day, whatever day the test runs.
        values.put("execution_date", server.record("crm.claim", 101).get("execution_date"));
        // Returns the id the server assigned, which callers compare with the list ids.
        return server.create("crm.claim", values);
    }

    @Test
    public void todaysRouteListsTheTechniciansClaimsUnderHisNameAndEntries() throws Exception {
        NavigationActivity nav = loginAsTechnician();
        assertEquals(Set.of(101L, 102L), ids(claims(shown(nav, TodayClaimsFragment.class))));
        ListView drawer = nav.findViewById(R.id.left_drawer);
        // The first drawer row is a header with the employee's name, so the entries are read from
        // index 1.
        assertTrue(textOf(drawer.getAdapter().getView(0, null, drawer)).contains("Juan Técnico"));
        StringBuilder entries = new StringBuilder();
        for (int i = 1; i < drawer.getAdapter().getCount(); i++) {
            // Each entry is trimmed and joined with '|' so both the order and the count of entries
            // are checked in one string.
            entries.append(textOf(drawer.getAdapter().getView(i, null, drawer)).trim()).append('|');
        }
        assertEquals("Ruta|Ruta Mañana|No asignados|Revisiones|Mantenimientos|Borrar Caché|Versión|"
                + "Cerrar Sesión|", entries.toString());
    }

    @Test
    public void tomorrowsRouteListsTomorrowsClaims() throws Exception {
        NavigationActivity nav = loginAsTechnician();
        // Waiting for the first fragment makes open's snapshot that fragment and not an empty
        // frame; the same holds in the tests below.
        shown(nav, TodayClaimsFragment.class);
        TomorrowClaimsFragment f = open(nav, "Ruta Mañana", TomorrowClaimsFragment.class);
        assertEquals(Set.of(103L, 104L), ids(claims(f)));
    }

    @Test
    public void notAssignedListsTheClaimsWithNoEmployee() throws Exception {
        NavigationActivity nav = loginAsTechnician();
        shown(nav, TodayClaimsFragment.class);
        NotAssignedClaimsFragment f = open(nav, "No asignados", NotAssignedClaimsFragment.class);
        // Claim 104 is also on tomorrow's route, so one claim can appear under more than one
        // entry.
        assertEquals(Set.of(104L, 109L, 110L), ids(claims(f)));
    }

    @Test
    public void reviewListsEveryClaim() throws Exception {
        NavigationActivity nav = loginAsTechnician();
        shown(nav, TodayClaimsFragment.class);
        ReviewClaimsFragment f = open(nav, "Revisiones", ReviewClaimsFragment.class);
        Set<Long> all = new TreeSet<>();
        // The expected set comes from every crm.claim record on the server rather than fixed ids;
        // the server keeps ids as Integer, hence the cast and the widening to long.
        for (Map<String, Object> claim : server.records("crm.claim")) {
            all.add(((Integer) claim.get("id")).longValue());
        }
        assertEquals(all, ids(claims(f)));
    }

    @Test
    public void monthlyUserStartsOnThisMonthAndSeesNextMonth() throws Exception {
        // A user other than the technician starts on this month's list, so the first screen
        // depends on who logs in.
        NavigationActivity nav = login("revisor", "1234");
        assertEquals(Set.of(105L, 106L), ids(claims(shown(nav, ThisMonthClaimsFragment.class))));
        NextMonthClaimsFragment f = open(nav, "Próximo Mes", NextMonthClaimsFragment.class);
        assertEquals(Set.of(107L, 108L), ids(claims(f)));
    }

    @Test
    public void commercialUserStartsOnLeads() throws Exception {
        shown(login("comercial", "1234"), LeadsFragment.class);
    }

    @Test
    public void typingInTheSearchBoxNarrowsTheList() throws Exception {
        NavigationActivity nav = loginAsTechnician();
        TodayClaimsFragment f = shown(nav, TodayClaimsFragment.class);
        ListView list = claims(f);
        ((EditText) f.getView().findViewById(R.id.claim_search_input)).setText("ascensor");
        // The filter applies after the text change, so the test waits for the count to drop to one
        // row instead of reading it at once.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(Set.of(101L), ids(list));
    }

    @Test
    public void tappingARowOpensTheClaim() throws Exception {
        NavigationActivity nav = loginAsTechnician();
        ListView list = claims(shown(nav, TodayClaimsFragment.class));
        // The order of the two rows is not fixed, so the position of claim 102 is found first; the
        // click passes the row's view, its position and the id 102, as a tap would.
        int row = list.getAdapter().getItemId(0) == 102 ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 102);
        shown(nav, ClaimDetailsFragment.class);
        // The opened claim is kept in the Configuration singleton, so its id shows which row was
        // tapped.
        assertEquals(102, Configuration.getInstance().getCurrentClaimModel().getId());
    }

    @Test
    public void clearingTheCacheReloadsTodaysRoute() throws Exception {
        NavigationActivity nav = loginAsTechnician();
        claims(shown(nav, TodayClaimsFragment.class));
        // Employee 1 is the technician's employee id, as LoginClientTest asserts, so the new claim
        // belongs on his route.
        int added = addTodaysClaim(1, 1);
        // The reply is kept: today's route opened again still shows the cached list.
        assertEquals(2, ids(claims(open(nav, "Ruta", TodayClaimsFragment.class))).size());
        // Clearing the cache drops the kept reply and shows today's route again, now with three
        // ids instead of two.
        TodayClaimsFragment f = open(nav, "Borrar Caché", TodayClaimsFragment.class);
        assertEquals("Borrando Caché...", ShadowToast.getTextOfLatestToast());
        assertEquals(Set.of(101L, 102L, (long) added), ids(claims(f)));
    }

    @Test
    public void versionEntryShowsTheVersionName() throws Exception {
        NavigationActivity nav = loginAsTechnician();
        clickDrawer(nav, "Versión");
        // The toast joins the app name with the version name.
        assertEquals("Servihogar 10.11", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutReturnsToAnEmptyLoginThatStaysOnRestart() throws Exception {
        NavigationActivity nav = loginAsTechnician();
        claims(shown(nav, TodayClaimsFragment.class));
        clickDrawer(nav, "Cerrar Sesión");
        // Logout starts login with NEW_TASK and CLEAR_TASK, so the drawer is no longer in the back
        // stack.
        Intent next = nextStarted(nav);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        LoginActivity login = launch(next);
        // The username field is empty, so the logout also forgot the saved user.
        assertEquals("", textOf(login.findViewById(R.id.login_username_text)));
        // Neither the new login nor a fresh app start moves on by itself, so no saved session is
        // left.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(shadowOf(startApp()).getNextStartedActivity());
    }

    @Test
    public void directOpenShowsTheClaimOrLead() throws Exception {
        NavigationActivity nav = loginAsTechnician();
        // The id_claim_directo extra makes the drawer open that claim's details at once;
        // id_lead_directo does the same for a lead.
        NavigationActivity claim = launch(new Intent(nav, NavigationActivity.class)
                .putExtra("id_claim_directo", 102));
        shown(claim, ClaimDetailsFragment.class);
        assertEquals(102, Configuration.getInstance().getCurrentClaimModel().getId());
        NavigationActivity lead = launch(new Intent(nav, NavigationActivity.class)
                .putExtra("id_lead_directo", 801));
        shown(lead, LeadDetailsFragment.class);
    }

    @Test
    public void directOpenOfAnotherIdLeavesTheListTappable() throws Exception {
        NavigationActivity nav = loginAsTechnician();
        // Id 999 matches no claim, so the drawer falls back to today's route, and tapping a row
        // there must still work.
        NavigationActivity claim = launch(new Intent(nav, NavigationActivity.class).putExtra("id_claim_directo", 999));
        shown(claim, TodayClaimsFragment.class);
        openClaim(claim, 102);
        assertEquals(102, Configuration.getInstance().getCurrentClaimModel().getId());
        NavigationActivity lead = launch(new Intent(nav, NavigationActivity.class).putExtra("id_lead_directo", 999));
        ListView leads = shown(lead, LeadsFragment.class).getView().findViewById(R.id.leads);
        // The adapter and the click listener are both awaited, since either may be set later than
        // the other.
        waitUntil(() -> leads.getAdapter() != null && leads.getOnItemClickListener() != null);
        // Position 0 with id 0: any lead's details opening is enough here.
        leads.performItemClick(leads.getAdapter().getView(0, null, leads), 0, 0);
        shown(lead, LeadDetailsFragment.class);
    }

    /** With no employee loaded (after a logout) the drawer activity opens and sends to login. */
    @Test
    public void drawerOpenedAfterLogoutGoesToLogin() throws Exception {
        NavigationActivity nav = loginAsTechnician();
        claims(shown(nav, TodayClaimsFragment.class));
        clickDrawer(nav, "Cerrar Sesión");
        // The login intent started by the logout is taken off the queue, so the check below reads
        // only what the new drawer starts.
        nextStarted(nav);
        NavigationActivity again = launch(new Intent(nav, NavigationActivity.class));
        assertEquals(LoginActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    /** Own claims in progress are painted as own, also for employee ids above 127. */
    @Test
    public void ownClaimInProgressIsNotPaintedAsTakenByAnother() throws Exception {
        // A user who can log in as eva/1234.
        int user = server.create("res.users", Map.of("login", "eva", "password", "1234",
                "name", "Eva Oficial", "partner_id", 3, "tz", "Europe/Madrid"));
        // Ids above 127 are not shared Integer instances.
        while (server.create("hr.employee", Map.of("name", "Relleno")) < 127) {
            continue;
        }
        int employee = server.create("hr.employee", Map.of("name", "Eva Oficial", "user_id", user,
                "job_id", 1, "tipo_uso_app", "T"));
        // Stage 2 is the in-progress stage named in this test's description.
        addTodaysClaim(employee, 2);
        NavigationActivity nav = login("eva", "1234");
        ListView list = claims(shown(nav, TodayClaimsFragment.class));
        View row = list.getAdapter().getView(0, null, list);
        // A claim drawn as not taken by another has the trans background and a hidden employee
        // label.
        assertEquals(nav.getColor(R.color.trans), ((ColorDrawable) row.getBackground()).getColor());
        assertFalse(row.findViewById(R.id.claim_employee).isShown());
    }
}
