package com.telmelio.servihogar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telmelio.servihogar.comm.OpenERPJsonRPCClient;
import com.telmelio.servihogar.fragments.ClaimDetailsFragment;
import com.telmelio.servihogar.util.Configuration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubs.openerp.OpenERPStubServer;

/**
 * Runs the app from its own start against the OpenERP stand-in, started on a free loopback port
 * and saved as the app's settings, as SettingsActivity saves them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected OpenERPStubServer server;

    @Before
    public void startServer() throws Exception {
        server = OpenERPStubServer.start(0);
        reset(Configuration.class);
        reset(OpenERPJsonRPCClient.class);
        Configuration conf = Configuration.getInstance();
        conf.load(RuntimeEnvironment.getApplication());
        conf.saveUserSettings(server.getUrl(), "ExampleGroup");
    }

    /** Lets the screens' background loads finish before the server stops, not in the next test. */
    @After
    public void stopServer() {
        waitUntil(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        server.stop();
    }

    /** The app keeps its configuration and client in static singletons; each test starts afresh. */
    private static void reset(Class<?> singleton) throws Exception {
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper, while background tasks run on their threads, until cond holds. */
    public static void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the background tasks started so far (AsyncTask runs them one after another) have run. */
    public static void afterTasks() {
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitUntil(done::get);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the claim in the claim list shown and waits for its screen and the screen's loads. */
    public static ClaimDetailsFragment openClaim(NavigationActivity nav, int id) {
        nav.getFragmentManager().executePendingTransactions();
        ListView list = shown(nav, Fragment.class).getView().findViewById(R.id.claims);
        waitUntil(() -> list.getAdapter() != null && list.getOnItemClickListener() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == id) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, id);
                ClaimDetailsFragment claim = shown(nav, ClaimDetailsFragment.class);
                afterTasks();
                return claim;
            }
        }
        throw new AssertionError("no claim " + id);
    }

    /** The next activity that a has started, once it has started one. */
    public static Intent nextStarted(Activity a) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts an activity as the system would start the intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The launcher activity, then the login screen that it opens. */
    protected LoginActivity startApp() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return launch(nextStarted(splash));
    }

    /** Types the credentials on the login screen and taps Login. */
    protected static void typeLogin(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.login_username_text)).setText(user);
        ((EditText) login.findViewById(R.id.login_password_text)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    /** Logs in from the app's start and opens the drawer activity that the login starts. */
    protected NavigationActivity login(String user, String password) throws Exception {
        LoginActivity login = startApp();
        typeLogin(login, user, password);
        return launch(nextStarted(login));
    }

    protected NavigationActivity loginAsTechnician() throws Exception {
        return login("tecnico", "1234");
    }

    /** The fragment shown in the drawer activity's content frame, once it has a view. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(Activity a, Class<T> type) {
        waitUntil(() -> {
            Fragment f = a.getFragmentManager().findFragmentById(R.id.content_frame);
            return type.isInstance(f) && f.getView() != null;
        });
        return (T) a.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the drawer entry with the given text. */
    public static void clickDrawer(NavigationActivity nav, String text) {
        ListView drawer = nav.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            if (textOf(row).contains(text)) {
                drawer.performItemClick(row, i, drawer.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no drawer entry " + text);
    }

    /** The text of every TextView inside v, joined. */
    public static String textOf(View v) {
        if (v instanceof android.widget.TextView) {
            return ((android.widget.TextView) v).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                b.append(textOf(g.getChildAt(i))).append('\n');
            }
        }
        return b.toString();
    }
}
