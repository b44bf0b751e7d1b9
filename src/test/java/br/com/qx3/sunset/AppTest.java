package br.com.qx3.sunset;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AndroidHost;
import stubs.RestBackend;

/**
 * Each test starts behind the stand-ins with the data of stubs/data, signed in as Maria with the
 * first event selected.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected RestBackend backend;

    @Before
    public void bootStandIns() throws Exception {
        backend = AndroidHost.boot(userId());
    }

    @After
    public void stopStandIns() {
        backend.stop();
    }

    protected String userId() {
        return "u-maria";
    }
}
