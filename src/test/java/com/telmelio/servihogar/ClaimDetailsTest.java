/*
 * Exercises one technician's claim details against the test server: viewing a claim, changing its
 * state, sending a resolution and closing the claim through the resolution form, the customer
 * details and the signature pad. Each test opens a claim through openClaim, which logs in once and
 * keeps the activity in the nav field, so a second claim in the same test is opened in that same
 * activity. State changes go through choose, and each one then either opens a confirmation dialog
 * or is refused with a toast. Closing runs through three fragments in a fixed order and ends with
 * an empty back stack, after which the test checks the claim record saved on the server.
 */
package com.telmelio.servihogar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.telmelio.servihogar.fragments.ClaimDetailsFragment;
import com.telmelio.servihogar.fragments.SignatureDetailsFragment;
import com.telmelio.servihogar.fragments.SignatureFragment;
import com.telmelio.servihogar.fragments.SignatureResolutionFragment;
import com.telmelio.servihogar.fragments.TodayClaimsFragment;
import com.telmelio.servihogar.util.Configuration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Claim details: view, state changes, resolution, closing with a signature. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClaimDetailsTest extends AppTestCase {

    /**
     * Null until the first openClaim in a test; later calls reuse it and skip the login.
     */
    private NavigationActivity nav;

    @Test
    public void showsTheClaimFromTheServer() throws Exception {
        View v = openClaim("Ruta", 101).getView();
        String text = textOf(v);
        // The title shows the claim's id in brackets followed by its name as stored on the server.
        assertTrue(text.contains("[101] " + server.record("crm.claim", 101).get("name")));
        for (String s : new String[] {"REF-SOL-01", "Comunidad de Propietarios Edificio Sol", "María Pérez",
                "952 000 111", "611 000 111", "maria.perez@example.com", "Juan Técnico", "Llamar antes de ir",
                "Alta", "L-101", "Centro", "SO203"}) {
            assertTrue(s, text.contains(s));
        }
        // Claim 101 starts in the "open" state, the value that the refusal tests expect to get
        // back.
        assertEquals("open", ((Spinner) v.findViewById(R.id.claim_detail_state)).getSelectedItem());
    }

    @Test
    public void changesTheState() throws Exception {
        ClaimDetailsFragment d = openClaim("Ruta", 101);
        // Position 2 asks for confirmation; once confirmed, the server's stage_id becomes 3, and
        // both the spinner and the cached current claim read "pending".
        choose(d, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> d.getView().findViewById(R.id.claim_detail_container).getVisibility() == View.VISIBLE
                && Integer.valueOf(3).equals(server.record("crm.claim", 101).get("stage_id")));
        assertEquals("pending", ((Spinner) d.getView().findViewById(R.id.claim_detail_state)).getSelectedItem());
        assertEquals("pending", Configuration.getInstance().getCurrentClaimModel().getState());
    }

    @Test
    public void sendsTheResolution() throws Exception {
        View v = openClaim("Ruta", 101).getView();
        v.findViewById(R.id.claim_detail_resolution_link).performClick();
        View send = v.findViewById(R.id.claim_detail_resolution_edit_button);
        // The send button is visible but disabled while the resolution text is empty; typing text
        // enables it.
        assertTrue(send.isShown() && !send.isEnabled());
        ((EditText) v.findViewById(R.id.claim_detail_resolution_edit_text)).setText("Puerta ajustada");
        send.performClick();
        waitUntil(() -> "Puerta ajustada".equals(server.record("crm.claim", 101).get("resolution"))
                && v.findViewById(R.id.claim_detail_resolution).isShown());
        assertEquals("Puerta ajustada", textOf(v.findViewById(R.id.claim_detail_resolution)));
    }

    @Test
    public void closesWithTheCustomersSignature() throws Exception {
        ClaimDetailsFragment d = openClaim("Ruta", 102);
        // Position 4 on claim 102 leads, after confirmation, to the resolution form instead of
        // saving the state straight away.
        choose(d, 4);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View form = shown(nav, SignatureResolutionFragment.class).getView();
        ((EditText) form.findViewById(R.id.signature_resolution_text)).setText("Extintores revisados");
        pickTime(form.findViewById(R.id.textViewResolucionTimeStart), 9, 0);
        pickTime(form.findViewById(R.id.textViewResolucionTimeEnd), 10, 30);
        form.findViewById(R.id.signature_save_button).performClick();

        // The resolution form is only left once its times and text pass the checks shown in
        // resolutionFormChecksTimesAndText.
        View details = shown(nav, SignatureDetailsFragment.class).getView();
        ((EditText) details.findViewById(R.id.signature_details_name)).setText("Carmen López");
        ((EditText) details.findViewById(R.id.signature_details_vat)).setText("12345678Z");
        details.findViewById(R.id.signature_save_button).performClick();

        View pad = shown(nav, SignatureFragment.class).getView();
        sign(pad.findViewById(R.id.signature_canvas));
        // A failed update (the server answers 404) shows the pad again, to save once more.
        Configuration.getInstance().saveUserSettings(server.getUrl() + "/gone", "ExampleGroup");
        pad.findViewById(R.id.signature_save_button).performClick();
        // After the failed save the pad's container shows again and the progress bar is hidden, so
        // the same drawing can be saved once more.
        waitUntil(() -> pad.findViewById(R.id.signature_container).isShown());
        assertFalse(pad.findViewById(R.id.signature_progress_bar).isShown());
        Configuration.getInstance().saveUserSettings(server.getUrl(), "ExampleGroup");
        pad.findViewById(R.id.signature_save_button).performClick();

        // An empty back stack marks the end of the closing flow; the test ends on the today list.
        waitUntil(() -> nav.getFragmentManager().getBackStackEntryCount() == 0);
        Map<String, Object> claim = server.record("crm.claim", 102);
        assertEquals(4, claim.get("stage_id"));
        assertEquals("Carmen López", claim.get("signature_name"));
        assertEquals("12345678Z", claim.get("signature_vat"));
        assertEquals("Extintores revisados", claim.get("resolution"));
        assertEquals("09:00", claim.get("time_start"));
        assertEquals("10:30", claim.get("time_end"));
        // The signature is stored as a Base64 JPEG; decoding it and finding a dark pixel proves
        // that the drawn stroke was sent.
        byte[] jpeg = Base64.decode((String) claim.get("signature"), Base64.DEFAULT);
        Bitmap b = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertTrue(hasInk(b));
        shown(nav, TodayClaimsFragment.class);
    }

    @Test
    public void refusesStateChangesTheCodeForbids() throws Exception {
        ClaimDetailsFragment d = openClaim("Ruta", 101);
        Spinner state = d.getView().findViewById(R.id.claim_detail_state);
        choose(d, 2);
        // The negative button cancels: the spinner goes back to "open", and only this one dialog
        // is ever shown in the test.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> true);
        assertEquals("open", state.getSelectedItem());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Position 3 with an unfinished checklist is refused with a toast and no dialog; the
        // server keeps stage_id 2.
        choose(d, 3);
        assertEquals("Checklist No terminado, no puede finalizarse el aviso", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(2, server.record("crm.claim", 101).get("stage_id"));

        nav.onBackPressed();
        d = openClaim("Ruta Mañana", 103);
        // On claim 103, with no photo, position 2 is refused with a toast; the spinner stays
        // "draft" and the server stage_id stays 1.
        choose(d, 2);
        assertEquals("No has subido ninguna foto, no puede finalizarse el aviso", ShadowToast.getTextOfLatestToast());
        assertEquals("draft", ((Spinner) d.getView().findViewById(R.id.claim_detail_state)).getSelectedItem());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(1, server.record("crm.claim", 103).get("stage_id"));
    }

    @Test
    public void resolutionFormChecksTimesAndText() throws Exception {
        ClaimDetailsFragment d = openClaim("Ruta", 102);
        choose(d, 4);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View form = shown(nav, SignatureResolutionFragment.class).getView();
        View save = form.findViewById(R.id.signature_save_button);
        // The checks run in this order: start time, end time, start not later than end, then the
        // resolution text, each with its own toast.
        save.performClick();
        assertEquals("Debe indicar la hora de inicio", ShadowToast.getTextOfLatestToast());
        pickTime(form.findViewById(R.id.textViewResolucionTimeStart), 11, 0);
        save.performClick();
        assertEquals("Debe indicar la hora de fin", ShadowToast.getTextOfLatestToast());
        pickTime(form.findViewById(R.id.textViewResolucionTimeEnd), 10, 0);
        save.performClick();
        assertEquals("La hora de inicio es posterior que la hora de fin", ShadowToast.getTextOfLatestToast());
        pickTime(form.findViewById(R.id.textViewResolucionTimeEnd), 12, 0);
        save.performClick();
        assertEquals("Debe indicar la resolución del aviso", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> true);
        shown(nav, SignatureResolutionFragment.class);
        // After every refusal the form stays on screen and the claim's stage on the server is
        // untouched.
        assertEquals(2, server.record("crm.claim", 102).get("stage_id"));
    }

    @Test
    public void resolutionFormKeepsTheClaimsValues() throws Exception {
        // Presets the claim's start time on the server; an end of 10:00 is then refused, showing
        // that the form took 11:00 as its start.
        server.write("crm.claim", 102, Map.of("time_start", "11:00"));
        ClaimDetailsFragment d = openClaim("Ruta", 102);
        choose(d, 4);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View form = shown(nav, SignatureResolutionFragment.class).getView();
        ((EditText) form.findViewById(R.id.signature_resolution_text)).setText("Extintores revisados");
        ((Spinner) form.findViewById(R.id.spinnerEstadoRevision)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spinnerMateriales)).setSelection(1);
        ((EditText) form.findViewById(R.id.editTextMaterialUtilizado)).setText("Dos extintores");
        pickTime(form.findViewById(R.id.textViewResolucionTimeEnd), 10, 0);
        form.findViewById(R.id.signature_save_button).performClick();
        assertEquals("La hora de inicio es posterior que la hora de fin", ShadowToast.getTextOfLatestToast());
        pickTime(form.findViewById(R.id.textViewResolucionTimeEnd), 12, 0);
        form.findViewById(R.id.signature_save_button).performClick();
        // Cancelling the customer details returns to the form, which keeps the spinner choices
        // made before.
        shown(nav, SignatureDetailsFragment.class).getView().findViewById(R.id.signature_cancel_button).performClick();
        form = shown(nav, SignatureResolutionFragment.class).getView();
        assertEquals("Si", ((Spinner) form.findViewById(R.id.spinnerMateriales)).getSelectedItem());
        assertEquals("Con anomalias", ((Spinner) form.findViewById(R.id.spinnerEstadoRevision)).getSelectedItem());
        form.findViewById(R.id.signature_save_button).performClick();
        View details = shown(nav, SignatureDetailsFragment.class).getView();
        ((EditText) details.findViewById(R.id.signature_details_name)).setText("Carmen López");
        details.findViewById(R.id.signature_save_button).performClick();
        View pad = shown(nav, SignatureFragment.class).getView();
        sign(pad.findViewById(R.id.signature_canvas));
        pad.findViewById(R.id.signature_save_button).performClick();
        waitUntil(() -> nav.getFragmentManager().getBackStackEntryCount() == 0);
        Map<String, Object> claim = server.record("crm.claim", 102);
        assertEquals("Dos extintores", claim.get("material_utilizado"));
        assertEquals("Con anomalias", claim.get("estado_revi"));
        // No budget change was entered, so an empty string is saved.
        assertEquals("", claim.get("modificacion_presupuesto"));
        assertEquals("11:00", claim.get("time_start"));
        assertEquals("12:00", claim.get("time_end"));
    }

    @Test
    public void failedStateChangeShowsTheClaimAgain() throws Exception {
        ClaimDetailsFragment d = openClaim("Ruta", 101);
        choose(d, 2);
        // With the server stopped the update fails; the claim is shown again and the spinner goes
        // back to "open".
        server.stop();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> d.getView().findViewById(R.id.claim_detail_container).isShown());
        assertEquals("open", ((Spinner) d.getView().findViewById(R.id.claim_detail_state)).getSelectedItem());
    }

    /** Opens the drawer list (logging in as the technician first) and taps the claim's row. */
    private ClaimDetailsFragment openClaim(String list, int id) throws Exception {
        if (nav == null) {
            nav = loginAsTechnician();
        }
        clickDrawer(nav, list);
        ClaimDetailsFragment d = openClaim(nav, id);
        // Waits for the checklist progress bar to be gone, so state changes are tested after the
        // checklist load that gates them.
        View checklist = d.getView().findViewById(R.id.claim_checklist_progress_bar);
        waitUntil(() -> checklist.getVisibility() == View.GONE);
        return d;
    }

    /** Picks a state in the spinner; the two-argument form, as Robolectric's one-argument form
     * also calls the listener at once, before the layout calls it as a device does. */
    private static void choose(ClaimDetailsFragment d, int position) {
        ((Spinner) d.getView().findViewById(R.id.claim_detail_state)).setSelection(position, false);
        // The always-true wait lets the listener call queued by the layout run before the caller
        // checks dialogs or toasts.
        waitUntil(() -> true);
    }

    /** Taps a time field and sets the time in the picker dialog it opens. */
    private static void pickTime(View field, int hour, int minute) {
        field.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The TimePicker is found inside the dialog's own view tree, since the dialog gives no id
        // to look it up by.
        TimePicker picker = find(dialog.getWindow().getDecorView(), TimePicker.class);
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
    }

    /**
     * Depth-first, in pre-order: returns the view itself if it matches, else the first match among
     * its descendants, or null if none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Draws a stroke across the signature pad as a finger would. */
    private static void sign(GestureOverlayView pad) {
        long t = SystemClock.uptimeMillis();
        int w = pad.getWidth();
        int h = pad.getHeight();
        // The stroke starts at a quarter of the width, halfway down, and each of the 10 moves
        // steps w/20 to the right, so it ends at 3w/4.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 4f, h / 2f, 0));
        for (int i = 1; i <= 10; i++) {
            // The odd-numbered moves drop by h/6, so the stroke zigzags; e.g. with h = 600 it
            // alternates between y = 300 and y = 400.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, w / 4f + i * w / 20f, h / 2f + (i % 2) * h / 6f, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 3 * w / 4f, h / 2f, 0));
        waitUntil(() -> true);
    }

    private static boolean hasInk(Bitmap b) {
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                // The low byte of an ARGB pixel is its blue channel; a value below 64 counts as
                // ink on the light pad, and the first such pixel ends the scan.
                if ((b.getPixel(x, y) & 0xff) < 64) {
                    return true;
                }
            }
        }
        return false;
    }
}
