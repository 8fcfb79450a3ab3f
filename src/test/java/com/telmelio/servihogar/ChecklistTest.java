/*
 * Drives the claim-101 checklist through the app's own screens, from the route list to the claim's
 * close, under Robolectric. The screens form a chain: the claim details open the equipment list,
 * an equipment row opens its lines, and a line opens the not-OK editor. Back pops one step and
 * rebuilds the earlier screen, so the helpers find views afresh after every move. Each test first
 * calls openClaim, which sets the shared nav field that the other helpers read. Results are
 * checked in three places: row colours and count texts on screen, the Configuration checklist
 * cache, and records on the test server.
 */
package com.telmelio.servihogar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.telmelio.servihogar.fragments.ChecklistFragment;
import com.telmelio.servihogar.fragments.ChecklistequipmentlineFragment;
import com.telmelio.servihogar.fragments.ChecklistequipmentlineNOKFragment;
import com.telmelio.servihogar.fragments.ClaimDetailsFragment;
import com.telmelio.servihogar.model.ui.ChecklistequipmentlineModel;
import com.telmelio.servihogar.util.Configuration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** The checklist of claim 101, from the route list to the claim's close. */
public class ChecklistTest extends AppTestCase {

    /**
     * Set only by openClaim; every other helper reads it, so each test must call openClaim before
     * any of them.
     */
    private NavigationActivity nav;

    /** Logs in, taps claim 101 on the route and waits for its checklist icon. */
    private ClaimDetailsFragment openClaim() throws Exception {
        nav = loginAsTechnician();
        clickDrawer(nav, "Ruta");
        openClaim(nav, 101);
        return details();
    }

    /** The claim's screen once its checklist and photo loads (queued one after another) are done. */
    private ClaimDetailsFragment details() {
        ClaimDetailsFragment details = shown(nav, ClaimDetailsFragment.class);
        View icon = details.getView().findViewById(R.id.claim_checklist_icon);
        // The icon turns visible when the checklist load ends; afterTasks then drains the photo
        // load queued behind it, so later assertions do not race it.
        waitUntil(() -> icon.getVisibility() == View.VISIBLE);
        afterTasks();
        return details;
    }

    private ListView openChecklist(ClaimDetailsFragment details) {
        // Each call finds the icon on the details view it is given, so a details view fetched
        // before a Back cannot be reused here.
        details.getView().findViewById(R.id.claim_checklist_icon).performClick();
        return equipmentList();
    }

    private ListView equipmentList() {
        ListView equipment = shown(nav, ChecklistFragment.class).getView().findViewById(R.id.checklist_equipment_list);
        // Two top-level rows are expected, Cabina and the grouping; the grouping's nested rows sit
        // inside its own ListView.
        waitUntil(() -> equipment.getChildCount() == 2);
        return equipment;
    }

    /** Row 1 is the grouping "Cuarto de máquinas", without lines of its own; its nested rows are
     * Motor and Cuadro eléctrico. */
    private static View child(ListView equipment, int i) {
        // These child indices match the second index of cachedLine, whose equipment index 1 is
        // this grouping row.
        return ((ListView) equipment.getChildAt(1).findViewById(R.id.child_equipment_container)).getChildAt(i);
    }

    private ListView openLines(View equipmentRow) {
        equipmentRow.findViewById(R.id.checklistequipment_checklistbutton).performClick();
        ListView lines = shown(nav, ChecklistequipmentlineFragment.class).getView().findViewById(R.id.checklistequipmentline_lines);
        // Waits until every adapter item has a row view, so getChildAt(i) is not null later; an
        // equipment with no lines passes at once with 0 == 0.
        waitUntil(() -> lines.getChildCount() == lines.getAdapter().getCount());
        return lines;
    }

