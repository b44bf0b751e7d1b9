/*
 * Runs two request tasks against the test backend and records each callback as a string in a
 * shared list, which is checked at the end of each test. RequestLegacyEvent returns the tenant's
 * event ids. It then reports onError once the saved user's token is replaced by an expired one.
 * RegisterUserSocialNetworkService registers a social account and stores its full name under the
 * social id. When the same social id comes with another e-mail, or with none, it passes the
 * server's message to authenticationFailed.
 */
package br.com.qx3.sunset.request;

import android.app.Activity;

import br.com.qx3.sunset.AppTest;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.UserSocialNetwork;
import br.com.qx3.sunset.model.user.User;
import br.com.qx3.sunset.service.login.LoginServiceResult;
import br.com.qx3.sunset.service.register.RegisterUserSocialNetworkService;
import br.com.qx3.sunset.service.request.event.RequestLegacyEvent;
import br.com.qx3.sunset.service.result.event.ResultLegacyEvent;
import br.com.qx3.sunset.utils.ApiUtils;

import com.google.firebase.database.DatabaseServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.AndroidHost;

import static org.junit.Assert.assertEquals;

public class LegacyEventAndSignUpTest extends AppTest {

    /**
     * Each callback appends one entry, so the list's toString shows the order of outcomes across
     * all runs in a test.
     */
    private final List<String> out = new ArrayList<>();

    @Test
    public void legacyEventsGiveTheTenantsEventIdsAndFailOn401() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResultLegacyEvent result = new ResultLegacyEvent() {
            public void onResponse(List<String> ids) { out.add(ids.toString()); }
            public void onError() { out.add("error"); }
        };
        // The same events URL is used for both runs; only the saved user's token differs between
        // them.
        String url = ApiUtils.getApiPath(activity) + "events";
        new RequestLegacyEvent(activity, result).execute(url);
        AndroidHost.settle();

        ControllerUser controllerUser = new ControllerUser(activity);
        User user = controllerUser.getUser();
        // Saving the user with an expired token makes the next request fail; the test name expects
        // a 401, which this result only sees as onError.
        user.token = "token-expired";
        controllerUser.saveUser(user);
        new RequestLegacyEvent(activity, result).execute(url);
        AndroidHost.settle();
        // One list of ids from the first run, then the error entry from the second.
        assertEquals("[[sunset2027, winter2027], error]", out.toString());
    }

    @Test
    public void socialSignUpSucceedsFailsWithTheMessageOrIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginServiceResult result = new LoginServiceResult() {
            public void onCancelled() { out.add("cancelled"); }
            public void noConnection() { out.add("noConnection"); }
            public void authenticationFailed(String m) { out.add("failed " + m); }
            public void successRegisterUserSocialNetwork(UserSocialNetwork u) { out.add("success " + u.email); }
        };
        UserSocialNetwork social = new UserSocialNetwork();
        social.userSocialId = "sn-100";
        social.email = "ana@example.com";
        social.firstName = "Ana";
        social.lastName = "Costa";
        String url = ApiUtils.getApiPath(activity) + "user/social-network";
        new RegisterUserSocialNetworkService(result, activity, social).execute(url);
        AndroidHost.settle();
        // The stored name is the first and last name joined by a space, read back from the social
        // id's node.
        assertEquals("Ana Costa", DatabaseServer.read(activity, "socialNetworkUsers/YOUR_TENANT_ID/sn-100/name").getValue());

        // Same social id sn-100 with a different e-mail: the server refuses it and its message
        // reaches authenticationFailed.
        social.email = "other@example.com";
        new RegisterUserSocialNetworkService(result, activity, social).execute(url);
        AndroidHost.settle();
        // A null e-mail is refused with a message of its own; neither failure adds a success
        // entry.
        social.email = null;
        new RegisterUserSocialNetworkService(result, activity, social).execute(url);
        AndroidHost.settle();
        assertEquals("[success ana@example.com, failed This social account belongs to another e-mail, failed An e-mail is required to sign up]", out.toString());
    }
}
