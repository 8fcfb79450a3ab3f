package com.telmelio.servihogar.util;

import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ScrollView;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Static helpers for dates, numbers in forms, maps, the network checks and photos.
 */
public class Utility {

    /**
     * The last day of the month (1-12) of that year.
     */
    public static int ultimo_dia_mes(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static String UUID() {
        return java.util.UUID.randomUUID().toString();
    }

    /**
     * Opens a map at the point. Longitude comes first.
     */
    public static void abrir_ubicacion_coord(Context context, Double lon, Double lat) {
        abrir_mapa(context, Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon));
    }

    /**
     * Opens a map searching for the address text.
     */
    public static void abrir_ubicacion_texto(Context context, String direccion) {
        abrir_mapa(context, Uri.parse("geo:0,0?q=" + Uri.encode(direccion)));
    }

    private static void abrir_mapa(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The number with up to four decimals and a '.', as UIExtraeDouble reads it; "" for null.
     */
    public static String UIMuestraDouble(Double value) {
        if (value == null) {
            return "";
        }
        return new DecimalFormat("0.####", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /**
     * The field's text as a number ("," is taken as "."); 0.0 when empty or not a number.
     */
    public static double UIExtraeDouble(EditText field) {
        try {
            return Double.parseDouble(field.getText().toString().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * The field's text as an int; 0 when empty or not a number.
     */
    public static int UIExtraeInt(EditText field) {
        try {
            return Integer.parseInt(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A server date "yyyy-MM-dd" as "dd/MM/yyyy"; other text is returned as it is.
     */
    public static String UIMuestraDate(String date) {
        try {
            return DateTimeFormat.forPattern("dd/MM/yyyy").print(
                    DateTimeFormat.forPattern("yyyy-MM-dd").parseLocalDate(date));
        } catch (IllegalArgumentException e) {
            return date;
        }
    }

    /**
     * A server date-time "yyyy-MM-dd HH:mm:ss" (UTC) as "dd/MM/yyyy HH:mm" in Madrid time; other
     * text is returned as it is.
     */
    public static String UIMuestraDate2(String datetime) {
        try {
            return DateTimeFormat.forPattern("dd/MM/yyyy HH:mm").print(
                    DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZoneUTC().parseDateTime(datetime)
                            .withZone(DateTimeZone.forID("Europe/Madrid")));
        } catch (IllegalArgumentException e) {
            return datetime;
        }
    }

    /**
     * Joins a and b with sep, leaving out an empty (or null) part.
     */
    public static String ConcatenaSinoVacio(String a, String b, String sep) {
        if (a == null || a.isEmpty()) {
            return b == null ? "" : b;
        }
        if (b == null || b.isEmpty()) {
            return a;
        }
        return a + sep + b;
    }

    /**
     * The extension of the file name at the end of url, with its dot (".pdf"); "" when there is
     * none.
     */
    public static String fileExt(String url) {
        int dot = url.lastIndexOf('.');
        return dot > url.lastIndexOf('/') ? url.substring(dot) : "";
    }

    /**
     * True when the current Wi-Fi network's SSID (quoted, as WifiInfo gives it) equals ssid.
     */
    public static boolean check_Wifi(Context context, String ssid) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        return info != null && ssid.equals(info.getSSID());
    }

    /**
     * True when ip is the device's address on its current Wi-Fi network.
     */
    public static boolean check_PublicIP(String ip) {
        WifiManager wifiManager = (WifiManager) Configuration.getInstance().getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        return info != null && ip.equals(Formatter.formatIpAddress(info.getIpAddress()));
    }

    /**
     * The nearest ScrollView holding the view; null when there is none.
     */
    public static View getparentScrollView(View view) {
        ViewParent parent = view.getParent();
        while (parent != null && !(parent instanceof ScrollView)) {
            parent = parent.getParent();
        }
        return (View) parent;
    }

    /**
     * The rotation the photo's EXIF orientation asks for: 0, 90, 180 or 270.
     */
    public static int getCameraPhotoOrientation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
