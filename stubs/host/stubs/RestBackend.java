/*
 * Stand-in for the app's REST backend, which this app's part does not hold: an HTTP server on the
 * loopback address and port of ApiUtils.getApiPath, answering the calls of RequestUtils and of the
 * Retrofit API (RetrofitUtils) on the data that the realtime database stand-in holds. Calls need
 * the token of a user of stubs/data/users.json in the Authorization header, else 401; only the
 * social-network sign-up goes without.
 */
package stubs;

import android.content.Context;

import br.com.qx3.sunset.model.user.User;
import br.com.qx3.sunset.utils.ApiUtils;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;
import br.com.qx3.sunset.utils.RequestUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.DatabaseServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RestBackend {

    private final Context context;
    private final String prefix;
    private final HttpServer server;
    private final Map<String, User> users = new HashMap<>();
    private final String tenant = BuildConfigUtils.getTenantId();

    private RestBackend(Context context) throws IOException {
        this.context = context;
        URL api = new URL(ApiUtils.getApiPath(context));
        prefix = api.getPath();
        for (User user : SignIn.users()) {
            users.put(user.token, user);
        }
        server = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        server.createContext(prefix, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public static RestBackend start(Context context) throws IOException {
        return new RestBackend(context);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            String route = exchange.getRequestURI().getPath().substring(prefix.length());
            Map<String, String> form = readForm(exchange.getRequestBody());
            User user = users.get(exchange.getRequestHeaders().getFirst(RequestUtils.HEADER_AUTHORIZATION));
            if (route.equals("user/social-network")) {
                body = registerSocialNetwork(form).toString();
            } else if (user == null) {
                status = 401;
                body = new JSONObject().put("Message", "Authorization has been denied for this request.").toString();
            } else if (route.equals("device/register")) {
                body = registerDevice(user, form).toString();
            } else if (route.equals("events")) {
                body = events().toString();
            } else if (route.equals("schedule/reservation")) {
                body = reserve(user, form).toString();
            } else if (route.equals("programming/schedule") || route.equals("programming/cancel")) {
                body = schedule(user, form, route.equals("programming/schedule")).toString();
            } else if (route.equals("profile/update")) {
                body = updateProfile(user, form).toString();
            } else {
                status = 404;
                body = new JSONObject().put("Message", "No route " + route).toString();
            }
        } catch (JSONException e) {
            status = 500;
            body = "{\"Message\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream outputStream = exchange.getResponseBody();
        outputStream.write(bytes);
        outputStream.close();
    }

    private static Map<String, String> readForm(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int count; (count = inputStream.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, count);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            if (!pair.isEmpty()) {
                String[] nameValue = pair.split("=", 2);
                form.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
            }
        }
        return form;
    }

    private static JSONObject result(String errorMessage, int status, Object result) throws JSONException {
        return new JSONObject().put("ErrorMessage", errorMessage != null ? errorMessage : JSONObject.NULL).put("Status", status).put("Result", result);
    }

    private DatabaseReference database(String path) {
        return FirebaseUtils.getFirebase(context).child(path);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * The device's push token, one per user.
     */
    private JSONObject registerDevice(User user, Map<String, String> form) throws JSONException {
        if (empty(form.get("NotificationToken"))) {
            return result("NotificationToken is required", 1, false);
        }
        Map<String, Object> device = new HashMap<>();
        device.put("notificationToken", form.get("NotificationToken"));
        device.put("deviceId", form.get("DeviceId"));
        device.put("platform", form.get("Platform"));
        database("devices/" + tenant + "/" + user.userInfo.userId).setValue(device);
        return result(null, 0, true);
    }

    /**
     * A social network's profile; an e-mail is required, and a social id belongs to one e-mail.
     */
    private JSONObject registerSocialNetwork(Map<String, String> form) throws JSONException {
        if (empty(form.get("SocialId")) || empty(form.get("SocialEmail"))) {
            return result("An e-mail is required to sign up", 1, false);
        }
        DatabaseReference ref = database("socialNetworkUsers/" + tenant + "/" + form.get("SocialId"));
        Object email = DatabaseServer.read(context, "socialNetworkUsers/" + tenant + "/" + form.get("SocialId") + "/email").getValue();
        if (email != null && !email.equals(form.get("SocialEmail"))) {
            return result("This social account belongs to another e-mail", 1, false);
        }
        Map<String, Object> socialUser = new HashMap<>();
        socialUser.put("email", form.get("SocialEmail"));
        socialUser.put("name", form.get("SocialName"));
        socialUser.put("type", form.get("Type"));
        socialUser.put("profileUrl", form.get("ProfileUrl"));
        socialUser.put("pictureUrl", form.get("PictureUrl"));
        ref.setValue(socialUser);
        return result(null, 0, true);
    }

    private JSONObject events() throws JSONException {
        JSONArray events = new JSONArray();
        for (DataSnapshot event : DatabaseServer.read(context, FirebaseUtils.FIREBASE_EVENTS + tenant).getChildren()) {
            events.put(new JSONObject().put("eventId", event.getKey()).put("name", event.child("name").getValue())
                    .put("primaryColor", event.child("primaryColor").getValue()).put("secondaryColor", event.child("secondaryColor").getValue()));
        }
        return result(null, 0, events);
    }

    /**
     * A place in schedules/tenant/ScheduleId, while its users are fewer than its scheduleLimit.
     * The schedule comes back either way.
     */
    private JSONObject reserve(User user, Map<String, String> form) throws JSONException {
        String path = "schedules/" + tenant + "/" + form.get("ScheduleId");
        DataSnapshot schedule = DatabaseServer.read(context, path);
        if (empty(form.get("ScheduleId")) || !schedule.exists()) {
            return result("Unknown schedule", 1, new JSONObject());
        }
        boolean hasUser = schedule.child("users/" + user.userInfo.userId).exists();
        long limit = (Long) schedule.child("scheduleLimit").getValue();
        int count = 0;
        for (DataSnapshot ignored : schedule.child("users").getChildren()) {
            count++;
        }
        if (!hasUser && count >= limit) {
            return result("No places left", 1, describe(form.get("ScheduleId"), DatabaseServer.read(context, path)));
        }
        database(path + "/users/" + user.userInfo.userId).setValue(user.userInfo.name);
        return result(null, 0, describe(form.get("ScheduleId"), DatabaseServer.read(context, path)));
    }

    private static JSONObject describe(String scheduleId, DataSnapshot schedule) throws JSONException {
        JSONArray users = new JSONArray();
        for (DataSnapshot scheduleUser : schedule.child("users").getChildren()) {
            users.put(new JSONObject().put("UserId", scheduleUser.getKey()).put("UserName", scheduleUser.getValue()));
        }
        return new JSONObject().put("ScheduleId", scheduleId).put("UserCount", users.length())
                .put("ScheduleLimit", schedule.child("scheduleLimit").getValue()).put("Users", users);
    }

    /**
     * Adds the user to the item's queue and to the user's calendar, or takes the user out of both.
     */
    private JSONObject schedule(User user, Map<String, String> form, boolean add) throws JSONException {
        String item = form.get("ContentId") + "/items/" + form.get("ProgrammingId");
        if (empty(form.get("ContentId")) || empty(form.get("ProgrammingId")) || !DatabaseServer.read(context, item).exists()) {
            return new JSONObject().put("Result", false);
        }
        List<Object> queue = new ArrayList<>();
        Object stored = DatabaseServer.read(context, item + "/queue").getValue();
        if (stored != null) {
            queue.addAll((List<?>) stored);
        }
        queue.remove(user.userInfo.userId);
        Map<String, Object> calendar = null;
        if (add) {
            queue.add(user.userInfo.userId);
            calendar = new HashMap<>();
            calendar.put("type", "PROGRAMMING");
            calendar.put("contentId", form.get("ContentId"));
        }
        database(item + "/queue").setValue(queue);
        database("contentDataCalendar/" + tenant + "/" + form.get("EventId") + "/" + user.userInfo.userId + "/" + form.get("ProgrammingId")).setValue(calendar);
        return new JSONObject().put("Result", true);
    }

    /**
     * The signed-in user's own profile; a name is required.
     */
    private JSONObject updateProfile(User user, Map<String, String> form) throws JSONException {
        if (empty(form.get("Name"))) {
            return new JSONObject().put("Result", false);
        }
        Map<String, Object> profile = new HashMap<>();
        profile.put("name", form.get("Name"));
        profile.put("company", form.get("Company"));
        profile.put("profession", form.get("Profession"));
        profile.put("about", form.get("About"));
        profile.put("phone", form.get("Phone"));
        profile.put("type", empty(form.get("Type")) ? null : Arrays.asList(form.get("Type").split(",")));
        database("profiles/" + tenant + "/" + user.userInfo.userId).updateChildren(profile);
        return new JSONObject().put("Result", true);
    }
}