    /** What the system Back does with the fragment back stack (Robolectric's Back only finishes). */
    private void back() {
        // The pop runs synchronously and rebuilds the earlier fragment's view, which is why
        // callers fetch its lists again, e.g. equipmentList() after back().
        nav.getFragmentManager().popBackStackImmediate();
    }

    /** The background of a list's row i, once the list has laid out its rows again. */
    private static int colour(ListView list, int i) {
        // The always-true condition is there only to let queued UI work run, so the colour read
        // afterwards reflects the click just made.
        waitUntil(() -> true);
        // Row backgrounds must be plain ColorDrawables; any other drawable would make this cast
        // throw ClassCastException.
        return ((ColorDrawable) list.getChildAt(i).getBackground()).getColor();
    }

    private int colourOf(int id) {
        // Resolves the colour resource to the same ARGB int that ColorDrawable.getColor returns,
        // so the two can be compared directly.
        return nav.getResources().getColor(id);
    }

    private static ChecklistequipmentlineModel cachedLine(int equipment, int child, int line) {
        return Configuration.getInstance().getChecklistenCache(1).getChecklistequipment().get(equipment)
                .getEquipos_hijos().get(child).getChecklist_lines().get(line);
    }

    @Test
    public void checklistShowsEquipmentCountsAndKeepsNotes() throws Exception {
        ListView equipment = openChecklist(openClaim());
        View screen = shown(nav, ChecklistFragment.class).getView();
        assertEquals("CHK-101 Ascensor Edificio Sol", textOf(screen.findViewById(R.id.checklist_name)));
        // The per-row counts read as OK/NoOK/pending/total, which the OK test below bears out:
        // Cabina goes from 1/0/1/2 to 2/0/0/2.
        assertEquals("OK:0 NoOK:1 Pend:1 Tot:2", textOf(screen.findViewById(R.id.checklist_nhijos)));
        // textOf joins the row's texts with newlines, so the text is trimmed and runs of blank
        // lines are folded before comparing.
        assertEquals("Cabina\n1/0/1/2", textOf(equipment.getChildAt(0)).trim().replaceAll("\n+", "\n"));
        // The grouping row has no lines of its own, so its count stays 0/0/0/0.
        assertEquals("0/0/0/0", textOf(equipment.getChildAt(1).findViewById(R.id.checklistquipment_nhijos)));
        assertEquals("Motor\n0/1/1/2", textOf(child(equipment, 0)).trim().replaceAll("\n+", "\n"));

        ((EditText) screen.findViewById(R.id.checklist_notas_edit_text)).setText("Foso revisado");
        ((EditText) screen.findViewById(R.id.checklist_notas_internas_edit_text)).setText("Llave devuelta");
        // OK keeps both notes and returns to the claim; reopening the checklist then proves that
        // they persisted.
        screen.findViewById(R.id.ok_button).performClick();

        openChecklist(details());
        screen = shown(nav, ChecklistFragment.class).getView();
        assertEquals("Foso revisado", textOf(screen.findViewById(R.id.checklist_notas_edit_text)));
        assertEquals("Llave devuelta", textOf(screen.findViewById(R.id.checklist_notas_internas_edit_text)));
    }

