/*
 * Runs a repeating check for unread messages. SetAlarm schedules a broadcast back to this
 * receiver, and onReceive moves the work to a thread that goAsync keeps alive. notificarMensajes
 * loads the stored configuration if needed and fetches messages with to_read true. It posts one
 * notification for each and only then reports them as notified.
 */
package com.telmelio.servihogar.util;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.telmelio.servihogar.NavigationActivity;
import com.telmelio.servihogar.R;
import com.telmelio.servihogar.comm.OpenERPJsonRPCClient;
import com.telmelio.servihogar.model.MessageParams;
import com.telmelio.servihogar.model.ui.MessageModel;

import java.util.List;

/**
 * Checks the server for the logged user's unread messages at a fixed interval. Each message gets a
 * notification that opens NavigationActivity on its claim or lead, and is then marked as read.
 */
public class Alarm extends BroadcastReceiver {

    private static final String TAG = "Alarm";
    /**
     * 5 x 60 x 1000 = 300000 ms, five minutes, used both as the first delay and as the repeat
     * interval.
     */
    private static final long INTERVALO = 5 * 60 * 1000; // ms
    /**
     * Channel id used both to create the channel and to build each notification, so the two must
     * match.
     */
    private static final String CANAL = "mensajes";

    /** Schedules (or reschedules) the repeating broadcast to this receiver. */
    public void SetAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with the same intent gives a matching PendingIntent each time, so calling
        // SetAlarm again replaces the alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, Alarm.class), 0);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + INTERVALO,
                INTERVALO, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context outlives this receiver, which the background thread needs.
        final Context appContext = context.getApplicationContext();
        final PendingResult pendingResult = goAsync();
        // The server calls block, so they run on their own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    notificarMensajes(appContext);
                } catch (Exception e) {
                    Log.w(TAG, "No se pudieron revisar los mensajes: " + e);
                } finally {
                    // finish runs in finally, so the broadcast is released even after an
                    // exception.
                    pendingResult.finish();
                }
            }
        }).start();
    }

    private void notificarMensajes(Context context) throws Exception {
        Configuration conf = Configuration.getInstance();
        // When the alarm starts the process, nothing has loaded the stored user yet.
        if (conf.getContext() == null) {
            conf.load(context);
        }
        if (!conf.isUserLogged()) {
            return;
        }
        MessageParams params = new MessageParams();
        params.setDomain(new Object[][] {{"to_read", "=", true}});
        OpenERPJsonRPCClient client = OpenERPJsonRPCClient.getInstance();
        List<MessageModel> mensajes = client.getMessage(params);
        // An empty list returns before any channel is created or anything is reported.
        if (mensajes.isEmpty()) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CANAL, "Mensajes",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        for (MessageModel mensaje : mensajes) {
            // The message id is the notification id, so a message that is posted again replaces
            // its earlier notification instead of stacking.
            manager.notify(mensaje.getId(), new NotificationCompat.Builder(context, CANAL)
                    .setSmallIcon(R.drawable.icon_menu_1)
                    .setContentTitle(mensaje.getRecord_Name())
                    .setContentText(mensaje.getSubject())
                    .setContentIntent(abrir(context, mensaje))
                    .setAutoCancel(true)
                    .build());
        }
        // Reached only when every notification was posted; any exception before this skips it and
        // ends in the catch in run.
        client.updateMessagesNotification(mensajes);
    }

    /** Opens NavigationActivity directly on the message's claim or lead. */
    private PendingIntent abrir(Context context, MessageModel mensaje) {
        Intent intent = new Intent(context, NavigationActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if ("crm.claim".equals(mensaje.getModel())) {
            // A message of any other model gets no extra, so its intent carries no record id.
            intent.putExtra(Configuration.ID_CLAIM_DIRECTO, mensaje.getres_id());
        } else if ("crm.lead".equals(mensaje.getModel())) {
            intent.putExtra(Configuration.ID_LEAD_DIRECTO, mensaje.getres_id());
        }
        // Using the message id as request code keeps each notification's extras apart;
        // FLAG_UPDATE_CURRENT refreshes them when the same id is used again.
        return PendingIntent.getActivity(context, mensaje.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
