/*
 * Plays Android's part for the start and the tests, in Robolectric, which does not run the
 * services that an app starts: it boots the stand-ins behind the app, runs each started service as
 * Android would, and lets the main looper and the app's background work run until all is quiet.
 */
package stubs;

import android.Manifest;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.google.firebase.database.DatabaseServer;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public final class AndroidHost {

    private static final int QUIET_ROUNDS = 3;
    private static final int MAX_ROUNDS = 200;

    private AndroidHost() {
    }

    /**
     * Loads stubs/data into the database stand-in, starts the REST stand-in, signs the user in
     * with the first event selected, and grants the phone-state permission, as the user would.
     */
    public static RestBackend boot(String userId) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        DatabaseServer.load(application, new File("stubs/data/database.json"));
        RestBackend backend = RestBackend.start(application);
        SignIn.signIn(application, userId);
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return backend;
    }

    /**
     * Runs started services and the main looper, waiting for background work, until a few rounds
     * in a row find nothing to do.
     */
    public static void settle() throws Exception {
        int quiet = 0;
        for (int round = 0; round < MAX_ROUNDS && quiet < QUIET_ROUNDS; round++) {
            boolean busy = runStartedServices();
            busy |= !shadowOf(Looper.getMainLooper()).isIdle() || backgroundBusy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(25);
        }
    }

    /**
     * An AsyncTask running, one of the app's own new Thread(...)s alive, or an OkHttp call, which
     * OkHttp names after its URL while it runs.
     */
    private static boolean backgroundBusy() {
        if (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
            return true;
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().matches("Thread-\\d+") || thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static boolean runStartedServices() throws ClassNotFoundException {
        boolean ran = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends IntentService> service = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildIntentService(service, intent).create().handleIntent().destroy();
            ran = true;
        }
        return ran;
    }
}
