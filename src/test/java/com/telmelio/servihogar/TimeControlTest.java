package com.telmelio.servihogar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telmelio.servihogar.model.ui.EmployeeModel;
import com.telmelio.servihogar.util.Configuration;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/**
 * The Control Horario screen, started as the drawer's case starts it. The device's part:
 * the Wi-Fi connection and the last known location, on Robolectric's shadows.
 */
public class TimeControlTest extends AppTestCase {

    @After
    public void realClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    /** The device on the Wi-Fi ssid with address ip, at lat, lon. */
    private static void device(String ssid, String ip, double lat, double lon) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(ssid);
        shadowOf(wifi).setInetAddress(InetAddress.getByName(ip));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Logs in as the technician, whose Wi-Fi and location checks are switched on, and opens
     * Control Horario as NavigationActivity's MENU_CONTROL_HORARIO case does.
     */
    private activity_controlhorario openControlHorario() throws Exception {
        NavigationActivity nav = loginAsTechnician();
        // EmployeeModel's constructor turns both checks off for every employee and reads no
        // server field for them; the checks run only when they are on.
        EmployeeModel employee = Configuration.getInstance().getEmployee();
        employee.setComprobar_wifi(true);
        employee.setComprobar_ubicacion(true);
        Intent intent = new Intent(nav, activity_controlhorario.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nav.startActivity(intent);
        return launch(nextStarted(nav));
    }

    private static String text(activity_controlhorario screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String actualizar(activity_controlhorario screen) {
        screen.findViewById(R.id.button_actualizar).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void atTheWorkplaceAllIsGoodForTwoMinutes() throws Exception {
        // The employee's network and control point, 10 m north of it.
        device("ExampleNet_ext", "203.0.113.10", 36.6999782, -4.4977231);
        activity_controlhorario screen = openControlHorario();
        waitUntil(() -> text(screen, R.id.textRed).equals("RED OK"));
        assertEquals("Ubicacion OK", text(screen, R.id.textUbicacion));
        assertEquals("TODO OK. Actualizando datos...", actualizar(screen));

        DateTimeUtils.setCurrentMillisOffset(2 * 60 * 1000 + 1000);
        assertEquals("Refresque la ubicación", actualizar(screen));
    }

    @Test
    public void offTheWifiAndTooFarNamesBoth() throws Exception {
        // Another network, and 1 km north of the control point.
        device("OtherNet", "203.0.113.10", 36.7088814, -4.4977231);
        activity_controlhorario screen = openControlHorario();
        waitUntil(() -> text(screen, R.id.textRed).equals("FUERA DE RED ESPERADA!"));
        assertTrue(text(screen, R.id.textUbicacion).startsWith("Demasiado lejos del punto de control (1000"));
        assertEquals("No está en la red WIFI predeterminada No está cerca de la ubicación predeterminada",
                actualizar(screen));
    }

    @Test
    public void playEncodesTheDrawnSignature() throws Exception {
        device("ExampleNet_ext", "203.0.113.10", 36.6998882, -4.4977231);
        activity_controlhorario screen = openControlHorario();
        View canvas = screen.findViewById(R.id.signature_canvas);
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 90, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 60, 0));

        screen.findViewById(R.id.control_horario_play_icon).performClick();
        assertNotNull(canvas.getDrawingCache());
        // Clocking out has its own icon; the play icon clocks in.
        assertTrue(screen.findViewById(R.id.control_horario_stop_icon).performClick());
    }
}
