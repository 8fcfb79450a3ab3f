/*
 * Checks that the employee is at the configured place and on the configured network before
 * clocking in or out, and reads a drawn signature. On creation the location check runs at once,
 * while the Wi-Fi check runs in CheckNetworkTask and its result arrives later in onTaskCompleted
 * or onTaskWithError. Each check sets a pass flag and, on success, a timestamp; the update button
 * compares both timestamps against a two-minute window. The icons rerun each check on demand, and
 * the play and stop icons pass "I" or "F" with the enclosing scroll view to RealizarFichaje.
 */
package com.telmelio.servihogar;

import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Location;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.android.core.activities.listeners.OnTaskCompleted;
import com.telmelio.android.core.comm.AbstractAsyncTask;
import com.telmelio.servihogar.model.ui.EmployeeModel;
import com.telmelio.servihogar.util.Configuration;
import com.telmelio.servihogar.util.GPSTracker;
import com.telmelio.servihogar.util.Utility;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import org.joda.time.DateTime;

public class activity_controlhorario extends AbstractActivity_SRVH implements OnTaskCompleted {
    private Button botonactualizar;
    private ImageView botonred;
    private ImageView botonubicacion;
    private TextView textoubicacion;
    private TextView textored;

    /**
     * Results of the latest network and location checks. Each is set true only together with its
     * timestamp, so the update button can read t_red and t_ubicacion whenever both flags hold.
     */
    private boolean red_ok;
    private boolean ubicacion_ok;

    /**
     * Times of the last passed location and network checks. A failed check sets its flag false but
     * leaves the older time in place.
     */
    private DateTime t_ubicacion;
    private DateTime t_red;
    /**
     * 2 × 60 × 1000 = 120000 ms. A passed check older than this no longer counts when the update
     * button is pressed.
     */
    static long MAX_TIME_GAP_CONTROL_HORARIO= 2 * 60 * 1000;//2 minutos en miliseconds
    // Tracker
    Location localizacion;
    /**
     * Last accepted position as "lat,lon" text. It is rewritten only when a location check passes.
     */
    private String ubicacion;
    /**
     * Latest network task. onTaskCompleted reads its resultado, so each new check replaces it.
     */
    CheckNetworkTask mTaskCheck;
    /**
     * Runs the Wi-Fi and public IP test off the UI thread and keeps the outcome in resultado
     * rather than in the task's return value.
     */
    class CheckNetworkTask extends AbstractAsyncTask {

        private static final String TAG = "CheckNetworkTask";
        public static final String CALLER_TAG = "CheckNetworkTask";


        public String m_ssid;
        public String m_ip;
        public boolean resultado;
        /**
         * Constructor
         */

        public CheckNetworkTask(OnTaskCompleted caller, String ip, String ssid) {
            super(caller, CALLER_TAG);
            m_ssid=ssid;
            m_ip=ip;

        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            // The return value is always true. The pass or fail outcome goes only into resultado.
            resultado=Comprobarred(m_ssid, m_ip);
            return true;
        }
        private boolean Comprobarred(String ssid, String ip) {

            // Both tests must pass. With &&, the public IP is not checked when the Wi-Fi SSID test
            // already fails.
            return (Utility.check_Wifi(mContext, ssid) && Utility.check_PublicIP(ip));

        }

    }
    public void onBackPressed() {


            super.onBackPressed();
            activity_controlhorario.this.finish();


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_controlhorario);
        botonubicacion = (ImageView) findViewById(R.id.control_horario_ubicacion_icon);
        textoubicacion= (TextView) findViewById(R.id.textUbicacion);
        textored= (TextView) findViewById(R.id.textRed);
        botonactualizar=(Button) findViewById(R.id.button_actualizar);
        botonactualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long tiempo_actual = DateTime.now().getMillis();

