/*
 * Stores the signed-in user as one JSON string in the shared preferences and reads it back with
 * Gson. Every getter parses the stored string again, so changes to a returned User are not kept
 * until saveUser is called.
 */
package br.com.qx3.sunset.controller.user;

import android.content.Context;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.user.User;

import com.google.gson.Gson;

/**
 * The signed-in user, kept as JSON in the preferences. Without one, the getters give null.
 */
public class ControllerUser extends ControllerDefault {

    private static final String PREF_USER = "user";

    public ControllerUser(Context context) {
        super(context);
    }

    public User getUser() {
        String json = getSharedPreferences(context).getString(PREF_USER, null);
        // A fresh object is parsed on each call.
        return json != null ? new Gson().fromJson(json, User.class) : null;
    }

    public void saveUser(User user) {
        getSharedPreferences(context).edit().putString(PREF_USER, new Gson().toJson(user)).apply();
    }

    public boolean existUser() {
        return getUser() != null;
    }

    public String getUserId() {
        User user = getUser();
        // The id is also null when the stored user has no userInfo.
        return user != null && user.userInfo != null ? user.userInfo.userId : null;
    }

    public String getToken() {
        User user = getUser();
        return user != null ? user.token : null;
    }
}
