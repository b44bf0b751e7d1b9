/*
 * Stand-in for sign-in (a social network and the backend's login, which this app's part does not
 * hold): signs in a user of stubs/data/users.json and selects an event, as the missing login and
 * event screens would.
 */
package stubs;

import android.content.Context;

import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.user.User;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DatabaseServer;
import com.google.gson.Gson;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.List;

public final class SignIn {

    private SignIn() {
    }

    /**
     * The users that the REST stand-in knows, each with its token.
     */
    public static List<User> users() throws IOException {
        try (Reader reader = new FileReader("stubs/data/users.json")) {
            return Arrays.asList(new Gson().fromJson(reader, User[].class));
        }
    }

    /**
     * Signs in the user and selects the tenant's first event in the database.
     */
    public static User signIn(Context context, String userId) throws IOException {
        for (User user : users()) {
            if (user.userInfo.userId.equals(userId)) {
                ControllerUser controllerUser = new ControllerUser(context);
                controllerUser.saveUser(user);
                String events = FirebaseUtils.FIREBASE_EVENTS + BuildConfigUtils.getTenantId();
                controllerUser.setSelectedEventId(DatabaseServer.read(context, events).getChildren().iterator().next().getKey());
                return user;
            }
        }
        throw new IllegalArgumentException("No user " + userId + " in stubs/data/users.json");
    }
}
