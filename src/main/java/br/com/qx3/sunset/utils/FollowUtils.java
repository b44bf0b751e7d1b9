/*
 * Builds and writes the user's follow records. getFollow turns a profile into a Follow keyed by
 * the profile's userId. sendFollow and removeFollow then write or delete that key's node under
 * getFollowsPath. Writing null deletes the node, so removing a follow needs only its parentId.
 */
package br.com.qx3.sunset.utils;

import android.app.Activity;
import android.content.Context;

import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.follow.Follow;
import br.com.qx3.sunset.model.profile.Profile;

import java.util.HashMap;

/**
 * The user's follows live in the database under follows/tenant/event/user/parentId.
 */
public class FollowUtils {

    public static Follow getFollow(Profile profile, String parentType) {
        Follow follow = new Follow();
        follow.parentId = profile.userId;
        follow.parentName = profile.name;
        follow.parentType = parentType;
        return follow;
    }

    public static String getFollowsPath(Context context) {
        ControllerUser controllerUser = new ControllerUser(context);
        // The tenant, selected event and user are read on every call, so a follow made after
        // switching events goes under the new event.
        return "follows/" + BuildConfigUtils.getTenantId() + "/" + controllerUser.getSelectedEventId() + "/" + controllerUser.getUserId();
    }

    public static void sendFollow(Activity activity, Follow follow) {
        HashMap<String, Object> values = new HashMap<>();
        // Only name and type are stored as values, because the parentId is already the node's key.
        values.put("parentName", follow.parentName);
        values.put("parentType", follow.parentType);
        FirebaseUtils.getFirebase(activity).child(getFollowsPath(activity) + "/" + follow.parentId).setValue(values);
    }

    public static void removeFollow(Activity activity, Follow follow) {
        FirebaseUtils.getFirebase(activity).child(getFollowsPath(activity) + "/" + follow.parentId).setValue(null);
    }
}