    @Test
    public void okButtonsMarkAnEquipmentItsLinesOrOneLineSafe() throws Exception {
        ListView equipment = openChecklist(openClaim());
        // The equipment-level OK marks all of Cabina's lines safe: its pending line turns OK
        // (1/0/1/2 becomes 2/0/0/2) and the row goes green.
        equipment.getChildAt(0).findViewById(R.id.checklistequipment_okbutton).performClick();
        assertEquals(colourOf(R.color.backgroundGreen), colour(equipment, 0));
        assertEquals("2/0/0/2", textOf(equipment.getChildAt(0).findViewById(R.id.checklistquipment_nhijos)));

        ListView lines = openLines(child(equipment, 1));
        assertEquals(colourOf(R.color.white), colour(lines, 1));
        // The line screen's own OK button settles its pending line, which turns green and gets the
        // value "Dentro de tolerancia" in the cache.
        shown(nav, ChecklistequipmentlineFragment.class).getView()
                .findViewById(R.id.checklistequipmentline_okbutton).performClick();
        assertEquals(colourOf(R.color.backgroundGreen), colour(lines, 1));
        assertEquals("Dentro de tolerancia", cachedLine(1, 1, 1).getValue());

        back();
        equipment = equipmentList();
        // OK on the grouping row has no lines to mark, and opening its lines shows an empty list.
        equipment.getChildAt(1).findViewById(R.id.checklistequipment_okbutton).performClick();
        assertEquals(0, openLines(equipment.getChildAt(1)).getCount());
        back();
        lines = openLines(child(equipmentList(), 0));
        // Each line row has its own OK button as well; it stores the result "safe" on that single
        // line.
        lines.getChildAt(0).findViewById(R.id.checklistequipment_okbutton).performClick();
        assertEquals(colourOf(R.color.backgroundGreen), colour(lines, 0));
        assertEquals("safe", cachedLine(1, 0, 0).getResultado());
    }

    @Test
    public void equipmentLinesOpenColouredByResult() throws Exception {
        ListView lines = openLines(child(openChecklist(openClaim()), 0));
        assertEquals("Motor", textOf(shown(nav, ChecklistequipmentlineFragment.class).getView()
                .findViewById(R.id.checklistquipmentline_name)));
        assertEquals("Holgura de frenos", textOf(lines.getChildAt(0).findViewById(R.id.checklistquipment_name)));
        assertEquals(colourOf(R.color.white), colour(lines, 0));
        assertEquals("Nivel de aceite", textOf(lines.getChildAt(1).findViewById(R.id.checklistquipment_name)));
        assertEquals(colourOf(R.color.backgroundRed), colour(lines, 1));
    }

    /** Types into the product field and lets the typing delay pass and the search come back. */
    private static void type(AutoCompleteTextView product, String text, int expected) {
        product.setText(text);
        waitUntil(() -> {
            // Each poll advances the main looper by 100 ms, so the typing delay elapses and the
            // search result gets delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return product.getAdapter().getCount() == expected;
        });
    }