                String texto="";
                // Only recent passed checks are accepted. For example, if the network passed 3
                // minutes ago, 180000 ms > 120000 ms, so OKtiempo_red is false and the message
                // asks for a refresh even though both flags are true.
                if (red_ok && ubicacion_ok){
                    boolean OKtiempo_red=true;
                    boolean OKtiempo_ubicacion=true;
                    if ((tiempo_actual - t_red.getMillis())>MAX_TIME_GAP_CONTROL_HORARIO){
                        OKtiempo_red=false;
                    }
                    if ((tiempo_actual-t_ubicacion.getMillis())>MAX_TIME_GAP_CONTROL_HORARIO){
                        OKtiempo_ubicacion=false;
                    }
                    if (OKtiempo_red && OKtiempo_ubicacion){
                        texto="TODO OK. Actualizando datos...";
                    } else{
                       // The same refresh message is shown whether the network result or the
                       // location result is too old.
                       texto=texto+"Refresque la ubicación";
                    }


                } else{
                    // Both failures can be reported at once; the leading space in the second text
                    // separates the two messages.
                    if (!red_ok){
                        texto=texto +"No está en la red WIFI predeterminada";

                    }
                    if (!ubicacion_ok){
                        texto=texto +" No está cerca de la ubicación predeterminada";

                    }
                }
                // The button only reports the outcome in a toast.
                Toast.makeText(getBaseContext(), texto, Toast.LENGTH_SHORT).show();
            }
        });

         botonubicacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComprobarUbicacion();
            }
        });
        botonred = (ImageView) findViewById(R.id.control_horario_wifi_icon);

        botonred.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ComprobarWifi();
                                        }
                                    }
        );
        // Runs after textoubicacion and textored are looked up, since both checks write their
        // results into them.
        ComprobarTODO();
        ImageView botonfichaje = (ImageView) findViewById(R.id.control_horario_play_icon);

        botonfichaje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The signature pad is searched for from the enclosing scroll view, not from the
                // tapped icon. The start icon passes "I" and the stop icon below passes "F".
                View v_parent= Utility.getparentScrollView(v);
                RealizarFichaje("I",v_parent);
            }
        });
        botonfichaje = (ImageView) findViewById(R.id.control_horario_stop_icon);

        botonfichaje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View v_parent= Utility.getparentScrollView(v);
                RealizarFichaje("F",v_parent);
            }
        });
    }

    /**
     * Reads the signature drawn in signature_canvas under the given view and encodes it in steps:
     * drawing cache, then createBitmap, then JPEG at quality 80, then bytes, then Base64 text with
     * Base64.DEFAULT.
     */
    public void RealizarFichaje(String tipo, View vista) {
        GestureOverlayView signatureview =((GestureOverlayView)vista.findViewById(R.id.signature_canvas));
        signatureview.setDrawingCacheEnabled(true);
        Bitmap imagen_firma = signatureview.getDrawingCache();
        Matrix matrix = new Matrix();

        // Passes the full cached area through createBitmap with an identity Matrix before
        // compressing.
        Bitmap mutablebitmap = imagen_firma.createBitmap(imagen_firma, 0,0,imagen_firma.getWidth(), imagen_firma.getHeight(), matrix, true);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        mutablebitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

        byte[] byteArray = bos.toByteArray();

        String firma_codificada= Base64.encodeToString(byteArray, Base64.DEFAULT);
    }
    @Override
    public void onTaskCompleted(String caller_TAG) {
        // A passed network check records its time. A failed one keeps the earlier t_red, with
        // red_ok now false.
        if (caller_TAG==("CheckNetworkTask")) {
            if (mTaskCheck.resultado){
                red_ok=true;
                t_red=DateTime.now();
                textored.setText("RED OK");
            } else{
                red_ok=false;
                textored.setText("FUERA DE RED ESPERADA!");
            }
        }
    }

    @Override
    public void onTaskWithError(String caller_TAG, Exception e) {
        // A network task that ends with an error counts the same as a failed check.
        if (caller_TAG==("CheckNetworkTask")) {
            red_ok=false;
            textored.setText("FUERA DE RED ESPERADA!");
        }
    }

    private void ComprobarTODO() {
        // The location check is finished before this returns. The Wi-Fi result arrives later
        // through onTaskCompleted or onTaskWithError.
        ComprobarUbicacion();
        ComprobarWifi();
    }

    private void ComprobarUbicacion() {
        EmployeeModel empleado;
        empleado = Configuration.getInstance().getEmployee();

        localizacion = this.ObtenerUbicacion(); // YA OBTIENE LOS DATOS DEL DISPOSITIVO
        if (localizacion != null) {
            Double latitud = localizacion.getLatitude();
            Double longitud = localizacion.getLongitude();

            Double distancia = 0.0;
            // When the employee requires it, the device must be within
            // getDistancia_maxima_ubicacion() metres of the forced point. A distance exactly equal
            // to the limit passes.
            if (empleado.getComprobar_ubicacion()) {
                distancia= GPSTracker.distance_meters(latitud, empleado.getLatitudforzada(), longitud, empleado.getLongitudforzada(), 0.0, 0.0);
                if (distancia <= empleado.getDistancia_maxima_ubicacion()) {
                    ubicacion_ok=true;
                    textoubicacion.setText("Ubicacion OK");
                    t_ubicacion=DateTime.now();
                } else {
                    ubicacion_ok=false;
                    // A distance of 150.456 is shown rounded to two decimals. This text uses the
                    // device locale, unlike ubicacion below.
                    textoubicacion.setText(String.format("Demasiado lejos del punto de control (%.2f m.)", distancia));
                }
            } else {
                // si NO hay que comprobar, entonces ponemos ubicacion OK sin mas dato
                ubicacion_ok=true;
                // No distance is computed here, and textoubicacion keeps its previous text.
                t_ubicacion=DateTime.now();
            }

            if (ubicacion_ok) {

                // Coordinates are kept with 8 decimals, e.g. "40.41677500,-3.70379000", always
                // with a decimal point whatever the device's locale.
                ubicacion = String.format(Locale.US, "%.8f", latitud) + "," + String.format(Locale.US, "%.8f", longitud);
            }
        } else {
            // SI NO HAY LECTURA DE GPS siempre se bloquea
            ubicacion_ok=false;
            // A missing reading fails the check without touching t_ubicacion or ubicacion.
            textoubicacion.setText("No hay información de ubicación");
        }
    }

    private void ComprobarWifi() {
        EmployeeModel empleado;
        empleado = Configuration.getInstance().getEmployee();
        // When the employee requires it, the result comes back asynchronously and red_ok keeps its
        // previous value until the task reports. Otherwise the check passes at once.
        if (empleado.getComprobar_wifi()) {
            mTaskCheck = new CheckNetworkTask(this, empleado.getIp_forzada(),empleado.getSsid_forzada());
            mTaskCheck.execute((Void) null);
        } else {
            red_ok=true;
            t_red=DateTime.now();
            textored.setText("RED OK");
        }
    }
    /**
     * Returns null when no location is available, after showing the settings prompt. It also
     * returns null on any exception, such as a null from getLocation making loc.getLatitude throw.
     * ComprobarUbicacion treats both cases as no reading.
     */
    private Location ObtenerUbicacion() {
        try {
            GPSTracker gpsTracker = new GPSTracker(mContext, null);
            if(!gpsTracker.canGetLocation()){
                gpsTracker.showSettingsAlert();
                return null;
            }
            Location loc = gpsTracker.getLocation();
            double latitude = loc.getLatitude();
            double longitude = loc.getLongitude();
            return loc;
        } catch (Exception e) {
            return null;
        }
    }
}
