package br.com.qx3.sunset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AndroidHost;
import stubs.RestBackend;

/**
 * Each test starts behind the stand-ins with the data of stubs/data, signed in as Maria with the
 * first event selected.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected RestBackend backend;

    /**
     * The local broadcasts heard by listen, each action followed by its PARAM_SUCCESS when it has one.
     */
    protected final List<String> heard = new ArrayList<>();

    @Before
    public void bootStandIns() throws Exception {
        backend = AndroidHost.boot(userId());
    }

    @After
    public void stopStandIns() {
        backend.stop();
    }

    protected void listen(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction() + (intent.hasExtra("PARAM_SUCCESS") ? " " + intent.getBooleanExtra("PARAM_SUCCESS", false) : ""));
            }
        }, filter);
    }

    protected String userId() {
        return "u-maria";
    }
}
