/*
 * Covers the forms that create records on the test server: a new claim from the toolbar's "+",
 * today's leads and a lead's details, and a sale order built from a lead. The autocomplete fields
 * search only after a typing delay and, under Robolectric, never drop their list down by
 * themselves, so the pick helper advances the main looper, waits for the loading indicator and
 * opens the list before tapping its first suggestion. Checks read the newest record of a model on
 * the server, so each test relies on its action appending exactly one record. The refusals test
 * checks the required-field errors, and reaches the budget form through the drawer listener via a
 * private menu id read by reflection.
 */
package com.telmelio.servihogar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.telmelio.servihogar.fragments.ClaimAddFragment;
import com.telmelio.servihogar.fragments.LeadDetailsFragment;
import com.telmelio.servihogar.fragments.LeadsFragment;
import com.telmelio.servihogar.fragments.SaleorderFragment;
import com.telmelio.servihogar.fragments.TodayClaimsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A new claim, today's leads, a budget from a lead, and the refusals of these forms. */
public class ClaimLeadBudgetTest extends AppTestCase {

    /** Taps the toolbar's "+" and waits for the loaded new-claim form. */
    private static ClaimAddFragment openClaimForm(NavigationActivity nav) {
        // The "+" item is added to the toolbar menu after the screen loads, so the wait keeps the
        // identifier action from finding nothing.
        Toolbar toolbar = nav.findViewById(R.id.toolbar);
        waitUntil(() -> toolbar.getMenu().findItem(R.id.action_add) != null);
        toolbar.getMenu().performIdentifierAction(R.id.action_add, 0);
        ClaimAddFragment form = shown(nav, ClaimAddFragment.class);
        // The container shows only once the form's data has loaded, so the company and contact
        // adapters are filled when the test reads them.
        waitUntil(() -> form.getView().findViewById(R.id.claim_add_container).getVisibility() == View.VISIBLE);
        return form;
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void createClaim() throws Exception {
        NavigationActivity nav = loginAsTechnician();
        View form = openClaimForm(nav).getView();
        AutoCompleteTextView company = form.findViewById(R.id.claim_add_company_autocomplete);
        AutoCompleteTextView contact = form.findViewById(R.id.claim_add_contact_autocomplete);
        assertTrue(names(company).contains("Comunidad de Propietarios Jardines del Mar"));
        assertEquals(List.of("María Pérez", "José Ruiz", "Carmen López", "Antonio Gil"), names(contact));

        type(form, R.id.claim_add_title, "Fuga en el garaje");
        // The company typed in lower case is still matched, to partner 15, and the contact by name
        // to 17.
        type(form, R.id.claim_add_company_autocomplete, "comunidad de propietarios jardines del mar");
        type(form, R.id.claim_add_contact_autocomplete, "Antonio Gil");
        type(form, R.id.claim_add_phone, "952 000 201");
        type(form, R.id.claim_add_mobile, "611 000 217");
        type(form, R.id.claim_add_email, "cp.jardines@example.com");
        type(form, R.id.claim_add_description, "Gotea la tubería");
        form.findViewById(R.id.claim_add_button).performClick();

        shown(nav, TodayClaimsFragment.class);
        // The newest crm.claim record is taken as the one this form created.
        Map<String, Object> claim = server.records("crm.claim").get(server.records("crm.claim").size() - 1);
        assertEquals("Fuga en el garaje", claim.get("name"));
        assertEquals(15, claim.get("partner_id"));
        assertEquals(17, claim.get("contact_id"));
        assertEquals("952 000 201", claim.get("partner_phone"));
        assertEquals("611 000 217", claim.get("mobile"));
        assertEquals("cp.jardines@example.com", claim.get("email_from"));
        assertEquals("Gotea la tubería", claim.get("description"));
    }

    @Test
    public void todaysLeads() throws Exception {
        // The commercial user lands on the leads list, which has two leads today.
        NavigationActivity nav = login("comercial", "1234");
        ListView leads = shown(nav, LeadsFragment.class).getView().findViewById(R.id.leads);
        waitUntil(() -> leads.getAdapter() != null);
        assertEquals(2, leads.getAdapter().getCount());
        assertTrue(textOf(leads.getAdapter().getView(0, null, leads)).contains("Contrato de mantenimiento integral"));
        assertTrue(textOf(leads.getAdapter().getView(1, null, leads)).contains("Renovación alumbrado del garaje"));

        // Tapping position 1 opens that lead's details, with its company and contact.
        leads.performItemClick(leads.getAdapter().getView(1, null, leads), 1, 1);
        String detail = textOf(shown(nav, LeadDetailsFragment.class).getView());
        assertTrue(detail, detail.contains("Renovación alumbrado del garaje"));
        assertTrue(detail, detail.contains("Comunidad de Propietarios Jardines del Mar"));
        assertTrue(detail, detail.contains("Antonio Gil"));
    }

    /**
     * Types into a search field, lets the typing pause pass and waits for the search (its loading
     * indicator hides), then taps the first suggestion. Robolectric reports the window as not
     * visible, so the list is dropped down here as the finished search drops it on a device.
     */
    private static void pick(View root, int field, int indicator, String text) {
        AutoCompleteTextView search = root.findViewById(field);
        search.setText(text);
        // One second of looper time lets the typing delay pass so the search is sent; the
        // indicator turning GONE marks its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> root.findViewById(indicator).getVisibility() == View.GONE);
        search.showDropDown();
        // The suggestion list lives in the latest ListPopupWindow; its first row is built through
        // the adapter and then clicked.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    @Test
    public void budgetFromLead() throws Exception {
        NavigationActivity nav = login("comercial", "1234");
        ListView leads = shown(nav, LeadsFragment.class).getView().findViewById(R.id.leads);
        waitUntil(() -> leads.getAdapter() != null);
        leads.performItemClick(leads.getAdapter().getView(0, null, leads), 0, 0);
        shown(nav, LeadDetailsFragment.class).getView().findViewById(R.id.boton_presupuesto).performClick();
        View form = shown(nav, SaleorderFragment.class).getView();
        pick(form, R.id.saleorder_cliente, R.id.so_loading_indicator, "Jardines");
        assertEquals("Comunidad de Propietarios Jardines del Mar", textOf(form.findViewById(R.id.saleorder_nombrecliente)));
        pick(form, R.id.saleorder_producto, R.id.pb_loading_indicator, "Gri");
        type(form, R.id.saleorder_cantidad, "2");
        form.findViewById(R.id.saleorder_add_line).performClick();
        pick(form, R.id.saleorder_producto, R.id.pb_loading_indicator, "Extintor CO2");
        type(form, R.id.saleorder_cantidad, "1");
        type(form, R.id.saleorder_discount, "10");
        form.findViewById(R.id.saleorder_add_line).performClick();
        // The total covers both lines: two units of the first product, plus one extinguisher with
        // a 10 discount.
        assertEquals("156.6", textOf(form.findViewById(R.id.saleorder_total)));

        // Back, as Activity.onBackPressed does it on a device (under Robolectric it finishes).
        nav.getFragmentManager().popBackStackImmediate();
        shown(nav, LeadDetailsFragment.class).getView().findViewById(R.id.boton_presupuesto).performClick();
        View again = shown(nav, SaleorderFragment.class).getView();
        // Leaving and reopening the budget keeps its customer and both lines.
        assertEquals("Comunidad de Propietarios Jardines del Mar", textOf(again.findViewById(R.id.saleorder_nombrecliente)));
        ListView lines = again.findViewById(R.id.saleorder_lines_list);
        assertEquals(2, lines.getAdapter().getCount());
        ((Switch) again.findViewById(R.id.saleorder_enviar_mail)).setChecked(true);
        // Note and reference typed after the lines go with the order.
        type(again, R.id.saleorder_nota, "Llamar antes");
        type(again, R.id.saleorder_referencia, "Portal 2");
        // With the mail switch on, the saved order's state is "sent" and a mail.message is posted
        // on the order.
        again.findViewById(R.id.saleorder_ok_button).performClick();
        waitUntil(() -> "Guardado con éxito".equals(ShadowToast.getTextOfLatestToast()));

        Map<String, Object> order = server.records("sale.order").get(server.records("sale.order").size() - 1);
        assertEquals(15, order.get("partner_id"));
        // The origin comes from the lead the budget was opened from.
        assertEquals("OPORTUNIDAD 803", order.get("origin"));
        assertEquals("Portal 2", order.get("client_order_ref"));
        assertEquals("Llamar antes", order.get("note"));
        assertEquals("sent", order.get("state"));
        List<?> orderLines = (List<?>) order.get("order_line");
        assertEquals(2, orderLines.size());
        assertEquals(156.6, (Double) order.get("amount_total"), 0.001);
        assertEquals(504, server.record("sale.order.line", (Integer) orderLines.get(1)).get("product_id"));
        assertTrue(server.records("mail.message").stream().anyMatch(m -> "sale.order".equals(m.get("model")) && order.get("id").equals(m.get("res_id"))));

        // A line added after the save starts a new order.
        pick(again, R.id.saleorder_cliente, R.id.so_loading_indicator, "Jardines");
        pick(again, R.id.saleorder_producto, R.id.pb_loading_indicator, "Gri");
        type(again, R.id.saleorder_cantidad, "1");
        again.findViewById(R.id.saleorder_add_line).performClick();
        // The earlier "Guardado con éxito" toast is cleared, so the wait below matches only the
        // second save.
        ShadowToast.reset();
        again.findViewById(R.id.saleorder_ok_button).performClick();
        waitUntil(() -> "Guardado con éxito".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> next = server.records("sale.order").get(server.records("sale.order").size() - 1);
        // The second save creates a new order holding just the new line, instead of adding to the
        // first one.
        assertNotEquals(order.get("id"), next.get("id"));
        assertEquals(1, ((List<?>) next.get("order_line")).size());
    }

    @Test
    public void refusals() throws Exception {
        NavigationActivity nav = login("comercial", "1234");
        shown(nav, LeadsFragment.class);
        int claims = server.records("crm.claim").size();
        View claim = openClaimForm(nav).getView();
        type(claim, R.id.claim_add_company_autocomplete, "Empresa desconocida");
        // Every required field shows the required-field error, including the company field, whose
        // text matches no known company; no claim is created.
        claim.findViewById(R.id.claim_add_button).performClick();
        for (int id : new int[] {R.id.claim_add_title, R.id.claim_add_company_autocomplete, R.id.claim_add_contact_autocomplete,
                R.id.claim_add_phone, R.id.claim_add_mobile, R.id.claim_add_email, R.id.claim_add_description}) {
            assertEquals(nav.getString(R.string.error_field_required), String.valueOf(((TextView) claim.findViewById(id)).getError()));
        }
        assertEquals(claims, server.records("crm.claim").size());

        // Presupuestos, as its drawer row would call it: the code's own flag hides the row.
        Field presupuestos = NavigationActivity.class.getDeclaredField("MENU_PRESUPUESTOS");
        presupuestos.setAccessible(true);
        View row = new View(nav);
        // The listener is given a bare row whose id is the value read from that private static
        // field.
        row.setId(presupuestos.getInt(null));
        ListView drawer = nav.findViewById(R.id.left_drawer);
        drawer.getOnItemClickListener().onItemClick(drawer, row, 0, 0);
        View budget = shown(nav, SaleorderFragment.class).getView();
        ListView lines = budget.findViewById(R.id.saleorder_lines_list);
        type(budget, R.id.saleorder_cantidad, "1");
        budget.findViewById(R.id.saleorder_add_line).performClick();
        // Adding a line without a product is refused with a toast.
        assertEquals("Especifique un producto", ShadowToast.getTextOfLatestToast());
        // A quantity of 0 adds no line, without a message.
        pick(budget, R.id.saleorder_producto, R.id.pb_loading_indicator, "Mano de obra");
        type(budget, R.id.saleorder_cantidad, "0");
        budget.findViewById(R.id.saleorder_add_line).performClick();
        // A quantity of 0 leaves the line list empty.
        assertEquals(0, lines.getAdapter().getCount());
    }

    private static List<String> names(AutoCompleteTextView field) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            // Each row view is built with a null parent and reduced to its text, giving the
            // adapter's entries in order.
            out.add(textOf(field.getAdapter().getView(i, null, null)));
        }
        return out;
    }
}
