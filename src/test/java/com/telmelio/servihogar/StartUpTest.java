/*
 * Covers the path from app start to the drawer through Robolectric and the inherited test server.
 * It checks the splash to login step, field validation, wrong and right logins, a saved session
 * skipping the form and the keyboard toggles. It also checks the settings screen that changes the
 * backend URL, the alarm that turns unread messages into notifications, and a newer APK in
 * external storage that opens the installer. Most tests begin with startApp and read what each
 * screen starts through nextStarted, so the order in which intents are started matters.
 */
package com.telmelio.servihogar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;

import com.telmelio.servihogar.util.Configuration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.openerp.OpenERPStubServer;

/** The start: splash, login, saved session, keyboard toggles, settings, message alarm, update check. */
public class StartUpTest extends AppTestCase {

    @Test
    public void splashOpensLoginAndRightLoginOpensDrawer() throws Exception {
        LoginActivity login = startApp();
        typeLogin(login, "tecnico", "1234");

        // A right login starts the drawer.
        assertEquals(NavigationActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // No newer APK in the external storage folder: the login screen stays, no installer.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyLoginOrPasswordShowsFieldError() throws Exception {
        LoginActivity login = startApp();
        EditText user = login.findViewById(R.id.login_username_text);
        EditText password = login.findViewById(R.id.login_password_text);

        typeLogin(login, "", "1234");
        // Only the empty field gets an error.
        assertEquals(login.getString(R.string.error_field_required), user.getError().toString());
        assertNull(password.getError());

        typeLogin(login, "tecnico", "");
        // Errors are reset on each attempt, so the username's earlier error is gone.
        assertNull(user.getError());
        assertEquals(login.getString(R.string.error_invalid_password), password.getError().toString());
        waitUntil(() -> true);
        // Even after pending work has run, neither attempt started an activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsToastAndFormAgain() throws Exception {
        LoginActivity login = startApp();
        typeLogin(login, "tecnico", "9999");

        // The toast comes after the server's reply, so the test waits for it before checking that
        // the form is back.
        waitUntil(() -> "Usuario o Password inválido".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.login_button).isShown());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void savedSessionEntersDrawerDirectly() throws Exception {
        loginAsTechnician();

        // A new login activity goes straight to the drawer without typing, since the earlier login
        // is kept in preferences.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(NavigationActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keyboardTogglesSwitchInputTypeAndButtonText() throws Exception {
        LoginActivity login = startApp();
        EditText user = login.findViewById(R.id.login_username_text);
        EditText password = login.findViewById(R.id.login_password_text);
        Button userToggle = login.findViewById(R.id.change_login_button);
        Button passwordToggle = login.findViewById(R.id.change_password_button);

        userToggle.performClick();
        passwordToggle.performClick();
        // One click on each toggle switches both fields to number input and both labels to the
        // same text; the password field keeps its password variation.
        assertEquals(InputType.TYPE_CLASS_NUMBER, user.getInputType());
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, password.getInputType());
        assertEquals(login.getString(R.string.change_input_method_text), userToggle.getText().toString());
        assertEquals(login.getString(R.string.change_input_method_text), passwordToggle.getText().toString());

        userToggle.performClick();
        passwordToggle.performClick();
        // A second click returns both fields to text input and both labels to their other text.
        assertEquals(InputType.TYPE_CLASS_TEXT, user.getInputType());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        assertEquals(login.getString(R.string.change_input_method_number), userToggle.getText().toString());
        assertEquals(login.getString(R.string.change_input_method_number), passwordToggle.getText().toString());
    }

    @Test
    public void savedUrlIsKeptAndUsedByTheNextLogin() throws Exception {
        LoginActivity login = startApp();
        // Tapping the version label opens the settings, which show the URL in use.
        login.findViewById(R.id.app_version).performClick();
        SettingsActivity settings = launch(nextStarted(login));
        EditText url = settings.findViewById(R.id.settings_url_text);
        assertEquals(server.getUrl(), url.getText().toString());

        url.setText("servidor sin protocolo");
        settings.findViewById(R.id.settings_save_button).performClick();
        // A text without a protocol is rejected with the invalid-URL error.
        assertEquals(settings.getString(R.string.error_invalid_url), url.getError().toString());

        OpenERPStubServer other = OpenERPStubServer.start(0);
        try {
            // With the first server stopped, the login below can only succeed against the new URL.
            server.stop();
            url.setText(other.getUrl());
            settings.findViewById(R.id.settings_save_button).performClick();
            LoginActivity back = launch(nextStarted(settings));
            // The saved URL is already the backend Configuration hands out when login opens again.
            assertEquals(other.getUrl(), Configuration.getInstance().getBackendUrl());

            typeLogin(back, "tecnico", "1234");
            assertEquals(NavigationActivity.class.getName(), nextStarted(back).getComponent().getClassName());
        } finally {
            // In finally, so the second server's port is released even when an assertion fails.
            other.stop();
        }
    }

    @Test
    public void alarmNotifiesEachNewMessageOnceAndMarksItRead() throws Exception {
        loginAsTechnician();
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // As the AlarmManager would: send the scheduled alarm's broadcast.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        // The notifications and the read marks come after the broadcast, so both are awaited: two
        // notifications and notification record 1202 read.
        waitUntil(() -> shadowOf(notifications).size() == 2 && Boolean.TRUE.equals(server.record("mail.notification", 1202).get("read")));

        // Message 1101 is about claim 101, 1102 about lead 801; 1103 is for another user.
        Notification claim = shadowOf(notifications).getNotification(1101);
        Intent open = shadowOf(claim.contentIntent).getSavedIntent();
        assertEquals(NavigationActivity.class.getName(), open.getComponent().getClassName());
        // The claim notification opens the drawer with the claim id in ID_CLAIM_DIRECTO, the extra
        // the drawer tests use for a direct open.
        assertEquals(101, open.getIntExtra(Configuration.ID_CLAIM_DIRECTO, -1));
        Intent lead = shadowOf(shadowOf(notifications).getNotification(1102).contentIntent).getSavedIntent();
        assertEquals(801, lead.getIntExtra(Configuration.ID_LEAD_DIRECTO, -1));
        assertEquals(Boolean.TRUE, server.record("mail.notification", 1201).get("read"));
        // Notification record 1201 is marked read while 1203 stays unread.
        assertEquals(Boolean.FALSE, server.record("mail.notification", 1203).get("read"));
    }

    @Test
    public void newerApkOfTheAppFinishesLoginAndOpensInstaller() throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), "app-nueva.apk");
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        PackageInfo info = new PackageInfo();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        // The empty file is registered as an archive of this package with a version code one above
        // the installed one, which makes it count as newer.
        info.versionCode = Configuration.getInstance().get_installed_version_code() + 1;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), info);

        LoginActivity login = startApp();
        typeLogin(login, "tecnico", "1234");

        // The drawer is started first, then the installer (the last started comes out first).
        Intent install = nextStarted(login);
        assertEquals(NavigationActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // The installer intent views the file's path with the APK MIME type, and login is
        // finishing.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertTrue(login.isFinishing());
    }
}
