/*
 * Checks that RequestService and RequestParent route each server outcome to the matching callback.
 * The outcomes are a posted result, an error carrying the server's message, unauthorized after the
 * token expires, and noConnection once the backend is stopped. Both task kinds run through one
 * shared scenario, assertOutcomes, which takes a factory from a pair list to a task. Every
 * callback writes a string to out, and run takes back the newest entry, so each step checks
 * exactly one outcome. A local HTTP server separately shows that a null pair list sends GET and
 * any list, even an empty one, sends POST.
 */
package br.com.qx3.sunset.request;

import android.app.Activity;
import android.os.AsyncTask;

import br.com.qx3.sunset.AppTest;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.user.User;
import br.com.qx3.sunset.service.RequestControllerResult;
import br.com.qx3.sunset.service.RequestService;
import br.com.qx3.sunset.service.RequestViewResult;
import br.com.qx3.sunset.service.request.RequestParent;
import br.com.qx3.sunset.utils.ApiUtils;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.AndroidHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RequestRoutingTest extends AppTest {

    private final List<String> out = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * An empty view object; the controller callbacks compare against it to confirm that
     * RequestService hands back the same view it was built with.
     */
    private final RequestViewResult view = new RequestViewResult() { };

    private final RequestControllerResult controller = new RequestControllerResult() {
        public void onCancelled(RequestViewResult v) { out.add("cancelled"); }
        // other view would mean the task reported to a different view than its own, which makes
        // the matching assertion fail.
        public void noConnection(RequestViewResult v) { out.add(v == view ? "noConnection" : "other view"); }
        public void unauthorized(RequestViewResult v) { out.add(v == view ? "unauthorized" : "other view"); }
        public void onError(RequestViewResult v, String m) { out.add(v == view ? "error " + m : "other view"); }
        public void postResult(RequestViewResult v, String r) { out.add(v == view ? "post " + r : "other view"); }
    };

    /**
     * Bound to the test's activity, with callbacks writing the same strings as the controller, so
     * both task kinds can share assertOutcomes.
     */
    private class Parent extends RequestParent {
        Parent(List<NameValuePair> pairs) { super(RequestRoutingTest.this.activity, "Loading", pairs); }
        protected void postResult(String r) { out.add("post " + r); }
        protected void noConnection() { out.add("noConnection"); }
        protected void unauthorized() { out.add("unauthorized"); }
        protected void onError(String m) { out.add("error " + m); }
    }

    /**
     * Executes the task, lets it settle, then removes and returns the newest entry of out.
     */
    private String run(AsyncTask<String, ?, ?> task, String url) throws Exception {
        task.execute(url);
        AndroidHost.settle();
        return out.remove(out.size() - 1);
    }

    private void assertOutcomes(Function<List<NameValuePair>, AsyncTask<String, ?, ?>> task) throws Exception {
        String api = ApiUtils.getApiPath(activity);
        // A ScheduleId the backend does not know, used to make the reservation and profile
        // endpoints fail.
        List<NameValuePair> unknown = Collections.singletonList(new BasicNameValuePair("ScheduleId", "none"));
        // A null pair list makes this a GET; the posted body must be a JSON array that contains
        // the winter2027 event.
        String events = run(task.apply(null), api + "events");
        assertTrue(events, events.startsWith("post [") && events.contains("\"eventId\":\"winter2027\""));
        assertEquals("error Unknown schedule", run(task.apply(unknown), api + "schedule/reservation"));
        // {"Result":false} lacks ErrorMessage and Status.
        assertEquals("error null", run(task.apply(unknown), api + "profile/update"));

        ControllerUser controllerUser = new ControllerUser(activity);
        User user = controllerUser.getUser();
        user.token = "token-expired";
        controllerUser.saveUser(user);
        // Same events request as before, now with the expired token saved, so it is reported as
        // unauthorized.
        assertEquals("unauthorized", run(task.apply(null), api + "events"));

        // backend comes from AppTest; stopping it turns the next request into noConnection.
        backend.stop();
        assertEquals("noConnection", run(task.apply(null), api + "events"));
        // An empty list proves that each request produced exactly one callback, since run removed
        // only one entry per call.
        assertTrue(out.isEmpty());
    }

    @Test
    public void requestServiceReportsEachOutcomeToItsController() throws Exception {
        assertOutcomes(pairs -> new RequestService(activity, view, controller, true, "Loading", pairs));
    }

    @Test
    public void requestParentReportsEachOutcome() throws Exception {
        assertOutcomes(Parent::new);
    }

    @Test
    public void onlyANullPairListIsAGet() throws Exception {
        List<String> methods = new ArrayList<>();
        // Port 0 picks a free port; the handler records each request method and answers with a
        // body whose Result is ok.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            methods.add(exchange.getRequestMethod());
            byte[] body = "{\"ErrorMessage\":null,\"Status\":0,\"Result\":\"ok\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            assertEquals("post ok", run(new Parent(null), url));
            assertEquals("post ok", run(new Parent(new ArrayList<>()), url));
            assertEquals("post ok", run(new RequestService(activity, view, controller, false, null), url));
            assertEquals("post ok", run(new RequestService(activity, view, controller, false, null, new ArrayList<>()), url));
            // The order follows the four calls: null pairs, empty list, the constructor without
            // pairs, then an empty list.
            assertEquals("[GET, POST, GET, POST]", methods.toString());
        } finally {
            server.stop(0);
        }
    }
}