    @Test
    public void notOkLineKeepsProductAndLabourAndClosingTheClaimWritesTheChecklist() throws Exception {
        ListView equipment = openChecklist(openClaim());
        equipment.getChildAt(0).findViewById(R.id.checklistequipment_okbutton).performClick();
        openLines(child(equipment, 0)).getChildAt(0).findViewById(R.id.checklistequipment_checklistbutton).performClick();
        View editor = shown(nav, ChecklistequipmentlineNOKFragment.class).getView();
        assertEquals("Fuera de tolerancia", ((Spinner) editor.findViewById(R.id.checklistquipmentline_resultado)).getSelectedItem());

        AutoCompleteTextView product = editor.findViewById(R.id.checklistquipmentline_producto);
        product.requestFocus();
        // Two letters bring no suggestions even after a further two seconds of idle time, while
        // "Gri" brings two.
        type(product, "Gr", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, product.getAdapter().getCount());
        type(product, "Gri", 2);
        // Robolectric's window never has focus, so the list a device pops up by itself is shown here.
        product.showDropDown();
        ListView dropdown = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitUntil(() -> dropdown.getChildCount() == 2);
        assertEquals("Grifo termostático ducha\nGRI-002", textOf(dropdown.getChildAt(1)).trim());
        // Row 1 is the thermostatic tap, so row 0 is the product that the server later stores as
        // "Grifo monomando lavabo" (id 501) with price 45.9.
        dropdown.performItemClick(dropdown.getChildAt(0), 0, 0);
        assertEquals("45.9", textOf(editor.findViewById(R.id.checklistquipmentline_precioproducto)));
        ((EditText) editor.findViewById(R.id.checklistquipmentline_npersonas)).setText("2");
        ((EditText) editor.findViewById(R.id.checklistquipmentline_horaspersona)).setText("3.5");
        // Saving the editor returns to Motor's line list, which is rebuilt, so it is looked up
        // again.
        editor.findViewById(R.id.ok_button).performClick();

        ListView lines = shown(nav, ChecklistequipmentlineFragment.class).getView().findViewById(R.id.checklistequipmentline_lines);
        waitUntil(() -> lines.getChildCount() == 2);
        assertEquals(colourOf(R.color.backgroundRed), colour(lines, 0));
        // Two Backs: from the lines to the equipment list, then to the claim details.
        back();
        back();
        ClaimDetailsFragment details = details();
        ((Spinner) details.getView().findViewById(R.id.claim_detail_state)).setSelection(3);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View container = details.getView().findViewById(R.id.claim_detail_container);
        // The details container shows again once the state change has finished; the server records
        // are read only after that.
        waitUntil(() -> container.getVisibility() == View.VISIBLE);

        assertEquals("done", server.record("crane.checklist", 1).get("estado"));
        Map<String, Object> line = server.record("crane.checklist.line", 404);
        assertEquals("not_safe", line.get("resultado"));
        assertEquals("Fuera de tolerancia", line.get("value"));
        assertEquals(5, line.get("value_line_id"));
        assertEquals(501, line.get("presup_material_product_id"));
        assertEquals("Grifo monomando lavabo", line.get("presup_material_descrip"));
        assertEquals(45.9, line.get("presup_material_precio"));
        assertEquals(2, line.get("presup_manoobra_personas"));
        assertEquals(3.5, line.get("presup_manoobra_horas"));
        // A line marked safe by the equipment-level OK is written to the server as well.
        assertEquals("safe", server.record("crane.checklist.line", 401).get("resultado"));
    }

    @Test
    public void aSafeResultHidesAndClearsTheBudget() throws Exception {
        openLines(child(openChecklist(openClaim()), 0)).getChildAt(1)
                .findViewById(R.id.checklistequipment_checklistbutton).performClick();
        View editor = shown(nav, ChecklistequipmentlineNOKFragment.class).getView();
        assertEquals("Kit retén motor ascensor", textOf(editor.findViewById(R.id.checklistquipmentline_descproducto)));
        ((Spinner) editor.findViewById(R.id.checklistquipmentline_resultado)).setSelection(0);
        waitUntil(() -> editor.findViewById(R.id.checklistquipmentline_producto).getVisibility() == View.GONE);
        editor.findViewById(R.id.ok_button).performClick();

        ListView lines = shown(nav, ChecklistequipmentlineFragment.class).getView().findViewById(R.id.checklistequipmentline_lines);
        waitUntil(() -> lines.getChildCount() == 2);
        assertEquals(colourOf(R.color.backgroundGreen), colour(lines, 1));
        // The budget entered earlier is cleared: description empty, price 0.0 and 1 person.
        ChecklistequipmentlineModel line = cachedLine(1, 0, 1);
        assertEquals("Correcto", line.getValue());
        assertEquals("", line.getPresup_material_descrip());
        assertEquals(0.0, line.getPresup_material_precio(), 0);
        assertEquals(1, line.getPresup_manoobra_personas());
    }

    @Test
    public void aPendingChecklistKeepsTheClaimOpen() throws Exception {
        ClaimDetailsFragment details = openClaim();
        ((Spinner) details.getView().findViewById(R.id.claim_detail_state)).setSelection(3);
        // Only the toast appears: no dialog is shown, the checklist stays draft and the claim
        // keeps stage_id 2.
        waitUntil(() -> "Checklist No terminado, no puede finalizarse el aviso".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("draft", server.record("crane.checklist", 1).get("estado"));
        assertEquals(2, server.record("crm.claim", 101).get("stage_id"));
    }
}
